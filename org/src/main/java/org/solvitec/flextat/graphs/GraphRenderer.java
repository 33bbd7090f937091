package org.solvitec.flextat.graphs;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;
import net.sf.jasperreports.engine.JRException;

import org.jfree.chart.JFreeChart;

/**
 * Image renderer for JasperReports that draws the chart into the area of the image element.
 */
public class GraphRenderer extends JRAbstractSvgRenderer {

    private JFreeChart chart;

    public GraphRenderer(JFreeChart chart) {
        this.chart = chart;
    }

    public void render(Graphics2D grx, Rectangle2D rectangle) throws JRException {
        this.chart.draw(grx, rectangle);
    }
}
