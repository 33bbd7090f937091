package org.solvitec.flextat.graphs;

import java.awt.Color;
import java.awt.Image;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.solvitec.flextat.ui.Properties.Property;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.Rotation;

/**
 * Graph Generator
 * <p>This class enables creating graphs</p>
 */
public class GraphGenerator {

    public static final String PIE3D = "Pie3D";
    public static final String PIE = "Pie";
    public static final String BAR = "Bar";
    public static final String BAR3D = "Bar3D";
    public static final String SBAR = "BarStacked";
    public static final String SBAR3D = "Bar3DStacked";
    public static final String LINE = "Line";
    public static final String LINE3D = "Line3D";
    public static final String AREA = "Area";
    public static final String CANDLESTICK = "Candlestick";

    /**
     * Graph data set
     */
    private AbstractDataset dataset;
    /**
     * Chart name
     */
    private String chartName;
    /**
     * Chart title
     */
    private String title;
    /**
     * Chart subtitle
     */
    private String subtitle;
    /**
     * Title position
     */
    private RectangleEdge titlePosition;
    /**
     * Chart width
     */
    private int width ;
    /**
     * Chart height
     */
    private int height ;
    /**
     * Chart quality
     */
    private int quality;
    /**
     * Flag to indicate whether or not to include a legend
     */
    private boolean showLegend;
    /**
     * Flag to indicate whether or not to include a tooltip
     */
    private boolean showTooltips;


    private float foregroundAlpha; //Alpha transparency of the plot foreground (0.0-1.0)

    //Bar and Line Chart Options
    private PlotOrientation plotOrientation;

    //Bar and Line Chart Options
    private String categoryLabel;
    private String valueLabel;

    // Colors
    private Color chartBackground;
    private Color plotBackground;
    private Color[] plotColors;

    //3D Options
    private double depthFactor ;


    /**
     * Chart object
     */
    private JFreeChart chart;

    /**
     * Creates a generator for the given chart type, title and dataset
     *
     * @param pChartName
     * @param pTitle
     * @param pDataset
     */
    public GraphGenerator(String pChartName, String pTitle, AbstractDataset pDataset) {
        // Every other field takes the default that a missing property gives.
        this(new Properties(), null, null, null);
        this.chartName = pChartName;
        this.title = pTitle;
        this.dataset = pDataset;
    }

    /**
     * Constructor building the dataset for pie, bar and line charts from the given series
     *
     * @param p
     * @param serie0
     * @param serie1
     * @param serie2
     */
    public GraphGenerator(Properties p, Vector serie0, Vector serie1, Vector serie2) {

        // A missing title or subtitle stays null. ApplyGeneralSettings adds a subtitle only when
        // it is non-empty.
        this.title = this.getParameterAsString("title", p, null);
        this.subtitle = this.getParameterAsString("subtitle", p, null);

        // Only 1 to 4 map to an edge. Any other value keeps the title at the top.
        int tp = getParameterAsInteger("titlePosition", p, 1);
        titlePosition = RectangleEdge.TOP;
        if (tp == 1) titlePosition = RectangleEdge.TOP;
        if (tp == 2) titlePosition = RectangleEdge.BOTTOM;
        if (tp == 3) titlePosition = RectangleEdge.LEFT;
        if (tp == 4) titlePosition = RectangleEdge.RIGHT;

        width = getParameterAsInteger("width", p, 300);
        height = getParameterAsInteger("height", p, 300);
        quality = getParameterAsInteger("quality", p, 1);
        showLegend = getParameterAsBoolean("legend", p, false);
        showTooltips = getParameterAsBoolean("tooltips", p, false);

        depthFactor = getParameterAsDouble("depthFactor", p, 0.2);
        foregroundAlpha = (float) getParameterAsDouble("foregroundAlpha", p, 0.5);

        // 1, also the default, gives horizontal bars and lines. Any other number gives vertical
        // ones.
        this.plotOrientation = getParameterAsInteger("plotOrientation", p, 1) == 1 ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;

        this.categoryLabel = getParameterAsString("categoryLabel", p, "");
        this.valueLabel = getParameterAsString("valueLabel", p, "");
        chartBackground = getParameterAsColor("chartBackground", p, Color.WHITE);
        plotBackground = getParameterAsColor("plotBackground", p, Color.WHITE);
        // The palette falls back to the default paints only when the key is missing or not
        // bracketed. Input with no valid colour gives an empty palette.
        plotColors = getParameterAsColorArray("plotColors", p, ChartColor.createDefaultPaintArray());
        // With the "" default, or any name other than the pie, bar and line names, neither branch
        // runs and dataset stays null.
        this.chartName = getParameterAsString("chartName", p, "");

        if (this.chartName.equals(PIE) || this.chartName.equals(PIE3D)) {
            DefaultPieDataset datasetPie = new DefaultPieDataset();
            // The loop stops at the shorter of the label and value series, and pairs with a null
            // on either side are skipped.
            for (int i = 0; i < serie0.size() && i < serie1.size(); i++) {
                if (serie0.get(i) != null && serie1.get(i) != null) {
                    // Values must already be Integer objects, or the cast throws
                    // ClassCastException. A repeated label overwrites the earlier slice value.
                    datasetPie.setValue(serie0.get(i).toString(), (Integer) serie1.get(i));
                }
            }
            dataset = datasetPie;
            // One colour per slice, capped at the palette size: 5 slices with an 8-colour palette
            // give 5 colours, and 12 slices give 8.
            Color[] chartColors = new Color[serie0.size() > plotColors.length ? plotColors.length : serie0.size()];
            for (int ind = 0; ind < chartColors.length; ind++) {
                chartColors[ind] = plotColors[ind];
            }
            Property.setChartsColors(chartColors);
        }
        else if (
            this.chartName.equals(BAR)||this.chartName.equals(BAR3D)
            ||this.chartName.equals(SBAR)||this.chartName.equals(SBAR3D)
            ||this.chartName.equals(LINE)||this.chartName.equals(LINE3D)
            ) {
            DefaultCategoryDataset datasetCat = new DefaultCategoryDataset();
            // serie0 holds the values row by row: one row per series (serie2), one column per category (serie1)
            for (int i = 0; i < serie0.size(); i++) {
                int catI = i % serie1.size();
                // serie0 is read row-major: with 3 categories in serie1, index 4 gives catI 1 and
                // serI 1, so serie1 must be non-empty whenever serie0 has values or the modulo
                // divides by zero.
                int serI = i / serie1.size();
                if (serie0.get(i) != null && serie1.get(catI) != null && serie2.get(serI) != null) {
                    // Each value must be integer text, since a NumberFormatException here is not
                    // caught. A repeated series and category pair overwrites the earlier value.
                    datasetCat.setValue(Integer.parseInt(serie0.get(i).toString()), serie2.get(serI).toString(), serie1.get(catI).toString());
                }
            }
            dataset = datasetCat;
            // One colour per series in serie2, capped at the palette size in the same way as for
            // pies.
            Color[] chartColors = new Color[serie2.size() > plotColors.length ? plotColors.length : serie2.size()];
            for (int ind = 0; ind < chartColors.length; ind++) {
                chartColors[ind] = plotColors[ind];
            }
            Property.setChartsColors(chartColors);
        }
    }

    /**
     * Return graph renderer
     *
     * @return the graph renderer
     */
    public GraphRenderer Generate() {
        // Each call builds a new chart from the current fields, replacing any earlier one.
        PreGenerate();
        return new GraphRenderer(chart);
    }

    /**
     * Return a buffered image
     *
     * @return the graph image
     */
    public Image GenerateImage() {
        PreGenerate();
        // The image uses the configured width and height, which default to 300 by 300 when built
        // from properties.
        return chart.createBufferedImage(width, height);
    }

    /**
     * Init graph by type and dataset
     */
    protected void PreGenerate() {
        // chartName must be one of the pie, bar or line names. Otherwise chart is not assigned
        // here before ApplyGeneralSettings uses it.
        if (chartName.equals(PIE) || chartName.equals(PIE3D)) {
            // The cast needs the dataset type to match chartName. With the three-argument
            // constructor the caller must supply a DefaultPieDataset for pies and a
            // DefaultCategoryDataset for the rest.
            DefaultPieDataset pieDataset = (DefaultPieDataset) dataset;
            if (chartName.equals(PIE))
                this.chart = ChartFactory.createPieChart(title, pieDataset, showLegend, showTooltips, false);
            else if (chartName.equals(PIE3D)) {
                this.chart = ChartFactory.createPieChart3D(title, pieDataset, showLegend, showTooltips, false);
                (((PiePlot3D) this.chart.getPlot())).setDepthFactor(depthFactor);
            }

            PiePlot plot = (PiePlot) chart.getPlot();
            plot.setStartAngle(290);
            plot.setDirection(Rotation.CLOCKWISE);
        }

        if (chartName.equals(BAR) || chartName.equals(BAR3D)) {
            DefaultCategoryDataset catDataset = (DefaultCategoryDataset) dataset;
            if (chartName.equals(BAR)) {
                this.chart = ChartFactory.createBarChart(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);
            } else if (chartName.equals(BAR3D)) {
                this.chart = ChartFactory.createBarChart3D(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);
            }

            // tilt the category labels by 45 degrees
            CategoryPlot plot = (CategoryPlot) chart.getPlot();
            CategoryAxis domainAxis = plot.getDomainAxis();
            // Horizontal plots tilt labels up and vertical plots tilt them down.
            if (plotOrientation == PlotOrientation.HORIZONTAL) {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            } else {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
            }
        }

        if (chartName.equals(SBAR) || chartName.equals(SBAR3D)) {
            DefaultCategoryDataset catDataset = (DefaultCategoryDataset) dataset;
            if (chartName.equals(SBAR)) {
                this.chart = ChartFactory.createStackedBarChart(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);
            } else if (chartName.equals(SBAR3D)) {
                this.chart = ChartFactory.createStackedBarChart3D(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);
            }

            // tilt the category labels by 45 degrees
            CategoryPlot plot = (CategoryPlot) chart.getPlot();
            CategoryAxis domainAxis = plot.getDomainAxis();
            if (plotOrientation == PlotOrientation.HORIZONTAL) {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            } else {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
            }
        }

        if (chartName.equals(LINE) || chartName.equals(LINE3D)) {
            DefaultCategoryDataset catDataset = (DefaultCategoryDataset) dataset;
            if (chartName.equals(LINE)) {
                this.chart = ChartFactory.createLineChart(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);
            } else if (chartName.equals(LINE3D)) {
                this.chart = ChartFactory.createLineChart3D(title, categoryLabel, valueLabel, catDataset, plotOrientation, showLegend, showTooltips, false);

            }
            // tilt the category labels by 45 degrees
            CategoryPlot plot = (CategoryPlot) chart.getPlot();
            CategoryAxis domainAxis = plot.getDomainAxis();
            if (plotOrientation == PlotOrientation.HORIZONTAL) {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            } else {
                domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
            }
        }
        // This runs after the type-specific chart is built, so title, subtitle, backgrounds and
        // palette override what the factory set.
        ApplyGeneralSettings(chart);
    }

    /**
     * Apply general settings
     *
     * @param pChart
     */
    private void ApplyGeneralSettings(JFreeChart pChart) {
        pChart.setTitle(title);
        // A chart without a title has no title to place.
        if (pChart.getTitle() != null) pChart.getTitle().setPosition(titlePosition);
        // A subtitle is added on every PreGenerate, but each call works on a freshly created
        // chart, so subtitles do not pile up.
        if (subtitle != null && subtitle.length() > 0) {
            pChart.addSubtitle(new TextTitle(subtitle));
        }
        if (chartBackground != null) {
            chart.setBackgroundPaint(chartBackground);
        }
        Plot plot = pChart.getPlot();
        plot.setForegroundAlpha(foregroundAlpha);
        if (plotBackground != null) {
            plot.setBackgroundPaint(plotBackground);
        }
        plot.setNoDataMessage("No data to display");
        // Series and pie sections take their paints from plotColors in order, while outlines,
        // strokes and shapes keep the library defaults.
        plot.setDrawingSupplier(new DefaultDrawingSupplier(
                plotColors,
                DefaultDrawingSupplier.DEFAULT_OUTLINE_PAINT_SEQUENCE,
                DefaultDrawingSupplier.DEFAULT_STROKE_SEQUENCE,
                DefaultDrawingSupplier.DEFAULT_OUTLINE_STROKE_SEQUENCE,
                DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE));
    }


    /**
     * Returns a named parameter as an integer.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static int getParameterAsInteger(final String name,
                                               final Properties props,
                                               final int defaultValue) {
        // A missing key falls back through its string form, and unparsable text such as "12px"
        // also gives the default. The lookup is outside the try, so props must not be null.
        final String val = props.getProperty(name, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(val);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns a named parameter as a string.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static String getParameterAsString(final String name,
                                                 final Properties props,
                                                 final String defaultValue) {
        try {
            // Unlike the numeric readers, the lookup is inside the try, so a null props also
            // yields the default.
            return props.getProperty(name, defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns a named parameter as a double.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static double getParameterAsDouble(final String name,
                                                 final Properties props,
                                                 final double defaultValue) {
        final String val = props.getProperty(name, String.valueOf(defaultValue));
        try {
            return Double.parseDouble(val);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns a named parameter as a boolean.
     * <p/>
     * The value will be set to true if the property value is the string "true". The
     * string comparison is not case sensitive.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static boolean getParameterAsBoolean(final String name,
                                                   final Properties props,
                                                   final boolean defaultValue) {
        final String val = props.getProperty(name, String.valueOf(defaultValue));
        try {
            // Any value other than "true" in some letter case gives false, even when the default
            // is true. For example "yes" gives false.
            return (val.toUpperCase().equals("TRUE"));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns a named parameter as a color.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static Color getParameterAsColor(final String name,
                                               final Properties props,
                                               final Color defaultValue) {
        // A missing key reads as "", which parses to null and so returns the default.
        final String val = props.getProperty(name, "");
        try {
            final Color c = parseColorString(val);
            if (c != null) {
                return c;
            }
        }
        catch (Exception e) {
            // ignore ...
        }
        return defaultValue;
    }

    /**
     * Returns a named parameters' various colors from an array.
     *
     * @param name         the name of the parameter.
     * @param props        the properties object from which the parameter is to be read.
     * @param defaultValue the default value.
     * @return the parameter value or the default value.
     */
    protected static Color[] getParameterAsColorArray(final String name,
                                                      final Properties props,
                                                      final Color[] defaultValue) {
        final String val = props.getProperty(name, "");
        try {
            final Color[] d = parseColorArrayString(val);
            if (d != null) {
                return d;
            }
        }
        catch (Exception e) {
            // ignore ...
        }
        return defaultValue;
    }

    /**
     * Returns the color corresponding to the given string.
     * The string has the form [r,g,b], with the decimal values of the red,
     * green and blue components respectively.
     *
     * @param newValue - a String depicting a Color object.
     * @return The color object, or null if the string cannot be parsed.
     */
    public static Color parseColorString(String newValue) {
        // Null or input not enclosed in brackets yields null, which the caller treats as "use
        // default".
        if (newValue == null) {
            return null;
        }

        newValue = newValue.trim();
        if (newValue.startsWith("[") && newValue.endsWith("]")) {

            int r = 0;
            int g = 0;
            int b = 0;
            final String rgbValues = newValue.substring(1, newValue.length() - 1);
            try {
                final StringTokenizer st = new StringTokenizer(rgbValues, ",", false);
                // Tokens are not trimmed, so "[255, 0, 0]" fails on " 0" and yields null. Fewer
                // than three tokens also yield null, and extra tokens are ignored.
                r = Integer.parseInt(st.nextToken());
                g = Integer.parseInt(st.nextToken());
                b = Integer.parseInt(st.nextToken());
            }
            catch (Exception ex) {
                return null;
            }

            // This sits outside the try, so a component outside 0-255 throws from the Color
            // constructor instead of returning null.
            return new Color(r, g, b);
        }
        else {
            return null;
        }
    }

    /**
     * Parses a string representing colors in an array and returns the Color array.
     * The string contains colors , separated by ; corresponding to the values of the red,
     * green, and blue bytes
     *
     * @param newValue a String depicting a Color array
     * @return The array of colors corresponding to the string.
     */
    public static Color[] parseColorArrayString(String newValue) {
        // Null or input not enclosed in brackets yields null, and the caller then uses its default
        // palette.
        if (newValue == null) {
            return null;
        }

        newValue = newValue.trim();
        if (newValue.startsWith("[") && newValue.endsWith("]")) {
            Vector colorArray = new Vector();
            Color c = null;
            try {
                // The outer brackets are just those of the first and last colour, so
                // "[255,0,0];[0,0,255]" splits into two bracketed tokens. Tokens that do not parse
                // are dropped, so input with no valid colour gives an empty array rather than
                // null.
                final StringTokenizer st = new StringTokenizer(newValue, ";", false);
                while (st.hasMoreTokens()) {
                    c = parseColorString(st.nextToken());
                    if (c != null)
                        colorArray.add(c);
                }
            }
            catch (Exception ex) {
                // A component outside 0-255 makes the Color constructor throw, and that lands
                // here, so the caller falls back to its default.
                return null;
            }

            Color[] colorPaints = new Color[colorArray.size()];
            for (int i = 0; i < colorArray.size(); i++)
                colorPaints[i] = (Color) colorArray.get(i);

            return colorPaints;
        }
        else {
            return null;
        }
    }
}
