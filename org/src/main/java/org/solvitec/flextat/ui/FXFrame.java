package org.solvitec.flextat.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;

import net.sf.jasperreports.engine.JRException;

import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.reportrepository.Report;
import org.solvitec.flextat.reportrepository.ReportProperty;
import org.solvitec.flextat.reportrepository.Repository;
import org.solvitec.flextat.ui.Properties.Property;
import org.solvitec.flextat.ui.helptools.MyTableModel;

/**
 * Main window: report tree on the west, report view in the centre, property table on the east,
 * toolbars on the north.
 */
public class FXFrame extends JFrame {

	Property property = new Property();

	BorderLayout borderLayout1 = new BorderLayout();

	JMenuBar menuBar = new JMenuBar();

	JMenu menuApplications = new JMenu();

	JMenu menuIReport = new JMenu();

	JMenuItem menuItemIReportStart = new JMenuItem();

	JToolBar toolBarReport = new JToolBar();

	JButton buttonSave = new JButton();

	JButton buttonRefresh = new JButton();

	JToolBar toolBarNavigation = new JToolBar();

	JButton buttonBack = new JButton();

	JButton buttonForward = new JButton();

	JPanel toolbarsPanel = new JPanel();

	JScrollPane treeScrollPanel = new JScrollPane();

	JTree reportTree = null;

	JPanel fxViewPanel = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	FXView reportView;

	JMenu menuView = new JMenu();

	JCheckBoxMenuItem TreeSwitch = new JCheckBoxMenuItem();

	JCheckBoxMenuItem ViewSwitch = new JCheckBoxMenuItem();

	JCheckBoxMenuItem TableSwitch = new JCheckBoxMenuItem();

	JCheckBoxMenuItem ToolbarSwitch = new JCheckBoxMenuItem();

	private Repository repository;

	JScrollPane tableScrollPanel = new JScrollPane();

	JTable propertyTable = new JTable();

	BorderLayout borderLayout3 = new BorderLayout();

	JButton buttonPrint = new JButton();

	/**
	 * Sets reportRepository.
	 */
	public void setRepository(Repository repository) {
		this.repository = repository;
		// The shown tree takes the new reports, keeping its place and its click listener.
		reportTree.setModel(new JTree(this.repository.getReports()).getModel());
	}

	/**
	 * Default constructor. Sets Repository and Tree, then initializes the
	 * graphical layout of subObjects, their graphical properties and their
	 * ActionListeners.
	 * 
	 * @param repository
	 */

	public FXFrame(Repository repository) {

		super();

		// ------------
		// SetUp Repo
		// ------------

		this.repository = repository;
		// The tree must exist before jbInit(), which configures it and places it in
		// treeScrollPanel. Its node texts come from the repository's report collection and serve
		// as lookup keys in selectReport.
		reportTree = new JTree(this.repository.getReports());

		// ------------
		// Self Initilize
		// ------------

		try {
			// Any exception thrown here is only printed, so the frame may be partly built and is
			// shown only if jbInit reached setVisible.
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws Exception
	 */

	void jbInit() throws Exception {

		// -----------------------------------------------------
		// FXFrame's Properties
		// -----------------------------------------------------

		// Defaut Close "X" On MainWindow
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// MenuBar
		setJMenuBar(menuBar);

		// State -- not iconified
		setState(JFrame.NORMAL);

		// Title of FXFrame
		setTitle("fleXtat");

		// Layout
		getContentPane().setLayout(borderLayout1);

		// -----------------------------------------------------
		// Property Table
		// -----------------------------------------------------

		propertyTable.setDebugGraphicsOptions(0);
		propertyTable.setDoubleBuffered(true);
		propertyTable.setMaximumSize(new Dimension(32767, 32767));
		propertyTable.setMinimumSize(new Dimension(200, 72));
		propertyTable.setOpaque(true);
		propertyTable.setPreferredSize(new Dimension(200, 200));
		propertyTable.setCellSelectionEnabled(false);
		propertyTable.setColumnSelectionAllowed(true);
		propertyTable.setEnabled(true);
		propertyTable.setVisible(true);

		// -----------------------------------------------------
		// MenuBars
		// * Set Label
		// -----------------------------------------------------

		menuApplications.setText("Aplikácie");
		menuIReport.setText("iReport");
		menuItemIReportStart.setText("Spustiť");
		menuItemIReportStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FXAppSettings.getReference().setIReport();
			}
		});

		// -----------------------------------------------------
		// Buttons
		// * Set Label
		// -----------------------------------------------------

		buttonSave.setText("Uložiť");
		buttonRefresh.setText("Obnoviť");
		buttonBack.setText("Dozadu");

		buttonForward.setSelected(false);
		buttonForward.setText("Dopredu");

		// -----------------------------------------------------
		// Tool Panel
		// * Holds toolBar1, toolBar2
		// -----------------------------------------------------

		toolbarsPanel.setLayout(borderLayout3);

		// -----------------------------------------------------
		// Report Tree
		// -----------------------------------------------------

		// treeScrollPanel

		treeScrollPanel.setAlignmentX(0.5f);
		treeScrollPanel.setAlignmentY(0.5f);
		treeScrollPanel.setDoubleBuffered(false);
		treeScrollPanel.setMaximumSize(new Dimension(32767, 32767));
		treeScrollPanel.setMinimumSize(new Dimension(150, 10));
		treeScrollPanel.setOpaque(true);
		treeScrollPanel.setPreferredSize(new Dimension(150, 10));
		treeScrollPanel.setToolTipText("");

		// -----------------------------------------------------
		// ReportView
		// -----------------------------------------------------

		fxViewPanel.setLayout(borderLayout2);

		// reportTree

		reportTree.setShowsRootHandles(true);
		// Fires on every click, including a click on the already selected node, so that report is
		// reloaded.
		reportTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				selectReport(e);
			}
		});

		// -----------------------------------------------------
		// MenuBars
		// -----------------------------------------------------

		// menu Show
		menuView.setText("Zobraziť");

		// TreeSwitch -- Switch Panel -- whole "Tree" JScrollPanel

		TreeSwitch.setEnabled(true);
		TreeSwitch.setBorderPainted(true);
		TreeSwitch.setSelected(false);
		TreeSwitch.setText("Strom reportov");
		TreeSwitch.setArmed(false);
		// All four switches start checked, matching the four regions, which start visible.
		TreeSwitch.setState(true);
		TreeSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchControls(e);
			}
		});

		// ViewSwitch -- Switch Panel -- whole "View" Jpanel

		ViewSwitch.setText("FXView obrazovka");
		ViewSwitch.setState(true);
		ViewSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchControls(e);
			}
		});

		// TableSwitch -- Switch Panel -- whole "Table" JScrollPanel

		TableSwitch.setText("Tabuľka vlastností");
		TableSwitch.setState(true);
		TableSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchControls(e);
			}
		});

		// ToolbarSwitch -- Switch Panel -- whole "Toolbars" JPanel

		ToolbarSwitch.setText("Toolsbars");
		ToolbarSwitch.setState(true);
		ToolbarSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switchControls(e);
			}
		});

		// -----------------------------------------------------
		// Props Table
		// *Setup for holding tableModel.. border-layouted etc
		// -----------------------------------------------------

		tableScrollPanel.setMinimumSize(new Dimension(200, 22));
		tableScrollPanel.setOpaque(true);
		tableScrollPanel.setPreferredSize(new Dimension(200, 3));

		// -----------------------------------------------------
		// Buttons
		// -----------------------------------------------------
		buttonPrint.setToolTipText("");
		buttonPrint.setText("Vytlačiť");

		// -----------------------------------------------------
		// Hierarchy of Components
		// -----------------------------------------------------

		menuBar.add(menuApplications);
		menuBar.add(menuView);
		menuApplications.add(menuIReport);
		menuIReport.add(menuItemIReportStart);

		toolBarReport.add(buttonRefresh, null);
		toolBarReport.add(buttonSave, null);
		toolBarReport.add(buttonPrint, null);

		toolbarsPanel.add(toolBarReport, BorderLayout.WEST);
		toolbarsPanel.add(toolBarNavigation, BorderLayout.CENTER);

		getContentPane().add(treeScrollPanel, BorderLayout.WEST);
		treeScrollPanel.getViewport().add(reportTree, null);

		toolBarNavigation.add(buttonBack, null);
		toolBarNavigation.add(buttonForward, null);

		getContentPane().add(tableScrollPanel, BorderLayout.EAST);

		// Fill in View Port with One report

		getContentPane().add(fxViewPanel, BorderLayout.CENTER);
		getContentPane().add(toolbarsPanel, BorderLayout.NORTH);

		// The startup report is fetched by its repository key. A report that cannot be loaded or
		// drawn leaves the view empty.
		try {
			this.reportView = new FXView(
					repository.getReport("Priv\u00edtanie"), this.property);
		} catch (JRException e1) {
		}

		fxViewPanel.add(reportView, BorderLayout.CENTER);

		menuView.add(TreeSwitch);
		menuView.add(ViewSwitch);
		menuView.add(TableSwitch);
		menuView.add(ToolbarSwitch);

		tableScrollPanel.getViewport().add(propertyTable, null);

		// -----------------------------------------------------
		// FXFrame's Properties
		// -----------------------------------------------------

		// Size of Main window
		setSize(900, 480);

		// Draw
		setVisible(true);
	}

	/**
	 * Set visibility of main regions
	 */

	void switchControls(ActionEvent e) {

		// hide
		treeScrollPanel.setVisible(false);
		fxViewPanel.setVisible(false);
		tableScrollPanel.setVisible(false);
		toolbarsPanel.setVisible(false);

		// if switch => show
		if (TreeSwitch.getState())
			treeScrollPanel.setVisible(true);
		if (this.ViewSwitch.getState())
			fxViewPanel.setVisible(true);
		if (this.TableSwitch.getState())
			tableScrollPanel.setVisible(true);
		if (this.ToolbarSwitch.getState())
			toolbarsPanel.setVisible(true);

	}

	/**
	 * Show report based on selection. Report definition is loaded from
	 * repository using name as a key String.
	 */

	void selectReport(MouseEvent e) {

		// Nothing selected (e.g. click on empty tree area)
		if (reportTree.getSelectionPath() == null)
			return;

		// The clicked node's text is the key. It must equal a key in getReports() for the lookup
		// below to find a Report.
		String key = reportTree.getSelectionPath().getPathComponent(
				reportTree.getSelectionPath().getPathCount() - 1)
				+ "";

		// Retreive the reports

		Report r = (Report) repository.getReports().get(key);

		// Report Properties

		// Build Up and feed the Table

		String[] propertyNames = new String[2];

		propertyNames[0] = "Property";
		propertyNames[1] = "Value";

		// Three fixed rows come first, then one row per property. For example, 4 properties give 7
		// rows, with the properties in rows 3 to 6.
		int reportPropertyCount = r.getProperties().size() + 3; // Including
																// Description,
																// Label, Name

		// -- create a table of cells

		Object[][] propertyValues = new Object[reportPropertyCount][2];

		// -- hard code report definition params

		propertyValues[0][0] = "Label";
		propertyValues[0][1] = r.getLabel();
		propertyValues[1][0] = "Description";
		propertyValues[1][1] = r.getDescription();
		propertyValues[2][0] = "Name";
		propertyValues[2][1] = r.getName();

		// -- get the other report params

		for (int i = 0; i < r.getProperties().size(); i++) {

			ReportProperty p = (ReportProperty) r.getProperties().get(i);

			// Get Prop data

			propertyValues[i + 3][0] = p.getName();
			propertyValues[i + 3][1] = p.getValue();
		}

		System.out.print("Debug : should create table\n");

		// Build Up the tableModel to feed the table
		// create table model from the data
		MyTableModel model = new MyTableModel(propertyValues, propertyNames);

		// Each selection replaces the whole table model rather than updating cells.
		propertyTable.setModel(model);

		// -----------------------------------------------------------
		// Refresh FxView
		// -----------------------------------------------------------

		try {

			// The view loads through getReport(key), separate from the map lookup used for the
			// table.
			reportView.loadReport(repository.getReport(key));
			reportView.refreshPage();

		} catch (JRException je) {
			// On failure the view keeps its previous page, but the table already shows the new
			// report's properties.
			System.out.println("aa> " + je.getMessage());
		}

	} // end Method select Report

}
