package org.solvitec.flextat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FXConnect;

/**
 * fleXtat user: a login role of the database, member of one of the groups users, editors or
 * admins (the role), with its full name and surname kept in cis_users.
 */
public class DBUser extends DBTable {
  
  protected final Logger logger = Logger.getLogger(DBUser.class.getPackage().getName());
  
  private String userName;
  private String password;
  private String fullName;
  private String fullSurname;
  private String role;
  
  public DBUser(){
  }
  
  /**
   * All users with the columns username, fullname, fullsurname and usergroup; null on SQL failure.
   */
  public static ResultSet getUsers(){
    FXConnect c = FXConnect.getReference();
    return c.select("SELECT username, fullname, fullsurname, usergroup FROM cis_users_groups ORDER BY username;");
  }
  
  /**
   * Fills the names and the role of this user. A login without a cis_users row keeps them unset.
   */
  public void loadUserInfo(){
    try{
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("SELECT fullname, fullsurname, usergroup FROM cis_users_groups WHERE username=?;");
      stmt.setString(1, userName);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()){
        fullName = rs.getString("fullname");
        fullSurname = rs.getString("fullsurname");
        role = rs.getString("usergroup");
      }
    }catch (SQLException e){
      logger.error(e.getMessage());
    }
  }
  
  public void insert() throws DBInsertException{
    try{
      write("SELECT user_insert(?,?,?,?,?);");
    }catch (SQLException e){
      logger.error(e.getMessage());
      throw new DBInsertException(e.getMessage(),e.getErrorCode());
    }
  }
  
  /**
   * Writes the names and the role; the password changes only when one was typed.
   */
  public void update() throws DBUpdateException{
    try{
      write("SELECT user_update(?,?,?,?,?);");
    }catch (SQLException e){
      logger.error(e.getMessage());
      throw new DBUpdateException(e.getMessage(),e.getErrorCode());
    }
  }
  
  /**
   * Calls a user function with the login, password, names and role, in that order.
   */
  private void write(String call) throws SQLException{
    PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement(call);
    stmt.setString(1, userName);
    stmt.setString(2, password);
    stmt.setString(3, fullName);
    stmt.setString(4, fullSurname);
    stmt.setString(5, role);
    stmt.executeQuery();
  }
  
  public void remove() throws DBRemoveException{
    try{
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("SELECT user_remove(?);");
      stmt.setString(1, userName);
      stmt.executeQuery();
    }catch (SQLException e){
      logger.error(e.getMessage());
      throw new DBRemoveException(e.getMessage(),e.getErrorCode());
    }
  }
  
  public String toString(){
    return getUserName();
  }
  
  public String getUserName(){
    return userName;
  }
  
  public void setUserName(String userName){
    this.userName = userName;
  }
  
  public String getPassword(){
    return password;
  }
  
  public void setPassword(String password){
    this.password = password;
  }
  
  public String getFullName(){
    return fullName;
  }
  
  public void setFullName(String fullName){
    this.fullName = fullName;
  }
  
  public String getFullSurname(){
    return fullSurname;
  }
  
  public void setFullSurname(String fullSurname){
    this.fullSurname = fullSurname;
  }
  
  public String getRole(){
    return role;
  }
  
  public void setRole(String role){
    this.role = role;
  }
  
}
