package org.solvitec.flextat.database;

/**
 * Thrown when a report or scriptlet file cannot be read from the database.
 */
public class ImportException extends Exception {

  public ImportException(String message) {
    super(message);
  }
}
