/*
 * Copies JFreeChart's default series paints into a Color array of the same length and order,
 * casting each paint to Color.
 */
package org.solvitec.flextat.graphs;

import java.awt.Color;
import java.awt.Paint;

/**
 * The default series palette, as colours: JFreeChart's default paints.
 */
public class ChartColor {

    public static Color[] createDefaultPaintArray() {
        Paint[] paints = org.jfree.chart.ChartColor.createDefaultPaintArray();
        Color[] colors = new Color[paints.length];
        for (int i = 0; i < paints.length; i++) {
            colors[i] = (Color) paints[i];
        }
        return colors;
    }
}
