package it.businesslogic.ireport.plugin;

import it.businesslogic.ireport.gui.MainFrame;

/**
 * Stand-in for iReport's IReportPlugin, the base class of designer plug-ins (iReport itself is
 * not available). The host sets its main frame and calls call() and configure() from its menu.
 */
public abstract class IReportPlugin {

	private MainFrame mainFrame;

	public abstract void call();

	public abstract void configure();

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
}
