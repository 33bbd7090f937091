package org.solvitec.flextat.database;

/**
 * Virtualni trida pro tridy, ktere jsou navazany na databazovou tabulku
 *
 */

public abstract class DBTable {
  
}
