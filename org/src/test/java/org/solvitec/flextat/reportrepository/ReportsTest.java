/*
 * Fills a fixed set of reports on a small known data set and checks each report column. Once per
 * class, as postgres, it clears the database, fills the code tables and dat_stat_insert from NAMES
 * and APPS, and then loads the repository. Each test fills a report by name and compares all texts
 * under the element key "textField-<field>", in page order, with counts worked out from APPS. Some
 * tests read scriptlet and GraphGenerator internals by reflection. The last test drives the chart
 * property sheet to check colours and the width written back into a report design.
 */
package org.solvitec.flextat.reportrepository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.businesslogic.ireport.IReportScriptlet;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JSpinner;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.data.general.DefaultPieDataset;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.solvitec.flextat.graphs.ChartColor;
import org.solvitec.flextat.graphs.GraphGenerator;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;
import org.solvitec.flextat.reportrepository.scriptlets.FXReport6Scriptlet;
import org.solvitec.flextat.ui.Properties.Property;

/**
 * The reports of the fixed set, filled through Repository on a small known data set in the
 * statistics tables.
 */
public class ReportsTest {
  /**
   * Set once in fillData after loadReports; every test fills its reports through it.
   */
  private static Repository repository;

  /**
   * Each row is a table, an id and a name, inserted in this order before any application row;
   * these names are what the report columns show.
   */
  private static final String[][] NAMES = {
    {"cis_gender", "1", "mu\u017e"}, {"cis_gender", "2", "\u017eena"},
    {"cis_school_type", "1", "Gymn\u00e1zium"}, {"cis_school_type", "2", "Stredn\u00e1 odborn\u00e1 \u0161kola"},
    {"cis_school_type", "3", "Stredn\u00e9 odborn\u00e9 u\u010dili\u0161te"},
    {"cis_nationality", "1", "slovensk\u00e1"}, {"cis_nationality", "2", "ma\u010farsk\u00e1"},
    {"cis_county", "1", "Bratislavsk\u00fd kraj"}, {"cis_county", "2", "Ko\u0161ick\u00fd kraj"},
    {"cis_ranked_contest", "1", "Matematick\u00e1 olympi\u00e1da"}, {"cis_ranked_contest", "2", "Fyzik\u00e1lna olympi\u00e1da"}};

  // application, submitted, age, gender, school type, admitted, nationality, county, contest,
  // contest rank, bonus; application 1 has two rows (two preferred courses); none of Ko\u0161ick\u00fd
  // kraj is admitted, but one of no county is
  private static final Object[][] APPS = {
    {1, "2008-01-15", 18, 1, 1, true, 1, 1, 1, 1, 10},
    {1, "2008-01-15", 18, 1, 1, true, 1, 1, 1, 1, 10},
    {2, "2008-02-20", 20, 2, 1, false, 1, 1, null, null, null},
    {3, "2008-03-10", 20, 1, 2, false, 2, 2, 2, 1, 5},
    {4, "2008-03-25", 22, 2, 2, false, 1, 2, 1, 2, 0},
    {5, "2008-04-05", 30, 1, 1, true, null, 1, 2, 2, 10},
    {6, "2008-05-10", 19, 2, 3, true, 1, null, null, null, null}};

  @BeforeClass
  public static void fillData() throws Exception {
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
    Connection c = FXConnect.getReference().getConnection();
    c.createStatement().execute("SELECT clear_database()");
    for (int i = 0; i < NAMES.length; i++) {
      // Only the table name is concatenated, and it comes from NAMES; the id and name are bound as
      // parameters.
      PreparedStatement ps = c.prepareStatement("INSERT INTO " + NAMES[i][0] + " (id, name) VALUES (?, ?)");
      ps.setInt(1, Integer.parseInt(NAMES[i][1]));
      ps.setString(2, NAMES[i][2]);
      ps.executeUpdate();
    }
    PreparedStatement ps = c.prepareStatement("INSERT INTO dat_stat_insert (application_id, submit_stamp,"
        + " birth_date, gender_id, school_type_id, admitted, nationality_id, county_id, ranked_contest_id,"
        + " approved_contest_rank_id, approved_contest_rank_bonus) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    for (int i = 0; i < APPS.length; i++) {
      Object[] a = APPS[i];
      ps.setObject(1, a[0]);
      // Every submit_stamp is the given date at 10:00.
      ps.setTimestamp(2, java.sql.Timestamp.valueOf(a[1] + " 10:00:00"));
      // well inside the age, away from a birthday
      ps.setDate(3, java.sql.Date.valueOf(LocalDate.now().minusYears((Integer) a[2]).minusDays(100)));
      // Parameters 4 to 11 take a[3] to a[10] in column order, and null entries are passed to
      // setObject as they are.
      for (int j = 3; j < 11; j++) ps.setObject(j + 1, a[j]);
      ps.executeUpdate();
    }
    // the scriptlets keep their series per class for the whole run: let the next fill read anew
    storage("initCondStorage").clear();
    repository = FXAppSettings.getReference().getRepository();
    // Reports are loaded only after the data and the cleared storage are in place.
    repository.loadReports();
  }

  @AfterClass
  public static void clearData() throws Exception {
    // The same stored function as at the start empties the tables again for later test classes.
    FXConnect.getReference().getConnection().createStatement().execute("SELECT clear_database()");
  }

  /** The texts of the elements with the given key, in page order. */
  static List texts(JasperPrint print, String key) {
    List result = new ArrayList();
    for (Iterator p = print.getPages().iterator(); p.hasNext();)
      for (Iterator it = ((JRPrintPage) p.next()).getElements().iterator(); it.hasNext();) {
        JRPrintElement e = (JRPrintElement) it.next();
        // Every element with the key must be a text element, or the cast throws.
        if (key.equals(e.getKey())) result.add(((JRPrintText) e).getText());
      }
    return result;
  }

  private static void assertColumn(JasperPrint print, String field, String... values) {
    // Both count and order must match: the field name is the failure message, and the expected
    // values are compared as one list with all texts under the key.
    assertEquals(field, Arrays.asList(values), texts(print, "textField-" + field));
  }

  @Test
  public void report1CountsEachApplicationOnceByAgeBucketAndGender() {
    JasperPrint print = repository.getReport("Report 1 DB");
    assertColumn(print, "Kategoria", "do 19rokov", "19 - 21rokov", "21 - 25rokov", "nad 25rokov");
    // 19 is a border and goes to the bucket above it
    assertColumn(print, "Muzi", "1", "1", "0", "1");
    assertColumn(print, "Zeny", "0", "2", "1", "0");
  }

  @Test
  public void report3CountsApplicationsUpToEachStep() {
    JasperPrint print = repository.getReport("Report 3 DB");
    // These are running totals with application 1 counted once. By submit date: 1 by January, 2 by
    // February, 4 after the two March ones, 5 in April, and 6 from May on.
    assertColumn(print, "Prijate", "0", "1", "2", "4", "5", "6", "6");
  }

  @Test
  public void report4SplitsBySchoolTypeWithZeroForNoneAdmitted() {
    JasperPrint print = repository.getReport("Report 4 DB");
    assertColumn(print, "Skoly", "Gymn\u00e1zium", "Stredn\u00e1 odborn\u00e1 \u0161kola", "Stredn\u00e9 odborn\u00e9 u\u010dili\u0161te");
    // Gymnázium has apps 1 and 5 admitted and app 2 not. The second school type has apps 3 and 4,
    // neither admitted. The third has app 6 only, admitted.
    assertColumn(print, "Prijati", "2", "0", "1");
    assertColumn(print, "Neprijati", "1", "2", "0");
    assertColumn(print, "Spolu", "3", "2", "1");
  }

  @Test
  public void report5SplitsByCountyWithUnknownCounty() {
    JasperPrint print = repository.getReport("Report 5 DB");
    assertColumn(print, "Kraj", "Bratislavsk\u00fd kraj", "Ko\u0161ick\u00fd kraj", "neuveden\u00fd");
    // the unknown county's admitted one stays its own, past the county with none
    assertColumn(print, "Prijati", "2", "0", "1");
    assertColumn(print, "Neprijati", "1", "2", "0");
    assertColumn(print, "Spolu", "3", "2", "1");
  }

  @Test
  public void report6CountsContestsWithBonusOnly() throws Exception {
    JasperPrint print = repository.getReport("Report 6 DB");
    assertColumn(print, "IdSutaze", "1", "2");
    // App 4 has a bonus of 0 and drops out. Fyzikálna olympiáda keeps apps 3 (not admitted) and 5
    // (admitted). Matematická olympiáda keeps app 1 only, admitted. In the expected order
    // Fyzikálna comes first.
    assertColumn(print, "Sutaze", "Fyzik\u00e1lna olympi\u00e1da", "Matematick\u00e1 olympi\u00e1da");
    assertColumn(print, "Prijati", "1", "1");
    assertColumn(print, "Neprijati", "1", "0");
    assertColumn(print, "Spolu", "2", "1");
    // the series carry the same counts as the fields
    HashMap series = (HashMap) storage("seriesStorage").get(FXReport6Scriptlet.class);
    assertEquals(Arrays.asList(2, 1), series.get("SERIE_Vsetci"));
    assertEquals(Arrays.asList(1, 1), series.get("SERIE_Prijati"));
    assertEquals(Arrays.asList(1, 0), series.get("SERIE_Neprijati"));
  }

  /**
   * Reads a private static HashMap of IReportScriptlet by its field name; getDeclaredField throws
   * if the field is not there.
   */
  private static HashMap storage(String name) throws Exception {
    Field f = IReportScriptlet.class.getDeclaredField(name);
    f.setAccessible(true);
    return (HashMap) f.get(null);
  }

  @Test
  public void xmlAndDbReportsShowOneRowPerRecord() throws Exception {
    JasperPrint xml = repository.getReport("FleXtat statistika");
    // The XML report takes its records from its own source, not from the tables filled here: six
    // rows, the first named Ján.
    assertEquals(6, texts(xml, "textField-meno").size());
    assertEquals("J\u00e1n", texts(xml, "textField-meno").get(0));
    JasperPrint db = repository.getReport("FleXtat statistika DB");
    ResultSet rs = FXConnect.getReference().select("select count(*) from units");
    rs.next();
    // The expected row count is read from units at run time instead of being fixed.
    assertEquals(rs.getInt(1), texts(db, "textField-name").size());

    // without a connection the DB report has no rows
    FXConnect.getReference().close();
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/nodb", "postgres", "");
    try {
      assertEquals(0, texts(repository.getReport("FleXtat statistika DB"), "textField-name").size());
    } finally {
      // Runs even when the assertion fails, so later tests connect to flexdb again.
      FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb", "postgres", "");
    }
  }

  @Test
  public void graphGeneratorDrawsThe3DLineAndTakesDefaultsForWhatIsNotGiven() throws Exception {
    Properties p = new Properties();
    // Only chartName is given; everything else GraphGenerator needs comes from its defaults.
    p.setProperty("chartName", GraphGenerator.LINE3D);
    GraphGenerator line = new GraphGenerator(p, new Vector(Arrays.asList("1", "2")), new Vector(Arrays.asList("a", "b")),
        new Vector(Arrays.asList("s")));
    line.Generate();
    // The built chart is held in a private field, so reflection is the way to check that its
    // renderer is the 3D line one.
    Field chart = GraphGenerator.class.getDeclaredField("chart");
    chart.setAccessible(true);
    assertTrue(((JFreeChart) chart.get(line)).getCategoryPlot().getRenderer() instanceof LineRenderer3D);
    // A pie chart over an empty dataset, given no size, comes out 300 pixels wide.
    assertEquals(300, new GraphGenerator(GraphGenerator.PIE, "Test", new DefaultPieDataset()).GenerateImage().getWidth(null));
  }

  private static JRPrintImage image(JasperPrint print, String key) {
    // Like FactoryTest.text, this looks only at the first page, and the matching element must be
    // an image.
    for (Iterator it = ((JRPrintPage) print.getPages().get(0)).getElements().iterator(); it.hasNext();) {
      JRPrintElement e = (JRPrintElement) it.next();
      if (key.equals(e.getKey())) return (JRPrintImage) e;
    }
    return null;
  }

  @Test
  public void chartReportsDrawChartsWithTheirSeriesColours() throws Exception {
    // The pie and the bar chart's second chart are expected to use the first entries of this
    // default palette, in order.
    Color[] palette = ChartColor.createDefaultPaintArray();
    Property property = new Property();
    // as FXBrowser does before each report: no design of an earlier one stays cached
    property.resetProperties();
    property.resetColors();
    // pie: one colour per nationality (slovensk\u00e1, ma\u010farsk\u00e1, neuveden\u00e1)
    JasperPrint pie = repository.getReport("Kol\u00e1\u010dov\u00e9 grafy");
    assertTrue(image(pie, "image-1").getRenderer().getImageData().length > 0);
    property.nextChartLoaded();
    // Three nationality values, including the unknown one, take the first three palette colours.
    assertArrayEquals(Arrays.copyOf(palette, 3), property.getActualChartColor());

    // bar: one colour per series (Prijat\u00ed, Neprijat\u00ed), the first chart names its own
    property.resetColors();
    JasperPrint bar = repository.getReport("Stlpcov\u00e9 grafy");
    assertTrue(image(bar, "image-2").getRenderer().getImageData().length > 0);
    property.resetChartIndexer();
    // After the indexer is reset, no chart is current yet, so there are no colours.
    assertNull(property.getActualChartColor());
    property.nextChartLoaded();
    // The first chart's colours are the two set in its own design.
    assertArrayEquals(new Color[] {new Color(0, 102, 204), new Color(204, 0, 0)}, property.getActualChartColor());
    property.nextChartLoaded();
    // The second chart names no colours and falls back to the first two palette entries.
    assertArrayEquals(Arrays.copyOf(palette, 2), property.getActualChartColor());

    // clicking the first chart lists what its expression says
    Property.setActualJRPrint(bar);
    Property.setActualPage(0);
    property.setXMLPath(FXAppSettings.getReference().getReportsDir() + "JFreeChartReport2.jrxml");
    // The static print and page must be set before SetPoint, which picks the element at that point
    // of page 0 (here the first chart) and fills the sheet from the design at the given path.
    property.SetPoint(100, 100);
    // as the sheet shows them
    assertEquals(535, ((JSpinner) property.getProperty("\u0160\u00edrka").createEditor()).getValue());
    assertEquals("[0,102,204]", ((JButton) property.getProperty("Farba s\u00e9rie_0").createEditor()).getText());

    // a width change keeps the whole expression, also when no cast stands before $P
    Path copy = Files.createTempFile("chart", ".jrxml");
    Files.write(copy, new String(Files.readAllBytes(Paths.get(FXAppSettings.getReference().getReportsDir(), "JFreeChartReport2.jrxml")),
        "UTF-8").replace("(it.businesslogic.ireport.IReportScriptlet)$P", "$P").getBytes("UTF-8"));
    // The sheet is reset and the element picked again so that changeProperty writes to the copy,
    // not to the design in the reports directory.
    property.resetProperties();
    Property.setActualJRPrint(bar);
    property.setXMLPath(copy.toString());
    property.SetPoint(100, 100);
    property.changeProperty("\u0160\u00edrka", "500");
    String written = new String(Files.readAllBytes(copy), "UTF-8");
    Files.delete(copy);
    assertTrue(written.contains("\"width=500\""));
    // both charts' expressions still end in the scriptlet
    assertEquals(3, written.split("\"\\}, \\$P\\{REPORT_SCRIPTLET\\}\\)").length);
  }
}
