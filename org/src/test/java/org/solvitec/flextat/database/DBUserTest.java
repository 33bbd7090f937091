/*
 * Checks that a user with the editors role cannot manage users. The test logs in as the editor
 * account, expects inserting a user to fail with a permission error, and expects removing one to
 * fail with a message. Every test starts as the postgres account and ends as it. Cleanup then
 * deletes the test username from cis_users and drops its role, so nothing stays behind even if the
 * insert got through.
 */
package org.solvitec.flextat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;

public class DBUserTest {

  /**
   * The one username that newUser, listed and cleanUp all refer to; cleanup removes both the row
   * and the database role of this name.
   */
  private static final String LOGIN = "dbtest_user";

  @Before
  public void connect() {
    asPostgres();
  }

  @After
  public void cleanUp() throws Exception {
    asPostgres();
    // Both statements go in one execute call; IF EXISTS keeps cleanup from failing when no role
    // was ever created, which is the expected outcome of the test.
    FXConnect.getReference().getConnection().createStatement().execute(
        "DELETE FROM cis_users WHERE username='" + LOGIN + "'; DROP ROLE IF EXISTS " + LOGIN);
  }

  private static void asPostgres() {
    // Logs out whoever is current, then sets the local flexdb database as postgres with an empty
    // password.
    FXAppSettings.getReference().logout();
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
  }

  /** Logs in as FXBrowser does; a successful login loads the user's names and role. */
  private static DBUser login(String name, String password) {
    DBUser user = new DBUser();
    user.setUserName(name);
    user.setPassword(password);
    FXAppSettings.getReference().initDatabase(user);
    FXAppSettings.getReference().logout();
    // A failed login returns null, so a caller that chains getRole() on the result fails with a
    // NullPointerException rather than an assertion.
    if (FXAppSettings.getReference().login()) {
      FXAppSettings.getReference().getUser().loadUserInfo();
      return user;
    }
    return null;
  }

  private static DBUser newUser(String password, String role) {
    DBUser user = new DBUser();
    user.setUserName(LOGIN);
    user.setPassword(password);
    user.setFullName("Ján");
    user.setFullSurname("O'Brien");
    user.setRole(role);
    return user;
  }

  /**
   * Scans every row of DBUser.getUsers() for the test username. For the user built by newUser it
   * would give "Ján O'Brien users", and null means the user is not listed.
   */
  private static String listed() throws Exception {
    ResultSet rs = DBUser.getUsers();
    while (rs.next()) {
      if (rs.getString("username").equals(LOGIN)) {
        return rs.getString("fullname") + " " + rs.getString("fullsurname") + " " + rs.getString("usergroup");
      }
    }
    return null;
  }

  @Test
  public void onlyAdminsManageUsers() throws Exception {
    assertEquals("editors", login("editor", "editor").getRole());
    try {
      newUser("x", "users").insert();
      fail();
    } catch (DBInsertException e) {
      assertTrue(e.getMessage().contains("permission denied"));
    }
    asPostgres();
    // Listed as postgres after the refused insert; null shows the insert left no row.
    assertNull(listed());
    try {
      // A user with no password and no role must still be refused on removal, with a non-empty
      // message.
      newUser(null, null).remove();
      fail();
    } catch (DBRemoveException e) {
      assertFalse(e.getMessage().isEmpty());
    }
  }
}
