/*
 * Starts the whole application once through FleXApp.main, waits for its FXFrame to show, and then
 * drives that one frame: each report node in the tree must show its report and fill the property
 * table, each view menu switch must hide and restore just its region, and the iReport menu item
 * must open iReport's MainFrame from a home folder read from the settings XML. All tests share the
 * static frame found in start, and the statistics rows that ReportsTest fills before the start and
 * clears after the class.
 */
package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FleXApp;
import org.solvitec.flextat.reportrepository.Report;
import org.solvitec.flextat.reportrepository.ReportsTest;
import org.solvitec.flextat.reportrepository.Repository;
import org.w3c.dom.Node;

/** FleXApp's start in FXFrame: the fixed report set, the view switches and the iReport launch. */
public class FXFrameTest {
  /**
   * Set once by start and shared by every test; it stays null if no FXFrame shows within the wait.
   */
  private static FXFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    // as at a fresh start: FleXApp's connection parameters take effect on the next connect
    FXAppSettings.getReference().logout();
    ReportsTest.fillData(); // the scriptlet reports need statistics rows
    FleXApp.main(new String[0]);
    // main can return before its frame shows, so this polls up to 600 times at 50 ms, about 30
    // seconds; the assignment in the condition ends the loop as soon as a showing FXFrame is
    // found.
    for (int i = 0; i < 600 && (frame = (FXFrame) showing(FXFrame.class)) == null; i++) Thread.sleep(50);
  }

  @AfterClass
  public static void logOut() throws Exception {
    ReportsTest.clearData();
    FXAppSettings.getReference().logout();
  }

  /**
   * Returns the first showing frame of the given type among all frames of the JVM, or null when
   * there is none.
   */
  private static Frame showing(Class type) {
    for (Frame f : Frame.getFrames()) if (type.isInstance(f) && f.isShowing()) return f;
    return null;
  }

  private static JasperPrint shown() {
    // Reads the view's private jasperPrint field by reflection, which is the print it currently
    // shows.
    return (JasperPrint) Gui.get(frame.reportView, "jasperPrint");
  }

  @Test
  public void opensOnWelcomeAndEachLabelShowsItsReportAndFillsTheTable() throws Exception {
    // The print shown right after start is the one named "Help".
    assertEquals("Help", shown().getName());
    Repository repository = (Repository) Gui.get(frame, "repository");
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.reportTree.getModel().getRoot();
    // The root holds one child node per report in the repository.
    assertEquals(repository.getReports().size(), root.getChildCount());
    for (Enumeration e = root.children(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Reports are looked up in the repository by the node's text.
      Report report = (Report) repository.getReports().get(node.toString());
      frame.reportTree.setSelectionPath(new TreePath(node.getPath()));
      // After the selection is set, selectReport is called directly with a null argument to load
      // the selected report.
      frame.selectReport(null);
      // One row per report property plus three more; for a report with 2 properties the table has
      // 5 rows, with the label in row 0 and the name in row 2 of column 1.
      assertEquals(report.getProperties().size() + 3, frame.propertyTable.getRowCount());
      assertEquals(report.getLabel(), frame.propertyTable.getValueAt(0, 1));
      assertEquals(report.getName(), frame.propertyTable.getValueAt(2, 1));
      // The label is the assertion message, so a failure names the report it happened on.
      assertEquals(report.getLabel(), report.getName(), shown().getName());
      assertFalse(report.getLabel(), shown().getPages().isEmpty());
    }
    // a repository set later goes to the tree that is shown
    frame.setRepository(repository);
    // After setRepository the scroll pane's viewport still shows the same reportTree instance.
    assertSame(frame.reportTree, frame.treeScrollPanel.getViewport().getView());
    assertEquals(repository.getReports().size(), ((DefaultMutableTreeNode) frame.reportTree.getModel().getRoot()).getChildCount());
  }

  @Test
  public void viewSwitchesHideAndShowTheirRegions() {
    // Switches and regions are paired by index: switch i governs region i.
    JCheckBoxMenuItem[] switches = { frame.TreeSwitch, frame.ViewSwitch, frame.TableSwitch, frame.ToolbarSwitch };
    Component[] regions = { frame.treeScrollPanel, frame.fxViewPanel, frame.tableScrollPanel, frame.toolbarsPanel };
    for (int i = 0; i < switches.length; i++) {
      switches[i].doClick();
      // After switch i is clicked only region i is hidden; for i = 1 the tree, table and toolbars
      // show and the view does not.
      for (int j = 0; j < regions.length; j++) assertEquals(i != j, regions[j].isShowing());
      // The second click restores region i, so the next round starts with every region showing.
      switches[i].doClick();
      assertTrue(regions[i].isShowing());
    }
  }

  @Test
  public void iReportItemStartsMainFrameThroughSetIReportFromTheHomeConfigXmlNames() throws Exception {
    Path home = Files.createTempDirectory("ireport");
    // a file in lib/ that is no jar is left off the class path
    Files.createFile(Files.createDirectory(home.resolve("lib")).resolve("readme.txt"));
    // Takes the text node of the first ireport element in the settings' private DOM root; setting
    // its value changes the configured iReport home in memory.
    Node value = ((org.w3c.dom.Element) Gui.get(FXAppSettings.getReference(), "root"))
        .getElementsByTagName("ireport").item(0).getFirstChild();
    String configured = value.getNodeValue();
    try {
      // a home without lib/ starts nothing
      value.setNodeValue(home.resolve("none").toString());
      frame.menuItemIReportStart.doClick();
      value.setNodeValue(home.toString());
      frame.menuItemIReportStart.doClick();
      Frame iReport = null;
      // Polls up to 200 times at 50 ms, about 10 seconds, for iReport's MainFrame to show.
      for (int i = 0; i < 200 && (iReport = showing(it.businesslogic.ireport.gui.MainFrame.class)) == null; i++)
        Thread.sleep(50);
      assertNotNull(iReport);
      // Disposes the iReport window so it does not stay open for the following tests.
      iReport.dispose();
    } finally {
      // Puts the original home back even when the test fails, so later tests see the configured
      // value.
      value.setNodeValue(configured);
    }
  }
}
