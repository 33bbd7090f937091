/*
 * Builds the list of selectable fields from the cis_fields_mapping table, read over the connection
 * named "flexdb".
 */
package org.solvitec.flextat.plugin;

import it.businesslogic.ireport.IReportConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.DefaultListModel;

public class DBFieldFactory {

	public static DefaultListModel loadFactsList() throws SQLException, ClassNotFoundException {
		IReportConnection irc = Query.getIReportConnection();
		Statement s = irc.getConnection().createStatement();
		ResultSet rs = s.executeQuery("SELECT * FROM cis_fields_mapping;");
		
		DefaultListModel listModel = new DefaultListModel();
		
		// Each row sets only caption, name and type, leaving table and function unset. A type that
		// names no loadable class aborts the load with ClassNotFoundException.
		while(rs.next()) {
			DBField field = new DBField();
			field.setCaption(rs.getString("caption"));
			field.setName(rs.getString("name"));
			field.setType(rs.getString("type"));
			listModel.addElement(field);
		}
		s.close();

		return listModel;
	}

}
