package org.solvitec.flextat.ui.sheet;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.solvitec.flextat.ui.Properties.Property;

/**
 * One row of the property sheet: a named value shown with the control its type asks for.
 * Editing the value hands the change to the Property, which rewrites the report file.
 */
public class SheetProperty {
	/** Control types used by the property loaders */
	private static final int CHOICE = 2;
	private static final int COLOR = 3;
	private static final int BOOLEAN = 4;
	private static final int INTEGER = 6;
	private static final int READ_ONLY = 8;

	private String name;
	private String label;
	private int controlType;
	private String value;
	private Property property;
	private Vector tags = null;

	public SheetProperty(String name, String label, int controlType, String value, Property property) {
		this.name = name;
		this.label = label;
		this.controlType = controlType;
		this.value = value;
		this.property = property;
	}

	public String getName() {
		return this.name;
	}

	public String getLabel() {
		return this.label;
	}

	public void setTags(Vector tags) {
		this.tags = tags;
	}

	/**
	 * Stores a new value and writes it to the report through the Property; an unchanged value
	 * writes nothing.
	 */
	private void setValue(String value) {
		if (value == null || value.equals(this.value)) return;
		this.value = value;
		this.property.changeProperty(this.name, value);
	}

	/**
	 * Builds the control of this row: read only text (8), True/False (4), a choice among the tags
	 * (2), a colour written [r,g,b] (3), a whole number (6), any other type text taken on Enter.
	 */
	public JComponent createEditor() {
		switch (this.controlType) {
		case READ_ONLY: {
			JTextField field = new JTextField(this.value);
			field.setEditable(false);
			return field;
		}
		case BOOLEAN: {
			final JCheckBox check = new JCheckBox();
			check.setSelected("True".equalsIgnoreCase(this.value));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValue(check.isSelected() ? "True" : "False");
				}
			});
			return check;
		}
		case CHOICE: {
			final JComboBox combo = new JComboBox(this.tags != null ? this.tags : new Vector());
			combo.setSelectedItem(this.value);
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValue((String) combo.getSelectedItem());
				}
			});
			return combo;
		}
		case COLOR: {
			final JButton button = new JButton(this.value);
			button.setBackground(toColor(this.value));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(button, label, toColor(value));
					if (color != null) {
						String text = "[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]";
						button.setText(text);
						button.setBackground(color);
						setValue(text);
					}
				}
			});
			return button;
		}
		case INTEGER: {
			int number = 0;
			try {
				number = Integer.parseInt(this.value);
			} catch (NumberFormatException nfe) {
			}
			final JSpinner spinner = new JSpinner(new SpinnerNumberModel(number, 0, Integer.MAX_VALUE, 1));
			spinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					setValue(spinner.getValue().toString());
				}
			});
			return spinner;
		}
		default: {
			final JTextField field = new JTextField(this.value);
			field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValue(field.getText());
				}
			});
			return field;
		}
		}
	}

	/**
	 * Reads "[r,g,b]"; text of another shape gives white.
	 */
	private static Color toColor(String text) {
		try {
			String[] parts = text.substring(text.indexOf('[') + 1, text.indexOf(']')).split(",");
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (RuntimeException e) {
			return Color.white;
		}
	}
}
