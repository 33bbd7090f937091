/*
 * Serves a fixed array to a JTable: the row count comes from the data array, the column count from
 * the names, and each cell is read by row and then column. Without a setValueAt override,
 * AbstractTableModel leaves every cell uneditable.
 */
package org.solvitec.flextat.ui.helptools;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over a fixed array of rows and column names.
 */
public class MyTableModel extends AbstractTableModel {
  private Object[][] data;
  private String[] columnNames;

  public MyTableModel(Object[][] data, String[] columnNames) {
    this.data = data;
    this.columnNames = columnNames;
  }

  public int getRowCount() {
    return this.data.length;
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  public String getColumnName(int column) {
    return this.columnNames[column];
  }

  public Object getValueAt(int row, int column) {
    return this.data[row][column];
  }
}
