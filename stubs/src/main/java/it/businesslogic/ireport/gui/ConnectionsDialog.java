/*
 * Only PostgreSQL connections on port 5432 can be made here, with the driver and url fixed, unlike
 * iReport's connections dialog, which offers several data source types and JDBC drivers.
 */
package it.businesslogic.ireport.gui;

import it.businesslogic.ireport.IReportConnection;
import it.businesslogic.ireport.connection.JDBCConnection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Stand-in for iReport's ConnectionsDialog, where the designer's data source connections are
 * created (iReport itself is not available). It lists the main frame's connections; Save builds
 * a JDBC (PostgreSQL) connection from the form, puts it in place of one of the same name and sets
 * it as the default connection.
 */
public class ConnectionsDialog extends JDialog {

	JList list = new JList();
	JTextField nameField = new JTextField();
	JTextField serverField = new JTextField();
	JTextField databaseField = new JTextField();
	JTextField usernameField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JButton saveButton = new JButton("Save");
	JButton closeButton = new JButton("Close");

	public ConnectionsDialog(Frame parent, boolean modal) {
		super(parent, "Connections/Datasources", modal);
		list.setListData(MainFrame.getMainInstance().getConnections());
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (list.getSelectedValue() instanceof JDBCConnection) {
					JDBCConnection c = (JDBCConnection) list.getSelectedValue();
					nameField.setText(c.getName());
					serverField.setText(c.getServerAddress());
					databaseField.setText(c.getDatabase());
					usernameField.setText(c.getUsername());
					passwordField.setText(c.getPassword());
				}
			}
		});
		list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(l, ((IReportConnection) value).getName(), index, selected, focus);
			}
		});
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("Name"));
		form.add(nameField);
		form.add(new JLabel("Server"));
		form.add(serverField);
		form.add(new JLabel("Database"));
		form.add(databaseField);
		form.add(new JLabel("User"));
		form.add(usernameField);
		form.add(new JLabel("Password"));
		form.add(passwordField);
		form.add(saveButton);
		form.add(closeButton);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDefaultConnection(MainFrame.getMainInstance(), nameField.getText(), serverField.getText(),
						databaseField.getText(), usernameField.getText(), new String(passwordField.getPassword()));
				list.setListData(MainFrame.getMainInstance().getConnections());
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(form, BorderLayout.SOUTH);
		setSize(400, 350);
		setLocationRelativeTo(parent);
	}

	/** Builds a PostgreSQL JDBC connection, puts it in place of one of the same name and makes it the default. */
	static void setDefaultConnection(MainFrame frame, String name, String server, String database, String username, String password) {
		JDBCConnection c = new JDBCConnection();
		c.setName(name);
		c.setServerAddress(server);
		c.setDatabase(database);
		c.setUsername(username);
		c.setPassword(password);
		c.setJDBCDriver("org.postgresql.Driver");
		c.setUrl("jdbc:postgresql://" + server + ":5432/" + database);
		for (int i = 0; i < frame.getConnections().size(); i++) {
			if (((IReportConnection) frame.getConnections().get(i)).getName().equals(name)) {
				frame.getConnections().remove(i--);
			}
		}
		frame.getConnections().add(c);
		frame.getProperties().put("DefaultConnection", c);
	}
}
