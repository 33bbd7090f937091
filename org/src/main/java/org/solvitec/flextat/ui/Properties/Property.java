package org.solvitec.flextat.ui.Properties;

import java.awt.Color;
import java.util.Objects;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.view.save.JRXmlSaveContributor;

import org.solvitec.flextat.ui.sheet.SheetProperty;

/**
 * Intent class that operates between the rest of the 
 * Properties handling classes and the Jasper 
 * Report dialog.
 * It achieves this by storing all the members that must 
 * be shared accross multiple classes.
 */
public class Property extends Constants{
   /**
    * These statics are shared by every Property instance. resetProperties clears them for all of
    * them.
    */
   public static String xmlFile ="";
   public static JasperDesign jDesign = null;
   public static Color [][] actualChartColors = null;
   private Utils utils= new Utils();
   private Vector properties;
   private int chartsCount;
   
   //it contains the last jasper print generated in the application (if there is any)
   public static JasperPrint actualJasperPrint = null;
   // contains the value of the page shown in the dialog
   public static int actualPage =0 ;
   public static Constants.ElementRectangle[]  JRElementsRect = null;
   //Handler class for printing tasks.
   private PropertyPrintLoader   printLoader = new PropertyPrintLoader(this);
   
   private PropertyLoader   loader = new PropertyLoader(this);
   
   private PropertyWriter   writer = new PropertyWriter(this);
   /**
    * Sets the charts indexer to zero, so that the charts colors
    * are read again from the first one.
    */
   public void resetChartIndexer()
   {
      chartsCount=0;
   }
   /**
    * Increments the chart indexer by one. It simulates the
    * fact that a new chart has been loaded and therefore 
    * proceeds to load the next color if necessary.
    *
    */
   public void nextChartLoaded()
   {
      chartsCount ++;
   }
   /**
    * Sets the actual page displayed.
    * @param index page viewed.
    */
   public static void setActualPage(int index)
   {
		actualPage = index;
   }
   
   /**
    * Returns the actual page shown in the jasper report dialog
    * @return page viewed.
    */
   public static int getActualPage()
   {
   	return actualPage;
   }
   /**
    * Sets the last Jasper Print generated.
    * @param jrPrint the last generated Jasper Print.
    */   
   public static void setActualJRPrint(JasperPrint jrPrint)
   {
   	actualJasperPrint = jrPrint;
   	new JRXmlSaveContributor();		
   }   
   /**
    * Returns the next available color of a chart on screen.
    * @return NULL if there is no colors available for the selected
    * chart, an array containing the color of the series as well as the
    * background color otherwise.
    */
   public Color[] getActualChartColor()
   {
      // Sets are indexed by chartsCount - 1, so the first nextChartLoaded call selects set 0, and
      // before it there is none.
      if ( (actualChartColors!=null) && (chartsCount>0) && (actualChartColors.length>chartsCount-1) )
         return actualChartColors[chartsCount - 1];
      else
         return null;
   }
   /**
    * initializes the vector of properties. This it should be called
    * whenever new properties are to be store and displayed.
    *
    */
   public void initialize() 
   {
		properties= new Vector();
   }
   /**
    * Intantiates properties and resets its
    * values along with the values of all previously
    * handled objects.
    * 
    */
	public void resetProperties()
	{
		xmlFile ="";
		jDesign = null;
		actualChartColors = null;
		actualJasperPrint = null;
		actualPage =0 ;
		JRElementsRect = null;
		// After a reset, initialize must run before addProperty or getProperty, because the vector
		// is null until then.
		properties = null;
		chartsCount =0;
		// The helpers are replaced with new instances bound to this object.
		printLoader =   new PropertyPrintLoader(this);
		loader =   new PropertyLoader(this);
		writer =   new PropertyWriter(this);
	}
      
   public void resetColors()
   {
   	actualChartColors = null;
   }
   /**
	 * Method that add the given colors to the set of colors of
    * the charts.
	 */
   public static void setChartsColors(Color[] colors)
   {
      // The array grows by exactly one row per call by copying the old rows. For example, with 2
      // sets stored a new 3-row array is built and colors go to index 2.
      if (actualChartColors != null)
      {
     	 int nSize = actualChartColors.length;
     	 Color[][] oldColors = actualChartColors;
     	 actualChartColors = new Color[nSize+1][];
         
         for (int i = 0; i < nSize; i++)
            actualChartColors[i] = oldColors[i];        
      }
      else
     	  actualChartColors = new Color[1][];
            
            
      actualChartColors[actualChartColors.length - 1] = colors;  
   }   
   /**
    * Its purpose is to set the XML file handled by the properties
    * object. It will store the xml file handled but it not necessarly means
    * that such file will be the source of the informaiton loaded by ir.
    * @param filename to parse and editor ready for use at any time.
    */
   public void setXMLPath(String filename)
   {
      xmlFile = filename;
   }
   
   /**
    * Handles the selection of a point on the jasper report dialog.
    * Contains the logic to initiate or reset the jasper report properties
    * as soon as the point selected on the screen changes.
    * @param x coordinate for the point selected on the jasper report dialog
    * @param y coordinate for the point selected on the jasper report dialog.
    */
   public void SetPoint(int x,int y)
   {
		utils.setMousePosition(x,y);
		//Initialize vector of properties
		initialize();
		// The vector is always emptied first. A -1 in either coordinate means no point is
		// selected, so nothing is loaded.
		if ( (x!=-1) && (y!=-1) )
			loadProperties();   
   }
   
   public void loadProperties()
   {
		printLoader.loadProperties();
		// Rectangles are read only after printLoader has loaded, then the XML loader runs on
		// xmlFile.
		JRElementsRect = printLoader.getJRPrintElementsRectangle();
      loader.loadProperties(xmlFile);
   }
   
   
   public boolean changeProperty(String type, String value)
   {
   	   // The change is written against the current static xmlFile.
   	   return writer.changeProperty(type, value,xmlFile );
   }
    
    /**
     * Add the property given to the set of properties handled in the Property
	 * class.
     * 
     * @param type of property to be included to the properties vector
     * @param value of the property include
     */
    public void addProperty(String type, String value)
    {
      // Name and label both take the type string. Control type is 0 here, and the tagged overload
      // uses 2.
      SheetProperty property= new SheetProperty(type, type, 0, value,this);
      properties.add(property);
    }   
    
    public void addProperty(String type, String value, int ControlType)
    {
      SheetProperty property= new SheetProperty(type, type, ControlType, value,this);
      properties.add(property);
    }
    public void addProperty(String type, String value, Vector tags)
    {
      SheetProperty property= new SheetProperty(type, type, 2, value,this);
      property.setTags(tags);
      properties.add(property);
    }
    /**
	 * Public method that allows other clases to retrieve along with all its
	 * attributes and name a specific property.
	 * @param type name of the desired property.
	 * @return the Property object if the property was found.
	 * @throws Exception if no available property is found in memory.
	 */
    public SheetProperty getProperty(String type) throws Exception 
    {        
    	for ( int i = 0; i < properties.size(); i++ ) 
        {
        	SheetProperty property = (SheetProperty) properties.get(i);
        	// Objects.equals lets a null type match a null name. The first match in insertion
        	// order wins, so a duplicate type hides later entries.
        	if ( Objects.equals(property.getName(), type))
        		return property;
        }        
    	// A plain checked Exception is thrown when nothing matches, including when the vector is
    	// empty.
    	throw new Exception("No available property");        
    }
    /**
	 * Returns all the properties available.
	 * @return all properties available
	 */
    public Vector getAllProperties()    
    {
      // This returns the live vector, not a copy. It is null after resetProperties until
      // initialize runs.
      return properties;
    }
    
   
}
