/*
 * Modal dialog that creates or edits a DBReport from a form with a label, description, report
 * file, optional scriptlet file and data source choice. A JOptionPane with OK and cancel options
 * is the content pane, and every way of closing goes through its value: the buttons, the window
 * close box and actionPerformed all set it, and propertyChange decides what happens. On OK it
 * checks that the chosen files exist, copies the form into the report and hides the dialog; on
 * anything else it drops the report. The caller shows the dialog, then reads getReturnedObject,
 * getReturnedFile and getReturnedScriptlet once setVisible returns.
 */
package org.solvitec.flextat.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBReport;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.JrxmlFilter;
import org.solvitec.flextat.main.ScriptletFilter;
import org.solvitec.flextat.reportrepository.Report;
import org.solvitec.flextat.reportrepository.ReportException;

/**
 * FXAddReportDialog - class representing a dialog containing editable form fields for adding/editing report
 * objects in the ui. This dialog takes optionally initiating object, which should be an object of type
 * {@link org.solvitec.flextat.database.DBReport}.
 * <p>
 * 
 * @see org.solvitec.flextat.database.DBReport
 */
public class FXAddReportDialog extends JDialog implements ActionListener,
		PropertyChangeListener {

	/**
	 * Class logger
	 */
	protected final Logger logger = Logger.getLogger(FXAddReportDialog.class
			.getPackage().getName());

	/**
	 * Form panel built by getJPanel and shown as the option pane's message.
	 */
	private JPanel jPanel = null;

	private JLabel labelNameLabel = null;

	private JLabel labelDescriptionLabel = null;

	private JTextField fieldLabel = null;

	private JTextField fieldDescription = null;

	private JLabel labelFileLabel = null;

	/**
	 * Full path of the report file; in edit mode it is prefilled from reportsDir and the report
	 * name.
	 */
	private JTextField fieldFile = null;

	/**
	 * Label of the OK option; propertyChange treats the pane value as OK only when it equals this
	 * string.
	 */
	private String btnString1;

	private String btnString2;

	/**
	 * Content pane of the dialog, created lazily by getOptionPane; its value property drives
	 * closing.
	 */
	JOptionPane optionPane;

	/**
	 * Report handed back to the caller: the edited object, a new DBReport on OK when adding, or
	 * null after cancel or close.
	 */
	private DBReport returnedObject;

	/**
	 * Report file path read from the form on OK; null until OK has been pressed.
	 */
	private File returnedFile;

	/**
	 * Scriptlet path read from the form on OK; an empty field gives a File with an empty path, not
	 * null.
	 */
	private File returnedScriptlet;

	private JButton buttonLoadFile = null;

	private JLabel labelScriptletLabel = null;

	/**
	 * Path of the optional scriptlet file; empty means none.
	 */
	private JTextField fieldScriptlet = null;

	private JButton buttonLoadScriptlet = null;

	private JLabel labelDatasourceLabel = null;

	/**
	 * Data source choice whose item order 0, 1, 2 maps to the dsType values empty, DB and
	 * scriptlet.
	 */
	private JComboBox comboDatasource = null;

	/**
	 * Default dialog constructor. Takes one ui object - ui component from which
	 * the dialog is opened and one initiating object - edited object (can be
	 * null!)
	 */
	public FXAddReportDialog(JFrame aFrame, DBReport initObject) {

		// Modal, so showing the dialog blocks the caller until propertyChange hides it.
		super(aFrame, true);
		// Both option labels must be set before initialize, because getOptionPane builds its
		// options array from them.
		this.btnString1 = Messages.getString("FXAddReportDialog.0");
		this.btnString2 = Messages.getString("FXAddReportDialog.1");
		this.returnedObject = null;
		this.returnedFile = null;
		this.returnedScriptlet = null;
		initialize();

		// The close box does not dispose the dialog directly; it sets CLOSED_OPTION as the pane
		// value, which is not the OK label and is therefore handled as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the dialog, we'll change
				 * the value of the optionPane
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		// nothing to do when the dialog is shown
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
			}
		});

		// At this point we handle which button was pushed
		optionPane.addPropertyChangeListener(this);

		// And finally we handle the case when the dialog is edditing
		if (initObject != null) {
			// The report path is reportsDir, the name and .jrxml joined with no separator, so it
			// points at the file only if getReportsDir ends in one.
			this.fieldLabel.setText(initObject.getLabel());
			this.fieldDescription.setText(initObject.getDescription());
			this.fieldFile.setText(FXAppSettings.getReference().getReportsDir()
					+ initObject.getName() + ".jrxml");

			// A null or empty scriptlet leaves the scriptlet field empty, which propertyChange
			// reads as no scriptlet.
			if (initObject.getScriptlet() != null
					&& !initObject.getScriptlet().equals("")) {
				// Any other scriptlet type leaves the field empty.
				if (initObject.getScriptletType() == Report.JAR_SCRIPTLET)
					this.fieldScriptlet.setText(FXAppSettings.getReference()
							.getReportsDir()
							+ initObject.getScriptlet() + ".jar");
				else if (initObject.getScriptletType() == Report.CLASS_SCRIPTLET)
					this.fieldScriptlet.setText(FXAppSettings.getReference()
							.getReportsDir()
							+ initObject.getScriptlet() + ".class");
			}

			try {
				// Maps the stored dsType to the combo index in the same order as
				// getComboDatasource; an unrecognised value keeps the combo's current selection. A
				// ReportException is only logged, so the dialog still opens.
				if (initObject.getReport().getInProperty("dsType").equals(
						"empty"))
					this.comboDatasource.setSelectedIndex(0);
				else if (initObject.getReport().getInProperty("dsType").equals(
						"DB"))
					this.comboDatasource.setSelectedIndex(1);
				else if (initObject.getReport().getInProperty("dsType").equals(
						"scriptlet"))
					this.comboDatasource.setSelectedIndex(2);
			} catch (ReportException re) {
				logger.error(re.getMessage());
			}
			// In edit mode, OK writes straight into the caller's object.
			this.returnedObject = initObject;
			// The title switches to the edit text only when an object is passed; otherwise the
			// title set by initialize stays.
			this.setTitle(Messages.getString("FXAddReportDialog.12"));
		}
	}

	/**
	 * Any action routed here acts as pressing OK: it sets the pane value to the OK label, and
	 * propertyChange takes over.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		optionPane.setValue(btnString1);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Reacts only to value changes of this dialog's own pane, and only while the dialog is
		// shown.
		if (isVisible() && (e.getSource() == optionPane)
				&& (JOptionPane.VALUE_PROPERTY.equals(prop)
				|| JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
			Object value = optionPane.getValue();

			// The reset below fires another change event carrying UNINITIALIZED_VALUE, which must
			// not be handled as a choice.
			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				// ignore reset
				return;
			}

			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			// Any value other than the OK label, including the cancel label and CLOSED_OPTION,
			// clears returnedObject, so a caller in edit mode also gets null back.
			if (!btnString1.equals(value)) {
				// user canceled
				this.returnedObject = null;
				this.setVisible(false);
				return;
			}

			// user pressed 'OK', so let's retrive values from textfields
			if (this.returnedObject == null)
				this.returnedObject = new DBReport();
			// Both paths are read before validation, so returnedFile is set even when the dialog
			// then stays open.
			this.returnedFile = new File(this.fieldFile.getText());
			this.returnedScriptlet = new File(this.fieldScriptlet.getText());

			// error checking, don't allow closing if the report file does not exist
			if (this.returnedFile.exists() == false) {
				// Returning without hiding keeps the dialog open for another attempt.
				JOptionPane.showMessageDialog(null, Messages.getString("FXAddReportDialog.13"), Messages.getString("FXAddReportDialog.14"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The scriptlet is optional: an empty field skips this check, while a non-empty one
			// must name an existing file.
			if (!this.fieldScriptlet.getText().equals("")
					&& !this.returnedScriptlet.exists()) {
				JOptionPane.showMessageDialog(null, Messages.getString("FXAddReportDialog.16"), Messages.getString("FXAddReportDialog.17"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The label and description are written only after validation, so a cancel after a
			// refused file leaves the object as it was.
			this.returnedObject.setDescription(this.fieldDescription.getText());
			this.returnedObject.setLabel(this.fieldLabel.getText());
			// This index-to-dsType mapping is the reverse of the one in the constructor and must
			// stay in step with the combo's item order.
			if (this.comboDatasource.getSelectedIndex() == 0) {
				returnedObject.getReport().setInProperty("dsType", "empty");
			} else if (this.comboDatasource.getSelectedIndex() == 1) {
				returnedObject.getReport().setInProperty("dsType", "DB");
			} else if (this.comboDatasource.getSelectedIndex() == 2) {
				returnedObject.getReport().setInProperty("dsType", "scriptlet");
			}

			// Hiding ends the modal wait, so the caller's setVisible(true) returns and it can read
			// the returned values.
			this.setVisible(false);

		}
	}

	/**
	 * Dialog initialization
	 */
	private void initialize() {
		// The option pane, which holds the form panel, becomes the whole content of the dialog.
		this.setTitle(Messages.getString("FXAddReportDialog.24"));
		setContentPane(getOptionPane());
		this.setSize(508, 211);
	}

	/**
	 * This method initializes optionPane
	 * 
	 * @return javax.swing.JOptionPane
	 */
	private JOptionPane getOptionPane() {
		// Built once; later calls return the same pane.
		if (optionPane == null) {
			optionPane = new JOptionPane();
			optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
			optionPane.setPreferredSize(new java.awt.Dimension(600, 400));
			optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
			// OK is listed first and set as the initial choice.
			Object[] options = { btnString1, btnString2 };
			optionPane.setOptions(options);
			optionPane.setInitialValue(options[0]);
			// The form panel is the pane's message, so it appears above the two option buttons.
			optionPane.setMessage(getJPanel());
			optionPane.setSize(600, 400);

		}
		return optionPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Lays the form out on a five-row grid: name, description, report file with browse button,
		// scriptlet file with browse button, and data source. Column 0 holds the labels, column 1
		// the inputs, with weightx 1 so they take extra width, and column 2 the browse buttons.
		if (jPanel == null) {
			jPanel = new JPanel();
			labelDatasourceLabel = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			labelScriptletLabel = new JLabel();
			GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			labelNameLabel = new JLabel();
			labelDescriptionLabel = new JLabel();
			labelFileLabel = new JLabel();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setSize(396, 136);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			// The right inset of 5 keeps each label off its input.
			gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
			labelNameLabel.setText(Messages.getString("FXAddReportDialog.25"));
			labelNameLabel.setHorizontalTextPosition(JLabel.LEFT);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			labelDescriptionLabel.setText(Messages.getString("FXAddReportDialog.26"));
			labelDescriptionLabel.setHorizontalTextPosition(JLabel.LEFT);
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 2;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
			labelFileLabel.setText(Messages.getString("FXAddReportDialog.27"));
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 2;
			gridBagConstraints10.weightx = 1.0D;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridwidth = 1;
			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints101.gridx = 0;
			gridBagConstraints101.gridy = 3;
			gridBagConstraints101.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints101.anchor = GridBagConstraints.WEST;
			gridBagConstraints101.insets = new Insets(0, 0, 0, 5);
			labelScriptletLabel.setText(Messages.getString("FXAddReportDialog.28"));
			gridBagConstraints111.gridx = 1;
			gridBagConstraints111.gridy = 3;
			gridBagConstraints111.weightx = 1.0D;
			gridBagConstraints111.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridx = 2;
			gridBagConstraints12.gridy = 3;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 4;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			labelDatasourceLabel.setText(Messages.getString("FXAddReportDialog.29"));
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 4;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			jPanel.add(labelNameLabel, gridBagConstraints4);
			jPanel.add(labelDescriptionLabel, gridBagConstraints6);
			jPanel.add(getFieldLabel(), gridBagConstraints7);
			jPanel.add(labelFileLabel, gridBagConstraints9);
			jPanel.add(getFieldFile(), gridBagConstraints10);
			jPanel.add(getFieldDescription(), gridBagConstraints8);
			jPanel.add(getButtonLoadFile(), gridBagConstraints11);
			jPanel.add(labelScriptletLabel, gridBagConstraints101);
			jPanel.add(getFieldScriptlet(), gridBagConstraints111);
			jPanel.add(getButtonLoadScriptlet(), gridBagConstraints12);
			jPanel.add(labelDatasourceLabel, gridBagConstraints1);
			jPanel.add(getComboDatasource(), gridBagConstraints2);
		}
		return jPanel;
	}

	/**
	 * This method initializes fieldLabel
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldLabel() {
		if (fieldLabel == null) {
			fieldLabel = new JTextField();
		}
		return fieldLabel;
	}

	/**
	 * This method initializes fieldDescription
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldDescription() {
		if (fieldDescription == null) {
			fieldDescription = new JTextField();
		}
		return fieldDescription;
	}

	/**
	 * This method initializes fieldFile
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldFile() {
		if (fieldFile == null) {
			fieldFile = new JTextField();
		}
		return fieldFile;
	}

	/**
	 * This method initializes buttonLoadFile
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonLoadFile() {
		if (buttonLoadFile == null) {
			buttonLoadFile = new JButton();
			buttonLoadFile.setText(Messages.getString("FXAddReportDialog.30"));
			buttonLoadFile.setToolTipText(Messages.getString("FXAddReportDialog.31"));
			// A 23 by 23 preferred size keeps the browse button small beside its text field.
			buttonLoadFile.setPreferredSize(new java.awt.Dimension(23, 23));
			buttonLoadFile
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							buttonLoadFileActionPerformed(e);
						}
					});
		}
		return buttonLoadFile;
	}

	/**
	 * Creates and opens JFileChooser
	 * 
	 */
	private void buttonLoadFileActionPerformed(ActionEvent e) {
		// Opens at the reports directory with the jrxml filter offered; the chosen path is only
		// copied into fieldFile and is checked for existence on OK. Cancelling the chooser leaves
		// the field as it was.
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new JrxmlFilter());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(new File(FXAppSettings.getReference()
				.getReportsDir()));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			this.fieldFile.setText(file.toString());
		}
	}

	/**
	 * Creates and opens JFileChooser
	 * 
	 */
	private void buttonLoadScriptletActionPerformed(ActionEvent e) {
		// Same as the report chooser, but with ScriptletFilter, and it writes into fieldScriptlet.
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new ScriptletFilter());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(new File(FXAppSettings.getReference()
				.getReportsDir()));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			this.fieldScriptlet.setText(file.toString());
		}
	}

	/**
	 * Returns file representing a path to a file
	 */
	public File getReturnedFile() {
		return returnedFile;
	}

	/**
	 * Returns {@link org.solvitec.flextat.database.DBReport}, a report object
	 * with filled fields
	 */
	public DBReport getReturnedObject() {
		// Null after cancel or close, even when the dialog was opened with an object to edit.
		return returnedObject;
	}

	/**
	 * This method initializes fieldScriptlet
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldScriptlet() {
		if (fieldScriptlet == null) {
			fieldScriptlet = new JTextField();
		}
		return fieldScriptlet;
	}

	/**
	 * This method initializes buttonLoadScriptlet
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonLoadScriptlet() {
		if (buttonLoadScriptlet == null) {
			buttonLoadScriptlet = new JButton();
			buttonLoadScriptlet.setPreferredSize(new java.awt.Dimension(23, 23));
			buttonLoadScriptlet.setText(Messages.getString("FXAddReportDialog.32"));
			buttonLoadScriptlet.setToolTipText(Messages.getString("FXAddReportDialog.33"));
			buttonLoadScriptlet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonLoadScriptletActionPerformed(e);
				}
			});
		}
		return buttonLoadScriptlet;
	}

	/**
	 * Returns File object representing a scriptlet class
	 */
	public File getReturnedScriptlet() {
		return returnedScriptlet;
	}

	/**
	 * This method initializes comboDatasource
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboDatasource() {
		// Items are added in the order that fixes indices 0, 1 and 2, which the constructor and
		// propertyChange use for dsType.
		if (comboDatasource == null) {
			comboDatasource = new JComboBox();
			comboDatasource.addItem(Messages.getString("FXAddReportDialog.34")); 
			comboDatasource.addItem(Messages.getString("FXAddReportDialog.35")); 
			comboDatasource.addItem(Messages.getString("FXAddReportDialog.36"));
		}
		return comboDatasource;
	}
}
