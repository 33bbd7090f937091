/*
 * Round-trips a report through the database. The test inserts a category and a report with a jrxml
 * and a scriptlet file, reloads the repository tree and finds the report by its label. It then
 * checks the name, description, data source property, scriptlet class and kind, and the files
 * written back into the reports directory byte for byte. The category and report fields are set by
 * the test and removed by the @After method.
 */
package org.solvitec.flextat.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;
import org.solvitec.flextat.reportrepository.Repository;

public class DBReportTest {

  private DBTree category;
  private DBReport report;
  private File dir;

  /**
   * Before each test, the shared FXConnect is pointed at the local flexdb, and a new temporary
   * directory holds the source files.
   */
  @Before
  public void connect() throws Exception {
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
    FXAppSettings.getReference().logout();
    dir = Files.createTempDirectory("dbreport").toFile();
  }

  @After
  public void cleanUp() throws Exception {
    // Direct SQL deletes the category row and any rows under it, since the test's inserts are
    // committed rather than rolled back.
    if (category != null) {
      FXConnect.getReference().getConnection().createStatement()
          .executeUpdate("DELETE FROM cis_tree WHERE upper_id=" + category.getId() + " OR id=" + category.getId());
    }
    if (report != null) {
      report.delete();
    }
    // These are the files written back under the names given by the jrxml, not by the source
    // files.
    new File(FXAppSettings.getReference().getReportsDir() + "dbtest_report.jrxml").delete();
    new File(FXAppSettings.getReference().getReportsDir() + "dbtest.TestScriptlet.class").delete();
  }

  /** A report inserted with its jrxml and a .class scriptlet comes back from the tree with both files. */
  @Test
  public void insertedReportComesBackWithItsFiles() throws Exception {
    File jrxml = new File(dir, "any.jrxml");
    // The report name and scriptletClass declared here are the names the assertions expect after
    // reloading.
    Files.write(jrxml.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE jasperReport PUBLIC \"//JasperReports//DTD Report Design//EN\""
        + " \"http://jasperreports.sourceforge.net/dtds/jasperreport.dtd\">\n"
        + "<jasperReport name=\"dbtest_report\" scriptletClass=\"dbtest.TestScriptlet\"/>\n").getBytes("UTF-8"));
    File scriptlet = new File(dir, "Other.class");
    byte[] classBytes = {(byte) 0xCA, (byte) 0xFE, 1, 2, 3};
    Files.write(scriptlet.toPath(), classBytes);

    category = new DBTree("dbtest kategória");
    // Placing the category under the root category makes it part of the tree that fillRepository
    // builds.
    category.setUpperId(DBTree.getRootCategory().getId());
    category.insert();
    report = new DBReport();
    report.setLabel("dbtest zostava");
    report.setDescription("dbtest popis");
    report.getReport().setInProperty("dsType", "scriptlet");
    // The report is inserted with its files first and only then attached to the category.
    report.insert(jrxml, scriptlet);
    category.insert(report);

    Repository repository = new Repository();
    repository.fillRepository();
    DBReport back = findReport((DefaultMutableTreeNode) repository.getRoot(), "dbtest zostava");
    assertNotNull(back);
    assertEquals("dbtest_report", back.getName());
    assertEquals("dbtest popis", back.getDescription());
    assertEquals("scriptlet", back.getReport().getInProperty("dsType"));
    // the scriptlet class is named by the report file, the scriptlet file only gives its kind
    assertEquals("dbtest.TestScriptlet", back.getScriptlet());
    // 1 is the kind expected for a .class scriptlet file.
    assertEquals(1, back.getScriptletType());
    String reports = FXAppSettings.getReference().getReportsDir();
    assertArrayEquals(Files.readAllBytes(jrxml.toPath()), Files.readAllBytes(new File(reports + "dbtest_report.jrxml").toPath()));
    assertArrayEquals(classBytes, Files.readAllBytes(new File(reports + "dbtest.TestScriptlet.class").toPath()));
  }

  /**
   * Walks every node depth first and returns the report of the first DBTree whose getPopis equals
   * the label and which holds a report, or null if none does.
   */
  private static DBReport findReport(DefaultMutableTreeNode node, String label) {
    Enumeration e = node.depthFirstEnumeration();
    while (e.hasMoreElements()) {
      Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
      if (o instanceof DBTree && ((DBTree) o).getReport() != null && label.equals(((DBTree) o).getPopis())) {
        return ((DBTree) o).getReport();
      }
    }
    return null;
  }
}
