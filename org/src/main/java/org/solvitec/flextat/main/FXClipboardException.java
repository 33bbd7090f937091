/*
 * Checked exception for clipboard errors whose message always starts with FXClipboardException.
 */
package org.solvitec.flextat.main;

public class FXClipboardException extends Exception {
  public FXClipboardException() {
    super("FXClipboardException");
  }

  public FXClipboardException(String message) {
    super("FXClipboardException: " + message);
  }

}
