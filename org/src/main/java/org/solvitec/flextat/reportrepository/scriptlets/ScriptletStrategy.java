/*
 * Base for scriptlets that hand out named Vector series, with helpers that fetch a report
 * parameter and cast it to Integer or String; a parameter of any other type throws
 * ClassCastException.
 */
package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

public abstract class ScriptletStrategy extends IReportScriptlet {

	public abstract Vector getSerie(String serieName);
	
	protected int getIntParameter(String param)throws JRScriptletException{
		return ((Integer)getParameterValue(param)).intValue();
	}
	
	protected String getStringParameter(String param)throws JRScriptletException{
		return (String)getParameterValue(param);
	}	
}
