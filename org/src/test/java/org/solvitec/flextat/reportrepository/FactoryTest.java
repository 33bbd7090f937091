/*
 * Fills the Help report through the application's repository and checks its first static text. The
 * public static helpers are shared with other test classes: one builds a named Report with data
 * source type "empty", the other finds a text element by key.
 */
package org.solvitec.flextat.reportrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;

public class FactoryTest {

  public static Report report(String name) {
    Report r = new Report();
    r.setName(name);
    r.setInProperty("dsType", "empty");
    return r;
  }

  /** The text of the element with the given key on the first page, null if there is none. */
  public static JRPrintText text(JasperPrint print, String key) {
    // Only the first page is searched; get(0) throws if the print has no pages, and an element
    // with the key that is not text fails the cast.
    JRPrintPage page = (JRPrintPage) print.getPages().get(0);
    for (Iterator it = page.getElements().iterator(); it.hasNext();) {
      JRPrintElement e = (JRPrintElement) it.next();
      if (key.equals(e.getKey())) return (JRPrintText) e;
    }
    return null;
  }

  @Test
  public void helpReportCompilesAndFills() {
    JasperPrint print = FXAppSettings.getReference().getRepository().getJasperReport(report("Help"));
    assertNotNull(print);
    assertEquals("Vitajte v n\u00e1stroji FleXtat", text(print, "staticText-1").getText());
  }
}
