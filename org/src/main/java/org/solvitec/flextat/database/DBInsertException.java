/*
 * DBException for failed inserts, with its type text fixed to "DBInsertException".
 */
package org.solvitec.flextat.database;

public class DBInsertException extends DBException{
  
  public DBInsertException(){
    super("DBInsertException");
  }


  /** Creates a new instance of DBInsertException */
  public DBInsertException(String message, int errorCode){
    super("DBInsertException",message, errorCode);
  }
  
}
