/*
 * Supplies report rows from a map of field names to value vectors, with the row count set by
 * setScriptletSource. newReference creates an instance with one row and keeps it as the current
 * one, so getReference hands out the last instance created.
 */
package org.solvitec.flextat.reportrepository;

import java.util.HashMap;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

public class CounterDataSource implements JRRewindableDataSource {
  private static CounterDataSource actualDataSource = null;
  private int count = 1;
  private int index = 0;
  private HashMap fields;

  public static CounterDataSource newReference() {
    return actualDataSource = new CounterDataSource(1);
  }

  public static CounterDataSource getReference() {
    return actualDataSource;
  }

  public void setScriptletSource(HashMap fieldsWithValues, int countOfFields) {
    this.fields = fieldsWithValues;
    this.count = countOfFields;
  }

  private CounterDataSource(int c) {
    this.count = c;
  }

  public boolean next () throws JRException {
      // Post-increment: with count 2, successive calls return true, true, false, leaving index one
      // past the current row.
      if (index ++ < count) return true;
      else return false;
  }

  public Object	 getFieldValue (JRField jrField) throws JRException {
    if (this.fields == null) return null;
    Vector valVect = (Vector) this.fields.get(jrField.getName());
    if (valVect == null) return null;
    // index - 1 is the row next last moved to, so next must be called before any field is read.
    return valVect.get(index-1);
 }

  public void moveFirst() throws JRException {
    index = 0;
  }
}
