/*
 * Collects the key and page rectangle of each keyed image and text element on the current page of
 * the filled report in Property.actualJasperPrint. loadProperties clears the previous list, takes
 * page Property.getActualPage(), copies its elements into an array and passes it to
 * parseReportPart, which dispatches by type. The image and text methods append ElementRectangle
 * entries, which getJRPrintElementsRectangle then exposes. Graphic elements that are not images
 * are accepted without storing anything.
 */
package org.solvitec.flextat.ui.Properties;

import java.awt.Rectangle;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintAnchor;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintEllipse;
import net.sf.jasperreports.engine.JRPrintGraphicElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import org.apache.log4j.Logger;

/**
 * Class for loading report parameters for properties
 */
public class PropertyPrintLoader extends Constants
{
  private Logger logger;
  private Utils utils;
  private Property property;
  /**
   * Keyed rectangles in page element order. The field is null until the first keyed element is
   * stored and is reset to null at the start of each load, so a page with no keyed images or texts
   * leaves it null.
   */
  private Constants.ElementRectangle JRPrintElementRectangles[];

  //==========================================================
  /**
   * Constructor
   */
  PropertyPrintLoader( Property property )
  {
    this.logger = Logger.getLogger(org.solvitec.flextat.main.FleXApp.class.getPackage().getName());
    this.utils = new Utils();
    this.property = property;
    this.JRPrintElementRectangles = null;
  }

//==================================================================================================
  /**
   * Get JRPrintElement rectangles
   */
  public Constants.ElementRectangle[] getJRPrintElementsRectangle()
  {
    // Returns the field itself, so callers see the array built by the latest load, and a later
    // load replaces it.
    return this.JRPrintElementRectangles;
  }

//==================================================================================================
  /**
   * Set Report properties from given actualJasperPrint
   */

  public void loadProperties()
  {
    // Cleared first so entries from an earlier page never carry over, even when no print is
    // loaded.
    this.JRPrintElementRectangles = null;
    if( Property.actualJasperPrint == null ){return;}
    List pages = Property.actualJasperPrint.getPages();
    JRPrintPage page = null;
    List elements = null;

    // The page index must lie within the page list, or List.get throws.
    page = (JRPrintPage)(pages.get( Property.getActualPage() ));
    elements = page.getElements();

    JRPrintElement[] JRElements = new JRPrintElement[ elements.size() ];
    for( int j = 0; j < elements.size(); j++ )
    {
      JRElements[j] = (JRPrintElement)(elements.get( j ));
    }

    parseReportPart( JRElements );
  }//loadProperties

//==================================================================================================
  /**
   * Parsing suitable part of report
   */
  private void parseReportPart( JRPrintElement[] elements )
  {
   if( elements == null ) return; // not loaded report yet
   JRPrintElement element = null;

     for(int i=0;i < elements.length;i++)
     {
        element = elements[i];
        // A null entry is only logged. JRPrintImage is a JRPrintGraphicElement, so images are
        // tested first to keep their rectangles; texts come next, and anything else is only
        // logged.
        if( element == null ) logger.info("Error");
        else
          if( element instanceof JRPrintImage ) setPrintImageProperties( (JRPrintImage) element );
          else
            if( element instanceof JRPrintGraphicElement ) setPrintGraphicElement( (JRPrintGraphicElement) element );
            else
              if( element instanceof JRPrintText ) setPrintTextProperties( (JRPrintText) element );
              else
                logger.info( element.toString() );
     }
     return;
  }//parseReportPart

  //================================================================================================
  /**
   * Set properties for text field given of JRPrintGraphicElement
   */
  private boolean setPrintGraphicElement( JRPrintGraphicElement graphic )
  {
    // Returns true for any non-null element and records nothing.
    if( graphic == null ){return false;}

    return true;
  }//setPrintGraphicElement

//==================================================================================================
  /**
   * Set properties for text field given of JRPrintEllipse
   */
  private boolean setPrintEllipse( JRPrintEllipse ellipse )
  {
    // Returns true for any non-null ellipse and records nothing.
    if( ellipse == null ){return false;}

    return true;
  }//setPrintEllipse

  //================================================================================================
  /**
   * Set properties for text field given of JRPrintAnchor
   */

  private boolean setPrintAnchor( JRPrintAnchor anchor )
  {
    // Returns true for any non-null anchor and records nothing.
    if( anchor == null ){return false;}

    return true;
  }//setPrintAnchor

  //==========================================================================================
  /**
   * Store the key and rectangle of given JRPrintImage
   */

  private boolean setPrintImageProperties( JRPrintImage image )
  {
    // An image without a key is not stored, since no design element can be matched to it. The
    // rectangle is in page coordinates, so the mouse position must be set in the same coordinates
    // for a match.
    if( image == null || image.getKey() == null ){return false;}
    Constants.ElementRectangle rect = new ElementRectangle();
    rect.JRElementKey = image.getKey();
    rect.JRPrintRectangle = new Rectangle( image.getX(), image.getY(), image.getWidth(), image.getHeight() );

    // Each append allocates an array one entry longer and copies the old entries across. Three
    // keyed elements give lengths 1, 2 and 3, with the newest entry always at the last index.
    if( this.JRPrintElementRectangles != null )
    {
      int nSize = this.JRPrintElementRectangles.length;
      Constants.ElementRectangle[] oldRectangles = this.JRPrintElementRectangles;
      this.JRPrintElementRectangles = new ElementRectangle[ nSize + 1 ];
      for( int i = 0; i < nSize; i++ )
      {
        this.JRPrintElementRectangles[i] = oldRectangles[i];
      }
    }
    else
    this.JRPrintElementRectangles = new ElementRectangle[ 1 ];
    this.JRPrintElementRectangles[this.JRPrintElementRectangles.length - 1] = rect;
    return true;
  }//setPrintImageProperties

//==================================================================================================
  /**
   * Store the key and rectangle of given JRPrintText
   */
  private boolean setPrintTextProperties( JRPrintText staticText )
  {
      // Texts are stored exactly like images: keyless texts are skipped, and the array grows by
      // one, appending at the end.
      if( staticText == null || staticText.getKey() == null ){return false;}
      Constants.ElementRectangle rect = new ElementRectangle();
      rect.JRElementKey = staticText.getKey();
      rect.JRPrintRectangle = new Rectangle( staticText.getX(), staticText.getY(), staticText.getWidth(), staticText.getHeight() );

      if( this.JRPrintElementRectangles != null )
      {
        int nSize = this.JRPrintElementRectangles.length;
        Constants.ElementRectangle[] oldRectangles = this.JRPrintElementRectangles;
        this.JRPrintElementRectangles = new ElementRectangle[ nSize + 1 ];
        for( int i = 0; i < nSize; i++ )
        {
          this.JRPrintElementRectangles[i] = oldRectangles[i];
        }
      }
      else
        this.JRPrintElementRectangles = new ElementRectangle[ 1 ];
      this.JRPrintElementRectangles[this.JRPrintElementRectangles.length - 1] = rect;

    return true;
  }//setPrintTextProperties

}//class
