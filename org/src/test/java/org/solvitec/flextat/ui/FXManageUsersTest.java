/*
 * Drives the user manager by reflection: one test opens it from an FXBrowser logged in as admin
 * and invokes its menu handlers while Gui.answer closes each modal dialog from a helper thread,
 * checking the list model, labels and dialog messages, then logs in as the new user; the other
 * runs the manager's main on its own after a logout. After each test every manager frame and the
 * browser are disposed, and the testuser row and database role are dropped directly over JDBC
 * against the local flexdb PostgreSQL database, so each test starts without that user.
 */
package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvitec.flextat.database.DBUser;
import org.solvitec.flextat.main.FXAppSettings;

/** The user manager's actions, opened from FXBrowser as admin and on its own. */
public class FXManageUsersTest {
  /**
   * Set only by the test that opens a browser; cleanUp disposes it when it is not null.
   */
  private FXBrowser browser;

  @BeforeClass
  public static void locale() {
    // Loads the localized texts once, before any dialog message is compared with
    // Messages.getString.
    FXAppSettings.getReference().initLocalization();
  }

  /** Later test classes get the shared connection closed, as a fresh start has it. */
  @AfterClass
  public static void logOut() {
    FXAppSettings.getReference().logout();
  }

  @After
  public void cleanUp() throws Exception {
    // Disposes every manager frame, showing or hidden, so manager() in the next test finds only a
    // new one.
    for (Frame f : Frame.getFrames()) if (f instanceof FXManageUsers) f.dispose();
    if (browser != null) browser.dispose();
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
        Statement s = c.createStatement()) {
      // The row is deleted before the role is dropped; IF EXISTS lets cleanup run when a test
      // failed before the role was created.
      s.executeUpdate("DELETE FROM cis_users WHERE username = 'testuser'");
      s.executeUpdate("DROP ROLE IF EXISTS testuser");
    }
  }

  private static FXManageUsers manager() {
    // Returns the first showing manager frame, or null when none shows.
    for (Frame f : Frame.getFrames()) if (f instanceof FXManageUsers && f.isShowing()) return (FXManageUsers) f;
    return null;
  }

  /**
   * The returned act fills the add or edit dialog, always with login testuser and a surname
   * holding a quote, and submits it by calling actionPerformed(null) directly.
   */
  private static Consumer<JDialog> fill(final String fullName, final String password, final String verify) {
    return d -> {
      ((JTextField) Gui.get(d, "fieldLogin")).setText("testuser");
      ((JTextField) Gui.get(d, "fieldFullName")).setText(fullName);
      ((JTextField) Gui.get(d, "fieldFullSurname")).setText("O'Brien");
      ((JPasswordField) Gui.get(d, "passPassword")).setText(password);
      ((JPasswordField) Gui.get(d, "passVerify")).setText(verify);
      ((FXAddUserDialog) d).actionPerformed(null);
    };
  }

  /**
   * The answering thread is started before the handler runs, because the handler blocks in the
   * first modal dialog; the result lists one entry per answered dialog in order, null for a dialog
   * without an option pane, and await gives up after 60 seconds.
   */
  private static List<String> act(FXManageUsers m, String handler, Consumer<JDialog>... answers) throws Exception {
    FutureTask<List<String>> task = Gui.answer(answers);
    // The cast makes null the single argument instead of the varargs array, so a handler with one
    // parameter is matched.
    Gui.call(m, handler, (Object) null);
    return Gui.await(task);
  }

  private static DBUser user(FXManageUsers m, String name) {
    // Searches the manager's private list model by user name and returns the user, or null when it
    // is not listed.
    DefaultListModel model = (DefaultListModel) Gui.get(m, "listModel");
    for (int i = 0; i < model.size(); i++)
      if (name.equals(((DBUser) model.get(i)).getUserName())) return (DBUser) model.get(i);
    return null;
  }

  @Test
  public void adminAddsEditsAndRemovesUsersAndTheNewUserLogsIn() throws Exception {
    browser = FXBrowserTest.open("admin");
    Gui.call(browser, "menuItemManageUsersActionPerformed", (Object) null);
    FXManageUsers m = manager();
    assertTrue(user(m, "reader") != null);

    // At this point edit and remove each show just one message dialog, closed with OK, and its
    // text must be the given key's.
    assertEquals(Arrays.asList(Messages.getString("FXManageUsers.26")),
        act(m, "menuItemEditUserActionPerformed", Gui.OK));
    assertEquals(Arrays.asList(Messages.getString("FXManageUsers.30")),
        act(m, "menuItemRemoveUserActionPerformed", Gui.OK));

    // The first fill's mismatched passwords open a message dialog that blocks this act until the
    // second answer, OK, closes it; the second fill then submits matching passwords.
    Consumer<JDialog> differThenMatch = d -> {
      fill("Test", "tajne", "ine").accept(d);
      fill("Test", "testuser", "testuser").accept(d);
    };
    List<String> messages = act(m, "menuItemNewUserActionPerformed", differThenMatch, Gui.OK);
    // Entry 0 is the add dialog itself, which has no option pane; entry 1 is the message opened by
    // the mismatched pair.
    assertEquals(Messages.getString("FXAddUserDialog.6"), messages.get(1));
    assertTrue(user(m, "testuser") != null);

    ((JList) Gui.get(m, "listUsers")).setSelectedValue(user(m, "testuser"), false);
    // an empty password keeps the old one
    act(m, "menuItemEditUserActionPerformed", fill("Zmeneny", "", ""));
    // The label shows the full name and the surname joined by one space.
    assertEquals("Zmeneny O'Brien", ((JLabel) Gui.get(m, "labelFullname")).getText());
    // a cancel after passwords that differ changes nothing
    Consumer<JDialog> differThenCancel = d -> {
      fill("Iny", "tajne", "ine").accept(d);
      // Once the mismatch message is closed, option 1 of the edit dialog's own option pane is
      // picked.
      Gui.option(1).accept(d);
    };
    act(m, "menuItemEditUserActionPerformed", differThenCancel, Gui.OK);
    assertEquals("Zmeneny", user(m, "testuser").getFullName());
    // a login that exists already is refused and not listed twice
    int listed = ((DefaultListModel) Gui.get(m, "listModel")).size();
    messages = act(m, "menuItemNewUserActionPerformed", fill("Test", "testuser", "testuser"), Gui.OK);
    // Entry 1 is the message shown after the add dialog submits a login that is already listed.
    assertEquals(Messages.getString("FXManageUsers.24"), messages.get(1));
    assertEquals(listed, ((DefaultListModel) Gui.get(m, "listModel")).size());

    FXBrowserTest.logIn("testuser");
    // Logging in as the new user yields role users and the edited full name, so both reached the
    // database.
    assertEquals("users", FXAppSettings.getReference().getUser().getRole());
    assertEquals("Zmeneny", FXAppSettings.getReference().getUser().getFullName());

    FXBrowserTest.logIn("admin");
    ((JList) Gui.get(m, "listUsers")).setSelectedValue(user(m, "testuser"), false);
    // No answers are passed: with the user selected, removal here is expected to open no dialog,
    // and an empty answer list ends at once.
    act(m, "menuItemRemoveUserActionPerformed");
    assertFalse(user(m, "testuser") != null);
    // A newly built manager does not list the user either, not only this manager's model.
    assertFalse(user(new FXManageUsers(), "testuser") != null);
  }

  @Test
  public void mainOpensTheManagerOnItsOwn() throws Exception {
    // main runs with the shared connection closed, as at a fresh start.
    FXAppSettings.getReference().logout();
    FXManageUsers.main(new String[0]);
    // manager() finds the frame main showed, and its list holds admin.
    assertTrue(user(manager(), "admin") != null);
  }
}
