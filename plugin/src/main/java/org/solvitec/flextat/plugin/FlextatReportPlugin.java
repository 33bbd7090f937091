/*
 * Hooks the fleXtat report wizard into the host report designer. Running the plugin first checks
 * that the active default connection is a JDBC one, then opens the wizard modally and opens any
 * report it returns in a new window. Configuration tells the user to create a connection named
 * "flexdb", which Query.getIReportConnection looks up, and then shows the connections dialog.
 */
package org.solvitec.flextat.plugin;

import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.connection.JDBCConnection;
import it.businesslogic.ireport.gui.ConnectionsDialog;
import it.businesslogic.ireport.gui.MainFrame;
import it.businesslogic.ireport.plugin.IReportPlugin;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class FlextatReportPlugin extends IReportPlugin {
    protected final Logger logger;
	
	/* (non-Javadoc)
	 * @see it.businesslogic.ireport.plugin.IReportPlugin#call()
	 */
	public void call() {
		 // A missing default connection, or one of another connection type, stops here with
		 // instructions instead of launching the wizard.
		 if(MainFrame.getMainInstance().getProperties().get("DefaultConnection") == null ||  !(MainFrame.getMainInstance().getProperties().get("DefaultConnection") instanceof JDBCConnection)) {
		 	JOptionPane.showMessageDialog(null,"Before start the Wizard, you must configure a JDBC connection\n" +
				    					   "and set it the active connection.\n\n"+
				    					   "If you have already created and tested a JDBC connection go to the menu\n"+
				    					   "build->set active connection and select your entry.\n"+
				    					   "If you have not yet setup a JDBC connection go to\n"+
				    					   "Datasources->Connection/Datasources to create one.",
				    					   "",JOptionPane.ERROR_MESSAGE);
		 	return;
		 }
		 
		 WizardDialog wd = new WizardDialog(MainFrame.getMainInstance(),true);
		 // The dialog is modal, so this call blocks until the wizard closes, and the result is
		 // read only afterwards.
		 wd.setVisible(true);
		 if (wd.getDialogResult() == JOptionPane.OK_OPTION)
		 {
			 Report report = wd.getReport();
			 // An OK result can still carry no report, and only a non-null one is opened.
			 if (report != null)
			 {			 
				 MainFrame.getMainInstance().openNewReportWindow(report);
			 }
		 }
	}

	/* (non-Javadoc)
	 * @see it.businesslogic.ireport.plugin.IReportPlugin#configure()
	 */
	public void configure() {
        JOptionPane.showMessageDialog(getMainFrame(), "There must exist a connection descriptor pointing to fleXtat database with name flexdb. Please, create it, if it doesn't exist!!!"); 
        // The dialog is modal, letting the user add or edit connections before returning.
        ConnectionsDialog cd = new ConnectionsDialog(getMainFrame(), true);
        cd.show();
	}

	public FlextatReportPlugin()
	{
        // The logger is named after the package, org.solvitec.flextat.plugin.
        logger = Logger.getLogger(FlextatReportPlugin.class.getPackage().getName());
	}
}
