package org.solvitec.flextat.reportrepository;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.reportrepository.scriptlets.ScriptletStrategyContext;

/**
 * Builds the printed form of a report: compiles reports/<name>.jrxml and fills it with the
 * report's data source.
 */
public class Factory {
  protected static final Logger logger = Logger.getLogger(Factory.class.getPackage().getName());

  /**
   * Parameters are left to their default expressions in the jrxml. A failure is logged and gives
   * null.
   */
  public static JasperPrint createView(Report report) {
    String file = FXAppSettings.getReference().getReportsDir() + report.getName() + ".jrxml";
    Thread thread = Thread.currentThread();
    ClassLoader oldLoader = thread.getContextClassLoader();
    try {
      // A report naming a scriptlet is compiled and filled through the scriptlet class loader,
      // which is built once, from the files in the reports directory at its first use.
      if ((report.getScriptlet() != null) && (!report.getScriptlet().equals(""))) {
        ScriptletStrategyContext context = ScriptletStrategyContext.getInstance();
        context.getObject(report.getScriptlet());
        thread.setContextClassLoader(context.getClassLoader());
      }
      JasperReport jasperReport = JasperCompileManager.compileReport(file);
      return JasperFillManager.fillReport(jasperReport, new HashMap(), report.getDataSource());
    } catch (JRException e) {
      logger.error("Cannot create report " + file + ": " + e.getMessage());
      return null;
    } finally {
      thread.setContextClassLoader(oldLoader);
    }
  }
}
