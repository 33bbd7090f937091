/*
 * Starts the application: main schedules runApp on the Swing event thread, which loads the report
 * repository, sets the connection parameters on FXConnect and builds the main frame.
 */
package org.solvitec.flextat.main;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.solvitec.flextat.reportrepository.Repository;
import org.solvitec.flextat.ui.FXFrame;

public class FleXApp {

  static FXFrame fr = null;
  public static void main(String [] args) {
    Logger logger = Logger.getLogger(FleXApp.class.getPackage().getName());
    logger.info("Starting FleXTat Application ...");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        runApp();
      }
    });
    // Logged right after scheduling, so it can appear before the frame is built.
    logger.info("... Done (Starting FleXTat Application)");
  }

  private static void runApp() {
    // A Repository of its own, separate from the one FXAppSettings creates.
    Repository rep = new Repository();
    rep.loadReports();
    FXConnect.getReference().setConnectionParams("jdbc:postgresql://127.0.0.1/flexdb","postgres","<db-password>");
    fr = new FXFrame(rep);
  }
}
