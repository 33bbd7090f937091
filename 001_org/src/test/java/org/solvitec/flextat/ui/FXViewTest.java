package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;
import org.solvitec.flextat.reportrepository.Factory;
import org.solvitec.flextat.ui.Properties.Property;

public class FXViewTest {
  private Path jrxml;
  private byte[] saved;

  @Before
  public void save() throws Exception {
    jrxml = Paths.get(FXAppSettings.getReference().getReportsDir(), "Help.jrxml");
    saved = Files.readAllBytes(jrxml);
  }

  @After
  public void restore() throws Exception {
    Files.write(jrxml, saved);
  }

  private static JasperPrint help() {
    return Factory.createView(org.solvitec.flextat.reportrepository.FactoryTest.report("Help"));
  }

  /** Clicks the page image of the view at a page point, as a user does. */
  private static void click(FXView view, int x, int y) {
    JScrollPane scroll = null;
    for (int i = 0; i < view.getComponentCount(); i++)
      if (view.getComponent(i) instanceof JScrollPane) scroll = (JScrollPane) view.getComponent(i);
    JLabel page = (JLabel) scroll.getViewport().getView();
    page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
  }

  @Test
  public void clickListsElementAndChangeRewritesReport() throws Exception {
    Property property = new Property();
    property.resetProperties();
    property.setXMLPath(jrxml.toString());
    FXView view = new FXView(help(), new JToolBar(), property);
    JRPrintText title = org.solvitec.flextat.reportrepository.FactoryTest.text(Property.actualJasperPrint, "staticText-1");
    click(view, title.getX() + 5, title.getY() + 5);

    assertEquals("True", property.getProperty("Tu\u010dn\u00e9").getValue());
    assertEquals("[0,0,102]", property.getProperty("Farba popredia").getValue());
    JPanel rows = (JPanel) FXBrowser.getTableProperties().getComponent(0);
    assertEquals(2 * property.getAllProperties().size(), rows.getComponentCount());

    property.getProperty("Farba popredia").setValue("[200,10,20]");
    view.loadReport(help());
    view.refreshPage();
    JRPrintText changed = org.solvitec.flextat.reportrepository.FactoryTest.text(Property.actualJasperPrint, "staticText-1");
    assertEquals(new Color(200, 10, 20), changed.getForecolor());
  }

  @Test
  public void turnsPagesAndIgnoresNullPrint() throws Exception {
    JasperPrint print = new JasperPrint();
    print.setPageWidth(100);
    print.setPageHeight(100);
    for (int i = 0; i < 3; i++) print.addPage(new JRBasePrintPage());
    FXView view = new FXView(null, new Property());
    assertNull(Property.actualJasperPrint);

    view.loadReport(print);
    view.setPageIndex(2);
    view.refreshPage();
    assertEquals(2, Property.getActualPage());
    view.setPageIndex(3);
    assertEquals(2, Property.getActualPage());

    view.loadReport(null);
    view.refreshPage();
    assertNull(Property.actualJasperPrint);
  }
}
