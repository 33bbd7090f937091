/*
 * Builds a Swing tree model of report categories and reports read through DBTree, and keeps a
 * separate label-keyed table of fixed report definitions that Factory turns into JasperPrint
 * views. fillRepository installs the root category and then calls fill recursively, which adds
 * each parent's categories, as nodes that allow children, before its reports, as leaves. The tree
 * and the table do not depend on each other: the tree has no root until fillRepository runs, and
 * the table is null until loadReports or setReports runs, so getReport needs one of those first.
 * Database or import errors while filling end the process.
 */
package org.solvitec.flextat.reportrepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBTable;
import org.solvitec.flextat.database.DBTree;
import org.solvitec.flextat.database.ImportException;

/**
 * Tree model of report categories, built from the database, plus a label-keyed table of report
 * definitions.
 */
public class Repository extends DefaultTreeModel {
  protected final Logger logger = Logger.getLogger(Repository.class.getPackage().getName());
  /**
   * Null until loadReports or setReports runs, so getReports can return null and getReport then
   * throws NullPointerException on the lookup.
   */
  Hashtable reports;
  /**
   * The node that fillRepository installs as the model root; its user object is the DBTree root
   * category.
   */
  DefaultMutableTreeNode rootNode;

  public Repository() {
    // Passing null leaves the model without a root, so a tree view bound to it shows nothing until
    // fillRepository runs.
    super(null);
    this.reports = null;
    this.rootNode = null;
  }

  public void fillRepository() {
    // The root category becomes the tree root before filling, so inserted nodes fire events on the
    // installed model.
    this.rootNode = new DefaultMutableTreeNode(DBTree.getRootCategory());
    this.setRoot(this.rootNode);
    // The root's id is the parent key for the first level of categories and reports; the cast
    // holds because the node was just built around a DBTree.
    this.fill(this.rootNode, ((DBTree)this.rootNode.getUserObject()).getId());
  }
  /**
   * Depth-first: each child category is filled completely before the next row is read, and all
   * categories come before reports under the same parent.
   */
  public void fill(DefaultMutableTreeNode parentNode, int parent) {
    // parent is the category id whose rows are listed; parentNode is the node that receives them
    // as children.
    ResultSet rs = DBTree.getCategory(parent);
    DBTree child = null;
    DefaultMutableTreeNode childNode = null;
    try {
      while (rs.next()) {
        child = new DBTree(rs);
        childNode = this.addTreeNode(parentNode,child);
        // Categories may hold children; reports are added below as leaves.
        childNode.setAllowsChildren(true);
        // The outer result set stays open while the recursive call reads its own, so a category
        // three levels deep has three category result sets open at once.
        this.fill(childNode, child.getId());
      }
      // Closing the statement also closes rs; this only happens after the loop has read every row.
      rs.getStatement().close();
      ResultSet reportRows = DBTree.getReports(parent);
      while (reportRows.next()) {
        child = new DBTree(reportRows);
        childNode = this.addTreeNode(parentNode,child);
        // Reports are leaves, so the tree never offers to expand them.
        childNode.setAllowsChildren(false);
      }
      reportRows.getStatement().close();
    }
    catch (SQLException e) {
      e.printStackTrace();
      this.logger.fatal("Error: fillTree: " + e.getMessage());
      // Any database or import failure while building the tree ends the process.
      System.exit(1);
    } catch (ImportException ie) {
      ie.printStackTrace();
      this.logger.fatal(ie.getMessage());
      System.exit(1);
    }
  }
  private DefaultMutableTreeNode addTreeNode(DefaultMutableTreeNode parentNode, DBTable child) {
    // The DBTable row becomes the node's user object, which is what the tree displays for it.
    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
    // Appends at the end of the parent's children and notifies tree listeners.
    this.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
    return childNode;
  }

  public Hashtable getReports() {
    return reports;
  }

  /**
   * Builds the fixed report set. Labels are the table keys, so a later put with the same label
   * replaces the earlier report.
   */
  public void loadReports() {
    this.logger.info("Loading reports...");
    // A new table replaces any earlier one, including one passed to setReports.
    reports = new Hashtable();
    Report report1 = new Report();
    // Only this first report gets entries in its properties vector; each later report receives its
    // own new, empty Vector.
    Vector properties1 = new Vector();
    properties1.add(new ReportProperty("Property 1-1", new Integer(1)));
    properties1.add(new ReportProperty("Property 1-2", new Integer(2)));
    report1.setLabel("Priv\u00edtanie");
    report1.setDescription("\u00davodn\u00e9 inform\u00e1cie o n\u00e1stroji FleXtat");
    report1.setName("Help");
    report1.setProperties(properties1);
    this.reports.put(report1.getLabel(), report1);
    // Setting properties after put still works, because the table holds this same Report object.
    report1.setInProperty("dsType","empty");

    Report report = new Report();
    Vector properties = new Vector();
    report.setLabel("Kol\u00e1\u010dov\u00e9 grafy");
    report.setDescription("Testovacia zostava");
    report.setName("JFreeChartReport");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","empty");

    report = new Report();
    properties = new Vector();
    report.setLabel("Stlpcov\u00e9 grafy");
    report.setDescription("Testovacia zostava");
    report.setName("JFreeChartReport2");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","empty");

    report = new Report();
    properties = new Vector();
    report.setLabel("Skladan\u00e9 grafy");
    report.setDescription("Testovacia zostava");
    report.setName("JFreeChartReport3");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","empty");

    report = new Report();
    properties = new Vector();
    report.setLabel("Spojnicov\u00e9 grafy");
    report.setDescription("Testovacia zostava");
    report.setName("JFreeChartReport4");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","empty");

    report = new Report();
    properties = new Vector();
    report.setLabel("FleXtat statistika");
    report.setDescription("Testovacia zostava");
    report.setName("flextat");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","XML");
    report.setInProperty("xmlData", "flextat.xml");
    // XPath selecting the record nodes inside the XML data file.
    report.setInProperty("xmlRootNode", "/FleXtat/uchadzaci");

    report = new Report();
    properties = new Vector();
    report.setLabel("FleXtat statistika DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("test");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","DB");
    report.setInProperty("dbSelect", "select * from units;");
    // The table receives thirteen puts under twelve distinct labels; "Report 1 DB" is put here and
    // again below, so the table ends with twelve entries.
    report = new Report();
    properties = new Vector();
    report.setLabel("Report 1 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report1");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

    report = new Report();
    properties = new Vector();
    report.setLabel("Report 1 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report1");
    report.setProperties(properties);
    // This put replaces the report stored under the same label above, so the second object is the
    // one getReport returns.
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

    report = new Report();
    properties = new Vector();
    report.setLabel("Report 3 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report3");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

    report = new Report();
    properties = new Vector();
    report.setLabel("Report 4 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report4");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

    report = new Report();
    properties = new Vector();
    report.setLabel("Report 5 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report5");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

    report = new Report();
    properties = new Vector();
    report.setLabel("Report 6 DB");
    report.setDescription("Testovacia zostava DB");
    report.setName("report6");
    report.setProperties(properties);
    this.reports.put(report.getLabel(), report);
    report.setInProperty("dsType","scriptlet");

}

  /**
   * Looks the report up by its label, not by its name.
   */
  public JasperPrint getReport(String key) {
    // Hashtable.get throws NullPointerException on a null key; an unknown label yields null, which
    // is passed to Factory.createView unchanged.
    return Factory.createView((Report)reports.get(key));
  }

  public JasperPrint getJasperReport(Report report) {
    // Bypasses the table, so a Report that was never stored in it can still be rendered.
    return Factory.createView(report);
  }

  public void setReports(Hashtable reports) {
    // Stored as given; a later loadReports call replaces it with the fixed set.
    this.reports = reports;
  }
}
