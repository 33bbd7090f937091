package org.solvitec.flextat.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import it.businesslogic.ireport.IReportConnection;
import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.gui.MainFrame;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvitec.flextat.plugin.function.AverageFunction;
import org.solvitec.flextat.plugin.function.CountFunction;
import org.solvitec.flextat.plugin.function.NoneFunction;
import org.solvitec.flextat.plugin.function.SumFunction;

public class FlextatReportPluginTest {

	private MainFrame frame;
	/**
	 * The closer thread adds to this list while holding the list's lock, and the tests read it
	 * after a dialog has been handled.
	 */
	private final List<String> messages = new ArrayList<String>();
	private Thread closer;

	/** Closes every message box that shows up, keeping its text. */
	@Before
	public void setUp() {
		frame = new MainFrame();
		// Every 100 ms this scans all windows for a showing JDialog whose first content component
		// is a JOptionPane. The seen set records each dialog once, even though it may still be
		// showing on later scans until the queued dispose runs.
		closer = new Thread() {
			public void run() {
				Set<Window> seen = new HashSet<Window>();
				while (!isInterrupted()) {
					for (final Window w : Window.getWindows()) {
						if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
								&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && seen.add(w)) {
							synchronized (messages) {
								messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
							}
							// on the event thread, which runs the dialog's modal loop
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									w.dispose();
								}
							});
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt during the sleep ends the thread here; an interrupt at any
						// other point is caught by the loop condition.
						return;
					}
				}
			}
		};
		// As a daemon, a closer that tearDown failed to stop cannot keep the JVM alive.
		closer.setDaemon(true);
		closer.start();
	}

	@After
	public void tearDown() {
		closer.interrupt();
		frame.dispose();
	}

	@Test
	public void callWithoutJdbcDefaultConnectionSaysSoAndOpensNoWizard() {
		// A fresh frame has no DefaultConnection property. The closer adds the message before it
		// schedules dispose, so the text is already recorded when a modal message box lets call()
		// return.
		new FlextatReportPlugin().call();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Before start the Wizard, you must configure a JDBC connection"));
		for (Window w : Window.getWindows())
			assertFalse(w instanceof WizardDialog);
	}

	@Test
	public void wizardRefusesSumOnTextAndBuildsGroupedCountReportThatRunsOnFlexdb() throws Exception {
		IReportConnection flexdb = Query.createIReportConnection("127.0.0.1", "flexdb", "postgres", "", false);
		flexdb.setName("flexdb");
		frame.getConnections().add(flexdb);
		frame.getProperties().put("DefaultConnection", flexdb);
		// call() does not return until the wizard is closed, so it runs here while the test thread
		// finds and drives the dialog.
		Thread call = new Thread() {
			public void run() {
				new FlextatReportPlugin().call();
			}
		};
		call.start();
		WizardDialog wd = null;
		// Polls at most 100 times, 100 ms apart, which gives the wizard about 10 seconds to
		// appear.
		for (int i = 0; i < 100 && wd == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof WizardDialog && w.isShowing())
					wd = (WizardDialog) w;
		}
		assertNotNull(wd);
		final WizardDialog wizard = wd;
		assertEquals(2, wizard.templateBox.getItemCount());
		assertEquals("blank", wizard.templateBox.getItemAt(0).toString());
		assertEquals("classic", wizard.templateBox.getItemAt(1).toString());
		// invokeAndWait returns only after these steps, and after any modal refusal they raise has
		// been dismissed by the closer, on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				choose(wizard, "faculty_id");
				choose(wizard, "application_id");
				// Index 0 is faculty_id, added first, and its type is text (a String field, as
				// asserted below), so Sum is expected to be refused.
				wizard.chosenList.setSelectedIndex(0);
				wizard.functionBox.setSelectedItem(functionOf(wizard, SumFunction.class));
			}
		});
		// the refusal is shown and the text field keeps no aggregate
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Function: "));
		assertTrue(((DBField) wizard.chosenModel.get(0)).getFunction() instanceof NoneFunction);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				wizard.chosenList.setSelectedIndex(1);
				wizard.functionBox.setSelectedItem(functionOf(wizard, CountFunction.class));
				wizard.templateBox.setSelectedIndex(1);
				wizard.okButton.doClick();
			}
		});
		// Waits at most 10 s for OK to end call(); the next assertion fails if it is still
		// running.
		call.join(10000);
		assertFalse(call.isAlive());

		Report report = wizard.getReport();
		// The non-aggregated column becomes the GROUP BY, and each alias joins the function prefix
		// (empty for none, "count" for Count) with "_dat_stat_applications_" and the column name.
		assertEquals("SELECT faculty_id AS _dat_stat_applications_faculty_id, count(application_id) AS count_dat_stat_applications_application_id"
				+ " FROM dat_stat_applications GROUP BY faculty_id", report.getQuery());
		assertEquals("java.lang.String", ((JRField) report.getFields().get(0)).getValueClassName());
		assertEquals("java.lang.Integer", ((JRField) report.getFields().get(1)).getValueClassName());
		// iReport got the report
		JInternalFrame[] opened = ((JDesktopPane) frame.getContentPane().getComponent(0)).getAllFrames();
		assertEquals(1, opened.length);
		assertEquals("classic", opened[0].getTitle());

		// Running the generated query proves it is valid SQL on flexdb and yields the two chosen
		// columns.
		Connection c = flexdb.getConnection();
		ResultSet rs = c.createStatement().executeQuery(report.getQuery());
		assertEquals(2, rs.getMetaData().getColumnCount());
		c.close();
	}

	/** Types with no superclass fit neither sum nor average. */
	@Test
	public void sumAndAverageRefuseTypesWithoutSuperclass() {
		// Class.getSuperclass gives null for Object, a primitive such as int and an interface such
		// as Comparable alike.
		Class[] types = { Object.class, int.class, Comparable.class };
		for (int i = 0; i < types.length; i++) {
			assertFalse(new SumFunction().validate(types[i]));
			assertFalse(new AverageFunction().validate(types[i]));
		}
	}

	/**
	 * Selects the last fact whose name matches, then clicks Add. With no match, Add acts on
	 * whatever selection is current.
	 */
	private static void choose(WizardDialog wizard, String name) {
		for (int i = 0; i < wizard.factsModel.size(); i++)
			if (((DBField) wizard.factsModel.get(i)).getName().equals(name))
				wizard.factsList.setSelectedIndex(i);
		wizard.addButton.doClick();
	}

	/**
	 * Matches the exact class, not subclasses, and gives null when the wizard offers no such
	 * function.
	 */
	private static Object functionOf(WizardDialog wizard, Class c) {
		for (int i = 0; i < wizard.functions.length; i++)
			if (wizard.functions[i].getClass() == c)
				return wizard.functions[i];
		return null;
	}
}
