/*
 * Keeps one cut or copied DBTree item with its action code in static fields shared across the
 * application. setItem stores both and rejects a null item, getItem throws when nothing is held,
 * and clear drops only the item, leaving the action as it was.
 */
package org.solvitec.flextat.main;

import org.solvitec.flextat.database.DBTree;

public class FXClipboard {
  public static final int CUT_ACTION = 0;
  public static final int COPY_ACTION = 1;

  /**
   * Null means empty; isEmpty and getItem test only this field.
   */
  private static DBTree item = null;
  private static int action;

  public static DBTree getItem() throws FXClipboardException {
    if(item ==null) {
      throw new FXClipboardException("Empty clipboard");
    }
    return item;
  }

  public static void setItem(DBTree item, int action) throws FXClipboardException {
    if(action < FXClipboard.CUT_ACTION && action > FXClipboard.COPY_ACTION) {
      throw new FXClipboardException("Bad action");
    }
    if(item == null) {
      throw new FXClipboardException("Null item not accepted");
    }
    FXClipboard.item = item;
    FXClipboard.action = action;
  }

  public static void clear() {
    FXClipboard.item = null;
  }

  public static boolean isEmpty() {
    if(FXClipboard.item  == null) {
      return true;
    }
    return false;
  }

  public static int getAction() {
    return FXClipboard.action;
  }
}
