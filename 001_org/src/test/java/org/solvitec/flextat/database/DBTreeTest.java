package org.solvitec.flextat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;

public class DBTreeTest {

  private DBTree a;
  private DBTree b;

  @Before
  public void connect() {
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
    FXAppSettings.getReference().logout();
    int root = DBTree.getRootCategory().getId();
    a = category("dbtest A", root);
    b = category("dbtest B", root);
  }

  @After
  public void cleanUp() throws Exception {
    FXConnect.getReference().getConnection().createStatement().executeUpdate(
        "DELETE FROM cis_tree WHERE upper_id IN (" + a.getId() + "," + b.getId() + ")");
    FXConnect.getReference().getConnection().createStatement().executeUpdate(
        "DELETE FROM cis_tree WHERE id IN (" + a.getId() + "," + b.getId() + ")");
  }

  private static DBTree category(String popis, int upper) {
    DBTree t = new DBTree(popis);
    t.setUpperId(upper);
    t.insert();
    return t;
  }

  private static List<String> children(int id) throws Exception {
    List<String> names = new ArrayList<String>();
    ResultSet rs = DBTree.getCategory(id);
    while (rs.next()) {
      names.add(rs.getString("popis") + "@" + rs.getInt("upper_id"));
    }
    return names;
  }

  @Test
  public void insertRenameAndDeleteCategory() throws Exception {
    assertTrue(children(DBTree.getRootCategory().getId()).contains("dbtest A@" + DBTree.getRootCategory().getId()));
    DBTree c = category("dbtest C", a.getId());
    assertEquals("[dbtest C@" + a.getId() + "]", children(a.getId()).toString());
    c.setPopis("dbtest C2");
    c.update();
    assertEquals("[dbtest C2@" + a.getId() + "]", children(a.getId()).toString());
    // a category that still holds another cannot go
    try {
      a.delete();
      fail();
    } catch (DBRemoveException e) {
      assertTrue(e.getMessage() != null);
    }
    c.delete();
    assertTrue(children(a.getId()).isEmpty());
  }

  @Test
  public void cutMovesAndCopyDuplicates() throws Exception {
    DBTree c = category("dbtest C", a.getId());
    b.copy(c);
    assertEquals("[dbtest C@" + a.getId() + "]", children(a.getId()).toString());
    assertEquals("[dbtest C@" + b.getId() + "]", children(b.getId()).toString());
    b.cut(c);
    assertTrue(children(a.getId()).isEmpty());
    assertEquals(2, children(b.getId()).size());
  }
}
