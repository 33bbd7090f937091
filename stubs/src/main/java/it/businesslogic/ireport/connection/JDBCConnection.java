package it.businesslogic.ireport.connection;

import it.businesslogic.ireport.IReportConnection;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/**
 * Stand-in for iReport's JDBCConnection, the descriptor of a JDBC data source (iReport itself is
 * not available): it keeps the settings and opens a real JDBC connection from them.
 */
public class JDBCConnection extends IReportConnection {

	private static final Logger logger = Logger.getLogger(JDBCConnection.class);

	private String serverAddress = "";
	private String database = "";
	private String username = "";
	private String password = "";
	private boolean savePassword;
	private String JDBCDriver = "";
	private String url = "";

	/** Loads the driver and connects to the url; on failure logs it and gives null. */
	public Connection getConnection() {
		try {
			Class.forName(JDBCDriver);
			return DriverManager.getConnection(url, username, password);
		} catch (Exception e) {
			logger.error("Cannot connect to " + url, e);
			return null;
		}
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public void setJDBCDriver(String driver) {
		this.JDBCDriver = driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
