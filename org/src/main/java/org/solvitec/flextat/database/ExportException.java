package org.solvitec.flextat.database;

/**
 * Thrown when a report or scriptlet file cannot be written to the database.
 */
public class ExportException extends Exception {

  public ExportException(String message) {
    super(message);
  }
}
