/*
 * Checked exception for report errors whose message always starts with Report:.
 */
package org.solvitec.flextat.reportrepository;

public class ReportException extends Exception {

	public ReportException() {
		super("Report: error in report");
	}
	
	public ReportException(String msg) {
		super("Report: " + msg);
	}
}
