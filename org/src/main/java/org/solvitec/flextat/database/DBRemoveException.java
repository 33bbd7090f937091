/*
 * DBException for failed deletes, with its type text fixed to "DBRemoveException".
 */
package org.solvitec.flextat.database;

public class DBRemoveException extends DBException{
  
  public DBRemoveException(){
    super("DBRemoveException");
  }
  
  
  /** Creates a new instance of DBRemoveException */
  public DBRemoveException(String message, int errorCode){
    super("DBRemoveException", message, errorCode);
  }
  
}
