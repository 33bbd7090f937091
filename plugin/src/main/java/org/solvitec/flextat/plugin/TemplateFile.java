package org.solvitec.flextat.plugin;

/**
 * Pairs a template file with the name shown in Swing lists.
 */
class TemplateFile { 
    public java.io.File file = null; 
    public String name = ""; 
    public String toString() { 
       return name; 
    } 
}
