/*
 * Applies one property change, given as a label string and a value string, to a JasperReports
 * JRXML report design and then writes the design back to the same file. changeProperty loads the
 * design, or reuses the one cached in the static Property fields, and then walks each report band
 * in a fixed order. changePartProperty sends each element of a band to a type-specific method.
 * Text elements get font, color and alignment edits, and chart images get the quoted key=value
 * attributes in their image expression rewritten. An element is changed only if
 * Property.JRElementsRect holds a valid rectangle for its key, so that array must be filled before
 * any call.
 */
package org.solvitec.flextat.ui.Properties;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignExpressionChunk;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

import org.apache.log4j.Logger;
import org.solvitec.flextat.main.FleXApp;

/**
 * Applies changes through the shared static state on Property (JRElementsRect, xmlFile, jDesign)
 * and through the per-writer Property instance that counts charts and supplies chart colors.
 */
public class PropertyWriter extends Constants {

	/**
	 * Named after the application package, so all messages share one logger. Every failure in this
	 * class is logged at info level and never rethrown.
	 */
	private Logger 			logger;
	private Utils			utils;
	/**
	 * Holds the chart indexer that is reset and advanced during a walk, and the source of the
	 * current chart's series colors.
	 */
	private Property 		property;

	/**
	 * Package-private, so writers are built only inside this package, each tied to one Property
	 * instance.
	 */
	PropertyWriter (Property thisProp) {
		this.logger = Logger.getLogger(FleXApp.class.getPackage().getName());
		this.utils = new Utils();
		this.property = thisProp;
	}

	/**
	 * This method sets the text element properties
	 * Text field, static text, etc.
	 * 
	 * @param textElement	=> JRDesignTextElement definition
	 * @param type			=> Property
	 * @param value			=> Value 
	 * 
	 * @return boolean - operation success/unsuccess
	 */
	private boolean changeTextElementProperties(JRDesignTextElement textElement, String type, String value) {
		// Used only as a gate: the element is edited only when a rectangle with the same key
		// exists and utils.isCorrect accepts it. The rectangle's coordinates are never read.
		Rectangle thisRectangle = null;

		if (textElement == null) return (false);
		// With no rectangle table, nothing can be matched, so the method returns false and leaves
		// the element untouched.
		if ((Property.JRElementsRect == null)) return (false);

		/* Ziskam obdlznik */
		for (int i = 0; i < Property.JRElementsRect.length; i++) {
			Constants.ElementRectangle elementRect = Property.JRElementsRect[i];
			// The first entry with an equal key and a valid rectangle wins. Later entries with the
			// same key are ignored.
			if ((elementRect.JRElementKey.compareTo(textElement.getKey()) == 0) && (utils.isCorrect(elementRect.JRPrintRectangle))) {
				thisRectangle = elementRect.JRPrintRectangle;
				break;
			}
		}
		if (thisRectangle == null) return (false);

		/* Zmenim font */
		JRFont font = textElement.getFont();
		// A null font skips every font property, but the color and alignment branches below still
		// run.
		if (font != null) {
			/* Bold */
			if (type.compareToIgnoreCase("Tučné") == 0) {
				// Any value other than "True" (any case), including an empty string, clears the
				// flag rather than leaving it unchanged.
				if (value.compareToIgnoreCase("True") == 0) font.setBold(true);
				else font.setBold(false);
			}
			/* Italic */
			if (type.compareToIgnoreCase("Kurzíva") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setItalic(true);
				else font.setItalic(false);
			}
			/* Underline */
			if (type.compareToIgnoreCase("Podčiarknuté") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setUnderline(true);
				else font.setUnderline(false);
			}
			/* FontSize */
			if (type.compareToIgnoreCase("Veľkosť") == 0) {
				int oldSize = font.getSize();
				// If Integer.parseInt fails, setSize is never reached. The catch shows a modal
				// error dialog and writes back the size read before the attempt.
				try {
					font.setSize(Integer.parseInt(value));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "Neplatná veľkosť písma", "Chyba", JOptionPane.ERROR_MESSAGE);
					font.setSize(oldSize);
				}
			}
			/* FontName - not changed */
			if (type.compareToIgnoreCase("Písmo") == 0) {
			}
		}
		// Writes the possibly edited font back to the element. A null font is passed through as it
		// is.
		textElement.setFont(font);

		/* background color */
		if (type.compareToIgnoreCase("Farba pozadia") == 0) {
			// The color value must contain a bracketed, comma-separated triple. Without "[", "]"
			// and a comma, the color is left unchanged.
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				// Takes the text between the first "[" and the first "]". For example,
				// "[255,128,0]" gives "255,128,0".
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				// Green runs from after the first comma to the second comma, and blue is
				// everything after the second comma. In the example, red "255", green "128", blue
				// "0". With only one comma, the second indexOf gives -1, substring throws, and
				// changePartProperty logs the exception.
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				// Spaces around the numbers make parseInt throw, and components outside 0 to 255
				// make the Color constructor throw. Either exception ends this method, and the
				// caller logs it.
				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				textElement.setBackcolor(color);
			}
		}
		/* foreground color */
		if (type.compareToIgnoreCase("Farba popredia") == 0) {
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				textElement.setForecolor(color);
			}
		}
		/* Horizontal Align */
		if (type.compareToIgnoreCase("Horiz. zarovnanie") == 0) {
			// Values other than the four recognized words leave the horizontal alignment as it
			// was.
			if (value.compareToIgnoreCase("Left") == 0) textElement.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
			else if (value.compareToIgnoreCase("Justified") == 0) textElement.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED);
			else if (value.compareToIgnoreCase("Right") == 0) textElement.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
			else if (value.compareToIgnoreCase("Center") == 0) textElement.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
		}
		/* Vertical Align */
		if (type.compareToIgnoreCase("Vert. zarovanie") == 0) {
			// Type labels are compared case-insensitively but must otherwise match these strings
			// exactly. An unrecognized value leaves the vertical alignment unchanged.
			if (value.compareToIgnoreCase("Top") == 0) textElement.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_TOP);
			else if (value.compareToIgnoreCase("Middle") == 0) textElement.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_MIDDLE);
			else if (value.compareToIgnoreCase("Bottom") == 0) textElement.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_BOTTOM);
		}

		// Returns true once the rectangle gate is passed, whether or not the type label matched
		// any branch.
		return (true);
	}

	/**
	 * This method sets the static text element properties
	 * 
	 * @param staticText	=> JRDesignStaticText instance
	 * @param type			=> Property
	 * @param value			=> Value 
	 * 
	 * @return boolean - operation success/unsuccess
	 */
	private boolean changeStaticTextProperty(JRDesignStaticText staticText, String type, String value) {
		// Same rectangle gate as for text elements: without a matching valid rectangle, the method
		// returns false before any edit.
		Rectangle thisRectangle = null;

		if (staticText == null) return (false);
		if ((Property.JRElementsRect == null)) return (false);
		for (int i = 0; i < Property.JRElementsRect.length; i++) {
			Constants.ElementRectangle elementRect = Property.JRElementsRect[i];
			if ((elementRect.JRElementKey.compareTo(staticText.getKey()) == 0) && (utils.isCorrect(elementRect.JRPrintRectangle))) {
				thisRectangle = elementRect.JRPrintRectangle;
				break;
			}
		}
		if (thisRectangle == null) return (false);

		// Unlike the text element path, the font is edited in place without a setFont call, and a
		// bad size shows no dialog.
		JRFont font = staticText.getFont();
		if (font != null) {
			/* Bold */
			if (type.compareToIgnoreCase("Tučné") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setBold(true);
				else font.setBold(false);
			}
			/* Italic */
			if (type.compareToIgnoreCase("Kurzíva") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setItalic(true);
				else font.setItalic(false);
			}
			/* Underline */
			if (type.compareToIgnoreCase("Podčiarknuté") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setUnderline(true);
				else font.setUnderline(false);
			}
			/* FontSize */
			if (type.compareToIgnoreCase("Veľkosť") == 0) {
				// An unparsable size puts the previous size back.
				int oldSize = font.getSize();
				try {
					font.setSize(Integer.parseInt(value));
				} catch (Exception ex) {
					font.setSize(oldSize);
				}
			}
			/* FontName - not changed */
			if (type.compareToIgnoreCase("Písmo") == 0) {
			}
		}

		/* background color */
		if (type.compareToIgnoreCase("Farba pozadia") == 0) {
			// Same "[r,g,b]" parsing as the other color branches. Malformed numbers throw up to
			// changePartProperty.
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				staticText.setBackcolor(color);
			}
		}
		/* foreground color */
		if (type.compareToIgnoreCase("Farba popredia") == 0) {
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				staticText.setForecolor(color);
			}
		}
		/* Horizontal Align */
		if (type.compareToIgnoreCase("Horiz. zarovnanie") == 0) {
			// Justified is accepted here, as for the other text types, whereas images accept only
			// left, right and center.
			if (value.compareToIgnoreCase("Left") == 0) staticText.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
			else if (value.compareToIgnoreCase("Justified") == 0) staticText.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED);
			else if (value.compareToIgnoreCase("Right") == 0) staticText.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
			else if (value.compareToIgnoreCase("Center") == 0) staticText.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
		}
		/* Vertical Align */
		if (type.compareToIgnoreCase("Vert. zarovanie") == 0) {
			// Values other than Top, Middle or Bottom leave the vertical alignment unchanged.
			if (value.compareToIgnoreCase("Top") == 0) staticText.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_TOP);
			else if (value.compareToIgnoreCase("Middle") == 0) staticText.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_MIDDLE);
			else if (value.compareToIgnoreCase("Bottom") == 0) staticText.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_BOTTOM);

		}

		// True means the element had a valid rectangle, not that any property actually changed.
		return (true);
	}

	/**
	 * This method sets the image (chart) element properties by rewriting
	 * the attributes inside the image expression.
	 * 
	 * @param image		=> JRImage instance
	 * @param type		=> Property
	 * @param value		=> Value 
	 * 
	 * @return boolean - operation success/unsuccess
	 */
	private boolean changeImageProperty(JRImage image, String type, String value) {
		// As for text elements, the rectangle only decides whether the element may be edited.
		Rectangle thisRectangle = null;

		if (image == null) return (false);
		if ((Property.JRElementsRect == null)) return (false);
		for (int i = 0; i < Property.JRElementsRect.length; i++) {
			Constants.ElementRectangle elementRect = Property.JRElementsRect[i];
			if ((elementRect.JRElementKey.compareTo(image.getKey()) == 0) && (utils.isCorrect(elementRect.JRPrintRectangle))) {
				thisRectangle = elementRect.JRPrintRectangle;
				break;
			}
		}
		// A null expression makes getText throw here, and changePartProperty logs that for this
		// element.
		JRExpression expres = image.getExpression();
		String expresText = expres.getText();

		// Runs before the rectangle check, so every image whose expression mentions "legend"
		// advances the chart counter, even when it is not edited. This keeps the counter in step
		// with the order in which charts are visited.
		if ((expresText.length() > 0) && (expresText.indexOf("legend") != -1)) property.nextChartLoaded();

		// Without a valid rectangle, the chart counter has already been advanced but nothing else
		// changes.
		if (thisRectangle == null) return (false);

		/* Horizontal Align */
		if (type.compareToIgnoreCase("Horiz. zarovnanie") == 0) {
			// Images accept only Left, Right and Center. Any other value leaves the horizontal
			// alignment unchanged.
			if (value.compareToIgnoreCase("Left") == 0) image.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
			else if (value.compareToIgnoreCase("Right") == 0) image.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
			else if (value.compareToIgnoreCase("Center") == 0) image.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
		}

		/* Vertical Align */
		if (type.compareToIgnoreCase("Vert. zarovanie") == 0) {
			// Unlike text elements, any vertical value other than Top or Middle falls through to
			// bottom alignment.
			if (value.compareToIgnoreCase("Top") == 0) image.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_TOP);
			else if (value.compareToIgnoreCase("Middle") == 0) image.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_MIDDLE);
			else image.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_BOTTOM);
		}

		// Keeps only the text before the first "$P". If the expression has no "$P", indexOf gives
		// -1 and substring throws, after the alignment changes above have already been applied.
		expresText = expresText.substring(0, expresText.indexOf("$P"));

		// Only legend-bearing chart expressions get their plotColors attribute rebuilt, and only
		// when getActualChartColor returns a non-null array.
		if ((expresText.length() > 0) && (expresText.indexOf("legend") != -1)) {
			String newPlotExpresText = "";

			Color[] colors = property.getActualChartColor();
			if (colors != null) {
				// Includes the opening quote, so it matches the attribute as it appears inside the
				// quoted String[] entries.
				String PLOT_COLORS_ATTRIBUTE = "\"plotColors";
				newPlotExpresText = PLOT_COLORS_ATTRIBUTE + "=";
				for (int i = 0; i < colors.length; i++) {
					if (i > 0) newPlotExpresText += ";";
					// The series matches when the type label ends in "_" plus its index and the
					// value holds a bracketed triple. Other series keep their current color.
					if ((type.compareToIgnoreCase("Farba série_" + Integer.toString(i)) == 0) && (value.indexOf('[') != -1) && (value.indexOf(']') != -1) && (value.indexOf(',') != -1)) {
						String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

						String strRed = changedString.substring(0, changedString.indexOf(","));
						String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
						String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

						Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
						colors[i] = color;
						// The parsed color is stored in colors[i], but the expression receives the
						// raw value string, so any extra text around the brackets goes into the
						// attribute as it is.
						newPlotExpresText += value;
					} else {
						// Series that are not changed are written back as "[r,g,b]". For example,
						// red then blue with series 1 set to "[0,255,0]" gives
						// "plotColors=[255,0,0];[0,255,0]".
						String color = "[" + Integer.toString(colors[i].getRed()) + ",";
						color += Integer.toString(colors[i].getGreen()) + ",";
						color += Integer.toString(colors[i].getBlue()) + "]";
						newPlotExpresText += color;
					}
				}
				// Closes the quoted entry and adds the comma that separates it from the next
				// String[] element.
				newPlotExpresText += "\",";
				// When the attribute already exists, the new entry replaces it and the rest of the
				// expression is kept.
				if (expresText.indexOf(PLOT_COLORS_ATTRIBUTE) != -1) {
					String leftExpres = expresText.substring(0, expresText.indexOf(PLOT_COLORS_ATTRIBUTE));
					// Skips past the opening quote, the attribute name and "=", leaving the old
					// color list.
					String rightExpres = expresText.substring(expresText.indexOf(PLOT_COLORS_ATTRIBUTE) + PLOT_COLORS_ATTRIBUTE.length() + 1);
					// Drops the old list up to its closing quote, plus the one character after it,
					// which is the separating comma. The new entry supplies its own quote and
					// comma.
					rightExpres = rightExpres.substring(rightExpres.indexOf("\"") + 2);
					expresText = leftExpres + newPlotExpresText + rightExpres;
				} else {
					// When no plotColors entry exists yet, it is inserted as the first String[]
					// element right after this call prefix. If the prefix is absent too, the
					// colors are not written to the expression.
					String chartFact = "(java.awt.Image)it.businesslogic.ireport.chart.DefaultChartFactory.drawChart(new String[]{";
					if (expresText.indexOf(chartFact) != -1) {
						String leftExpres = expresText.substring(0, expresText.indexOf(chartFact) + chartFact.length());
						String rightExpres = expresText.substring(expresText.indexOf(chartFact) + chartFact.length());
						expresText = leftExpres + newPlotExpresText + rightExpres;
					}
				}
			}
		}

		// Re-parses the expression as a run of quoted "key=value" entries so that single keys can
		// be replaced, with the text before the first quote and the tail after the last "=" kept
		// as they are.
		String tmpExpressText = expresText;
		String finalExpressText = "";
		String beforeExpressText = "";
		String afterExpressText = "";

		while (tmpExpressText.length() > 0) {
			// Once no "=" remains, the rest, such as a trailing comma, becomes the tail and ends
			// the loop.
			if (tmpExpressText.indexOf("=") == -1) {
				afterExpressText = tmpExpressText;
				tmpExpressText = "";
			} else {
				if (beforeExpressText.length() == 0) {
					// The prefix is captured only once, from the first iteration, as the text
					// before the first quote.
					beforeExpressText = tmpExpressText.substring(0, tmpExpressText.indexOf("\""));
				}
				// Each iteration skips to just past the next opening quote. The comma between
				// entries is dropped here and rebuilt below.
				tmpExpressText = tmpExpressText.substring(tmpExpressText.indexOf("\"") + 1);

				String key = tmpExpressText.substring(0, tmpExpressText.indexOf("="));
				// The value runs from after the first "=" to the closing quote, so values may
				// contain commas or further "=", as plotColors does. Example:
				// "{\"width=200\",\"height=100\"," gives width/200, then height/100, then the tail
				// ",".
				String val = tmpExpressText.substring(key.length() + 1, tmpExpressText.indexOf("\""));

				// Moves past the closing quote so that the next iteration starts at the separator.
				tmpExpressText = tmpExpressText.substring(tmpExpressText.indexOf("\"") + 1);

				if ((key.compareToIgnoreCase("width") == 0) && (type.compareToIgnoreCase("Šírka") == 0)) {
					val = value;
					// Width is the only attribute also applied to the element itself. A
					// non-numeric width value throws here, and the caller logs it.
					image.setWidth(Integer.parseInt(val));
				} else if ((key.compareToIgnoreCase("height") == 0) && (type.compareToIgnoreCase("Výška") == 0)) {
					// Height, legend and plotBackground are changed only inside the expression
					// text, not on the image element.
					val = value;
				} else if ((key.compareToIgnoreCase("legend") == 0) && (type.compareToIgnoreCase("Legenda") == 0)) {
					val = value;
				} else if ((key.compareToIgnoreCase("plotBackground") == 0) && (type.compareToIgnoreCase("Farba pozadia") == 0)) {
					val = value;
				}

				// The first entry is written without a leading comma, and each later one gets
				// ",\"" before it.
				if (finalExpressText.length() > 1) finalExpressText += ",\"" + key + "=" + val + "\"";
				else finalExpressText += "\"" + key + "=" + val + "\"";
			}
		}
		// Reassembles the prefix, the rebuilt entries and the tail. Everything from the first "$P"
		// onward stays outside this text.
		expresText = beforeExpressText + finalExpressText + afterExpressText;

		// Only design expressions can be rewritten. For other expression types, the rebuilt text
		// is discarded, although width and alignment changes remain.
		if (expres instanceof JRDesignExpression) {
			JRDesignExpression designExpression = (JRDesignExpression) expres;
			JRExpressionChunk[] chunks = designExpression.getChunks();

			// JasperReports keeps each $P{...} reference in its own chunk, so the text before the
			// first "$P" is chunk 0. Replacing only that chunk keeps the parameter chunks as they
			// were.
			JRDesignExpressionChunk chunk = (JRDesignExpressionChunk) (chunks[0]);
			chunk.setText(expresText);
		}

		return (true);
	}

	/**
	 * This method goes through the specification of the report and changes the
	 * property of the XML report.
	 * 
	 * @param partElements
	 *            Elements of the report. Report is divided into several parts (Page header,
	 *            page footer, detail, etc.)
	 * @param type
	 *            Property
	 * @param value
	 *            Value 
	 * 
	 * @return boolean - operation success/unsuccess
	 */
	private boolean changePartProperty(JRElement[] partElements, String type, String value) {

		// A null or empty band has nothing to change and counts as success.
		if ((partElements != null) && (partElements.length > 0)) {
			JRElement element = null;

			// Elements are visited in array order, which decides the order of nextChartLoaded
			// calls within a band.
			for (int i = 0; i < partElements.length; i++) {
				element = partElements[i];

				// Null entries are logged and skipped, so the rest of the band is still processed.
				if (element == null) logger.info("Error [null element]");
				else if (element instanceof JRImage) { /* JRImage */
					// Each element has its own try, so a malformed value or expression on one
					// element is logged and the loop moves on to the next.
					try {
						JRImage image = (JRImage) element;
						changeImageProperty(image, type, value);
					} catch (Exception ex) {
						logger.info("Exception occured: " + ex.getMessage());
					}
				} else if (element instanceof JRDesignStaticText) { /* JRDesignStaticText */
					try {
						JRDesignStaticText staticText = (JRDesignStaticText) element;
						changeStaticTextProperty(staticText, type, value);
					} catch (Exception ex) {
						logger.info("Exception occured: " + ex.getMessage());
					}
				} else if (element instanceof JRDesignTextElement) { /* JRDesignTextElement */
					try {
						JRDesignTextElement textElement = (JRDesignTextElement) element;
						changeTextElementProperties(textElement, type, value);
					} catch (Exception ex) {
						logger.info("Exception occured: " + ex.getMessage());
					}
				} else if (element instanceof JRDesignTextField) {
					try {
						JRDesignTextField textField = (JRDesignTextField) element;
						changeTextFieldProperties(textField, type, value);
					} catch (Exception ex) {
						logger.info("Exception occured: " + ex.getMessage());
					}
				} else logger.info(element.toString());
			}
		} else return (true);

		// The return values of the per-element methods are ignored, so this always reports
		// success.
		return (true);
	}

	/**
	 * This method sets the text field element properties
	 * 
	 * @param textField
	 *            JRDesignTextField instance
	 * @param type
	 *            Property
	 * @param value
	 *            Value 
	 * 
	 * @return boolean - operation success/unsuccess
	 */
	private boolean changeTextFieldProperties(JRDesignTextField textField, String type, String value) {
		// Same rectangle gate as the other element types: without a matching valid rectangle, the
		// method returns false with no edits.
		Rectangle thisRectangle = null;

		if (textField == null) return (false);
		if ((Property.JRElementsRect == null)) return (false);

		/* Ziskam obdlznik */
		for (int i = 0; i < Property.JRElementsRect.length; i++) {
			Constants.ElementRectangle elementRect = Property.JRElementsRect[i];
			if ((elementRect.JRElementKey.compareTo(textField.getKey()) == 0) && (utils.isCorrect(elementRect.JRPrintRectangle))) {
				thisRectangle = elementRect.JRPrintRectangle;
				break;
			}
		}
		if (thisRectangle == null) return (false);

		/* Zmenim font */
		JRFont font = textField.getFont();
		// The font is edited in place with no setFont call, and a bad size is rolled back
		// silently.
		if (font != null) {
			/* Bold */
			if (type.compareToIgnoreCase("Tučné") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setBold(true);
				else font.setBold(false);
			}
			/* Italic */
			if (type.compareToIgnoreCase("Kurzíva") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setItalic(true);
				else font.setItalic(false);
			}
			/* Underline */
			if (type.compareToIgnoreCase("Podčiarknuté") == 0) {
				if (value.compareToIgnoreCase("True") == 0) font.setUnderline(true);
				else font.setUnderline(false);
			}
			/* FontSize */
			if (type.compareToIgnoreCase("Veľkosť") == 0) {
				// An unparsable size puts the previous size back.
				int oldSize = font.getSize();
				try {
					font.setSize(Integer.parseInt(value));
				} catch (Exception ex) {
					font.setSize(oldSize);
				}
			}
			/* FontName - not changed */
			if (type.compareToIgnoreCase("Písmo") == 0) {
			}
		}
		/* background color */
		if (type.compareToIgnoreCase("Farba pozadia") == 0) {
			// Expects "[r,g,b]" with exactly two commas inside the brackets. Bad numbers throw to
			// changePartProperty.
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				textField.setBackcolor(color);
			}
		}

		/* foreground color */
		if (type.compareToIgnoreCase("Farba popredia") == 0) {
			if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1) && (value.indexOf(",") != -1)) {
				String changedString = value.substring(value.indexOf("[") + 1, value.indexOf("]"));

				String strRed = changedString.substring(0, changedString.indexOf(","));
				String strGreen = changedString.substring(changedString.indexOf(",") + 1, changedString.indexOf(",", changedString.indexOf(",") + 1));
				String strBlue = changedString.substring(changedString.indexOf(",", changedString.indexOf(",") + 1) + 1);

				Color color = new Color(Integer.parseInt(strRed), Integer.parseInt(strGreen), Integer.parseInt(strBlue));
				textField.setForecolor(color);
			}
		}
		/* Horizontal Align */
		if (type.compareToIgnoreCase("Horiz. zarovnanie") == 0) {
			// Unrecognized values leave the horizontal alignment unchanged.
			if (value.compareToIgnoreCase("Left") == 0) textField.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
			else if (value.compareToIgnoreCase("Justified") == 0) textField.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_JUSTIFIED);
			else if (value.compareToIgnoreCase("Right") == 0) textField.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
			else if (value.compareToIgnoreCase("Center") == 0) textField.setTextAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
		}
		/* Vertical Align */
		if (type.compareToIgnoreCase("Vert. zarovanie") == 0) {
			if (value.compareToIgnoreCase("Top") == 0) textField.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_TOP);
			else if (value.compareToIgnoreCase("Middle") == 0) textField.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_MIDDLE);
			else if (value.compareToIgnoreCase("Bottom") == 0) textField.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_BOTTOM);
		}

		// True once the rectangle gate is passed, even if no branch matched.
		return (true);
	}

	/**
	 * This method replaces/makes a change in the specification
	 * of the report a set the property to a specific value.
	 * 
	 * @param type
	 *            property
	 * @param value
	 *            value of the property
	 * @param xmlPath
	 *            path of the JRXML report file
	 * 
	 * @return boolean - false if no report could be loaded
	 */
	public boolean changeProperty(String type, String value, String xmlPath) {
		// xmlPath must be non-null. A different path drops the cached design so that the new file
		// is loaded. The same path reuses the in-memory design, including earlier edits.
		if (xmlPath.compareTo(Property.xmlFile) != 0) {
			Property.xmlFile = xmlPath;
			// Resets chart counting when the file changes.
			property.resetChartIndexer();
			Property.jDesign = null;

			// An empty path cannot be loaded, so the method stops before any load attempt.
			if (Property.xmlFile.length() == 0) {
				return (false);
			}
		}

		/* Load the report */
		try {
			// The design is loaded only when nothing is cached. Load errors are logged, and the
			// null check in the finally block turns them into a false result.
			if (Property.jDesign == null)
				Property.jDesign = JRXmlLoader.load(Property.xmlFile);
		} catch (JRException ex) {
			logger.info("JRXML exception");
		} catch (Exception ex) {
			logger.info("Exception");
		} finally {
			/* check if the report has been load */
			if (Property.jDesign == null)
				return (false);

			// Resets the counter again right before the walk, so chart numbering restarts at zero
			// on every call, even when the design is reused.
			property.resetChartIndexer();

			// Bands are visited in a fixed order: title, page header, column header, detail,
			// column footer, page footer, last page footer, summary. This order decides chart
			// numbering. Each band has its own try, so a failure in one band does not stop the
			// others.
			if (Property.jDesign.getTitle() != null) {
				try {
					changePartProperty(Property.jDesign.getTitle().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Design] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getPageHeader() != null) {
				try {
					changePartProperty(Property.jDesign.getPageHeader().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Page Header] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getColumnHeader() != null) {
				try {
					changePartProperty(Property.jDesign.getColumnHeader().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Column Header] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getDetail() != null) {
				try {
					changePartProperty(Property.jDesign.getDetail().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Detail] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getColumnFooter() != null) {
				try {
					changePartProperty(Property.jDesign.getColumnFooter().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Column footer] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getPageFooter() != null) {
				try {
					changePartProperty(Property.jDesign.getPageFooter().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Page Footer] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getLastPageFooter() != null) {
				try {
					changePartProperty(Property.jDesign.getLastPageFooter().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Last Page Footer] Exception occured: " + ex.getMessage());
				}
			}
			if (Property.jDesign.getSummary() != null) {
				try {
					changePartProperty(Property.jDesign.getSummary().getElements(), type, value);
				} catch (Exception ex) {
					logger.info("[Summary] Exception occured: " + ex.getMessage());
				}
			}
		}

		/* Save the modified report in the UTF-8 */
		try {
			// This overwrites the source JRXML file with the modified design in UTF-8. A write
			// error is logged and returns false.
			FileOutputStream jrxml = new FileOutputStream(Property.xmlFile);
			try {
				JRXmlWriter.writeReport(Property.jDesign, jrxml, "UTF-8");
			} finally {
				jrxml.close();
			}
		} catch (JRException ex) {
			logger.info("JRException occured: " + ex.getMessage());
			return (false);
		} catch (Exception ex) {
			logger.info("Exception occured: " + ex.getMessage());
			return (false);
		}

		// Reached only after the design is written out without an exception.
		return (true);
	}
}
