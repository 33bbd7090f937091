/*
 * Formats colours as "[r,g,b]" and tests rectangles against a mouse position kept in static
 * fields, so a position set through any Utils instance is seen by all of them. The initial -1,-1
 * lies outside any rectangle at non-negative coordinates until setMousePosition is called.
 */
package org.solvitec.flextat.ui.Properties;

import java.awt.Color;
import java.awt.Rectangle;

public class Utils
{

	private static int mousex=-1;
	private static int mousey=-1;

	public String convertColorToString( Color color )
	{
		String strColor = new StringBuffer( "[" ).append( Integer.toString( color.getRed() ) ).append( "," ).append( Integer.toString( color.getGreen() ) ).append( "," ).append( Integer.toString( color.getBlue() ) ).append( "]" ).toString();
		return strColor;
	}

	public int getMousePositionX()
	{
		return mousex;
	}

	public int getMousePositionY()
	{
		return mousey;
	}

	public void setMousePosition( int x, int y )
	{
		mousex = x;
		mousey = y;
	}

	//=====================================================================================
	public boolean isCorrect( Rectangle elementRect )
	{
		if( elementRect == null ) return false;
		// contains counts the left and top edges but not the right and bottom ones: (10,20,100,30)
		// holds (10,20) but not (110,20).
		if( elementRect.contains( mousex, mousey ) ) return true;
		return false;
	}//isCorrect

	//=====================================================================================
	public boolean isCorrect( int x, int y, int width, int height )
	{
		Rectangle elementRect = new Rectangle( x, y, width, height );
		if( elementRect.contains( mousex, mousey ) ) return true;
		return false;
	}//isCorrect

}//class
