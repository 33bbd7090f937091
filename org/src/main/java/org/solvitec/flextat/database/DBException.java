/*
 * A checked exception for failed database operations that can carry a driver message and error
 * code, read back through getMessage and getErrorCode.
 */
package org.solvitec.flextat.database;

/**
 * Vyjimka vyhazovana pri chybe databazove operace
 *
 */
public class DBException extends Exception{
  
  private String message;
  private int errorCode;
  
  public int getErrorCode(){
    return errorCode;
  }
  
    /**
     * Returns only the stored message, not the text passed to super. It is null unless the
     * three-argument constructor was used.
     */
    public String getMessage(){
    return message;
  }


  /** Creates a new instance of DBException */
  public DBException(){
    super("DBException");
  }
 
  public DBException(String type){
    super(type);
  }


  /**
   * For example, ("DBInsertException", "dup", 7) gives the super message "DBInsertException:
   * dup(7)", and getMessage returns "dup".
   */
  public DBException(String type, String message, int errorCode){
    super(type + ": " + message + "("+errorCode+")");
    this.message = message;
    this.errorCode = errorCode;
  }
  
}
