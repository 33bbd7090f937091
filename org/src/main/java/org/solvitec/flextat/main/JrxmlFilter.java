package org.solvitec.flextat.main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for report definitions (.jrxml); folders stay visible.
 */
public class JrxmlFilter extends FileFilter {

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".jrxml");
  }

  public String getDescription() {
    return "JasperReports (*.jrxml)";
  }
}
