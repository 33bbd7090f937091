package org.solvitec.flextat.reportrepository;

/**
 * A named value listed with a report in FXFrame's property table.
 */
public class ReportProperty {
	private String name;
	private Integer value;

	public ReportProperty(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public Integer getValue() {
		return this.value;
	}
}
