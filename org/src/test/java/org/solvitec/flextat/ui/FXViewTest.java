/*
 * Builds a JasperPrint of three blank pages, loads it into an FXView and presses its page buttons
 * through reflection, checking the page label after each press: previous on page 1 and next on
 * page 3 leave the page as it is, first and last jump to the ends. Loading a null print leaves the
 * label empty.
 */
package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

import org.junit.Test;
import org.solvitec.flextat.ui.Properties.Property;

public class FXViewTest {

  /**
   * Presses the view's private button of that field name, as a user click would.
   */
  private static void press(FXView view, String button) {
    ((JButton) Gui.get(view, button)).doClick();
  }

  @Test
  public void pageButtonsTurnPagesWithinThePrintAndNullShowsNone() throws Exception {
    JasperPrint print = new JasperPrint();
    print.setPageWidth(100);
    print.setPageHeight(100);
    for (int i = 0; i < 3; i++) print.addPage(new JRBasePrintPage());
    FXView view = new FXView(print, new Property());
    JLabel page = (JLabel) Gui.get(view, "labelPageNumber");
    assertEquals(" 1 / 3 ", page.getText());
    press(view, "buttonPrevious");
    // On page 1 previous stays on page 1.
    assertEquals(" 1 / 3 ", page.getText());
    press(view, "buttonNext");
    assertEquals(" 2 / 3 ", page.getText());
    press(view, "buttonLast");
    assertEquals(" 3 / 3 ", page.getText());
    press(view, "buttonNext");
    // On the last page next stays on page 3.
    assertEquals(" 3 / 3 ", page.getText());
    press(view, "buttonFirst");
    assertEquals(" 1 / 3 ", page.getText());

    view.loadReport(null);
    assertEquals("", page.getText());
  }
}
