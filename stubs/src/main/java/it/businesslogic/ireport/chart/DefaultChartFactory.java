package it.businesslogic.ireport.chart;

import it.businesslogic.ireport.IReportScriptlet;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.Vector;

import org.solvitec.flextat.graphs.GraphGenerator;

/**
 * Stand-in for iReport's chart factory, whose runtime cannot be had. The reports' chart images
 * call drawChart with "key=value" strings: the chart settings GraphGenerator reads, and serie0,
 * serie1, serie2 naming the scriptlet's series (their SERIE_ names).
 */
public class DefaultChartFactory {

    public static Image drawChart(String[] parameters, IReportScriptlet scriptlet) {
        Properties p = new Properties();
        for (int i = 0; i < parameters.length; i++) {
            int eq = parameters[i].indexOf('=');
            p.setProperty(parameters[i].substring(0, eq), parameters[i].substring(eq + 1));
        }
        Image chart = new GraphGenerator(p, getSerie(p, "serie0", scriptlet), getSerie(p, "serie1", scriptlet),
                getSerie(p, "serie2", scriptlet)).GenerateImage();
        // JasperReports keeps an Image as JPEG, which takes no alpha channel: hand on an opaque copy.
        BufferedImage opaque = new BufferedImage(chart.getWidth(null), chart.getHeight(null), BufferedImage.TYPE_INT_RGB);
        opaque.getGraphics().drawImage(chart, 0, 0, null);
        return opaque;
    }

    private static Vector getSerie(Properties p, String key, IReportScriptlet scriptlet) {
        String name = p.getProperty(key);
        if (name == null) return null;
        return scriptlet.getSerie(name);
    }
}
