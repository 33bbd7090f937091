/*
 * Describes one report: its label, name, description, scriptlet and property vector, plus a table
 * of input properties that choose and configure its data source. getDataSource reads the dsType
 * entry and builds the matching JasperReports data source from a file in the data directory of
 * FXAppSettings, a query on the shared FXConnect connection, or CounterDataSource.
 */
package org.solvitec.flextat.reportrepository;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;

public class Report {
	protected final Logger logger = Logger.getLogger(Report.class.getPackage().getName());
	
	/**
	 * Values for scriptletType.
	 */
	public static final int JAR_SCRIPTLET = 0;
    public static final int CLASS_SCRIPTLET = 1;
    
	private String label;
	private String description;
	private String name;
	private String scriptlet;
	private int scriptletType;
	
	/**
	 * Input properties such as dsType, xmlData, xmlRootNode and dbSelect, read by getDataSource.
	 */
	private Hashtable inProperties;
	private Vector properties;
	
	/**
	 * Last data source built by getDataSource; null until one is built.
	 */
	JRDataSource dataSource;
	
	public Report() {
		this.inProperties = new Hashtable();
		this.dataSource = null;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * A missing key raises ReportException instead of returning null.
	 */
	public Object getInProperty(Object key) throws ReportException {
		if (!this.inProperties.containsKey(key)) throw new ReportException("Key not found");
		return this.inProperties.get(key);
	}
	
	public void setInProperty(Object key, Object value) {
		this.inProperties.put(key, value);
	}
	
	public Vector getProperties() {
		return this.properties;
	}
	
	public void setProperties(Vector properties) {
		this.properties = properties;
	}
	
    /**
     * Builds a fresh data source on each call and stores it in dataSource before returning it.
     */
    public JRDataSource getDataSource() {
	    FXAppSettings settings = FXAppSettings.getReference();
 	    
 	    try {
 	    	// A missing dsType throws ReportException, so the previous data source is returned.
 	    	String dsType = (String) this.getInProperty("dsType");
 	    	// Comparisons are exact and case-sensitive. scriptlet replaces the current
 	    	// CounterDataSource, XML opens the file xmlData inside the data directory (xmlData
 	    	// sales.xml gives <user.dir>/data/sales.xml) with xmlRootNode as node selector, DB
 	    	// wraps the result of the dbSelect query, and any other value gives an empty source.
 	    	if (dsType.compareTo("empty")==0)
 	    		dataSource = new JREmptyDataSource();
 	    	else
		    if (dsType.compareTo("scriptlet")==0)
		    	dataSource = CounterDataSource.newReference();
 	    	else
		    if (dsType.compareTo("XML")==0)
			    dataSource = new JRXmlDataSource(
					new BufferedInputStream(
			    	new FileInputStream
			    	(
						settings.getDataDir()+
						this.getInProperty("xmlData")
					)
					),
					(String) this.getInProperty("xmlRootNode")
				);
 	    	else
 	    	if (dsType.compareTo("DB")==0)
				dataSource = new JRResultSetDataSource(
				FXConnect.getReference().select(
 	    		(String) this.getInProperty("dbSelect")
 	    		)
			);
 	    	else dataSource = new JREmptyDataSource();
  	     } catch(FileNotFoundException e) {
  	    	logger.error(e.getMessage());  	     
  	     } catch(ReportException re) {
  	    	logger.error(re.getMessage());
  	     } catch (JRException je) {
  	    	logger.error(je.getMessage());
		 }

		// After a caught error this is whatever the previous call left, null on the first call.
		return dataSource;
    }
    
    public String getScriptlet() {
    	return this.scriptlet;
    }
    
    public void setScriptlet(String scriptlet) {
    	this.scriptlet = scriptlet;
    }
    
    public int getScriptletType() {
    	return this.scriptletType;
    }
    
    public void setScriptletType(int scriptletType) {
    	this.scriptletType = scriptletType;
    }
}
