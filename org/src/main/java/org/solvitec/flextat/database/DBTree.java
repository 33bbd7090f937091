/*
 * A node of the cis_tree hierarchy, linked to its parent through upper_id. A category has a null
 * report_id, and a report node points at a cis_report row. Static methods load the root, the child
 * categories and the child reports, and each ResultSet row can become a DBTree. Instance methods
 * insert, rename, delete, move and copy rows relative to this node's id.
 */
package org.solvitec.flextat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FXConnect;

public class DBTree extends DBTable {
  
  protected final Logger logger = Logger.getLogger(DBTree.class.getPackage().getName());
  protected static final Logger sLogger = Logger.getLogger(DBTree.class.getPackage().getName());
  
  private int id;
  private String popis;
  private int upperId;
  private int reportId;
  private DBReport report = null;
  
  
  public DBTree(String popis){
    this.popis = popis;
  }
  
  /**
   * JDBC getInt returns 0 for SQL NULL, so category rows get no DBReport. Report rows must come
   * from getReports, because DBReport reads its aliased columns from the same row.
   */
  public DBTree(ResultSet rs) throws SQLException, ImportException{
    id = rs.getInt("id");
    popis = rs.getString("popis");
    upperId = rs.getInt("upper_id");
    reportId = rs.getInt("report_id");
    if (reportId > 0){
      report = new DBReport(rs);
    }
  }
  
  /**
   * Selects the row with neither parent nor report. With several matches the last one wins, and
   * with none it returns null. An SQL error ends the process with status 1.
   */
  public static DBTree getRootCategory(){
    FXConnect c = FXConnect.getReference();
    DBTree root = null;
    ResultSet rs = c.select("SELECT * FROM cis_tree WHERE (upper_id is null and report_id is null)");
    try{
      while (rs.next()){
        root = new DBTree(rs.getString("popis"));
        root.setId(rs.getInt("id"));
        root.setUpperId(rs.getInt("upper_id"));
        root.setReportId(rs.getInt("report_id"));
      }
    }catch (SQLException e){
      sLogger.fatal("getRootCategory: SQL exception"+e.getMessage());
      System.exit(1);
    }
    return root;
  }
  
  /**
   * Returns an open ResultSet of the report nodes directly under categoryId, ordered by report
   * name. Each row carries the cis_report_* aliases that DBTree(ResultSet) and DBReport need.
   */
  public static ResultSet getReports(int categoryId) {
    FXConnect c = FXConnect.getReference(); //instance spojeni do DB
    return c.select("SELECT cis_tree.*,cis_report.id as cis_report_id, cis_report.detail as cis_report_detail, cis_report.report_name as cis_report_report_name, cis_report.scriptlet_name as cis_report_scriptlet_name, cis_report.scriptlet_type as cis_report_scriptlet_type, cis_report.ds_type as cis_report_ds_type FROM cis_tree LEFT JOIN cis_report ON (cis_tree.report_id=cis_report.id) WHERE upper_id="+categoryId+" and report_id is not null ORDER BY cis_report.report_name;");
  }
  
  /**
   * Returns an open ResultSet of the subcategories directly under parent, ordered by popis.
   */
  public static ResultSet getCategory(int parent){
    FXConnect c = FXConnect.getReference(); //instance spojeni do DB
    return c.select("SELECT * FROM cis_tree WHERE upper_id="+parent+" and report_id is null ORDER BY popis;");
  }
  
  public void insert(){
    FXConnect c = FXConnect.getReference();
    ResultSet rs;
    try{
      // The value order is id, popis, upper_id, report_id. The id comes from DEFAULT and report_id
      // is null, which makes the row a category under upperId.
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("INSERT INTO cis_tree VALUES (DEFAULT,?,"+upperId+",null);");
      stmt.setString(1, String.valueOf(popis));
      stmt.executeUpdate();
      stmt.close();
      // Reads back the generated id in the same session. On an SQL error, id keeps its previous
      // value and the error is only logged.
      rs = c.select("SELECT currval('cis_tree_id')");
      while (rs.next()){
        logger.debug("currval> "+rs.getInt(1));
        id = rs.getInt(1);
      }
      rs.getStatement().close();
    }catch (SQLException e){
      logger.error(e.getMessage());
    }
  }
  
  /**
   * Adds a node under this one that points at the report, so the report's id must already be set.
   * The new row's id is not read back.
   */
  public void insert(DBReport report){
    this.report = report;
    try{
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("INSERT INTO cis_tree VALUES (DEFAULT,?,"+id+","+report.getId()+");");
      stmt.setString(1, String.valueOf(report.getLabel()));
      stmt.executeUpdate();
      stmt.close();
    }catch (SQLException e){
      logger.error(e.getMessage());
    }
  }
  
  public void update(){
    try{
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("UPDATE cis_tree SET popis=? WHERE id="+id+";");
      stmt.setString(1, String.valueOf(popis));
      stmt.executeUpdate();
      stmt.close();
    }catch (SQLException e){
      logger.error(e.getMessage());
    }
  }
  
  public void delete() throws DBRemoveException{
    try{
      Statement stmt = FXConnect.getReference().getConnection().createStatement();
       // Deletes the cis_tree row with this id; the schema cascades to the rows below it.
       stmt.executeUpdate("DELETE FROM cis_tree WHERE id="+id+";");
       stmt.close();
    }catch (SQLException e){
      logger.error(e.getMessage()+"("+e.getErrorCode()+")");
      throw new DBRemoveException(e.getMessage(),e.getErrorCode());
    }
  }
  
  public void cut(DBTree item){
    try{
      Statement stmt = FXConnect.getReference().getConnection().createStatement();
      // Moves item under this node by changing only item's upper_id. The item object's upperId
      // field stays as it was.
      stmt.executeUpdate("UPDATE cis_tree SET upper_id='"+id+"'"+"WHERE id="+item.getId()+";");
      stmt.close();
    }catch (SQLException e){
      logger.error(e.getMessage()+"("+e.getErrorCode()+")");
    }
  }
  
  /**
   * Inserts a new row under this node with item's popis. A report node keeps the same report_id,
   * so both rows point at one cis_report row. Only in that case does this object take item's
   * report.
   */
  public void copy(DBTree item){
    try{
      PreparedStatement stmt;
      if (item.getReport() == null){
        stmt = FXConnect.getReference().getConnection().prepareStatement("INSERT INTO cis_tree VALUES (DEFAULT,?,"+id+",null);");
        stmt.setString(1, String.valueOf(item.getPopis()));
        stmt.executeUpdate();
      }else{
        stmt = FXConnect.getReference().getConnection().prepareStatement("INSERT INTO cis_tree VALUES (DEFAULT,?,"+id+","+item.getReportId()+");");
        stmt.setString(1, String.valueOf(item.getPopis()));
        stmt.executeUpdate();
        report = item.getReport();
      }
      stmt.close();
    }catch (SQLException e){
      logger.error(e.getMessage()+"("+e.getErrorCode()+")");
    }
  }
  
  public int getId(){
    return id;
  }
  
  public void setId(int id){
    this.id = id;
  }
  
  public String getPopis(){
    return popis;
  }
  
  public void setPopis(String popis){
    this.popis = popis;
  }
  
  public int getReportId(){
    return reportId;
  }
  
  public void setReportId(int reportId){
    this.reportId = reportId;
  }
  
  public int getUpperId(){
    return upperId;
  }
  
  public void setUpperId(int upperId){
    this.upperId = upperId;
  }
  
  public String toString(){
    return getPopis();
  }
  
  public DBReport getReport(){
    return report;
  }
  
}
