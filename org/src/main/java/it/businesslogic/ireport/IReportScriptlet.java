/*
 * A JasperReports scriptlet that shares series and field-value maps between fills through static
 * storage keyed by the runtime class. beforeReportInit binds the instance maps to that storage and
 * sets isLoaded. afterReportInit passes the field vectors to CounterDataSource. Before each detail
 * row, fields still null take the next value from those vectors; after each row, SERIE_ variables
 * are appended to the series. The first fill of a class sees isLoaded false and collects series,
 * while every later fill of that class sees true and collects nothing.
 */
package it.businesslogic.ireport;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.sf.jasperreports.engine.JRAbstractScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.engine.fill.JRFillField;

import org.solvitec.flextat.reportrepository.CounterDataSource;

public class IReportScriptlet extends JRAbstractScriptlet{
    
    /**
     * Static maps keyed by the scriptlet's Class, so every instance of the same subclass shares
     * one series map, one fields map and one init flag.
     */
    static HashMap seriesStorage = new HashMap();
    static HashMap fieldsStorage = new HashMap();
    static HashMap initCondStorage = new HashMap();
    
    //*************** Custom Stuff *************
    protected HashMap series;
    /**
     * Field name to Vector of values. Element i feeds the i-th detail evaluation in
     * beforeDetailEval.
     */
    protected HashMap fields;
    /**
     * Starts at 0 for each instance and is raised once per detail evaluation, even when no field
     * is filled.
     */
    protected int countDetailEvals;
    /**
     * False only during the first fill of this class, which is the only fill in which
     * afterDetailEval collects series.
     */
    protected boolean isLoaded;
    
    public void beforeReportInit() throws JRScriptletException {
        
        series = (HashMap) seriesStorage.get(this.getClass());
        if (series==null){
            series = new HashMap();
            seriesStorage.put(this.getClass(),series);
        }
        
        fields = (HashMap) fieldsStorage.get(this.getClass());
        if (fields == null){
            fields = new HashMap();
            fieldsStorage.put(this.getClass(),fields);
        }
        
        // The first call for a class stores true but sets isLoaded false. Later calls read back
        // that true, so series collection happens once per class for the life of the JVM.
        Boolean initCond = (Boolean) initCondStorage.get(this.getClass());
        if (initCond == null){
            initCond = new Boolean(true);
            initCondStorage.put(this.getClass(),initCond);
            isLoaded = false;
        }else{
            isLoaded = initCond.booleanValue();
        }
        
    }
    
    /**
     * Returns the smallest Vector size among the map's values, or -1 when the map is empty. For
     * example, sizes 3 and 5 give 3. Every value must be a Vector, or the cast throws
     * ClassCastException.
     */
    protected int countMinVectorSize(HashMap h){
        Collection c = h.values();
        Object[] o = c.toArray();
        int size = Integer.MAX_VALUE;
        int actSize = 0;
        for (int i=0; i<o.length; i++){
            actSize = ((Vector) o[i]).size();
            if (actSize < size){
                size = actSize ;
            }
        }
        if (size == Integer.MAX_VALUE){
            return -1;
        }else{
            return size;
        }
    }
    
    /**
     * Passes the shared field vectors and their common usable length to the data source, when one
     * is registered.
     */
    public void afterReportInit() throws JRScriptletException {
        if (fields!=null){
            if (CounterDataSource.getReference()!=null){
                CounterDataSource.getReference().setScriptletSource(fields,countMinVectorSize(fields));
            }
        }
    }
    
    public void beforePageInit() throws JRScriptletException {
    }
    
    public void afterPageInit() throws JRScriptletException {
    }
    
    public void beforeColumnInit() throws JRScriptletException {
    }
    
    public void afterColumnInit() throws JRScriptletException {
    }
    
    public void beforeGroupInit(String groupName) throws JRScriptletException {
    }
    
    public void afterGroupInit(String groupName) throws JRScriptletException {
    }
    
    /**
     * For each report field that is still null and has a vector in fields, sets its value to the
     * element at countDetailEvals. Each such vector must hold more elements than the number of
     * rows read so far, or Vector.get throws.
     */
    public void beforeDetailEval() throws JRScriptletException {
        
        if(fieldsMap!=null){
            Collection c = fieldsMap.values();
            Object[] o = c.toArray();
            for (int i=0; i<o.length; i++){
                JRFillField ff = (JRFillField) o[i];
                if (ff.getValue()==null){
                    if (fields.containsKey(ff.getName())){
                        Object newValue =((Vector) fields.get(ff.getName())).get(countDetailEvals);
                        ff.setValue(newValue);
                    }
                }
            }
        }
        // The counter is raised after the lookups, so the first detail row reads element 0.
        countDetailEvals++;
    }
    
    /**
     * Series are recorded after the row's variables have been evaluated, so each append holds that
     * row's value.
     */
    public void afterDetailEval() throws JRScriptletException {
        if (!isLoaded){
            processSeries();
        }
    }
    
    /**
     * Appends the current value of every report variable whose name starts with "SERIE_" to the
     * series of the same name, creating an empty series on first use.
     */
    protected void processSeries(){
        
        Set vars = variablesMap.keySet();
        String key;
        Vector serie;
        Iterator iter = vars.iterator();
        while (iter.hasNext()){
            key = (String) iter.next();
            if (key.startsWith("SERIE_")){
                serie = (Vector) series.get(key);
                if (serie == null){
                    serie = new Vector();
                    series.put(key,serie);
                }
                try{
                    // When getVariableValue fails, the value is dropped, so that series ends up
                    // shorter than the number of rows.
                    serie.add(getVariableValue(key));
                }catch (Exception e){
                    // value not available, skip it
                }
            }
        }
    }
    
    /**
     * Never returns null. An unknown name registers a new empty Vector, so later adds to the
     * returned Vector land in the shared series map.
     */
    public Vector getSerie(String serieName){
        Vector v = (Vector) series.get(serieName);
        if (v == null){
            v = new Vector();
            series.put(serieName,v);
        }
        return v;
    }
    
    /**
     * Always returns false, after the value has been appended.
     */
    public Boolean addValueToSerie(String serieName, Object value){
        Vector v = getSerie(serieName);
        v.add(value);
        return new Boolean(false);
    }
    
    public void setField(String name, Vector values){;
    }
    
    /**
     * Drops the series entirely, so the next getSerie returns a fresh empty Vector. Always returns
     * false.
     */
    public Boolean resetSerie(String serieName){
        series.remove(serieName);
        return new Boolean(false);
    }
    
    /**
     * Throws ClassCastException if the parameter is not an Integer, and NullPointerException if it
     * is null.
     */
    protected int getIntParameter(String s)throws JRScriptletException{
        return ((Integer) getParameterValue(s)).intValue();
    }
    
    protected String getStringParameter(String s)throws JRScriptletException{
        return (String) getParameterValue(s);
    }
    
    protected Date getDateParameter(String s)throws JRScriptletException{
        return (Date) getParameterValue(s);
    }
    
}
