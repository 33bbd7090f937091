package org.solvitec.flextat.plugin;

import it.businesslogic.ireport.IReportConnection;
import it.businesslogic.ireport.connection.JDBCConnection;
import it.businesslogic.ireport.gui.MainFrame;

public class Query {

	public static IReportConnection createIReportConnection(
			String serverAddress, String database, String username,
			String password, boolean savePassword) {
		IReportConnection iReportConnection = new JDBCConnection();
		iReportConnection.setName("fleXtat connection");
		((JDBCConnection) iReportConnection).setServerAddress(serverAddress);
		((JDBCConnection) iReportConnection).setDatabase(database);
		((JDBCConnection) iReportConnection).setUsername(username);
		// Without savePassword, an empty password is stored instead of the given one.
		if (savePassword) {
			((JDBCConnection) iReportConnection).setPassword(password);
		} else {
			((JDBCConnection) iReportConnection).setPassword("");
		}
		((JDBCConnection) iReportConnection).setSavePassword(savePassword);
		((JDBCConnection) iReportConnection)
				.setJDBCDriver("org.postgresql.Driver");
		((JDBCConnection) iReportConnection).setUrl(new StringBuffer(
				"jdbc:postgresql://").append(serverAddress).append(":5432/")
				.append(database).toString());
		return iReportConnection;
	}

	/**
	 * Returns the first registered connection named exactly "flexdb". When none exists, it throws
	 * NullPointerException rather than returning null.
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
