package it.businesslogic.ireport;

/**
 * Stand-in for iReport's IReportConnection, the base of the data source descriptors that the
 * iReport designer keeps (iReport itself is not available). Only what the fleXtat plug-in uses.
 */
public abstract class IReportConnection {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Opens a new JDBC connection; each kind of descriptor says how. */
	public abstract java.sql.Connection getConnection();
}
