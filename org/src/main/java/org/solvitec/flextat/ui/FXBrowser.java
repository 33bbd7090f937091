/*
 * Builds and runs the main window: a reports tree on the left, a report view in the middle, a
 * property sheet on the right, a toolbar, a menu bar that depends on the user's role, and a status
 * bar showing the user and the clipboard. main shows a splash screen, sets up localization, runs
 * the login loop and fills the repository before it opens the window maximized. Each component is
 * built lazily by a getter that caches it in a field, and the constructor must run initialize
 * before initEnvironment because initEnvironment uses the labels and tree that initialize creates.
 * Selecting a tree node decides which edit actions are enabled and loads a chosen report into the
 * view and the sheet. Edit actions write through the DBTree and DBReport objects, then reload or
 * patch the shared tree model.
 */
package org.solvitec.flextat.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import net.sf.jasperreports.engine.JRException;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBInsertException;
import org.solvitec.flextat.database.DBRemoveException;
import org.solvitec.flextat.database.DBReport;
import org.solvitec.flextat.database.DBTree;
import org.solvitec.flextat.database.DBUpdateException;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXClipboard;
import org.solvitec.flextat.main.FXClipboardException;
import org.solvitec.flextat.reportrepository.Report;
import org.solvitec.flextat.reportrepository.Repository;
import org.solvitec.flextat.ui.Properties.Property;
import org.solvitec.flextat.ui.sheet.SheetPanel;
import org.solvitec.flextat.ui.sheet.SheetProperty;

/**
 *	This is application's main window, consisting of reports tree, reports<br>
 * view, application menu and status bar.
 */
public class FXBrowser extends JFrame {

	/**
	 * Used by the selection, removal and clipboard handlers to log failures; its category is the
	 * package name, not the class name.
	 */
	private final Logger logger =
		Logger.getLogger(FXBrowser.class.getPackage().getName());
	private final static Logger sLogger =
		Logger.getLogger(FXBrowser.class.getPackage().getName());

	/**
	 * Taken from the application settings in initializeTree. After database changes the handlers
	 * either reload it with fillRepository or patch it with nodeChanged and removeNodeFromParent.
	 */
	private Repository treeModel = null;
	private DefaultMutableTreeNode rootNode = null;
	
	private JPanel jContentPane = null;
	
	/**
	 * Static, so every FXBrowser shares one property sheet. selectReport writes to this field
	 * directly, so the sheet must already exist, which building the content pane ensures through
	 * getJScrollPane.
	 */
	private static SheetPanel sheetPanel = null;

	private JToolBar jToolBar = null;
	private JButton buttonRefresh = null;
	private FXView reportView = null;
	private JPanel panelRightToolbox = null;
	private JScrollPane jScrollPane = null;
	private JTree treeReports = null;
	private JScrollPane jScrollPaneTree = null;
	private JMenuBar menuBarFlextat = null;
	private JMenu menuApplication = null;
	private JMenuItem menuItemExit = null;
	private JMenu menuReport = null;
	private JMenuItem menuItemNewReport = null;
	private JMenuItem menuItemEditReport = null;
	private JMenuItem menuItemRemoveReport = null;
	private JMenu menuView = null;
	private JMenuItem menuItemManageUsers = null;
	private JMenuItem menuItemLogOff = null;
	private JPanel panelStatus = null;
	private JLabel labelUserNameLabel = null;
	private JLabel labelUserName = null;
	private JCheckBoxMenuItem checkMenuItemViewToolbar = null;
	private JCheckBoxMenuItem checkMenuItemViewTree = null;
	private JCheckBoxMenuItem checkMenuItemViewProperties = null;
	private JMenuItem menuItemNewCategory = null;
	private JMenuItem menuItemEditCategory = null;
	private JMenuItem menuItemRemoveCategory = null;
	private JMenu menuEdit = null;
	private JMenu menuUsers = null;
	private JMenuItem menuItemCut = null;
	private JMenuItem menuItemCopy = null;
	private JMenuItem menuItemPaste = null;
	private JPopupMenu popupEdit = null;
	private JMenuItem popupMenuItemCut = null;
	private JMenuItem popupMenuItemCopy = null;
	private JMenuItem popupMenuItemPaste = null;
	private JMenuItem menuItemSave = null;
	private JMenuItem menuItemLoadDefault = null;
	private JMenuItem popupMenuItemNewReport = null;
	private JMenuItem popupMenuItemEditReport = null;
	private JMenuItem popupMenuItemRemoveReport = null;
	private JMenuItem popupMenuItemNewCategory = null;
	private JMenuItem popupMenuItemEditCategory = null;
	private JMenuItem popupMenuItemRemoveCategory = null;
	private JLabel labelFill = null;
	private JPanel panelStatusClipboard = null;
	private JPanel panelStatusUser = null;
	private JLabel labelClipboardLabel = null;
	private JLabel labelClipboardIcon = null;
	private JLabel labelClipboard = null;
	/**
	 * Kept so that log off can detach this listener before initEnvironment attaches a new one for
	 * the next user's role.
	 */
	private TreeReportsMouseAdapter mouseAdapter = null;
	/**
	 * One property object shared by the report view and by every SheetProperty built in
	 * selectReport; selectReport resets and reloads it each time a report is chosen.
	 */
	private Property property = new Property();
	private JPanel panelView = null;
	private JSplitPane jSplitPane = null;
	private JSplitPane jSplitPaneTreeView = null;
	private JMenuItem menuItemRefresh = null;

	/**
	 *	Presents some of Flextat's menu items
	 *	@return	{@link JMenuBar}
	 */
	private JMenuBar getMenuBarFlextat() {
		// Built once per login; log off sets the field back to null so that the menus are chosen
		// again for the new user's role.
		if (menuBarFlextat == null) {
			menuBarFlextat = new JMenuBar();
			menuBarFlextat.add(getMenuApplication());
			menuBarFlextat.add(getMenuReport());
			// The role decides the extra menus: editors get Edit, admins get Edit and Users, and a
			// null or any other role gets neither. Application, Report and View are always
			// present, with View added last so it stays at the right end.
			if (FXAppSettings.getReference().getUser().getRole() != null
				&& FXAppSettings.getReference().getUser().getRole().equals("editors")) { //$NON-NLS-1$
				menuBarFlextat.add(getMenuEdit());
			} else if (FXAppSettings.getReference().getUser().getRole() != null
				&& FXAppSettings.getReference().getUser().getRole().equals("admins")) { //$NON-NLS-1$
				menuBarFlextat.add(getMenuEdit());				
				menuBarFlextat.add(getMenuUsers());
			}
			menuBarFlextat.add(getMenuView());
		}
		return menuBarFlextat;
	}

	/**
	 *	Reports tree
	 *	@return	{@link JTree}
	 */
	private JTree getTreeReports() {
		// Only the first call builds the tree; later calls return the cached instance.
		if (treeReports == null) {
			treeReports = new JTree();
			treeReports.setVisibleRowCount(60);
			treeReports.setPreferredSize(new Dimension(70, 70));
			// initializeTree calls methods on treeReports, so the field has to be assigned on the
			// line above before it runs.
			initializeTree();
			fillTree(rootNode, 0);
		}
		return treeReports;
	}

	/**
	 *	Report view panel
	 *	@return	{@link FXView}
	 */
	private FXView getReportView() {
		if (reportView == null) {
			try {
				// The view gets the toolbar and the shared property object. jToolBar must already
				// exist, which getJContentPane ensures by adding the toolbar before the split pane
				// that holds the view. A print that cannot be drawn leaves the view empty.
				reportView = new FXView(null, jToolBar, property);
			} catch (JRException e) {
			}
		}
		return reportView;
	}

	/**
	 *	Tool bar with some of Flextat's functions
	 *	@return	{@link JToolBar}
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			// The button runs the same handler as the F5 menu item, so both reload the selected
			// report the same way.
			jToolBar.add(getButtonRefresh());
			jToolBar.addSeparator();
		}
		return jToolBar;
	}

	/**
	 *	Refresh button
	 *	@return	{@link JButton}
	 */
	private JButton getButtonRefresh() {
		if (buttonRefresh == null) {
			buttonRefresh = new JButton();
			buttonRefresh.setText(Messages.getString("FXBrowser.0")); //$NON-NLS-1$
			buttonRefresh.setToolTipText(Messages.getString("FXBrowser.1")); //$NON-NLS-1$
			buttonRefresh.setMargin(new Insets(2, 2, 2, 2));
			buttonRefresh.setMaximumSize(new Dimension(23, 23));
			buttonRefresh.setMinimumSize(new Dimension(23, 23));
			buttonRefresh.setPreferredSize(new Dimension(23, 23));
			buttonRefresh.setIcon(new ImageIcon(
				getClass().getResource(
					"/images/view/reload.GIF"))); //$NON-NLS-1$
			// Refresh reloads only the report that is selected in the tree; with nothing or a
			// category selected it does nothing.
			buttonRefresh.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent e) {
					menuItemRefreshActionPerformed(e);
				}
			});
		}
		return buttonRefresh;
	}

	/**
	 *	Panel with report properties
	 *	@return	{@link JPanel}
	 */
	private JPanel getPanelRightToolbox() {
		if (panelRightToolbox == null) {
			panelRightToolbox = new JPanel();
			panelRightToolbox.setLayout(new BoxLayout(
				panelRightToolbox, BoxLayout.Y_AXIS));
			panelRightToolbox.setPreferredSize(new Dimension(200, 10));
			// The properties toggle hides this scroll pane rather than the whole toolbox panel.
			panelRightToolbox.add(getJScrollPane(), null);
		}
		return panelRightToolbox;
	}

	/**
	 *	Scroll pane with property sheet
	 *	@return	{@link JScrollPane}
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			jScrollPane.getViewport().add(getTableProperties(), gridBagConstraints);
		}
		return jScrollPane;
	}

	/**
	 *	Property sheet with report properties
	 *	@return	{@link SheetPanel}
	 */
	public static SheetPanel getTableProperties() {
		// Created on the first call from any instance and reused afterwards; it is not rebuilt at
		// log off.
		if (sheetPanel == null) {

			sheetPanel = new SheetPanel();

		}
		return sheetPanel;
	}

	/**
	 *	Scroll pane containing reports tree
	 *	@return	{@link JScrollPane}
	 */
	private JScrollPane getJScrollPaneTree() {
		if (jScrollPaneTree == null) {
			jScrollPaneTree = new JScrollPane();
			jScrollPaneTree.setViewportView(getTreeReports());
			jScrollPaneTree.setPreferredSize(new Dimension(200, 1083));
		}
		return jScrollPaneTree;
	}

	/**
	 *	Menu with Application related functions
	 *	@return	{@link JMenu}
	 */
	private JMenu getMenuApplication() {
		if (menuApplication == null) {
			menuApplication = new JMenu();
			menuApplication.setText(Messages.getString("FXBrowser.3")); //$NON-NLS-1$
			menuApplication.setMnemonic(
					Mnemonic.getInt("FXBrowser.Application")); //$NON-NLS-1$
			// Log off comes before exit in the menu order.
			menuApplication.add(getMenuItemLogOff());
			menuApplication.add(getMenuItemExit());
		}
		return menuApplication;
	}

	/**
	 *	Menu item for exiting Flextat
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemExit() {
		if (menuItemExit == null) {
			menuItemExit = new JMenuItem();
			menuItemExit.setText(Messages.getString("FXBrowser.4")); //$NON-NLS-1$
			menuItemExit.setMnemonic(
				Mnemonic.getInt(
					"FXBrowser.Application.Exit")); //$NON-NLS-1$
			menuItemExit.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemExitActionPerformed(e);
					}
				});
		}
		return menuItemExit;
	}

	/**
	 *	Menu with report functionality
	 *	@return	{@link JMenu}
	 */
	private JMenu getMenuReport() {
		if (menuReport == null) {
			menuReport = new JMenu();
			menuReport.setText(Messages.getString("FXBrowser.5")); //$NON-NLS-1$
			menuReport.setMnemonic(
				Mnemonic.getInt(
					"FXBrowser.Report")); //$NON-NLS-1$
			menuReport.add(getMenuItemSave());
			menuReport.add(getMenuItemLoadDefault());
			menuReport.setVisible(true);
			menuReport.add(getMenuItemRefresh());
		}
		return menuReport;
	}

	/**
	 *	A menu item for creating new report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemNewReport() {
		if (menuItemNewReport == null) {
			menuItemNewReport = new JMenuItem();
			menuItemNewReport.setText(Messages.getString("FXBrowser.6")); //$NON-NLS-1$
			// Starts disabled; the selection listener enables it only while a category node is
			// selected.
			menuItemNewReport.setEnabled(false);
			menuItemNewReport.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_MASK, true));
			menuItemNewReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemNewReportActionPerformed(e);
					}
				});
		}
		return menuItemNewReport;
	}

	/**
	 *	A menu item for editing report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemEditReport() {
		if (menuItemEditReport == null) {
			menuItemEditReport = new JMenuItem();
			menuItemEditReport.setText(Messages.getString("FXBrowser.7")); //$NON-NLS-1$
			// Enabled only while a report node is selected, which is the only case
			// menuItemEditReportActionPerformed accepts.
			menuItemEditReport.setEnabled(false);
			menuItemEditReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemEditReportActionPerformed(e);
					}
				});
		}
		return menuItemEditReport;
	}

	/**
	 *	A menu item for removing report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemRemoveReport() {
		if (menuItemRemoveReport == null) {
			menuItemRemoveReport = new JMenuItem();
			menuItemRemoveReport.setText(
				Messages.getString("FXBrowser.8")); //$NON-NLS-1$
			menuItemRemoveReport.setEnabled(false);
			// Delete is also bound to the remove category items and the popup remove items. Every
			// one of them runs menuItemRemoveActionPerformed, which chooses report or category
			// removal from the selected node.
			menuItemRemoveReport.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
					0, true));
			menuItemRemoveReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemRemoveActionPerformed(e);
					}
				});
		}
		return menuItemRemoveReport;
	}

	/**
	 *	Menu with some of view settings
	 *	@return	{@link JMenu}
	 */
	private JMenu getMenuView() {
		if (menuView == null) {
			menuView = new JMenu();
			menuView.setText(Messages.getString("FXBrowser.9")); //$NON-NLS-1$
			menuView.setMnemonic(
				Mnemonic.getInt(
					"FXBrowser.View")); //$NON-NLS-1$
			menuView.add(getCheckMenuItemViewToolbar());
			menuView.add(getCheckMenuItemViewTree());
			menuView.add(getCheckMenuItemViewProperties());
		}
		return menuView;
	}

	/**
	 *	A menu item for managing users
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemManageUsers() {
		// Reached only through the Users menu, which getMenuBarFlextat adds for admins alone.
		if (menuItemManageUsers == null) {
			menuItemManageUsers = new JMenuItem();
			menuItemManageUsers.setText(Messages.getString("FXBrowser.10")); //$NON-NLS-1$
			menuItemManageUsers.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemManageUsersActionPerformed(e);
					}
				});
		}
		return menuItemManageUsers;
	}

	/**
	 *	Menu item for logging off
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemLogOff() {
		// Log off hides the window, runs the login loop again, and rebuilds the role-dependent
		// menus.
		if (menuItemLogOff == null) {
			menuItemLogOff = new JMenuItem();
			menuItemLogOff.setText(Messages.getString("FXBrowser.11")); //$NON-NLS-1$
			menuItemLogOff.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemLogOffActionPerformed(e);
					}
				});
		}
		return menuItemLogOff;
	}

	/**
	 *	Panel on frame footer which reports user and clipboard status
	 *	@return	{@link JPanel}
	 */
	private JPanel getPanelStatus() {
		if (panelStatus == null) {
			// gridBagConstraints6 keeps its default gridx, so the user panel is placed in the next
			// column after the clipboard panel.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			// labelUserNameLabel and labelUserName are created here, before getPanelStatusUser places them, so
			// that panel must be built from this method.
			labelFill = new JLabel();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			labelUserName = new JLabel();
			labelUserNameLabel = new JLabel();
			panelStatus = new JPanel();
			panelStatus.setLayout(new GridBagLayout());
			labelUserNameLabel.setText(Messages.getString("FXBrowser.12")); //$NON-NLS-1$
			labelUserNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			labelUserNameLabel.setFont(new Font("Dialog", Font.BOLD, 12)); //$NON-NLS-1$
			panelStatus.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
			labelUserName.setText(Messages.getString("FXBrowser.14")); //$NON-NLS-1$
			labelUserName.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
			labelUserName.setHorizontalAlignment(SwingConstants.RIGHT);
			// labelFill is the only cell with a horizontal weight, so it takes all the spare width
			// and pushes the clipboard and user panels to the right edge.
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			labelFill.setText(Messages.getString("FXBrowser.16")); //$NON-NLS-1$
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 20, 0, 0);
			// The 5-pixel right inset keeps the user name away from the window border.
			gridBagConstraints6.insets = new Insets(0, 20, 0, 5);
			panelStatus.add(labelFill, gridBagConstraints4);
			panelStatus.add(getPanelStatusClipboard(), gridBagConstraints5);
			panelStatus.add(getPanelStatusUser(), gridBagConstraints6);
		}
		return panelStatus;
	}

	/**
	 *	A menu item which shows or hides tool bar
	 *	@return	{@link JCheckBoxMenuItem}
	 */
	private JCheckBoxMenuItem getCheckMenuItemViewToolbar() {
		if (checkMenuItemViewToolbar == null) {
			checkMenuItemViewToolbar = new JCheckBoxMenuItem();
			checkMenuItemViewToolbar.setText(
				Messages.getString("FXBrowser.17")); //$NON-NLS-1$
			// Starts checked to match the toolbar, which is visible when the window opens; the
			// item listener keeps the two in step afterwards.
			checkMenuItemViewToolbar.setSelected(true);
			checkMenuItemViewToolbar.addItemListener(
				new java.awt.event.ItemListener() {
					public void itemStateChanged(
						final java.awt.event.ItemEvent e) {
						checkMenuItemViewToolbarItemStateChange(e);
					}
				});
		}
		return checkMenuItemViewToolbar;
	}

	/**
	 *	A menu item wich shows or hides reports tree
	 *	@return	{@link JCheckBoxMenuItem}
	 */
	private JCheckBoxMenuItem getCheckMenuItemViewTree() {
		if (checkMenuItemViewTree == null) {
			checkMenuItemViewTree = new JCheckBoxMenuItem();
			checkMenuItemViewTree.setText(
				Messages.getString("FXBrowser.18")); //$NON-NLS-1$
			// Checked from the start because the tree scroll pane is visible by default.
			checkMenuItemViewTree.setSelected(true);
			checkMenuItemViewTree.addItemListener(
				new java.awt.event.ItemListener() {
					public void itemStateChanged(
						final java.awt.event.ItemEvent e) {
						checkMenuItemViewTreeItemStateChange(e);
					}
				});
		}
		return checkMenuItemViewTree;
	}

	/**
	 *	A menu item which shows or hides report properties
	 *	@return	{@link JCheckBoxMenuItem}
	 */
	private JCheckBoxMenuItem getCheckMenuItemViewProperties() {
		if (checkMenuItemViewProperties == null) {
			checkMenuItemViewProperties = new JCheckBoxMenuItem();
			checkMenuItemViewProperties.setText(
				Messages.getString("FXBrowser.19")); //$NON-NLS-1$
			// Checked from the start because the property sheet scroll pane is visible by default.
			checkMenuItemViewProperties.setSelected(true);
			checkMenuItemViewProperties.addItemListener(
				new java.awt.event.ItemListener() {
					public void itemStateChanged(
						final java.awt.event.ItemEvent e) {
						checkMenuItemViewPropertiesItemStateChange(e);
					}
				});
		}
		return checkMenuItemViewProperties;
	}

	/**
	 *	A menu item for creating new category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemNewCategory() {
		if (menuItemNewCategory == null) {
			menuItemNewCategory = new JMenuItem();
			menuItemNewCategory.setText(
				Messages.getString("FXBrowser.20")); //$NON-NLS-1$
			// The selection listener enables it only while a category is selected.
			menuItemNewCategory.setEnabled(false);
			menuItemNewCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemNewCategoryActionPerformed(e);
					}
				});
		}
		return menuItemNewCategory;
	}
	
	/**
	 *	A menu item for editing category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemEditCategory() {
		if (menuItemEditCategory == null) {
			menuItemEditCategory = new JMenuItem();
			menuItemEditCategory.setText(
				Messages.getString("FXBrowser.21")); //$NON-NLS-1$
			// Enabled for categories only, matching the check in
			// menuItemEditCategoryActionPerformed.
			menuItemEditCategory.setEnabled(false);
			menuItemEditCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemEditCategoryActionPerformed(e);
					}
				});
		}
		return menuItemEditCategory;
	}
	/**
	 *	A menu item for removing category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemRemoveCategory() {
		if (menuItemRemoveCategory == null) {
			menuItemRemoveCategory = new JMenuItem();
			menuItemRemoveCategory.setText(
				Messages.getString("FXBrowser.22")); //$NON-NLS-1$
			// Enabled for any category node, including the root; the remove handler then rejects
			// the root with a message.
			menuItemRemoveCategory.setEnabled(false);
			menuItemRemoveCategory.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
					0, true));
			menuItemRemoveCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemRemoveActionPerformed(e);
					}
				});
		}
		return menuItemRemoveCategory;
	}
	
	/**
	 *	Menu with editing functions
	 *	@return	{@link JMenu}
	 */
	private JMenu getMenuEdit() {
		if (menuEdit == null) {
			menuEdit = new JMenu();
			menuEdit.setText(Messages.getString("FXBrowser.23")); //$NON-NLS-1$
			menuEdit.setMnemonic(
				Mnemonic.getInt(
					"FXBrowser.Edit")); //$NON-NLS-1$
			// Clipboard items come first, then report items, then category items; the popup menu
			// uses the same grouping.
			menuEdit.add(getMenuItemCut());
			menuEdit.add(getMenuItemCopy());
			menuEdit.add(getMenuItemPaste());
			menuEdit.addSeparator();
			menuEdit.add(getMenuItemNewReport());
			menuEdit.add(getMenuItemEditReport());
			menuEdit.add(getMenuItemRemoveReport());
			menuEdit.addSeparator();
			menuEdit.add(getMenuItemNewCategory());
			menuEdit.add(getMenuItemEditCategory());
			menuEdit.add(getMenuItemRemoveCategory());
		}
		return menuEdit;
	}
	
	/**
	 *	Menu with user functions
	 *	@return	{@link JMenu}
	 */
	private JMenu getMenuUsers() {
		if (menuUsers == null) {
			menuUsers = new JMenu();
			menuUsers.setText(Messages.getString("FXBrowser.24")); //$NON-NLS-1$
			menuUsers.setMnemonic(Mnemonic.getInt(
				"FXBrowser.Users")); //$NON-NLS-1$
			menuUsers.add(getMenuItemManageUsers());
		}
		return menuUsers;
	}
	
	/**
	 *	A menu item for cutting nodes from tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemCut() {
		if (menuItemCut == null) {
			menuItemCut = new JMenuItem();
			menuItemCut.setText(
				Messages.getString("FXBrowser.25")); //$NON-NLS-1$
			// Enabled by the selection listener as soon as any node is selected, whether report or
			// category.
			menuItemCut.setEnabled(false);
			menuItemCut.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_X, 
					InputEvent.CTRL_MASK, true));
			menuItemCut.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemCutActionPerformed(e);
					}
				});
		}
		return menuItemCut;
	}
	
	/**
	 *	A menu item for copying nodes from tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemCopy() {
		if (menuItemCopy == null) {
			menuItemCopy = new JMenuItem();
			menuItemCopy.setText(
				Messages.getString("FXBrowser.26")); //$NON-NLS-1$
			menuItemCopy.setEnabled(false);
			menuItemCopy.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, 
					InputEvent.CTRL_MASK, true));
			menuItemCopy.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemCopyActionPerformed(e);
					}
				});
		}
		return menuItemCopy;
	}
	
	/**
	 *	A menu item for pasting nodes to tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemPaste() {
		if (menuItemPaste == null) {
			menuItemPaste = new JMenuItem();
			menuItemPaste.setText(
				Messages.getString("FXBrowser.27")); //$NON-NLS-1$
			// Enabled only when a category is selected and the clipboard holds an item, or right
			// after a cut or copy on a category.
			menuItemPaste.setEnabled(false);
			menuItemPaste.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_V,
					InputEvent.CTRL_MASK, true));
			menuItemPaste.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemPasteActionPerformed(e);
					}
				});
		}
		return menuItemPaste;
	}
	
	/**
	 *	Pop up menu shown when clicking on right mouse button in tree
	 *	@return	{@link JPopupMenu}
	 */
	private JPopupMenu getPopupEdit() {
		// Returns null for a null role or for the users role. The popup listener is attached in
		// initEnvironment only for other roles, so for the same user it does not reach the null
		// case. Log off sets popupEdit to null so the menu is rebuilt, but its cached items are
		// reused.
		if ((FXAppSettings.getReference().getUser().getRole() != null)
			&& !FXAppSettings.getReference().getUser().getRole().equals("users")
			&& (popupEdit == null)) { //$NON-NLS-1$
			popupEdit = new JPopupMenu();
			
			popupEdit.add(getPopupMenuItemCut());
			popupEdit.add(getPopupMenuItemCopy());
			popupEdit.add(getPopupMenuItemPaste());
			
			popupEdit.addSeparator();
			
			popupEdit.add(getPopupMenuItemNewReport());
			popupEdit.add(getPopupMenuItemEditReport());
			popupEdit.add(getPopupMenuItemRemoveReport());
			
			popupEdit.addSeparator();

			popupEdit.add(getPopupMenuItemNewCategory());			
			popupEdit.add(getPopupMenuItemEditCategory());			
			popupEdit.add(getPopupMenuItemRemoveCategory());			
		}
		return popupEdit;
	}
	
	/**
	 *	A menu item for cutting nodes from tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemCut() {
		if (popupMenuItemCut == null) {
			popupMenuItemCut = new JMenuItem();
			popupMenuItemCut.setText(
				Messages.getString("FXBrowser.28")); //$NON-NLS-1$
			// Popup items start disabled like their menu-bar twins, and the selection listener
			// switches both copies together.
			popupMenuItemCut.setEnabled(false);
			popupMenuItemCut.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_X, 
					InputEvent.CTRL_MASK, true));
			popupMenuItemCut.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemCutActionPerformed(e);
					}
				});
		}
		return popupMenuItemCut;
	}
	
	/**
	 *	A menu item for copying nodes from tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemCopy() {
		if (popupMenuItemCopy == null) {
			popupMenuItemCopy = new JMenuItem();
			popupMenuItemCopy.setText(
				Messages.getString("FXBrowser.29")); //$NON-NLS-1$
			popupMenuItemCopy.setEnabled(false);
			popupMenuItemCopy.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, 
					InputEvent.CTRL_MASK, true));
			popupMenuItemCopy.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemCopyActionPerformed(e);
					}
				});
		}
		return popupMenuItemCopy;
	}
	
	/**
	 *	A menu item for pasting nodes to tree
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemPaste() {
		if (popupMenuItemPaste == null) {
			popupMenuItemPaste = new JMenuItem();
			popupMenuItemPaste.setText(
				Messages.getString("FXBrowser.30")); //$NON-NLS-1$
			popupMenuItemPaste.setEnabled(false);
			popupMenuItemPaste.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_V,
					InputEvent.CTRL_MASK, true));
			popupMenuItemPaste.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemPasteActionPerformed(e);
					}
				});
		}
		return popupMenuItemPaste;
	}
	
	/**
	 *	A hidden menu item for saving
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemSave() {
		// Hidden, and given no action listener; only its text and the Ctrl+S accelerator are set.
		if (menuItemSave == null) {
			menuItemSave = new JMenuItem();
			menuItemSave.setText(
				Messages.getString("FXBrowser.31")); //$NON-NLS-1$
			menuItemSave.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, 
					InputEvent.CTRL_MASK, true));
			menuItemSave.setVisible(false);
		}
		return menuItemSave;
	}
	
	/**
	 *	A hidden menu item for loading defaults
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemLoadDefault() {
		// Hidden, and given no action listener; only its text and the Ctrl+L accelerator are set.
		if (menuItemLoadDefault == null) {
			menuItemLoadDefault = new JMenuItem();
			menuItemLoadDefault.setText(
				Messages.getString("FXBrowser.32")); //$NON-NLS-1$
			menuItemLoadDefault.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_L, 
					InputEvent.CTRL_MASK, true));
			menuItemLoadDefault.setVisible(false);
		}
		return menuItemLoadDefault;
	}

	/**
	 *	A menu item for creating new report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemNewReport() {
		if (popupMenuItemNewReport == null) {
			popupMenuItemNewReport = new JMenuItem();
			popupMenuItemNewReport.setText(
				Messages.getString("FXBrowser.33")); //$NON-NLS-1$
			popupMenuItemNewReport.setEnabled(false);
			popupMenuItemNewReport.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_MASK, true));
			popupMenuItemNewReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemNewReportActionPerformed(e);
					}
				});
		}
		return popupMenuItemNewReport;
	}

	/**
	 *	A menu item for editing report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemEditReport() {
		if (popupMenuItemEditReport == null) {
			popupMenuItemEditReport = new JMenuItem();
			popupMenuItemEditReport.setText(
				Messages.getString("FXBrowser.34")); //$NON-NLS-1$
			popupMenuItemEditReport.setEnabled(false);
			popupMenuItemEditReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemEditReportActionPerformed(e);
					}
				});
		}
		return popupMenuItemEditReport;
	}

	/**
	 *	A menu item for removing report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemRemoveReport() {
		if (popupMenuItemRemoveReport == null) {
			popupMenuItemRemoveReport = new JMenuItem();
			popupMenuItemRemoveReport.setText(
				Messages.getString("FXBrowser.35")); //$NON-NLS-1$
			popupMenuItemRemoveReport.setEnabled(false);
			popupMenuItemRemoveReport.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
					0, true));
			popupMenuItemRemoveReport.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemRemoveActionPerformed(e);
					}
				});
		}
		return popupMenuItemRemoveReport;
	}
	
	
	/**
	 *	A menu item for creating new category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemNewCategory() {
		if (popupMenuItemNewCategory == null) {
			popupMenuItemNewCategory = new JMenuItem();
			popupMenuItemNewCategory.setText(
				Messages.getString("FXBrowser.36")); //$NON-NLS-1$
			popupMenuItemNewCategory.setEnabled(false);
			popupMenuItemNewCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemNewCategoryActionPerformed(e);
					}
				});
		}
		return popupMenuItemNewCategory;
	}
	
	/**
	 *	A menu item for editing category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemEditCategory() {
		if (popupMenuItemEditCategory == null) {
			popupMenuItemEditCategory = new JMenuItem();
			popupMenuItemEditCategory.setText(
				Messages.getString("FXBrowser.37")); //$NON-NLS-1$
			popupMenuItemEditCategory.setEnabled(false);
			popupMenuItemEditCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemEditCategoryActionPerformed(e);
					}
				});
		}
		return popupMenuItemEditCategory;
	}
	
	/**
	 *	A menu item for removing category
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getPopupMenuItemRemoveCategory() {
		if (popupMenuItemRemoveCategory == null) {
			popupMenuItemRemoveCategory = new JMenuItem();
			popupMenuItemRemoveCategory.setText(
				Messages.getString("FXBrowser.38")); //$NON-NLS-1$
			popupMenuItemRemoveCategory.setEnabled(false);
			popupMenuItemRemoveCategory.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
					0, true));
			popupMenuItemRemoveCategory.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
						menuItemRemoveActionPerformed(e);
					}
				});
		}
		return popupMenuItemRemoveCategory;
	}
	
	/**
	 *	Status bar panel which displays status of clipboard
	 *	@return	{@link JPanel}
	 */
	private JPanel getPanelStatusClipboard() {
		if (panelStatusClipboard == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			// The clipboard panel has three columns: a caption at 0, the icon label at 1 and the
			// item text at 2.
			labelClipboard = new JLabel();
			labelClipboardIcon = new JLabel();
			labelClipboardLabel = new JLabel();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			panelStatusClipboard = new JPanel();
			panelStatusClipboard.setLayout(new GridBagLayout());
			labelClipboardLabel.setText(
				Messages.getString("FXBrowser.39")); //$NON-NLS-1$
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.insets = new Insets(0, 3, 0, 3);
			// The icon label starts with text only; setClipboardInfo later gives it an icon and
			// changes the text of labelClipboard.
			labelClipboardIcon.setText(
				Messages.getString("FXBrowser.40")); //$NON-NLS-1$
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.gridy = 0;
			labelClipboard.setText(
				Messages.getString("FXBrowser.41")); //$NON-NLS-1$
			labelClipboard.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
			gridBagConstraints9.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 0;
			panelStatusClipboard.add(labelClipboardLabel, gridBagConstraints9);
			panelStatusClipboard.add(labelClipboardIcon, gridBagConstraints7);
			panelStatusClipboard.add(labelClipboard, gridBagConstraints8);
		}
		return panelStatusClipboard;
	}
	
	/**
	 *	Status bar panel which displays current user name
	 *	@return	{@link JPanel}
	 */
	private JPanel getPanelStatusUser() {
		if (panelStatusUser == null) {
			// Places the user labels, which getPanelStatus creates before calling this method; if
			// this ran first it would add null components.
			GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			panelStatusUser = new JPanel();
			panelStatusUser.setLayout(new GridBagLayout());
			gridBagConstraints51.gridx = 0;
			gridBagConstraints51.gridy = 0;
			gridBagConstraints51.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints61.gridx = 1;
			gridBagConstraints61.gridy = 0;
			panelStatusUser.add(labelUserNameLabel, gridBagConstraints51);
			panelStatusUser.add(labelUserName, gridBagConstraints61);
		}
		return panelStatusUser;
	}
	
	/**
	 *	Panel which holds report view
	 *	@return	{@link JPanel}
	 */
	private JPanel getPanelView() {
		if (panelView == null) {
			// BorderLayout center lets the report view fill the whole middle area.
			panelView = new JPanel();
			panelView.setLayout(new BorderLayout());
			panelView.add(getReportView(), BorderLayout.CENTER);
		}
		return panelView;
	}
	
	/**
	 *	Split pane between tree with view and properties panel
	 *	@return	{@link JSplitPane}
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setLeftComponent(getJSplitPaneTreeView());
			jSplitPane.setRightComponent(getPanelRightToolbox());
			// Divider positions are in pixels: the property sheet starts 850 pixels from the left,
			// and the tree takes the first 200 pixels of the left side.
			jSplitPane.setDividerLocation(850);
		}
		return jSplitPane;
	}
	
	/**
	 *	Split pane with tree and view
	 *	@return	{@link JSplitPane}
	 */
	private JSplitPane getJSplitPaneTreeView() {
		if (jSplitPaneTreeView == null) {
			jSplitPaneTreeView = new JSplitPane();
			jSplitPaneTreeView.setLeftComponent(getJScrollPaneTree());
			jSplitPaneTreeView.setRightComponent(getPanelView());
			jSplitPaneTreeView.setDividerLocation(200);
		}
		return jSplitPaneTreeView;
	}
	
	/**
	 *	A menu item for refreshing selected report
	 *	@return	{@link JMenuItem}
	 */
	private JMenuItem getMenuItemRefresh() {
		if (menuItemRefresh == null) {
			// F5 has no modifier; it shares its handler with the toolbar refresh button.
			menuItemRefresh = new JMenuItem();
			menuItemRefresh.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5,
					0, true));
			menuItemRefresh.setText(
				Messages.getString("FXBrowser.50")); //$NON-NLS-1$
			menuItemRefresh.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(
						final java.awt.event.ActionEvent e) {
							menuItemRefreshActionPerformed(e);
					}
				});
		}
		return menuItemRefresh;
	}
	
	/**
	 *	Method which runs program.<br>
	 *	Application's splash window is shown while initializing<br>
	 *	application. Initialization process includes localization,<br>
	 *	login phase and filling repository.
	 *	@param	args	command line parameters
	 *	@see	FXAppSettings
	 *	@see	FXSplash
	 *	@see	FXLogin
	 */
	public static void main(final String[] args) {
		// Startup order matters: localization comes before the login texts, login sets up the
		// database connection, and the repository is filled from that database before the window
		// builds its tree from it.
		FXAppSettings settings = FXAppSettings.getReference();
		FXSplash splash = new FXSplash();
		splash.setVisible(true);
		// Before each step the splash screen gets a status text so the user sees which phase is
		// running.
		splash.setCurrentState(Messages.getString("FXBrowser.43")); //$NON-NLS-1$
		settings.initLocalization();
		splash.setCurrentState(Messages.getString("FXBrowser.44")); //$NON-NLS-1$
		// The login loop can end the process with exit status 1 after repeated failures, in which
		// case the window is never built.
		login(splash);
		splash.setCurrentState(Messages.getString("FXBrowser.47")); //$NON-NLS-1$
		settings.fillRepository();
		splash.setCurrentState(Messages.getString("FXBrowser.48")); //$NON-NLS-1$
		// The splash is hidden only after all setup is done, just before the main window is
		// created.
		splash.setVisible(false);
		FXBrowser browser = new FXBrowser();
		// setSize in initialize gives the restored size; here the window is opened maximized.
		browser.setExtendedState(Frame.MAXIMIZED_BOTH);
		browser.setVisible(true);
	}

	/**
	 *	Default constructor
	 */
	public FXBrowser() {
		super();
		// initialize builds the whole component tree, including labelUserName and treeReports,
		// which initEnvironment uses right after it; swapping the two calls would dereference null
		// fields.
		initialize();
		initEnvironment();
		// Closing the main window ends the whole application, the same as the Exit menu item.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	private void initEnvironment() {
		// Shows the name of the user who is logged in; it runs again after each log off.
		labelUserName.setText(FXAppSettings.getReference().getUser().getUserName());
		// Only roles other than users get the right-click popup and the double-click edit, both
		// handled by TreeReportsMouseAdapter.
		if ((FXAppSettings.getReference().getUser().getRole() != null)
			&& !FXAppSettings.getReference().getUser().getRole().equals("users")) { //$NON-NLS-1$
			mouseAdapter = new TreeReportsMouseAdapter(this);
			treeReports.addMouseListener(mouseAdapter);
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// On log off this runs again: the menu bar getter rebuilds because its field was set to
		// null, while getJContentPane returns the cached panel unchanged.
		this.setJMenuBar(getMenuBarFlextat());
		this.setSize(741, 445);
		this.setContentPane(getJContentPane());
		this.setTitle(Messages.getString("FXBrowser.49")); //$NON-NLS-1$
	}

	/**
	 * This method initializes jContentPane
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// Building the status panel first also creates labelUserNameLabel and labelUserName,
			// which getPanelStatusUser and initEnvironment rely on.
			jContentPane.add(getPanelStatus(), BorderLayout.SOUTH);
			jContentPane.add(getJToolBar(), BorderLayout.NORTH);
			jContentPane.add(getJSplitPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	private void initializeTree() {
		// The repository is the model shared through the settings singleton and was filled in main
		// before the window opened.
		treeModel = FXAppSettings.getReference().getRepository();
		treeReports.setModel(treeModel);
		// Single selection suits the handlers, which all act only on getLastSelectedPathComponent.
		treeReports.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeReports.addTreeSelectionListener(new ReportsTreeSelectionListener());
				
		// Reports get the leaf image; categories use the same folder image whether open or closed.
		ImageIcon leafIcon = new ImageIcon(getClass().getResource(
				"/images/leaf.png")); //$NON-NLS-1$
		ImageIcon folderIcon = new ImageIcon(getClass().getResource(
				"/images/folder.png")); //$NON-NLS-1$
		ImageIcon folderOpenIcon = new ImageIcon(getClass().getResource(
				"/images/folder.png")); //$NON-NLS-1$

		if (leafIcon != null) {

			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setLeafIcon(leafIcon);
			renderer.setOpenIcon(folderOpenIcon);
			renderer.setClosedIcon(folderIcon);
			treeReports.setCellRenderer(renderer);
		}
		
		// With this set, the model treats a node as a leaf by its allowsChildren flag, so an empty
		// category still appears as a folder. The same flag is what every handler uses to tell
		// reports from categories.
		treeModel.setAsksAllowsChildren(true);
	}
			
	private void fillTree(final DefaultMutableTreeNode parentNode,
		final int parent) {
	}
	
	/**
	 * Keeps the enabled state of the menu-bar and popup items in step with the selected node, and
	 * loads the report into view and sheet when a report is selected.
	 */
	class ReportsTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(final TreeSelectionEvent e) {
			DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode)treeReports.
					getLastSelectedPathComponent();

			// No selection, for example after a removed node leaves the tree: clipboard items are
			// disabled, while the report and category items keep their last state.
			if (node == null) {
				getMenuItemCut().setEnabled(false);
				getMenuItemCopy().setEnabled(false);
				getPopupMenuItemCut().setEnabled(false);
				getPopupMenuItemCopy().setEnabled(false);
				getMenuItemPaste().setEnabled(false);
				getPopupMenuItemPaste().setEnabled(false);
				return;
			} else {
				getMenuItemCut().setEnabled(true);
				getMenuItemCopy().setEnabled(true);
				getPopupMenuItemCut().setEnabled(true);
				getPopupMenuItemCopy().setEnabled(true);
			}
			// A report node has allowsChildren false. Its user object is a DBTree, whose getReport
			// gives a DBReport, whose getReport gives the Report shown.
			if (!node.getAllowsChildren()) {
				Report r = 
						((DBTree)node.getUserObject()).getReport().getReport();
				// The report is loaded before the items are switched, so a slow load keeps the old
				// enabled states until it finishes.
				selectReport(r);
				getMenuItemNewReport().setEnabled(false);
				getMenuItemEditReport().setEnabled(true);
				getMenuItemRemoveReport().setEnabled(true);
				getMenuItemNewCategory().setEnabled(false);
				getMenuItemEditCategory().setEnabled(false);
				getMenuItemRemoveCategory().setEnabled(false);
				getPopupMenuItemNewReport().setEnabled(false);
				getPopupMenuItemEditReport().setEnabled(true);
				getPopupMenuItemRemoveReport().setEnabled(true);
				getPopupMenuItemNewCategory().setEnabled(false);			
				getPopupMenuItemEditCategory().setEnabled(false);			
				getPopupMenuItemRemoveCategory().setEnabled(false);
				// Paste always targets a category, so it is off while a report is selected.
				getMenuItemPaste().setEnabled(false);
				getPopupMenuItemPaste().setEnabled(false);
			} else {
				getMenuItemNewReport().setEnabled(true);
				getMenuItemEditReport().setEnabled(false);
				getMenuItemRemoveReport().setEnabled(false);
				getMenuItemNewCategory().setEnabled(true);
				getMenuItemEditCategory().setEnabled(true);
				getMenuItemRemoveCategory().setEnabled(true);
				getPopupMenuItemNewReport().setEnabled(true);
				getPopupMenuItemEditReport().setEnabled(false);
				getPopupMenuItemRemoveReport().setEnabled(false);
				getPopupMenuItemNewCategory().setEnabled(true);			
				getPopupMenuItemEditCategory().setEnabled(true);			
				getPopupMenuItemRemoveCategory().setEnabled(true);
				// On a category, paste is enabled only when the clipboard holds an item.
				if (FXClipboard.isEmpty()) {
					getMenuItemPaste().setEnabled(false);
					getPopupMenuItemPaste().setEnabled(false);
				} else {
					getMenuItemPaste().setEnabled(true);
					getPopupMenuItemPaste().setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Clears and refills the property sheet for the report, then loads its compiled form into the
	 * view at the first page, with a wait cursor shown for the whole run.
	 */
	private void selectReport(final Report report) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The sheet and the shared property object are emptied first so that rows from the
		// previously selected report do not remain.
		sheetPanel.removeAllProperties();
		property.resetProperties();
		FXAppSettings s = FXAppSettings.getReference();
		// No separator is inserted, so the reports directory must end with one: a directory "/r/"
		// and a name "sales" give "/r/sales.jrxml".
		property.setXMLPath(
				s.getReportsDir() + report.getName() + ".jrxml"); //$NON-NLS-1$
		property.SetPoint(-1, -1);
		property.loadProperties();
		// The loaded properties come back as a Vector of SheetProperty objects; they are added
		// after the description row, in their Vector order.
		Vector props = property.getAllProperties();
		// The description row is added first, so it is always the top row of the sheet.
		SheetProperty s1 =
		    new SheetProperty("Description", //$NON-NLS-1$
		            Messages.getString("FXBrowser.79"),//$NON-NLS-1$
		            8, report.getDescription(), property);
		sheetPanel.addSheetProperty(s1);
		for (int i = 0; i < props.size(); i++) {
			SheetProperty sheetProperty = ((SheetProperty)props.get(i));
			sheetPanel.addSheetProperty(sheetProperty);			
		}
		// The report's properties are replaced with a new empty Vector on every selection.
		Vector properties = new Vector();
		report.setProperties(properties);
		logger.debug("should create table"); //$NON-NLS-1$
		try {
		    // The compiled report comes from the repository; a JRException or any other failure is
		    // only logged at debug level, and finally restores the normal cursor in every case.
		    reportView.loadReport(FXAppSettings.
		    	getReference().getRepository().getJasperReport(report));
		    reportView.setPageIndex(0);
			reportView.refreshPage();
		} catch (JRException je) {
			logger.debug(je.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		    logger.debug(e.getMessage());
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Shows the login dialog and loops until a login succeeds or too many attempts fail; the
	 * splash may be null, as on log off.
	 */
	private static void login(final FXSplash splash) {
		FXLogin login = new FXLogin(null, null);
		login.setVisible(true);
		// The count is checked before it is decremented: failures take it from 3 to 2, 1 and 0,
		// and the fourth failure finds 0 and exits, so four attempts are allowed.
		int count = 3;
		while (true) {
			// Each pass acts only once the dialog has returned login data.
			if (login.getReturnedObject() != null) {
				if (splash != null) {
					splash.setCurrentState(Messages.getString("FXBrowser.52")); //$NON-NLS-1$
				} 
				// The database is set up from the dialog's data, and any earlier session is logged
				// out before the new login is tried, which matters when this runs again at log
				// off.
				FXAppSettings.getReference().
						initDatabase(login.getReturnedObject());
				FXAppSettings.getReference().logout();
				if (FXAppSettings.getReference().login()) {
					// User info, including the role, is loaded before the loop ends, because the
					// menus and popup chosen afterwards depend on it.
					FXAppSettings.getReference().getUser().loadUserInfo();
					break;
				} else {
					if (count == 0) {
						JOptionPane.showMessageDialog(null, 
								Messages.getString(
							"FXBrowser.53"), Messages.getString("FXBrowser.54"), //$NON-NLS-1$ //$NON-NLS-2$
						JOptionPane.ERROR_MESSAGE);
						// Exit status 1 marks a failed login, unlike the 0 used by the Exit menu
						// item.
						System.exit(1);
					}
					count--;
					// Shows the dialog again for the next attempt; the next pass checks its new
					// result.
					login.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Reloads the selected report from the repository and redraws the current page; categories and
	 * an empty selection only reset the cursor.
	 */
	private void menuItemRefreshActionPerformed(final ActionEvent e) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		if (!node.getAllowsChildren()) {
			Report r = 
					((DBTree)node.getUserObject()).getReport().getReport();
			try {
				// Any exception while loading is ignored, and refreshPage still runs afterwards.
				reportView.loadReport(FXAppSettings.
						getReference().getRepository().getJasperReport(r));
			} catch(Exception e1) {
				
			} finally {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			reportView.refreshPage();
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	
	/**
	 * Logs the user off and on again in the same window, then rebuilds the role-dependent parts.
	 */
	private void menuItemLogOffActionPerformed(final ActionEvent e) {
		this.setVisible(false);
		login(null);
		// Setting both fields to null makes initialize and getPopupEdit build new menus for the
		// new user's role.
		menuBarFlextat = null;
		popupEdit = null;
		// The old adapter is detached first so that, if initEnvironment attaches a new one, the
		// tree does not end up with two.
		treeReports.removeMouseListener(mouseAdapter);
		initialize();
		initEnvironment();
		this.setVisible(true);
	}

	/**
	 * Close application.
	 */
	private void menuItemExitActionPerformed(final ActionEvent e) {
		System.exit(0);
	}


	/**
	 * Show or hide Tool toolbar.
	 */
		private void checkMenuItemViewToolbarItemStateChange(final ItemEvent e) {
		// The check state is copied from the event before the toolbar's visibility is set from it.
		checkMenuItemViewToolbar.setSelected((e.getStateChange() == ItemEvent.SELECTED));
		jToolBar.setVisible(checkMenuItemViewToolbar.isSelected());
	}


	/**
	 * Show or hide reports tree panel.
	 */
	private void checkMenuItemViewTreeItemStateChange(final ItemEvent e) {
		checkMenuItemViewTree.setSelected((e.getStateChange() == ItemEvent.SELECTED));
     	jScrollPaneTree.setVisible(checkMenuItemViewTree.isSelected());
     	// updateUI makes the report view lay out again for the space freed or taken by the tree.
     	reportView.updateUI();
	}


	/**
	 * Show or hide report properties panel.
	 */
		private void checkMenuItemViewPropertiesItemStateChange(
			final ItemEvent e) {
		checkMenuItemViewProperties.setSelected((e.getStateChange() == ItemEvent.SELECTED));
     	jScrollPane.setVisible(checkMenuItemViewProperties.isSelected());
     	// The property scroll pane is hidden inside its toolbox, and the view is laid out again to
     	// match.
     	reportView.updateUI();
	}
	
	/**
	 * Adds a report under the selected category, then reloads the tree from the repository.
	 */
	private void menuItemNewReportActionPerformed(final ActionEvent e) {
		
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.55"), //$NON-NLS-1$
					Messages.getString("FXBrowser.56"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!node.getAllowsChildren()) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.57"), //$NON-NLS-1$
					Messages.getString("FXBrowser.58"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Passing null opens the dialog for a new report; a null returned object means there is
		// nothing to insert.
		FXAddReportDialog dialog = new FXAddReportDialog(this, null); 
		dialog.setVisible(true);
		DBReport report = dialog.getReturnedObject();
		if (report != null) {
			try {
				// The report row, with its file and scriptlet, is stored first and then linked to
				// the category; if the first insert throws, the link is not made.
				report.insert(dialog.getReturnedFile(), dialog.getReturnedScriptlet());
				((DBTree)node.getUserObject()).insert(report);
			} catch (DBInsertException ie) {
				JOptionPane.showMessageDialog(this, 
						Messages.getString("FXBrowser.107"), //$NON-NLS-1$
						Messages.getString("FXBrowser.108"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
			}
			// The tree is reloaded even after a failed insert, so it shows what the database
			// actually holds.
			treeModel.fillRepository();
		}
	}

	/**
	 * Edits the selected report through the same dialog, prefilled with the report's DBReport.
	 */
	private void menuItemEditReportActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();

		if (node == null) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.59"), //$NON-NLS-1$
					Messages.getString("FXBrowser.60"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A node is accepted only if it disallows children and has none, which is the report case.
		if (node.getAllowsChildren() || !node.isLeaf()) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.61"), //$NON-NLS-1$
					Messages.getString("FXBrowser.62"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		FXAddReportDialog dialog = new FXAddReportDialog(this,
			((DBTree)node.getUserObject()).getReport()); 
		dialog.setVisible(true);
		DBReport report = dialog.getReturnedObject();
		if (report != null) {
			try {
				// The report is updated with the file and scriptlet from the dialog; on failure an
				// error is shown, and the tree is still reloaded below.
				report.update(dialog.getReturnedFile(), dialog.getReturnedScriptlet());
			} catch (DBUpdateException ue) {
				JOptionPane.showMessageDialog(this, 
						Messages.getString("FXBrowser.109"), //$NON-NLS-1$
						Messages.getString("FXBrowser.110"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
			}
			treeModel.fillRepository();
		}		
	}
	
	/**
	 * Reached only through menuItemRemoveActionPerformed, which has already ruled out an empty
	 * selection and the root.
	 */
	private void menuItemRemoveReportActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.63"), //$NON-NLS-1$
					Messages.getString("FXBrowser.64"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (node.getAllowsChildren() || !node.isLeaf()) {
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.65"), //$NON-NLS-1$
					Messages.getString("FXBrowser.66"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object[] options = { Messages.getString("FXBrowser.67"),  //$NON-NLS-1$
		                     Messages.getString("FXBrowser.68") }; //$NON-NLS-1$
		int n = JOptionPane.showOptionDialog(this,
		    Messages.getString("FXBrowser.69"),  //$NON-NLS-1$
		    Messages.getString("FXBrowser.70"),  //$NON-NLS-1$
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,
		    options,
		    options[1]);
		// Only index 0, the first option, removes; the preselected second option and closing the
		// dialog cancel.
		if (n != 0) {
			return;
		}
		
		try {
			// The DBReport is read before the tree entry is deleted, because it is reached only
			// through that entry.
			DBReport report = ((DBTree)node.getUserObject()).getReport();
			((DBTree)node.getUserObject()).delete();
			report.delete();
		} catch (DBRemoveException ex) {
			logger.error(ex.getMessage());
			JOptionPane.showMessageDialog(this, 
					Messages.getString("FXBrowser.71"), //$NON-NLS-1$
					Messages.getString("FXBrowser.72"),  //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return;			
		}
		// The node is removed from the model only after both database deletes succeed; a failure
		// returns early and leaves the tree unchanged.
		treeModel.removeNodeFromParent(node);
	}

	/**
	 * Opens the user management window, reachable only from the Users menu that admins get.
	 */
	private void menuItemManageUsersActionPerformed(final ActionEvent e) {
		FXManageUsers users = new FXManageUsers();
		users.setVisible(true);
	}

	/**
	 * Creates a child category under the selected category from a name the user types.
	 */
	private void menuItemNewCategoryActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.73"), //$NON-NLS-1$
				Messages.getString("FXBrowser.74"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!node.getAllowsChildren()) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.75"), //$NON-NLS-1$
				Messages.getString("FXBrowser.76"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The input dialog starts empty and returns null when cancelled.
		String s = (String)JOptionPane.showInputDialog(this, 
			Messages.getString("FXBrowser.77"),  //$NON-NLS-1$
			Messages.getString("FXBrowser.78"),  //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, 
			null, "");                           //$NON-NLS-1$

		// Any non-null text is accepted, including an empty string.
		if ((s != null)) {
			DBTree child = new DBTree(s);
			// The new category's upper id is the selected category's id, which places it in the
			// tree hierarchy.
			child.setUpperId((((DBTree)node.getUserObject()).getId()));
			child.insert();
			// The whole repository is reloaded so the new category appears with its database
			// state.
			treeModel.fillRepository();
			return;
		}
	}
	
	/**
	 * Renames the selected category, prefilling the input with its current getPopis value.
	 */
	private void menuItemEditCategoryActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.80"), //$NON-NLS-1$
				Messages.getString("FXBrowser.81"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!node.getAllowsChildren()) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.82"), //$NON-NLS-1$
				Messages.getString("FXBrowser.83"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		String s = (String)JOptionPane.showInputDialog(this, 
			Messages.getString("FXBrowser.84"),  //$NON-NLS-1$
			Messages.getString("FXBrowser.85"),  //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, 
			null, ((DBTree)node.getUserObject()).getPopis());

		if ((s != null)) {
			DBTree child = ((DBTree)node.getUserObject());
			child.setPopis(s);
			child.update();
			// Only this node is redrawn; no repository reload is needed because the tree's shape
			// is unchanged.
			treeModel.nodeChanged(node);
			return;
		}
	}
	
	/**
	 * Removes the selected category after confirmation; the root and report nodes are refused with
	 * messages.
	 */
	private void menuItemRemoveCategoryActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		if (node == null) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.86"), //$NON-NLS-1$
				Messages.getString("FXBrowser.87"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The root check comes before the allowsChildren check, since the root is a category and
		// would otherwise pass.
		if (node == treeModel.getRoot()) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.88"), //$NON-NLS-1$
				Messages.getString("FXBrowser.89"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!node.getAllowsChildren()) {
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.90"), //$NON-NLS-1$
				Messages.getString("FXBrowser.91"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object[] options = { Messages.getString("FXBrowser.92"),  //$NON-NLS-1$
		                     Messages.getString("FXBrowser.93") }; //$NON-NLS-1$
		int n = JOptionPane.showOptionDialog(this,
			Messages.getString("FXBrowser.94"), //$NON-NLS-1$
			Messages.getString("FXBrowser.95"), //$NON-NLS-1$
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,
		    options,
		    options[1]);
		// As with reports, only the first option removes.
		if (n != 0) {
			return;
		}
		
		// Only the category's own DBTree delete is called; the model node is removed only after it
		// succeeds.
		try {
			((DBTree)node.getUserObject()).delete();
		} catch (DBRemoveException ex) {
			logger.error(ex.getMessage());
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.96"),  //$NON-NLS-1$
				Messages.getString("FXBrowser.97"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;			
		}
		treeModel.removeNodeFromParent(node);
	}
	
	private void menuItemCutActionPerformed(final ActionEvent e) {
		// Paste is enabled right away, before the item is stored, on a category only. The
		// selection listener corrects it on the next selection change.
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		getMenuItemPaste().setEnabled(node.getAllowsChildren());
		getPopupMenuItemPaste().setEnabled(node.getAllowsChildren());
		try {
			// The selected node's DBTree is stored with the cut action, and the status bar is
			// updated from what the clipboard now holds.
			FXClipboard.setItem(((DBTree)node.getUserObject()), FXClipboard.CUT_ACTION);

			setClipboardInfo(FXClipboard.getItem());
		} catch (FXClipboardException ce) {
			logger.error(ce.getMessage());
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.98"),  //$NON-NLS-1$
				Messages.getString("FXBrowser.99"),  //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Like cut, relies on the item being enabled only while a node is selected, and enables paste
	 * at once when the copied node is a category.
	 */
	private void menuItemCopyActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		getMenuItemPaste().setEnabled(node.getAllowsChildren());
		getPopupMenuItemPaste().setEnabled(node.getAllowsChildren());
		try {
			FXClipboard.setItem(((DBTree)node.getUserObject()), FXClipboard.COPY_ACTION);

			setClipboardInfo(FXClipboard.getItem());
		} catch (FXClipboardException ce) {
			logger.error(ce.getMessage());
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.100"),  //$NON-NLS-1$
				Messages.getString("FXBrowser.101"),  //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Pastes the clipboard item into the selected category: a cut moves it, a copy duplicates it,
	 * and the tree is reloaded afterwards.
	 */
	private void menuItemPasteActionPerformed(final ActionEvent e) {
		DBTree item = null;
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		try {
			// If the clipboard cannot give its item, an error is shown and nothing is changed.
			item = FXClipboard.getItem();
		} catch (FXClipboardException ce) {
			logger.error(ce.getMessage());
			JOptionPane.showMessageDialog(this, 
				Messages.getString("FXBrowser.102"),  //$NON-NLS-1$
				Messages.getString("FXBrowser.103"),  //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (FXClipboard.getAction() == FXClipboard.CUT_ACTION) {
			// Cutting a category and pasting it onto itself is refused.
			if (node.getUserObject().equals(item)) {
				JOptionPane.showMessageDialog(this, 
				    Messages.getString("FXBrowser.104"), //$NON-NLS-1$
				    Messages.getString("FXBrowser.105"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
				return;
			}

			((DBTree)node.getUserObject()).cut(item);
			// After a move the clipboard is cleared and the status bar reset, so a cut item can be
			// pasted once; a copied item stays and can be pasted again.
			FXClipboard.clear();
			setClipboardInfo(null);
		} else if (FXClipboard.getAction() == FXClipboard.COPY_ACTION) {
				((DBTree)node.getUserObject()).copy(item);
		}
		// Reloading the repository shows the moved or duplicated entry in its new place.
		treeModel.fillRepository();	
	}
	
	/**
	 * Shared by Delete and every remove item: sends report nodes to report removal and category
	 * nodes to category removal.
	 */
	private void menuItemRemoveActionPerformed(final ActionEvent e) {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)treeReports.getLastSelectedPathComponent();
		// Returns without a message when nothing or the root is selected.
		if ((node == null) || (node == treeModel.getRoot())) {
			return;
		}
		if (!node.getAllowsChildren()) {	
			menuItemRemoveReportActionPerformed(e);
		} else {
			menuItemRemoveCategoryActionPerformed(e);
		}
	}

	/**
	 * Updates the clipboard status: no item shows the empty-clipboard text with no icon; a DBTree
	 * without a report is shown as a category with the folder icon, and one with a report with the
	 * leaf icon.
	 */
	private void setClipboardInfo(final DBTree item) {
		if (item == null) {
			labelClipboard.setText(Messages.getString("FXBrowser.106")); //$NON-NLS-1$
			labelClipboardIcon.setIcon(null);
		} else if (item.getReport() == null) {
			labelClipboard.setText(item.toString());
			labelClipboardIcon.setIcon(new ImageIcon(
				getClass().getResource(
					"/images/folder.png"))); //$NON-NLS-1$
		} else {
			labelClipboard.setText(item.toString());
			labelClipboardIcon.setIcon(new ImageIcon(
				getClass().getResource(
					"/images/leaf.png"))); //$NON-NLS-1$
		}
	}
	
	/**
	 * Attached to the tree only for roles other than users; it shows the edit popup and opens the
	 * edit dialogs on double click.
	 */
	static class TreeReportsMouseAdapter extends MouseAdapter {
		
		TreeReportsMouseAdapter(final FXBrowser pFXBrowser) {
			super();
			browser = pFXBrowser;  
		}
		
		/**
		 * The popup trigger is checked on both press and release because platforms differ in which
		 * of the two events is the trigger.
		 */
		public void mousePressed(final MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(final MouseEvent e) {
			maybeShowPopup(e);
		}
		
		private void maybeShowPopup(final MouseEvent e) {
			if (e.isPopupTrigger()) {
				// The popup appears at the mouse position within the tree.
				browser.getPopupEdit().
					show(e.getComponent(), 
					e.getX(), e.getY());
			}
		}

		public void mouseClicked(final MouseEvent e) {
			// Only a left-button double click edits; this acts on the selection that the first
			// click of the pair made.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
				DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)browser.treeReports.
						getLastSelectedPathComponent();				
				// Nothing happens when nothing or the root is selected.
				if ((node == null) || (node == browser.treeModel.getRoot())) {
					return;
				}
				if (!node.getAllowsChildren()) {	
					// A null event is passed; the edit handlers do not read their event argument.
					browser.menuItemEditReportActionPerformed(null);
				} else {
					browser.menuItemEditCategoryActionPerformed(null);
				}
			}
		}

		/**
		 * The outer window, whose private tree, model and handlers this nested class reaches
		 * directly.
		 */
		final FXBrowser browser;
	}

}
