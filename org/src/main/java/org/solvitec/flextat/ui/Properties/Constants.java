/*
 * Holds the labels that name editable report properties, plus a rectangle-to-element pairing;
 * Property extends this class, which gives it the protected labels.
 */
package org.solvitec.flextat.ui.Properties;

import java.awt.Rectangle;

/**
 * All the constants defined by the Developers are here
 */
public class Constants {

	/**
	 * Property names are compared by exact string equality, so editing any label text also changes
	 * which stored property it names.
	 */
	protected static final String TYPE_REPORT_NAME="Názov zostavy";
	/**
	 * The trailing space is part of the value, so this label differs from the text vertical
	 * alignment label.
	 */
	protected static final String TYPE_IMAGE_VERTICAL_ALIGNMENT="Vert. zarovnanie ";
	protected static final String TYPE_TEXT_BOLD="Tučné";
	protected static final String TYPE_TEXT_ITALIC="Kurzíva";
	protected static final String TYPE_TEXT_UNDERLINE="Podčiarknuté";
	protected static final String TYPE_TEXT_SIZE="Veľkosť";
	protected static final String TYPE_TEXT_FONT="Písmo";
	protected static final String TYPE_TEXT_BACKGROUND="Farba pozadia";
	protected static final String TYPE_TEXT_FOREGROUND="Farba popredia";
	protected static final String TYPE_TEXT_HORIZONTAL_ALIGNMENT="Horiz. zarovnanie";
	protected static final String TYPE_TEXT_VERTICAL_ALIGNMENT="Vert. zarovanie";
        protected static final String TYPE_GRAPH_WIDTH="Šírka";
        protected static final String TYPE_GRAPH_HEIGHT="Výška";
        /**
         * Same text as the text background label; getProperty returns the first property whose
         * name matches, so lookup cannot tell the two apart.
         */
        protected static final String TYPE_GRAPH_SERIE_BACKGROUND_COLOR="Farba pozadia";
        protected static final String TYPE_GRAPH_SERIE_FOREGROUND_COLOR="Farba série";
        protected static final String TYPE_GRAPH_LEGEND="Legenda";
	
	protected static final String TYPE_TOP_MARGIN="Horný okraj";
	protected static final String TYPE_LEFT_MARGIN="Ľavý okraj";
	
  /**
   * Pairs a Jasper Report element key with its rectangle
   */
   class ElementRectangle
   {
	/**
	 * Both public fields start null until a caller assigns them.
	 */
	public Rectangle JRPrintRectangle;
	public String JRElementKey;	
   }
	
   static protected final String TYPE_PARAMETER_NAME="Názov parametra";
   static protected final String TYPE_PARAMETER_VALUE="Hodnota parametra";
	
   static protected final String TYPE_ELEMENT_TYPE="Typ";	 
}
