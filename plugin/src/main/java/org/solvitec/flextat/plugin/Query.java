/*
 * Creates and finds the designer connections that the plugin uses for its database queries.
 */
package org.solvitec.flextat.plugin;

import it.businesslogic.ireport.IReportConnection;
import it.businesslogic.ireport.connection.JDBCConnection;
import it.businesslogic.ireport.gui.MainFrame;

public class Query {

	public static IReportConnection createIReportConnection(
			String serverAddress, String database, String username,
			String password, boolean savePassword) {
		JDBCConnection iReportConnection = new JDBCConnection();
		iReportConnection.setName("fleXtat connection");
		iReportConnection.setServerAddress(serverAddress);
		iReportConnection.setDatabase(database);
		iReportConnection.setUsername(username);
		// When savePassword is false, the password argument is dropped and an empty one is stored.
		if (savePassword) {
			iReportConnection.setPassword(password);
		} else {
			iReportConnection.setPassword("");
		}
		iReportConnection.setSavePassword(savePassword);
		iReportConnection.setJDBCDriver("org.postgresql.Driver");
		iReportConnection.setUrl("jdbc:postgresql://" + serverAddress + ":5432/" + database);
		return iReportConnection;
	}

	/**
	 * Returns the first registered connection whose name is exactly "flexdb", scanning in list
	 * order. When there is no match it throws NullPointerException rather than returning null.
	 */
	public static IReportConnection getIReportConnection() throws NullPointerException {
		for (int i = 0; i < MainFrame.getMainInstance().getConnections().size(); i++) {
			IReportConnection obj = (IReportConnection) MainFrame.getMainInstance().getConnections().get(i);
			if (obj.getName().equals("flexdb")) {
				return obj;
			}

		}
		throw new NullPointerException();
	}

}
