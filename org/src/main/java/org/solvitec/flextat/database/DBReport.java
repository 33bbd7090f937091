/*
 * Maps a cis_report row to a Report and moves its jrxml and scriptlet file between the reports
 * directory and the row's binary columns. The ResultSet constructor fills the Report from the
 * aliased columns of a joined query and then writes the row's files to disk. insert and update
 * read the name and scriptlet class from a jrxml, write the row, and upload the files. The get
 * methods that delegate to the Report throw NullPointerException until a set method or constructor
 * has created one.
 */
package org.solvitec.flextat.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.main.FXConnect;
import org.solvitec.flextat.main.ScriptletFilter;
import org.solvitec.flextat.reportrepository.Report;
import org.solvitec.flextat.reportrepository.ReportException;
import org.solvitec.flextat.ui.Properties.PropertyLoader;

public class DBReport extends DBTable {
  
  protected final Logger logger = Logger.getLogger(DBReport.class.getPackage().getName());
  
  private int id;
  private Report report;
  
  public DBReport(){
  }
  
  /**
   * Reads the cis_report_* aliases and popis, as produced by DBTree.getReports. id and name are
   * set before importFile, because importFile selects by id and constructFile builds the path from
   * the name.
   */
  public DBReport(ResultSet rs) throws SQLException, ImportException{
    id = rs.getInt("cis_report_id");
    report = new Report();
    report.setDescription(rs.getString("cis_report_detail"));
    report.setLabel(rs.getString("popis"));
    report.setName(rs.getString("cis_report_report_name"));
    report.setScriptlet(rs.getString("cis_report_scriptlet_name"));
    report.setScriptletType(rs.getInt("cis_report_scriptlet_type"));
    report.setInProperty("dsType",rs.getString("cis_report_ds_type"));
    importFile(false);
    try{
      // The query is taken from the jrxml that importFile above has just written from the row.
      if (report.getInProperty("dsType").equals("DB")){
        report.setInProperty("dbSelect",PropertyLoader.getQueryString(FXAppSettings.getReference().getReportsDir()+report.getName()+".jrxml"));
        logger.debug(report.getInProperty("dbSelect"));
      }
    }catch(ReportException re){
      logger.error(re.getMessage());
    }
    
    // The scriptlet file is written only when a scriptlet class name is recorded. Its extension
    // then comes from the scriptlet type.
    if (!report.getScriptlet().equals("")){
      importFile(true);
    }
  }
  
  /**
   * Stores the file's bytes in report_file or scriptlet_file of the row with the current id, so id
   * must already be set. Any failure is rethrown as ExportException carrying the original message.
   */
  private void exportFile(File file, boolean isScriptlet) throws ExportException{
    try{
      Connection c = FXConnect.getReference().getConnection();
      String column;
      if (isScriptlet){
        column = "scriptlet_file";
      }else{
        column = "report_file";
      }
      PreparedStatement statement = c.prepareStatement("UPDATE cis_report SET "+ column +"=? WHERE id="+id+";");
      
      FileInputStream fileStream = new FileInputStream(file);
      statement.setBinaryStream(1, fileStream,(int) file.length());
      statement.executeUpdate();
      fileStream.close();
      statement.close();
    }catch(Exception e){
      e.printStackTrace();
      throw new ExportException("Error : export failed: "+e.getMessage());
    }
  }
  
  /**
   * Reads the row with the current id and writes the chosen column's bytes to the path from
   * constructFile, overwriting any existing file. When there is no path, the loop stops without
   * writing. Any exception, including a null column value, becomes ImportException.
   */
  private void importFile(boolean isScriptlet) throws ImportException{
    try{
      Connection c = FXConnect.getReference().getConnection();
      Statement statement = c.createStatement();
      ResultSet resultSet = statement.executeQuery("select * from cis_report where id="+id+";");
      File file = constructFile(isScriptlet);
      while(resultSet.next()){
        String column;
        if (isScriptlet){
          column = "scriptlet_file";
        }else{
          column = "report_file";
        }
        if ((file!=null) && (!file.getName().equals("")) ){
          byte[] fileBody = resultSet.getBytes(column);
          FileOutputStream fileStream = new FileOutputStream(file);
          try{
            fileStream.write(fileBody);
          }finally{
            fileStream.close();
          }
        }else{
          break;
        }
      }
      statement.close();
    }catch(Exception e){
      throw new ImportException("Error : import failed: "+e.getMessage());
    }
  }
  
  /**
   * The path is reportsDir + name + extension: ".class" for a class scriptlet, ".jar" for a jar
   * scriptlet. An empty name gives null, and so does any other type.
   */
  private File constructFile(boolean isScriptlet){
    File file = null;
    if (isScriptlet){
      if (getScriptlet().equals("")){
        return null;
      }else if (getScriptletType() == Report.CLASS_SCRIPTLET){
        file = new File(FXAppSettings.getReference().getReportsDir()+getScriptlet()+".class");
      }else if (getScriptletType() == Report.JAR_SCRIPTLET){
        file = new File(FXAppSettings.getReference().getReportsDir()+getScriptlet()+".jar");
      }
    }else{
      if (getName().equals("")){
        return null;
      }else{
        file = new File(FXAppSettings.getReference().getReportsDir()+getName()+".jrxml");
      }
    }
    return file;
  }
  
  /**
   * Removes the local copy at the path built from the current name and scriptlet type. The result
   * of File.delete is ignored.
   */
  private void deleteFile(boolean isScriptlet){
    File file = constructFile(isScriptlet);
    if (file.exists()){
      file.delete();
    }
  }
  
  /**
   * If the scriptlet file is neither a jar nor a class, the previous scriptlet type is kept.
   */
  public void insert(File file, File scriptlet) throws DBInsertException{
    // Both the report name and the scriptlet class name are read from the jrxml, not from the file
    // names.
    setName(PropertyLoader.getReportName(file.getAbsolutePath()));
    if (!scriptlet.getName().equals("")){
      setScriptlet(PropertyLoader.getScriptletClass(file.getAbsolutePath()));
      if (ScriptletFilter.isJar(scriptlet)){
        setScriptletType(Report.JAR_SCRIPTLET);
      }else if (ScriptletFilter.isClass(scriptlet)){
        setScriptletType(Report.CLASS_SCRIPTLET);
      }
    }else{
      setScriptlet("");
    }
    FXConnect c = FXConnect.getReference();
    ResultSet rs;
    try{
      // The scriptlet type is spliced into the SQL while the other values are bound.
      // String.valueOf turns a null value into the text "null".
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("INSERT INTO cis_report (detail,report_name,scriptlet_name,scriptlet_type,ds_type) VALUES (?,?,?,"+getScriptletType()+",?);");
      stmt.setString(1, String.valueOf(getDescription()));
      stmt.setString(2, String.valueOf(getName()));
      stmt.setString(3, String.valueOf(getScriptlet()));
      stmt.setString(4, String.valueOf(report.getInProperty("dsType")));
      stmt.executeUpdate();
      // currval gives the sequence value last produced in this session, which is the id of the row
      // just inserted. exportFile needs that id for its WHERE clause.
      rs = c.select("SELECT currval('cis_report_id')");
      while (rs.next()){
        logger.debug("currval> "+rs.getInt(1));
        id = rs.getInt(1);
      }
      exportFile(file,false);
      if (!scriptlet.getName().equals("")){
        exportFile(scriptlet,true);
      }
    }catch (SQLException e){
      logger.error(e.getMessage());
      throw new DBInsertException(e.getMessage(),e.getErrorCode());
    }catch (ExportException ee){
      logger.error(ee.getMessage());
      throw new DBInsertException(ee.getMessage(),0);
    }catch (ReportException re){
      logger.error(re.getMessage());
    }
  }
  
  public void update(File file, File scriptlet) throws DBUpdateException{
    setName(PropertyLoader.getReportName(file.getAbsolutePath()));
    if (!scriptlet.getName().equals("")){
      setScriptlet(PropertyLoader.getScriptletClass(file.getAbsolutePath()));
      if (ScriptletFilter.isJar(scriptlet)){
        setScriptletType(Report.JAR_SCRIPTLET);
      }else if (ScriptletFilter.isClass(scriptlet)){
        setScriptletType(Report.CLASS_SCRIPTLET);
      }
    }else{
      setScriptlet("");
    }
    try{
      // Rewrites the row in place. The cis_tree update below also sets popis of every tree node
      // that points at this report to the label.
      PreparedStatement stmt = FXConnect.getReference().getConnection().prepareStatement("UPDATE cis_report SET report_name=?, detail=?, scriptlet_name=?, scriptlet_type="+report.getScriptletType()+", ds_type=? WHERE id="+id+";");
      stmt.setString(1, String.valueOf(report.getName()));
      stmt.setString(2, String.valueOf(report.getDescription()));
      stmt.setString(3, String.valueOf(report.getScriptlet()));
      stmt.setString(4, String.valueOf(report.getInProperty("dsType")));
      stmt.executeUpdate();
      stmt.close();
      PreparedStatement treeStmt = FXConnect.getReference().getConnection().prepareStatement("UPDATE cis_tree SET popis=? WHERE report_id="+id+";");
      treeStmt.setString(1, String.valueOf(report.getLabel()));
      treeStmt.executeUpdate();
      treeStmt.close();
      // Because setName ran first, constructFile uses the new name. The local copy at that path is
      // deleted when the chosen file lies elsewhere, and the database copy written next is what
      // importFile later restores.
      if ((!file.getName().equals("")) && (!constructFile(false).equals(file))){
        deleteFile(false);
      }
      if ((!scriptlet.getName().equals("")) && (!constructFile(true).equals(scriptlet))){
        deleteFile(true);
      }
      exportFile(file,false);
      if (!scriptlet.getName().equals("")){
        exportFile(scriptlet,true);
      }
    }catch (SQLException e){
      logger.error(e.getMessage());
      throw new DBUpdateException(e.getMessage(),e.getErrorCode());
    }catch (ExportException ee){
      logger.error(ee.getMessage());
      throw new DBUpdateException(ee.getMessage(),0);
    }catch (ReportException re){
      logger.error(re.getMessage());
    }
  }
  
  
  /**
   * Removes only the cis_report row. The local files are not touched here.
   */
  public void delete() throws DBRemoveException{
    try{
      Statement stmt = FXConnect.getReference().getConnection().createStatement();
      stmt.executeUpdate("DELETE FROM cis_report WHERE id="+id+";");
    }catch (SQLException e){
      logger.error(e.getMessage()+"("+e.getErrorCode()+")");
      throw new DBRemoveException(e.getMessage(),e.getErrorCode());
    }
  }
  
  /**
   * Used as the display text, so it shows the label rather than the report name.
   */
  public String toString(){
    return report.getLabel();
  }
  
  public String getName(){
    return report.getName();
  }
  
  public void setName(String name){
    // Creates the Report on first use, so the set methods work on an instance built with the
    // no-argument constructor.
    if (report==null){report = new Report();}
    report.setName(name);
  }
  
  public String getDescription(){
    return report.getDescription();
  }
  
  public void setDescription(String description){
    if (report==null){report = new Report();}
    report.setDescription(description);
  }
  
  public int getId(){
    return id;
  }
  
  public void setId(int id){
    this.id = id;
  }
  
  public String getLabel(){
    return report.getLabel();
  }
  
  public void setLabel(String label){
    if (report==null){report = new Report();}
    report.setLabel(label);
  }
  
  public String getScriptlet(){
    return report.getScriptlet();
  }
  
  public void setScriptlet(String scriptlet){
    if (report==null){report = new Report();}
    report.setScriptlet(scriptlet);
  }
  
  public int getScriptletType(){
    return report.getScriptletType();
  }
  
  public void setScriptletType(int scriptletType){
    if (report==null){report = new Report();}
    report.setScriptletType(scriptletType);
  }
  
  public Report getReport(){
    return report;
  }
  
  public void setReport(Report report){
    this.report = report;
  }
  
}
