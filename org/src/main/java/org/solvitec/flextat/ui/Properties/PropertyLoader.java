/*
 * Builds the rows of the property panel from a JasperReports design file. loadProperties loads the
 * design through JRXmlLoader into the static Property.jDesign, caching it by path in
 * Property.xmlFile. It adds report-level rows for the name, margins and parameter defaults, then
 * passes each band's elements to parseReportPart, which dispatches by type to the set...Properties
 * methods. Those methods add rows for an element only when an entry of the static
 * Property.JRElementsRect with the same key has a rectangle containing the mouse position kept in
 * Utils, so only the element under the mouse is described. The static getters share the same
 * cached design, so any of them may trigger or reuse the load.
 */
package org.solvitec.flextat.ui.Properties;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRQuery;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.log4j.Logger;

/**
 * Class for loading report parameters for properties
 */
public class PropertyLoader extends Constants
{
  private Logger logger;
  /**
   * Used for the mouse hit test and colour formatting; the mouse position it tests against is held
   * in static fields, so it is the same one set through any other Utils instance.
   */
  private Utils utils;
  /**
   * Receives every addProperty row and the chart-index calls resetChartIndexer and
   * nextChartLoaded.
   */
  private Property property;

  //==========================================================
  /**
   * Constructor
   */
  PropertyLoader( Property property )
  {
    super();
    // Logger named after FleXApp's package, so messages go to the application's shared category
    // rather than one per class.
    this.logger = Logger.getLogger(org.solvitec.flextat.main.FleXApp.class.getPackage().getName());
    this.utils = new Utils();
    this.property = property;
  }

//==================================================================================================
  /**
   * Set properties for text field given of JRDesignTextElement
   */
  private boolean setTextElementProperties( JRDesignTextElement textElement )
  {
      // Returns false and adds nothing for a null element or when no rectangles exist; true means
      // rows were added. parseReportPart ignores the returned flag.
      if( textElement == null ){return false;}
      if ( Property.JRElementsRect == null){return false;} // Report is still not loaded

      Rectangle thisRectangle = null;

      // Takes the first entry whose key equals this element's key and whose print rectangle
      // contains the stored mouse position. With duplicate keys the earliest entry under the mouse
      // wins. An element without a key matches no entry.
      for(int i=0;i < Property.JRElementsRect.length;i++)
        if( Property.JRElementsRect[i].JRElementKey.equals( textElement.getKey() ) )
          if( utils.isCorrect( Property.JRElementsRect[i].JRPrintRectangle ) )
          {
               thisRectangle = Property.JRElementsRect[i].JRPrintRectangle;
               break;
          }
      if( thisRectangle == null ){return false;}  // isn't under the mouse position

      // Rows come in a fixed order: the type, then the bold, italic and underline flags, the size
      // and the font name (only when the element has a font), then background and foreground
      // colours.
      property.addProperty( "Typ", "Design text element", 8 );

      JRFont font = textElement.getFont();
      if( font != null )
      {
          // Each flag is written as "True" or "False" rather than omitted, so the row exists in
          // both states.
          if( font.isBold() ) property.addProperty( "Tučné", "True", 4 );
          else property.addProperty( "Tučné", "False", 4 );

          if( font.isItalic() ) property.addProperty( "Kurzíva", "True", 4 );
          else property.addProperty( "Kurzíva", "False", 4 );

          if( font.isUnderline() ) property.addProperty( "Podčiarknuté", "True", 4 );
          else property.addProperty( "Podčiarknuté", "False", 4 );

          property.addProperty( "Veľkosť", Integer.toString( font.getSize() ), 6 );

          property.addProperty( "Písmo", font.getFontName(), 8 );
      }

      // Colours are formatted as "[r,g,b]"; for example, Color(255,128,0) becomes "[255,128,0]".
      property.addProperty( "Farba pozadia", utils.convertColorToString( textElement.getBackcolor() ), 3 );
      property.addProperty( "Farba popredia", utils.convertColorToString( textElement.getForecolor() ), 3 );

    return true;
  }//setTextElementProperties

//==================================================================================================
  /**
   * Set properties for text field given of JRDesignTextField
   */
  private boolean setTextFieldProperties( JRDesignTextField textField )
  {
      // Performs the same steps and adds the same rows as setTextElementProperties, including the
      // "Design text element" type label; only the parameter type differs.
      if( textField == null ){return false;}
      if ( Property.JRElementsRect == null){return false;} // Report is still not loaded
      Rectangle thisRectangle = null;

      for(int i=0;i < Property.JRElementsRect.length;i++)
        if( Property.JRElementsRect[i].JRElementKey.equals( textField.getKey() ) )
          if( utils.isCorrect( Property.JRElementsRect[i].JRPrintRectangle ) )
          {
               thisRectangle = Property.JRElementsRect[i].JRPrintRectangle;
               break;
          }
      if( thisRectangle == null ){return false;}

      property.addProperty( "Typ", "Design text element", 8 );

      JRFont font = textField.getFont();
      if( font != null )
      {
          if( font.isBold() ) property.addProperty( "Tučné", "True", 4 );
          else property.addProperty( "Tučné", "False", 4 );

          if( font.isItalic() ) property.addProperty( "Kurzíva", "True", 4 );
          else property.addProperty( "Kurzíva", "False", 4 );

          if( font.isUnderline() ) property.addProperty( "Podčiarknuté", "True", 4 );
          else property.addProperty( "Podčiarknuté", "False", 4 );

          property.addProperty( "Veľkosť", Integer.toString( font.getSize() ), 6 );

          property.addProperty( "Písmo", font.getFontName(), 8 );
      }
      property.addProperty( "Farba pozadia", utils.convertColorToString( textField.getBackcolor() ), 3 );
      property.addProperty( "Farba popredia", utils.convertColorToString( textField.getForecolor() ), 3 );

    return true;
  }//setTextFieldProperties

//==================================================================================================
  /**
   * Set properties for text field given of JRDesignStaticText
   */
  private boolean setStaticTextProperties( JRDesignStaticText staticText )
  {
      if( staticText == null ){return false;}
      if ( Property.JRElementsRect == null){return false;} // Report is still not loaded
      Rectangle thisRectangle = null;

      for(int i=0;i < Property.JRElementsRect.length;i++)
        if( Property.JRElementsRect[i].JRElementKey.equals( staticText.getKey() ) )
          if( utils.isCorrect( Property.JRElementsRect[i].JRPrintRectangle ) )
          {
               thisRectangle = Property.JRElementsRect[i].JRPrintRectangle;
               break;
          }
      if( thisRectangle == null ){return false;}  // isn't under the mouse position

      // Adds the same font and colour rows as the text element methods, plus horizontal and
      // vertical alignment rows, each offered with a list of choices.
      property.addProperty( "Typ", "Static text", 8 );

      JRFont font = staticText.getFont();
      if( font != null )
      {
          if( font.isBold() ) property.addProperty( "Tučné", "True", 4 );
          else property.addProperty( "Tučné", "False", 4 );

          if( font.isItalic() ) property.addProperty( "Kurzíva", "True", 4 );
          else property.addProperty( "Kurzíva", "False", 4 );

          if( font.isUnderline() ) property.addProperty( "Podčiarknuté", "True", 4 );
          else property.addProperty( "Podčiarknuté", "False", 4 );

          property.addProperty( "Veľkosť", Integer.toString( font.getSize() ), 6 );

          property.addProperty( "Písmo", font.getFontName(), 8 );
      }

      property.addProperty( "Farba pozadia", utils.convertColorToString( staticText.getBackcolor() ), 3 );
      property.addProperty( "Farba popredia", utils.convertColorToString( staticText.getForecolor() ), 3 );

      // Choices offered with the horizontal alignment row; the current value passed is always one
      // of these four strings. An alignment code outside the four cases adds no horizontal row at
      // all.
      Vector HorizontalAlignment = new Vector();
      HorizontalAlignment.add( "Left" );
      HorizontalAlignment.add( "Justified" );
      HorizontalAlignment.add( "Right" );
      HorizontalAlignment.add( "Center" );
      switch( staticText.getTextAlignment() )
      {
         case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_LEFT:
          {
            property.addProperty( "Horiz. zarovnanie", "Left", HorizontalAlignment );
          } break;
         case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_CENTER:
          {
            property.addProperty( "Horiz. zarovnanie", "Center", HorizontalAlignment );
          } break;
         case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_RIGHT:
          {
            property.addProperty( "Horiz. zarovnanie", "Right", HorizontalAlignment );
          } break;
         case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED:
          {
            property.addProperty( "Horiz. zarovnanie", "Justified", HorizontalAlignment );
          } break;
      }
      // Vertical choices work the same way: an alignment code other than top, middle or bottom
      // adds no vertical row.
      Vector VerticalAlignment = new Vector();
      VerticalAlignment.add( "Top" );
      VerticalAlignment.add( "Middle" );
      VerticalAlignment.add( "Bottom" );
      switch( staticText.getVerticalAlignment() )
      {
         case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_TOP:
          {
            property.addProperty( "Vert. zarovanie", "Top", VerticalAlignment );
          } break;
         case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_MIDDLE:
          {
            property.addProperty( "Vert. zarovanie", "Middle", VerticalAlignment );
          } break;
         case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_BOTTOM:
          {
            property.addProperty( "Vert. zarovanie", "Bottom", VerticalAlignment );
          } break;
      }

    return true;
  }//setStaticTextProperties

//==================================================================================================
  /**
   * Set properties for image given of JRImage
   */
  private boolean setImageProperties( JRImage image )
  {
      if( image == null ){return false;}
      if ( Property.JRElementsRect == null){return false;} // Report is still not loaded

      Rectangle thisRectangle = null;

      // Finds the rectangle the same way as the text methods, but does not return on a miss yet,
      // because the chart step below must still run.
      for(int i=0;i < Property.JRElementsRect.length;i++){
        if( Property.JRElementsRect[i].JRElementKey.equals( image.getKey() ) ){
          if( utils.isCorrect( Property.JRElementsRect[i].JRPrintRectangle ) ){
            thisRectangle = Property.JRElementsRect[i].JRPrintRectangle;
            break;
          }
        }
      }
      JRExpression expres;
      expres = image.getExpression();
      String expresText = expres.getText();
      // Runs before the mouse check, so nextChartLoaded is called for every image whose expression
      // contains "legend", not only the one under the mouse. The calls start afresh on each load
      // because loadProperties calls resetChartIndexer first.
      if( expresText.length() > 0 )
      {
        if( expresText.indexOf( "legend" ) != -1 )
          property.nextChartLoaded();
      }
      if( thisRectangle == null ){return false;}  // isn't under the mouse position

      property.addProperty( "Typ", "Image", 8 );

      // Only three choices for images; the justified code falls through to the left case and is
      // shown as "Left".
      Vector HorizontalAlignment = new Vector();
      HorizontalAlignment.add( "Left" );
      HorizontalAlignment.add( "Right" );
      HorizontalAlignment.add( "Center" );

      switch( image.getHorizontalAlignment() )
      {
        case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED:  // IMAGE ALLIGNMENT IS NOT JUSTIFIED!!!
        case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_LEFT:
          {
            property.addProperty( "Horiz. zarovnanie", "Left", HorizontalAlignment );
          } break;
        case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_CENTER:
          {
          property.addProperty( "Horiz. zarovnanie", "Center", HorizontalAlignment );
        } break;
        case net.sf.jasperreports.engine.JRAlignment.HORIZONTAL_ALIGN_RIGHT:
          {
            property.addProperty( "Horiz. zarovnanie", "Right", HorizontalAlignment );
          } break;
      }
        Vector VerticalAlignment = new Vector();
        VerticalAlignment.add( "Top" );
        VerticalAlignment.add( "Middle" );
        VerticalAlignment.add( "Bottom" );
        switch( image.getVerticalAlignment() )
        {
           case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_TOP:
            {
              property.addProperty( "Vert. zarovnanie ", "Top", VerticalAlignment );
            } break;
           case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_MIDDLE:
            {
              property.addProperty( "Vert. zarovnanie ", "Middle", VerticalAlignment );
            } break;
           case net.sf.jasperreports.engine.JRAlignment.VERTICAL_ALIGN_BOTTOM:
            {
              property.addProperty( "Vert. zarovnanie ", "Bottom", VerticalAlignment );
            } break;
        }
        // ===========================================================================================
        if( expresText.length() > 0 )
        {
          if( expresText.indexOf( "legend" ) != -1 )
          {
            // For a legend image under the mouse, adds one row per colour from
            // getActualChartColor, labelled with a zero-based suffix. For example, two colours
            // give "Farba série_0" and "Farba série_1" with values such as "[255,0,0]", formatted
            // the same way as convertColorToString.
            Color[] colors;
            colors = property.getActualChartColor();
            for( int i=0; i < colors.length; i++ )
            {
              String serieColorLabel = new StringBuffer( "Farba série_" ).append( Integer.toString( i ) ).toString();
              String color = new StringBuffer( "[" ).append( Integer.toString( colors[i].getRed() ) ).append( "," ).append( Integer.toString( colors[i].getGreen() ) ).append( "," ).append( Integer.toString( colors[i].getBlue() ) ).append( "]" ).toString();
              property.addProperty( serieColorLabel, color, 3 );
            }
          }
        }
        // Parse key="value" pairs out of the image expression
        String key;
        String val;
        // Each pass drops the text up to the first double quote, takes the key up to the next "=",
        // takes the value up to the next quote, then drops everything through that quote. For
        // foo("width=100","height=50"), the first pass yields width/100 and leaves ,"height=50");
        // the second yields height/50 and leaves ). The loop ends when no "=" remains (the text is
        // cleared) or when the counter reaches the shrinking length, as after the second pass with
        // i=2 and length 1.
        for( int i=0; i < expresText.length(); i++ )
        {
          if( expresText.indexOf( "=" ) == -1 ) expresText = "";
          else
          {
            expresText = expresText.substring( expresText.indexOf( "\"" ) + 1 );
            key = expresText.substring( 0, expresText.indexOf( "=" ) );
            val = expresText.substring( key.length() + 1, expresText.indexOf( "\"" ) );
            expresText = expresText.substring( expresText.indexOf( "\"" ) + 1 );
            // Only the keys width, height, legend and plotBackground add rows, compared without
            // case; any other key is read and discarded.
            if( key.compareToIgnoreCase( "width" ) == 0 ) property.addProperty( "Šírka", val, 6 );
            else
              if( key.compareToIgnoreCase( "height" ) == 0 ) property.addProperty( "Výška", val, 6 );
              else
                if( key.compareToIgnoreCase( "legend" ) == 0 ) property.addProperty( "Legenda", val, 4 );
                else
                  if( key.compareToIgnoreCase( "plotBackground" ) == 0 ) property.addProperty( "Farba pozadia", val, 3 );
          }
        }
     return true;
  }//setImageProperties

//==================================================================================================
  /**
   * Parsing suitable part of report
   */
  private void parseReportPart( JRElement[] elements )
  {
   // A null array means nothing is parsed and nothing is logged.
   if( elements == null ) return; // not loaded report yet
   JRElement element = null;

     for(int i=0;i < elements.length;i++)
     {
        element = elements[i];
        // A null entry is only logged, and the loop goes on. The order of the type tests matters:
        // JRDesignStaticText is a JRDesignTextElement, so static text must be tested first to keep
        // its alignment rows. Elements of unhandled types are only logged through toString.
        if( element == null ) logger.info("Error");
        else
          if( element instanceof JRImage ) setImageProperties( (JRImage) element );
          else
            if( element instanceof JRDesignStaticText ) setStaticTextProperties( (JRDesignStaticText) element );
            else
              if( element instanceof JRDesignTextElement ) setTextElementProperties( (JRDesignTextElement) element );
              else
                if( element instanceof JRDesignTextField ) setTextFieldProperties( (JRDesignTextField) element );
                else
                  logger.info( element.toString() );
     }
     return;
  }//parseReportPart

//==================================================================================================
  /**
   * Set Report properties from given xml file
   */

  public void loadProperties( String xmlPath )
  {
    // Reset before any check, so it also happens when the method returns early without rows.
    property.resetChartIndexer();

    // The design is cached by path. A different path replaces xmlFile and drops the cached design,
    // and an empty path stops with no rows. The same path keeps the design, so the file is parsed
    // only once.
    if( xmlPath.compareTo( Property.xmlFile ) != 0 )
    {
      Property.xmlFile = xmlPath;
      Property.jDesign = null;
      if( Property.xmlFile.length() == 0 )
        return;
    }
    try
    {
      // A JRException is logged and leaves jDesign null; the finally block then returns without
      // adding rows.
      if( Property.jDesign == null ) Property.jDesign = JRXmlLoader.load( Property.xmlFile );
    }
    catch(net.sf.jasperreports.engine.JRException e)
    {
      logger.info("JRXML exception");
    }
    finally
    {
      // The finally block runs after both a successful load and a caught JRException, and this
      // null check is what stops the row building after a failure.
      if( Property.jDesign == null )
        return;

      String name = Property.jDesign.getName();
      // Report-level rows come before any element rows: the name, then the left and top margins.
      property.addProperty( "Názov zostavy", name, 8 );

      int xadition = Property.jDesign.getLeftMargin();
      int yadition = Property.jDesign.getTopMargin();
      property.addProperty( "Ľavý okraj", Integer.toString( xadition ), 8 );
      property.addProperty( "Horný okraj", Integer.toString( yadition ), 8 );

      JRParameter[] params = Property.jDesign.getParameters();
      String propertyText;
      String value;
      // Only parameters whose default expression contains "new", "(" and ")" produce a name row
      // and a value row. The value is the text between the first "(" and the first ")" after it:
      // "new Integer(5)" gives 5, and new String("abc") gives "abc" with its quotes. Other
      // parameters add nothing.
      for(int i=0;i < params.length;i++)
      {
        if( params[i].getDefaultValueExpression() != null )
        {
          propertyText = params[i].getDefaultValueExpression().getText();
          if( ( propertyText.indexOf( "new" ) != -1 ) && ( ( propertyText.indexOf( "(" ) != -1 ) && ( propertyText.indexOf( ")" ) != -1 ) ) )
          {
            value = propertyText.substring( propertyText.indexOf( "(" ) + 1 );
            value = value.substring( 0, value.indexOf( ")" ) );
            property.addProperty( "Názov parametra", params[i].getName(), 8 );
            property.addProperty( "Hodnota parametra", value, 8 );
          }
        }
      }

      // Bands are parsed in a fixed order: title, page header, column header, detail, column
      // footer, page footer, last page footer, summary. Each band has its own try, so an exception
      // in one is logged with the band's tag and the remaining bands are still parsed.
      if( Property.jDesign.getTitle() != null ){try{this.parseReportPart( Property.jDesign.getTitle().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Title]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getPageHeader() != null ){try{this.parseReportPart( Property.jDesign.getPageHeader().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Page header]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getColumnHeader() != null ){try{this.parseReportPart( Property.jDesign.getColumnHeader().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Column header]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getDetail() != null ){try{this.parseReportPart( Property.jDesign.getDetail().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Detail]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getColumnFooter() != null ){try{this.parseReportPart( Property.jDesign.getColumnFooter().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Column footer]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getPageFooter() != null ){try{this.parseReportPart( Property.jDesign.getPageFooter().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Page footer]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getLastPageFooter() != null ){try{this.parseReportPart( Property.jDesign.getLastPageFooter().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Last Page footer]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
      if( Property.jDesign.getSummary() != null ){try{this.parseReportPart( Property.jDesign.getSummary().getElements() );}catch(Exception e){logger.info( new StringBuffer("[Summary]").append( "Exception occured: " ).append( e.getMessage() ).toString() );}}
    }
  }//loadProperties

//==================================================================================================
  /**
   * Get Report name from given xml file
   */

  public static String getReportName( String xmlPath )
  {
    // Uses the same path cache as loadProperties and can be called without an instance. A failed
    // load is silently ignored and gives "". A successful load stays cached for a later call with
    // the same path.
    if( xmlPath.compareTo( Property.xmlFile ) != 0 )
    {
      Property.jDesign = null;
      Property.xmlFile = xmlPath;
      if( Property.xmlFile.length() == 0 )
        return "";
    }
    try
    {
      if( Property.jDesign == null ) Property.jDesign = JRXmlLoader.load( Property.xmlFile );
    }
    catch(net.sf.jasperreports.engine.JRException e)
    {
    }
    finally
    {
    }
    if( Property.jDesign != null )
      return Property.jDesign.getName();
    return "";
  }//getReportName

//==================================================================================================
  /**
   * Get Scriptlet name from given xml file
   */

  public static String getScriptletClass( String xmlPath )
  {
    // Follows the same cache and failure rules as getReportName, but returns the design's
    // scriptlet class name instead.
    if( xmlPath.compareTo( Property.xmlFile ) != 0 )
    {
      Property.jDesign = null;
      Property.xmlFile = xmlPath;
      if( Property.xmlFile.length() == 0 )
        return "";
    }
    try
    {
      if( Property.jDesign == null ) Property.jDesign = JRXmlLoader.load( Property.xmlFile );
    }
    catch(net.sf.jasperreports.engine.JRException e)
    {
    }
    finally
    {
    }
    if( Property.jDesign != null )
      return Property.jDesign.getScriptletClass();
    return "";
  }//getScriptletClass

//==================================================================================================
  /**
   * Get Query from given xml file
   */

  public static String getQueryString( String xmlPath )
  {
    // Follows the same cache rules; returns "" both when no design is loaded and when the design
    // has no query.
    if( xmlPath.compareTo( Property.xmlFile ) != 0 )
    {
      Property.jDesign = null;
      Property.xmlFile = xmlPath;
      if( Property.xmlFile.length() == 0 )
        return "";
    }
    try
    {
      if( Property.jDesign == null ) Property.jDesign = JRXmlLoader.load( Property.xmlFile );
    }
    catch(net.sf.jasperreports.engine.JRException e)
    {
    }
    finally
    {
    }
    if( Property.jDesign != null )
    {
      JRQuery query = Property.jDesign.getQuery();
      if( query != null )
        return query.getText();
      return "";
    }
    return "";
  }//getQueryString

}//class
