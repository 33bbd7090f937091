/*
 * Holds one JDBC connection to PostgreSQL behind a shared instance. Callers store the URL, user
 * and password with setConnectionParams; getConnection then opens the connection lazily and reuses
 * it until close. select runs queries on that shared connection. A missing driver ends the
 * process, while a failed login leaves the connection null, so the next getConnection tries again.
 */
package org.solvitec.flextat.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public final class FXConnect {
  protected final Logger logger = Logger.getLogger(this.getClass().getPackage().getName());
  private static FXConnect instance = new FXConnect();
  private Connection connection = null;
  private String dbUrl = null;
  private String user = null;
  private String password = null;

  public static FXConnect getReference() {
    return instance;
  }
  /**
   * Public, so other instances can exist besides the shared one returned by getReference.
   */
  public FXConnect() {
    this.connection = null;
    this.dbUrl = null;
    this.user = null;
    this.password = null;
  }

  public void setConnectionParams(String dbUrl, String user, String password) {
    this.dbUrl = dbUrl;
    this.user = user;
    this.password = password;
  }
  public void connect() {
    try{
      // Loading the driver class registers it with DriverManager before the connection is
      // requested.
      Class.forName("org.postgresql.Driver");
      this.logger.debug("Postgre driver loaded...");
      this.connection = DriverManager.getConnection(this.dbUrl,this.user,this.password);
      this.logger.debug("Connection created...");

    }
    catch(ClassNotFoundException ce){
      this.logger.fatal(ce.getMessage());
      System.exit(1);
    }
    catch(SQLException se) {
      this.logger.fatal(se.getMessage());
      this.connection = null;
    }
  }
  public void close() {
    try{
      // Needs an open connection; logout in FXAppSettings checks this before calling.
      this.connection.close();
      this.connection = null;
      this.logger.debug("Connection closed...");
    }
    catch(SQLException e) {
      this.logger.error(e.getMessage());
    }
  }
  public Connection getConnection() {
    if(this.connection == null) {
      this.connect();
    }
    return this.connection;
  }

  /**
   * Returns null on SQL failure, and when no connection can be opened. The statement is left open
   * because closing it would also close the returned result set.
   */
  public ResultSet select(String query) {
    try {
      // Goes through the shared instance rather than this one, so only parameters set on
      // getReference() apply.
      Connection connection = FXConnect.getReference().getConnection();
      if (connection == null) {
        return null;
      }
      Statement stmt = connection.createStatement();
      return stmt.executeQuery(query);
    }
    catch(SQLException e) {
      this.logger.error(e.getMessage());
    }
    return null;
  }
}
