package org.solvitec.flextat.ui.sheet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property sheet: one row per SheetProperty, its label on the left and its control on the right.
 */
public class SheetPanel extends JPanel {
	private JPanel rows = new JPanel(new GridBagLayout());
	private int count = 0;

	public SheetPanel() {
		super(new BorderLayout());
		// The rows stay at the top however tall the sheet is.
		this.add(this.rows, BorderLayout.NORTH);
	}

	public void addSheetProperty(SheetProperty sheetProperty) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = this.count++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 3, 1, 3);
		this.rows.add(new JLabel(sheetProperty.getLabel()), c);
		c = new GridBagConstraints();
		c.gridy = this.count - 1;
		c.gridx = 1;
		c.weightx = 1.0D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(1, 0, 1, 3);
		this.rows.add(sheetProperty.createEditor(), c);
		this.revalidate();
		this.repaint();
	}

	public void removeAllProperties() {
		this.rows.removeAll();
		this.count = 0;
		this.revalidate();
		this.repaint();
	}
}
