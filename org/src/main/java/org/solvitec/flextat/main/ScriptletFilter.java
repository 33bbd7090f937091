package org.solvitec.flextat.main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for scriptlets, a .jar archive or a .class file; folders stay visible.
 */
public class ScriptletFilter extends FileFilter {

  public static boolean isJar(File f) {
    return f.getName().toLowerCase().endsWith(".jar");
  }

  public static boolean isClass(File f) {
    return f.getName().toLowerCase().endsWith(".class");
  }

  public boolean accept(File f) {
    return f.isDirectory() || isJar(f) || isClass(f);
  }

  public String getDescription() {
    return "Scriptlet (*.jar, *.class)";
  }
}
