package it.businesslogic.ireport.gui;

import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.plugin.IReportPlugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRField;

import org.apache.log4j.Logger;

/**
 * Stand-in for iReport's MainFrame, the main window of the iReport report designer (iReport
 * itself is not available). It does the host's part for the fleXtat plug-in and no more: keeps
 * the connections and the default one, offers the plug-ins' call and configure from its menu and
 * opens a window showing a new report's query and fields.
 *
 * main reads these system properties:
 * ireport.plugin - class name of a plug-in (an IReportPlugin) to offer in the menu;
 * ireport.connection - name of a JDBC (PostgreSQL) connection to create and set as default, from
 * ireport.server, ireport.database, ireport.username and ireport.password.
 */
public class MainFrame extends JFrame {

	private static final Logger logger = Logger.getLogger(MainFrame.class);

	private static MainFrame mainInstance;

	private Properties properties = new Properties();
	private Vector connections = new Vector();
	private JDesktopPane desktop = new JDesktopPane();
	private JMenu pluginsMenu = new JMenu("Plugins");

	public MainFrame() {
		super("iReport");
		mainInstance = this;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu datasources = new JMenu("Datasources");
		JMenuItem connectionsItem = new JMenuItem("Connections/Datasources");
		connectionsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ConnectionsDialog(MainFrame.this, true).setVisible(true);
			}
		});
		datasources.add(connectionsItem);
		menuBar.add(datasources);
		menuBar.add(pluginsMenu);
		setJMenuBar(menuBar);
		getContentPane().add(desktop, BorderLayout.CENTER);
		setSize(800, 600);
	}

	public static MainFrame getMainInstance() {
		return mainInstance;
	}

	/** Holds "DefaultConnection", the active IReportConnection. */
	public Properties getProperties() {
		return properties;
	}

	/** The IReportConnection descriptors. */
	public Vector getConnections() {
		return connections;
	}

	/** Offers the plug-in's call and configure in the Plugins menu. */
	public void addPlugin(final IReportPlugin plugin) {
		plugin.setMainFrame(this);
		String name = plugin.getClass().getName().substring(plugin.getClass().getName().lastIndexOf('.') + 1);
		JMenuItem callItem = new JMenuItem(name);
		callItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plugin.call();
			}
		});
		JMenuItem configureItem = new JMenuItem("Configure " + name);
		configureItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plugin.configure();
			}
		});
		pluginsMenu.add(callItem);
		pluginsMenu.add(configureItem);
	}

	/** Opens a report window showing the report's template, query and fields. */
	public void openNewReportWindow(Report report) {
		StringBuffer text = new StringBuffer("Template: ").append(report.getFilename());
		text.append("\n\nQuery:\n").append(report.getQuery()).append("\n\nFields:\n");
		for (Iterator i = report.getFields().iterator(); i.hasNext();) {
			JRField field = (JRField) i.next();
			text.append(field.getName()).append(" : ").append(field.getValueClassName()).append("\n");
		}
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		area.setLineWrap(true);
		JInternalFrame frame = new JInternalFrame(report.getName(), true, true, true, true);
		frame.getContentPane().add(new JScrollPane(area));
		frame.setBounds(10 + 20 * desktop.getAllFrames().length, 10 + 20 * desktop.getAllFrames().length, 600, 400);
		desktop.add(frame);
		frame.setVisible(true);
		try {
			frame.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
			logger.debug(e);
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = new MainFrame();
				String connection = System.getProperty("ireport.connection");
				if (connection != null) {
					ConnectionsDialog.setDefaultConnection(frame, connection,
							System.getProperty("ireport.server", ""), System.getProperty("ireport.database", ""),
							System.getProperty("ireport.username", ""), System.getProperty("ireport.password", ""));
				}
				String plugin = System.getProperty("ireport.plugin");
				if (plugin != null) {
					try {
						frame.addPlugin((IReportPlugin) Class.forName(plugin).newInstance());
					} catch (Exception e) {
						logger.error("Cannot load plug-in " + plugin, e);
						JOptionPane.showMessageDialog(frame, "Cannot load plug-in " + plugin, "", JOptionPane.ERROR_MESSAGE);
					}
				}
				frame.setVisible(true);
			}
		});
	}
}
