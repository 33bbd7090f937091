/*
 * DBException for failed updates, with its type text fixed to "DBUpdateException".
 */
package org.solvitec.flextat.database;

public class DBUpdateException extends DBException{
  
  public DBUpdateException(){
    super("DBUpdateException");
  }
  
  
  /** Creates a new instance of DBUpdateException */
  public DBUpdateException(String message, int errorCode){
    super("DBUpdateException",message, errorCode);
  }
  
}
