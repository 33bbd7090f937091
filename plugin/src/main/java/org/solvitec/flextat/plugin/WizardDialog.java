/*
 * A report wizard dialog over iReport's MainFrame: the constructor loads the facts from
 * DBFieldFactory with each pointed at the statistics view, copies the jrxml templates out of the
 * templates resource folder, and wires two lists whose buttons move fields between them, each
 * field being in one list at a time. Selecting a chosen field shows its function in the combo box,
 * and changing the box sets that function on the field, reverting when the field refuses it. OK
 * builds the report, sets the result to OK and disposes the dialog; Cancel only disposes it, so
 * callers read getDialogResult and then getReport once the dialog has closed.
 */
package org.solvitec.flextat.plugin;

import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.solvitec.flextat.plugin.function.AgregateFunction;
import org.solvitec.flextat.plugin.function.AverageFunction;
import org.solvitec.flextat.plugin.function.CountFunction;
import org.solvitec.flextat.plugin.function.InvalidFunctionException;
import org.solvitec.flextat.plugin.function.NoneFunction;
import org.solvitec.flextat.plugin.function.SumFunction;

/**
 * The report wizard: the user moves facts of cis_fields_mapping to the chosen fields, gives each
 * an aggregate function and picks a template. OK builds a Report over the statistics view; it is
 * null when no field was chosen or the template cannot be read.
 */
public class WizardDialog extends JDialog {

	/**
	 * Every loaded field's table is set to this view, and it is the FROM of the built query.
	 */
	static final String VIEW = "dat_stat_applications";

	private final Logger logger = Logger.getLogger(WizardDialog.class);

	/**
	 * Index 0, the none function, is given to each field when it is chosen; createReport groups by
	 * the fields that keep it.
	 */
	AgregateFunction[] functions = new AgregateFunction[] { new NoneFunction(), new CountFunction(),
			new SumFunction(), new AverageFunction() };

	/**
	 * Replaced in the constructor by the loaded model; when loading fails the facts list keeps
	 * this empty one.
	 */
	DefaultListModel factsModel = new DefaultListModel();
	DefaultListModel chosenModel = new DefaultListModel();
	JList factsList = new JList(factsModel);
	JList chosenList = new JList(chosenModel);
	JComboBox functionBox = new JComboBox(functions);
	JComboBox templateBox = new JComboBox();
	JButton addButton = new JButton(">>");
	JButton removeButton = new JButton("<<");
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	/**
	 * Stays CANCEL_OPTION unless OK is pressed, so Cancel and the window's close button both leave
	 * it.
	 */
	private int dialogResult = JOptionPane.CANCEL_OPTION;
	/**
	 * Null until OK is pressed, and still null after OK when createReport returns null.
	 */
	private Report report;

	public WizardDialog(MainFrame parent, boolean modal) {
		super(parent, "fleXtat report wizard", modal);
		try {
			// The loaded model replaces the field and is then given to the list; if loading
			// throws, an error message shows and the dialog still opens with no facts.
			factsModel = DBFieldFactory.loadFactsList();
			for (int i = 0; i < factsModel.size(); i++) {
				((DBField) factsModel.get(i)).setTable(VIEW);
			}
			factsList.setModel(factsModel);
		} catch (Exception e) {
			logger.error("Cannot load the fields", e);
			JOptionPane.showMessageDialog(parent, "Cannot load the fields from the flexdb connection:\n" + e,
					"", JOptionPane.ERROR_MESSAGE);
		}
		// Failures inside are only logged, leaving the template box empty, so OK then yields a
		// null report.
		loadTemplates();

		// Chosen fields are shown as the caption followed by the function in brackets.
		chosenList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				DBField field = (DBField) value;
				return super.getListCellRendererComponent(list, field.getCaption() + " [" + field.getFunction() + "]", index, selected, focus);
			}
		});
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// All selected facts move together, in list order.
				Object[] selected = factsList.getSelectedValues();
				for (int i = 0; i < selected.length; i++) {
					DBField field = (DBField) selected[i];
					try {
						// A newly chosen field starts with the none function; if the field refuses
						// it, the error is only logged and the field still moves.
						field.setFunction(functions[0]);
					} catch (InvalidFunctionException ife) {
						logger.error(ife);
					}
					// Removing before adding keeps each field in exactly one of the two models.
					factsModel.removeElement(field);
					chosenModel.addElement(field);
				}
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] selected = chosenList.getSelectedValues();
				for (int i = 0; i < selected.length; i++) {
					chosenModel.removeElement(selected[i]);
					// Returned fields are appended at the end of the facts list, not at their old
					// places, and keep the function they had.
					factsModel.addElement(selected[i]);
				}
			}
		});
		// Setting the combo box here fires its action listener, which returns at once because the
		// function equals the field's.
		chosenList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				DBField field = (DBField) chosenList.getSelectedValue();
				if (field != null)
					functionBox.setSelectedItem(field.getFunction());
			}
		});
		functionBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DBField field = (DBField) chosenList.getSelectedValue();
				AgregateFunction function = (AgregateFunction) functionBox.getSelectedItem();
				// The identity check stops the listener when this selection listener or the revert
				// below sets the box to the field's own function.
				if (field == null || field.getFunction() == function)
					return;
				try {
					field.setFunction(function);
					// Repaints so the renderer shows the new function in brackets.
					chosenList.repaint();
				} catch (InvalidFunctionException ife) {
					// Closes the open popup before the modal message so it does not stay over it.
					functionBox.hidePopup();
					JOptionPane.showMessageDialog(WizardDialog.this, ife.getMessage(), "", JOptionPane.ERROR_MESSAGE);
					// Puts the box back on the function the field kept; the listener this fires
					// returns at the identity check.
					functionBox.setSelectedItem(field.getFunction());
				}
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The result becomes OK even when createReport returns null, so callers also check
				// the report.
				report = createReport();
				dialogResult = JOptionPane.OK_OPTION;
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Zero rows with one column stacks the two buttons vertically.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
		buttons.add(addButton);
		buttons.add(removeButton);
		JPanel chosen = new JPanel(new BorderLayout());
		chosen.add(new JScrollPane(chosenList), BorderLayout.CENTER);
		chosen.add(functionBox, BorderLayout.SOUTH);
		JPanel lists = new JPanel(new BorderLayout(4, 4));
		lists.add(new JScrollPane(factsList), BorderLayout.WEST);
		lists.add(buttons, BorderLayout.CENTER);
		lists.add(chosen, BorderLayout.EAST);
		JPanel bottom = new JPanel();
		bottom.add(new JLabel("Template"));
		bottom.add(templateBox);
		bottom.add(okButton);
		bottom.add(cancelButton);
		getContentPane().add(new JLabel("Choose the fields and an aggregate function for each"), BorderLayout.NORTH);
		getContentPane().add(lists, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The jrxml files shipped in the templates folder beside this class, in the classes folder or
	 * in the jar. Report reads a file path, so each is copied to a temporary file.
	 */
	private void loadTemplates() {
		try {
			// If the folder is absent, getResource returns null and the exception falls to the
			// catch below, leaving no templates.
			URI uri = WizardDialog.class.getResource("templates").toURI();
			// In the jar the folder is reached through a zip file system, which stays open for the
			// next wizard.
			if (uri.getScheme().equals("jar")) {
				try {
					// Paths.get on a jar URI needs this zip file system registered first.
					FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap());
				} catch (FileSystemAlreadyExistsException e) {
				}
			}
			List<Path> paths = new ArrayList<Path>();
			// Only names ending in .jrxml directly inside the folder are listed.
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(uri), "*.jrxml")) {
				for (Path path : stream)
					paths.add(path);
			}
			// Sorted because directory stream order is unspecified, so the box lists templates in
			// path order.
			Collections.sort(paths);
			for (int i = 0; i < paths.size(); i++) {
				String name = paths.get(i).getFileName().toString();
				TemplateFile template = new TemplateFile();
				// Drops the six characters of ".jrxml": "columns.jrxml" becomes "columns".
				template.name = name.substring(0, name.length() - 6);
				// Each opening of a wizard makes new temporary copies, named flextat-, the
				// template name, a dash and a generated part.
				template.file = File.createTempFile("flextat-" + template.name + "-", ".jrxml");
				template.file.deleteOnExit();
				// REPLACE_EXISTING is needed because createTempFile has already created the empty
				// file.
				Files.copy(paths.get(i), template.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				templateBox.addItem(template);
			}
		} catch (Exception e) {
			logger.error("Cannot list the templates", e);
		}
	}

	/**
	 * Selects each chosen field's wrapped column as its full name from the view; when any field
	 * has an aggregate, the query is grouped by the fields without one.
	 */
	private Report createReport() {
		// No report is built when no field is chosen or no template is listed.
		if (chosenModel.isEmpty() || templateBox.getSelectedItem() == null)
			return null;
		try {
			Report newReport = new Report(((TemplateFile) templateBox.getSelectedItem()).file.getPath());
			StringBuffer select = new StringBuffer();
			StringBuffer groupBy = new StringBuffer();
			boolean aggregate = false;
			for (int i = 0; i < chosenModel.size(); i++) {
				DBField field = (DBField) chosenModel.get(i);
				if (i > 0)
					select.append(", ");
				// With chosen fields a and b the select list reads "a's column AS a's full name,
				// b's column AS b's full name", and each full name is also added as a report
				// field.
				select.append(field.getFullDBFieldName()).append(" AS ").append(field.getFullFieldName());
				newReport.addField(field.getFullFieldName(), field.getType());
				if (field.getFunction() instanceof NoneFunction) {
					if (groupBy.length() > 0)
						groupBy.append(", ");
					// The group list uses each field's plain name, not its column or full name.
					groupBy.append(field.getName());
				} else {
					aggregate = true;
				}
			}
			StringBuffer query = new StringBuffer("SELECT ").append(select).append(" FROM ").append(VIEW);
			// GROUP BY is added only when some fields are aggregated and others are not: with x on
			// none and y on count the query ends in GROUP BY x; with all on none or all aggregated
			// it has none.
			if (aggregate && groupBy.length() > 0)
				query.append(" GROUP BY ").append(groupBy);
			newReport.setQuery(query.toString());
			return newReport;
		} catch (Exception e) {
			logger.error("Cannot create the report", e);
			// The error shows over the wizard and the report stays null.
			JOptionPane.showMessageDialog(this, "Cannot create the report:\n" + e, "", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * OK_OPTION only after OK was pressed, else CANCEL_OPTION.
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	public Report getReport() {
		return report;
	}
}
