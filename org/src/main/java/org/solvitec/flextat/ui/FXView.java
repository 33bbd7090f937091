package org.solvitec.flextat.ui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.log4j.Logger;
import org.solvitec.flextat.ui.Properties.Property;
import org.solvitec.flextat.ui.sheet.SheetPanel;
import org.solvitec.flextat.ui.sheet.SheetProperty;

/**
 * Report view: shows one page of a JasperPrint, with page turning buttons on the given tool bar
 * (or on its own when none is given). A click on the page lists the properties of the element
 * under it in the property sheet.
 */
public class FXView extends JPanel {
	protected final Logger logger = Logger.getLogger(FXView.class.getPackage().getName());

	private JasperPrint jasperPrint = null;
	private int pageIndex = 0;
	// The page is drawn in its own coordinates, so a point on the image is a point on the page.
	private float zoom = 1.0f;
	private Property property;

	private JLabel labelPage = new JLabel();
	private JButton buttonFirst = new JButton("|<");
	private JButton buttonPrevious = new JButton("<");
	private JButton buttonNext = new JButton(">");
	private JButton buttonLast = new JButton(">|");
	private JLabel labelPageNumber = new JLabel();

	public FXView(JasperPrint jrPrint, Property property) throws JRException {
		this(jrPrint, null, property);
	}

	public FXView(JasperPrint jrPrint, JToolBar toolBar, Property property) throws JRException {
		super(new BorderLayout());
		this.property = property;
		if (toolBar == null) {
			toolBar = new JToolBar();
			this.add(toolBar, BorderLayout.NORTH);
		}
		buttonFirst.setToolTipText(Messages.getString("FXView.0")); //$NON-NLS-1$
		buttonPrevious.setToolTipText(Messages.getString("FXView.1")); //$NON-NLS-1$
		buttonNext.setToolTipText(Messages.getString("FXView.2")); //$NON-NLS-1$
		buttonLast.setToolTipText(Messages.getString("FXView.3")); //$NON-NLS-1$
		toolBar.add(buttonFirst);
		toolBar.add(buttonPrevious);
		toolBar.add(labelPageNumber);
		toolBar.add(buttonNext);
		toolBar.add(buttonLast);
		buttonFirst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPageIndex(0);
				refreshPage();
			}
		});
		buttonPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPageIndex(pageIndex - 1);
				refreshPage();
			}
		});
		buttonNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPageIndex(pageIndex + 1);
				refreshPage();
			}
		});
		buttonLast.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPageIndex(getPageCount() - 1);
				refreshPage();
			}
		});

		labelPage.setHorizontalAlignment(SwingConstants.LEFT);
		labelPage.setVerticalAlignment(SwingConstants.TOP);
		labelPage.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				pageClicked(e.getX(), e.getY());
			}
		});
		this.add(new JScrollPane(labelPage), BorderLayout.CENTER);

		// A print that cannot be drawn leaves the view empty, so the view itself always exists.
		try {
			loadReport(jrPrint);
		} catch (JRException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Shows the given print, keeping the page index when the print has that page; null shows an
	 * empty view.
	 */
	public void loadReport(JasperPrint jrPrint) throws JRException {
		this.jasperPrint = jrPrint;
		Property.setActualJRPrint(jrPrint);
		if (this.pageIndex >= getPageCount()) {
			this.pageIndex = 0;
		}
		Property.setActualPage(this.pageIndex);
		showPage();
	}

	/**
	 * Selects the page shown by the next refreshPage; an index out of the print is ignored.
	 */
	public void setPageIndex(int index) {
		if (index < 0 || index >= getPageCount()) return;
		this.pageIndex = index;
		Property.setActualPage(index);
	}

	public void refreshPage() {
		try {
			showPage();
		} catch (JRException e) {
			logger.error(e.getMessage());
		}
	}

	private int getPageCount() {
		if (this.jasperPrint == null) return 0;
		return this.jasperPrint.getPages().size();
	}

	private void showPage() throws JRException {
		int count = getPageCount();
		if (count == 0) {
			labelPage.setIcon(null);
			labelPageNumber.setText("");
		} else {
			Image image = JasperPrintManager.printPageToImage(this.jasperPrint, this.pageIndex, this.zoom);
			labelPage.setIcon(new ImageIcon(image));
			labelPageNumber.setText(" " + (this.pageIndex + 1) + " / " + count + " ");
		}
		buttonFirst.setEnabled(this.pageIndex > 0);
		buttonPrevious.setEnabled(this.pageIndex > 0);
		buttonNext.setEnabled(this.pageIndex < count - 1);
		buttonLast.setEnabled(this.pageIndex < count - 1);
		labelPage.revalidate();
		labelPage.repaint();
	}

	/**
	 * Turns the point on the image into page coordinates and lists the properties of the element
	 * there.
	 */
	private void pageClicked(int x, int y) {
		if (this.jasperPrint == null) return;
		this.property.SetPoint((int) (x / this.zoom), (int) (y / this.zoom));
		SheetPanel sheet = FXBrowser.getTableProperties();
		sheet.removeAllProperties();
		Vector props = this.property.getAllProperties();
		for (int i = 0; i < props.size(); i++) {
			sheet.addSheetProperty((SheetProperty) props.get(i));
		}
	}
}
