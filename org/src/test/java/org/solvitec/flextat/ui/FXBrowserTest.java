/*
 * Drives FXBrowser's menu actions by calling its handler methods by name through Gui.call, and
 * reads its private components by name through Gui.get. Gui.answer queues one action for each
 * dialog a call is expected to open. Gui.await then returns one string per answered dialog, which
 * the tests compare with Messages texts. Tests log in through the login dialog as reader, editor
 * or admin, with the password equal to the name, and build the browser after fillRepository. After
 * each test the browser is disposed, description rows starting with "Test " are deleted over a
 * separate JDBC connection, and TestDB.jrxml is removed from the reports directory.
 */
package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvitec.flextat.database.DBTree;
import org.solvitec.flextat.database.DBUser;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.reportrepository.FactoryTest;

/** FXBrowser's menu actions, driven through its own handlers under Xvfb; the dialogs are answered by Gui. */
public class FXBrowserTest {
  /**
   * Set only by tests that build a browser; cleanUp disposes it when it is not null.
   */
  private FXBrowser browser;

  @BeforeClass
  public static void locale() {
    // Messages texts, which the tests compare with what is shown, need localization loaded before
    // any test runs.
    FXAppSettings.getReference().initLocalization();
  }

  /** Later test classes get the shared connection closed, as a fresh start has it. */
  @AfterClass
  public static void logOut() {
    FXAppSettings.getReference().logout();
  }

  @After
  public void cleanUp() throws Exception {
    if (browser != null) browser.dispose();
    // Opened straight through DriverManager, so cleanup does not depend on which user FXConnect is
    // logged in as.
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
        Statement s = c.createStatement()) {
      // Every report and category the tests create has a description starting with "Test ", and
      // LIKE 'Test %' matches exactly that prefix.
      s.executeUpdate("DELETE FROM cis_report WHERE detail LIKE 'Test %'");
      s.executeUpdate("DELETE FROM cis_tree WHERE popis LIKE 'Test %'");
    }
    // deleteIfExists makes this a no-op when no TestDB.jrxml is there.
    Files.deleteIfExists(Paths.get(FXAppSettings.getReference().getReportsDir(), "TestDB.jrxml"));
  }

  /**
   * Counts the category rows of the tests that are left; it shows whether removing a category also
   * removed the categories under it.
   */
  private static int testRows() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
        ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM cis_tree WHERE popis LIKE 'Test %'")) {
      rs.next();
      return rs.getInt(1);
    }
  }

  /**
   * The returned action fills both login fields and calls actionPerformed(null), as if the
   * dialog's button had been pressed.
   */
  static Consumer<JDialog> typeLogin(final String name, final String password) {
    return d -> {
      ((JTextField) Gui.get(d, "fieldLogin")).setText(name);
      ((JPasswordField) Gui.get(d, "passFieldPassword")).setText(password);
      ((FXLogin) d).actionPerformed(null);
    };
  }

  /** Logs in through FXBrowser's login dialog as name (password = name) after the wrong ones. */
  static List<String> logIn(String name, String... wrong) throws Exception {
    List<Consumer<JDialog>> acts = new ArrayList<Consumer<JDialog>>();
    for (String w : wrong) acts.add(typeLogin(name, w));
    acts.add(typeLogin(name, name));
    // Answers are queued before login runs so they are ready for each dialog it opens, first the
    // wrong passwords in order and then the right one.
    FutureTask<List<String>> answers = Gui.answer(acts.toArray(new Consumer[0]));
    // The cast passes one null argument instead of a null varargs array.
    Gui.call(FXBrowser.class, "login", (Object) null);
    return Gui.await(answers);
  }

  static FXBrowser open(String name) throws Exception {
    logIn(name);
    // The repository is filled before the browser is built, because the tree is read from it.
    FXAppSettings.getReference().fillRepository();
    FXBrowser b = new FXBrowser();
    b.setVisible(true);
    return b;
  }

  private JTree tree() {
    return (JTree) Gui.get(browser, "treeReports");
  }

  private DefaultMutableTreeNode root() {
    return (DefaultMutableTreeNode) tree().getModel().getRoot();
  }

  private static DefaultMutableTreeNode find(DefaultMutableTreeNode under, String label) {
    // Breadth-first over the subtree, skipping the starting node itself, so the shallowest node
    // whose toString equals the label wins; null when none does.
    for (Enumeration e = under.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      if (n != under && label.equals(String.valueOf(n))) return n;
    }
    return null;
  }

  private DefaultMutableTreeNode select(String label) {
    // A null label selects the root; a label that is not found throws a NullPointerException on
    // n.getPath().
    DefaultMutableTreeNode n = label == null ? root() : find(root(), label);
    tree().setSelectionPath(new TreePath(n.getPath()));
    return n;
  }

  private void act(String handler) throws Exception {
    Gui.call(browser, handler, (Object) null);
  }

  private List<String> act(String handler, Consumer<JDialog>... answers) throws Exception {
    FutureTask<List<String>> task = Gui.answer(answers);
    act(handler);
    return Gui.await(task);
  }

  /** Removes the selected node answering yes; an error message after that fails the test. */
  private void removeWithoutError() throws Exception {
    // A yes answer is queued, then an OK for any message after it. If the task has finished, the
    // OK was used up by a message and the test fails. The unused OK is cancelled so it cannot
    // answer a later dialog.
    FutureTask<List<String>> answers = Gui.answer(Gui.option(0), Gui.OK);
    act("menuItemRemoveActionPerformed");
    assertFalse(answers.isDone());
    answers.cancel(true);
  }

  private static List<String> menus(FXBrowser b) {
    List<String> texts = new ArrayList<String>();
    JMenuBar bar = b.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) texts.add(bar.getMenu(i).getText());
    return texts;
  }

  private static List<String> menus(String... keys) {
    List<String> texts = new ArrayList<String>();
    // Expected menu titles are the localized texts under the given FXBrowser keys, in menu bar
    // order.
    for (String k : keys) texts.add(Messages.getString("FXBrowser." + k));
    return texts;
  }

  @Test
  public void wrongPasswordAsksAgainThenRoleTreeAndNameAreLoaded() throws Exception {
    // One rejected password and one accepted give two answered dialogs.
    assertEquals(2, logIn("editor", "bad").size());
    assertEquals("editors", FXAppSettings.getReference().getUser().getRole());
    FXAppSettings.getReference().fillRepository();
    browser = new FXBrowser();
    assertEquals("editor", ((JLabel) Gui.get(browser, "labelUserName")).getText());
    assertNotNull(find(root(), "Priv\u00edtanie"));
  }

  @Test
  public void fourthFailedLoginSaysSoAndExits() throws Exception {
    Consumer<JDialog> bad = typeLogin("editor", "bad");
    // Four rejected logins, then OK on the message that follows. Login ends the process with
    // status 1, and the fifth answer (index 4) holds that message.
    FutureTask<List<String>> answers = Gui.answer(bad, bad, bad, bad, Gui.OK);
    assertEquals(Integer.valueOf(1), Gui.exitStatus(() -> Gui.call(FXBrowser.class, "login", (Object) null)));
    assertEquals(Messages.getString("FXBrowser.53"), Gui.await(answers).get(4));
  }

  @Test
  public void roleDecidesMenusAndTreePopup() throws Exception {
    String[] roles = { null, "users", "editors", "admins" };
    List<List<String>> expected = Arrays.asList(menus("3", "5", "9"), menus("3", "5", "9"),
        menus("3", "5", "23", "9"), menus("3", "5", "23", "24", "9"));
    logIn("reader");
    FXAppSettings.getReference().fillRepository();
    for (int i = 0; i < roles.length; i++) {
      DBUser user = new DBUser();
      user.setUserName("reader");
      user.setRole(roles[i]);
      // Each pass gives initDatabase a user that differs only in its role and builds a new
      // browser, without logging in again.
      FXAppSettings.getReference().initDatabase(user);
      browser = new FXBrowser();
      assertEquals(roles[i], expected.get(i), menus(browser));
      // Only editors and admins (i at least 2) get the tree's mouse adapter.
      assertEquals(roles[i], i >= 2, Gui.get(browser, "mouseAdapter") != null);
      browser.dispose();
    }
  }

  @Test
  public void selectingReportShowsItAndRefreshShowsEditedElement() throws Exception {
    Path jrxml = Paths.get(FXAppSettings.getReference().getReportsDir(), "Help.jrxml");
    // The original design is restored in finally, whether or not the test passes.
    byte[] saved = Files.readAllBytes(jrxml);
    try {
      browser = open("reader");
      // staticText-2 has no key: nothing is matched to it, and the element after it still is
      Files.write(jrxml, new String(saved, "UTF-8").replace(" key=\"staticText-2\"", "").getBytes("UTF-8"));
      select("Priv\u00edtanie");
      FXView view = (FXView) Gui.get(browser, "reportView");
      JasperPrint print = (JasperPrint) Gui.get(view, "jasperPrint");
      assertFalse(print.getPages().isEmpty());
      // The sheet's first panel holds label and editor pairs, so labels sit at even indexes and
      // each editor follows its label.
      JPanel rows = (JPanel) FXBrowser.getTableProperties().getComponent(0);
      assertEquals(Messages.getString("FXBrowser.79"), ((JLabel) rows.getComponent(0)).getText());

      JRPrintText text = FactoryTest.text(print, "staticText-3");
      assertFalse(text.isBold());
      JLabel page = (JLabel) ((JScrollPane) view.getComponent(0)).getViewport().getView();
      // The click lands 5 pixels inside staticText-3, which picks that element for the sheet.
      page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, 0, text.getX() + 5,
          text.getY() + 5, 1, false));
      // tick Tu\u010dn\u00e9 in the sheet
      for (int i = 0; i < rows.getComponentCount(); i += 2)
        if ("Tu\u010dn\u00e9".equals(((JLabel) rows.getComponent(i)).getText()))
          ((AbstractButton) rows.getComponent(i + 1)).doClick();
      ((AbstractButton) Gui.get(browser, "buttonRefresh")).doClick();
      print = (JasperPrint) Gui.get(view, "jasperPrint");
      assertTrue(FactoryTest.text(print, "staticText-3").isBold());
    } finally {
      Files.write(jrxml, saved);
    }
  }

  @Test
  public void editorManagesReportsAndCategoriesButNotTheRoot() throws Exception {
    browser = open("editor");
    select(null);
    // The root must be selected first; the new category is created under it.
    act("menuItemNewCategoryActionPerformed", Gui.input("Test kat"));
    select("Test kat");
    act("menuItemEditCategoryActionPerformed", Gui.input("Test kat 2"));
    assertNotNull(find(root(), "Test kat 2"));

    // a DB report whose jrxml lies outside reports/
    Path reports = Paths.get(FXAppSettings.getReference().getReportsDir());
    final Path outside = Files.createTempFile("TestDB", ".jrxml");
    Files.write(outside, new String(Files.readAllBytes(reports.resolve("test.jrxml")), "UTF-8")
        .replace("name=\"test\"", "name=\"TestDB\"").getBytes("UTF-8"));
    // A file that does not exist in the reports directory; the dialog must refuse it before the
    // real file is tried.
    final String missing = reports.resolve("missing.jrxml").toString();
    select("Test kat 2");
    // The missing file brings up a message, answered by the queued OK, and the dialog stays open.
    // The second press then stores the outside file with data source index 1. The entry at index 1
    // of the answers is that message.
    List<String> messages = act("menuItemNewReportActionPerformed", d -> {
      ((JTextField) Gui.get(d, "fieldLabel")).setText("Test zostava");
      ((JTextField) Gui.get(d, "fieldDescription")).setText("Test popis");
      ((JTextField) Gui.get(d, "fieldFile")).setText(missing);
      ((FXAddReportDialog) d).actionPerformed(null);
      ((JTextField) Gui.get(d, "fieldFile")).setText(outside.toString());
      ((JComboBox) Gui.get(d, "comboDatasource")).setSelectedIndex(1);
      ((FXAddReportDialog) d).actionPerformed(null);
    }, Gui.OK);
    Files.delete(outside);
    assertEquals(Messages.getString("FXAddReportDialog.13"), messages.get(1));
    assertEquals("Test popis", ((DBTree) select("Test zostava").getUserObject()).getReport().getDescription());
    JasperPrint print = (JasperPrint) Gui.get(Gui.get(browser, "reportView"), "jasperPrint");
    // The new report is shown at once, filled from the database.
    assertEquals("Fakulta elektrotechniky a informatiky", FactoryTest.text(print, "textField-name").getText());

    act("menuItemEditReportActionPerformed", d -> {
      ((JTextField) Gui.get(d, "fieldDescription")).setText("Test zmenen\u00fd");
      ((FXAddReportDialog) d).actionPerformed(null);
    });
    assertEquals("Test zmenen\u00fd", ((DBTree) select("Test zostava").getUserObject()).getReport().getDescription());

    // a folder is no report file: storing it fails, says so and adds no node
    select("Test kat 2");
    messages = act("menuItemNewReportActionPerformed", d -> {
      ((JTextField) Gui.get(d, "fieldLabel")).setText("Test prie\u010dinok");
      ((JTextField) Gui.get(d, "fieldDescription")).setText("Test prie\u010dinok");
      ((JTextField) Gui.get(d, "fieldFile")).setText(reports.toString());
      ((FXAddReportDialog) d).actionPerformed(null);
    }, Gui.OK);
    assertEquals(Messages.getString("FXBrowser.107"), messages.get(1));
    assertNull(find(root(), "Test prie\u010dinok"));

    // the category goes with the report and the category it holds
    select("Test kat 2");
    act("menuItemNewCategoryActionPerformed", Gui.input("Test kat 3"));
    select("Test kat 2");
    // Option 1 and closing the dialog each keep the category; only yes in removeWithoutError
    // removes it.
    act("menuItemRemoveActionPerformed", Gui.option(1));
    assertNotNull(find(root(), "Test kat 2"));
    act("menuItemRemoveActionPerformed", Gui.CLOSE);
    assertNotNull(find(root(), "Test kat 2"));
    removeWithoutError();
    assertNull(find(root(), "Test kat 2"));
    // No test category row is left, so the category created under it went too.
    assertEquals(0, testRows());

    // the root is refused: no question is asked and it stays
    FutureTask<List<String>> none = Gui.answer(Gui.option(1));
    select(null);
    act("menuItemRemoveActionPerformed");
    Thread.sleep(500);
    assertFalse(none.isDone());
    none.cancel(true);
    assertNotNull(DBTree.getRootCategory());
    select(null);
    // Removing the root through the category action brings up a message instead.
    assertEquals(Arrays.asList(Messages.getString("FXBrowser.88")),
        act("menuItemRemoveCategoryActionPerformed", Gui.OK));
  }

  @Test
  public void cutCopyPasteOntoCategoryWithClipboardInStatusBar() throws Exception {
    browser = open("admin");
    for (String name : new String[] { "Test A", "Test B" }) {
      DBTree t = new DBTree(name);
      t.setUpperId(((DBTree) root().getUserObject()).getId());
      t.insert();
    }
    // The two categories were inserted straight into the database, so the repository is filled
    // again for the browser to show them.
    FXAppSettings.getReference().fillRepository();
    JLabel clipboard = (JLabel) Gui.get(browser, "labelClipboard");

    // a copy of a report pasted elsewhere is removed, the original pointing to the same report
    select("Test A");
    act("menuItemNewReportActionPerformed", d -> {
      ((JTextField) Gui.get(d, "fieldLabel")).setText("Test R");
      ((JTextField) Gui.get(d, "fieldDescription")).setText("Test r");
      ((JTextField) Gui.get(d, "fieldFile")).setText(FXAppSettings.getReference().getReportsDir() + "Help.jrxml");
      ((FXAddReportDialog) d).actionPerformed(null);
    });
    select("Test R");
    act("menuItemCopyActionPerformed");
    // a report takes nothing pasted
    assertFalse(((JMenuItem) Gui.call(browser, "getMenuItemPaste")).isEnabled());
    select("Test B");
    act("menuItemPasteActionPerformed");
    DefaultMutableTreeNode copy = find(find(root(), "Test B"), "Test R");
    tree().setSelectionPath(new TreePath(copy.getPath()));
    // The same refusals as for categories apply to a pasted report: option 1 and closing keep it,
    // and only yes removes it.
    act("menuItemRemoveActionPerformed", Gui.option(1));
    assertNotNull(find(find(root(), "Test B"), "Test R"));
    act("menuItemRemoveActionPerformed", Gui.CLOSE);
    assertNotNull(find(find(root(), "Test B"), "Test R"));
    removeWithoutError();
    assertNull(find(find(root(), "Test B"), "Test R"));

    select("Test A");
    act("menuItemCopyActionPerformed");
    assertEquals("Test A", clipboard.getText());
    select("Test B");
    act("menuItemPasteActionPerformed");
    assertNotNull(find(find(root(), "Test B"), "Test A"));

    select("Test B");
    act("menuItemCutActionPerformed");
    assertEquals("Test B", clipboard.getText());
    // Test B is still selected, so the cut category is pasted onto itself, which is refused with a
    // message.
    assertEquals(Arrays.asList(Messages.getString("FXBrowser.104")),
        act("menuItemPasteActionPerformed", Gui.OK));
    select("Test A");
    act("menuItemPasteActionPerformed");
    assertNotNull(find(find(root(), "Test A"), "Test B"));
    // After a successful paste of a cut, the clipboard label shows the empty-clipboard text.
    assertEquals(Messages.getString("FXBrowser.106"), clipboard.getText());
    // the cut went with its paste: pasting again only says the clipboard is empty
    assertEquals(Arrays.asList(Messages.getString("FXBrowser.102")), act("menuItemPasteActionPerformed", Gui.OK));
  }

  @Test
  public void logOffAsReaderDropsEditingAndViewMenuTogglesPanes() throws Exception {
    browser = open("admin");
    assertNotNull(Gui.call(browser, "getPopupEdit"));
    // Logging off opens the login dialog, which is answered as reader.
    act("menuItemLogOffActionPerformed", typeLogin("reader", "reader"));
    assertEquals(menus("3", "5", "9"), menus(browser));
    assertNull(Gui.call(browser, "getPopupEdit"));
    assertEquals("reader", ((JLabel) Gui.get(browser, "labelUserName")).getText());

    // Each pair is a View menu check item and the component it shows or hides; two clicks must
    // hide the component and then show it again.
    String[][] toggles = { { "checkMenuItemViewToolbar", "jToolBar" },
        { "checkMenuItemViewTree", "jScrollPaneTree" }, { "checkMenuItemViewProperties", "jScrollPane" } };
    for (String[] t : toggles) {
      AbstractButton item = (AbstractButton) Gui.get(browser, t[0]);
      item.doClick();
      assertFalse(t[1], ((JComponent) Gui.get(browser, t[1])).isVisible());
      item.doClick();
      assertTrue(t[1], ((JComponent) Gui.get(browser, t[1])).isVisible());
    }
    // The exit item ends the process with status 0.
    assertEquals(Integer.valueOf(0),
        Gui.exitStatus(() -> { ((AbstractButton) Gui.get(browser, "menuItemExit")).doClick(); return null; }));
  }
}
