/*
 * Wraps a column in SQL count(...) under the alias "count" and reports an Integer result.
 */
package org.solvitec.flextat.plugin.function;

public class CountFunction extends AgregateFunction {
	
	protected String classType = "java.lang.Integer";

	public String toString() {
		return "count";
	}
	
	public String getWrappedField(String field) {
		return "count(" + field + ")";
	}

	public String getAliasString() {
		return "count";
	}
	
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * The class is ignored, so any field can be counted, even one whose type was never set.
	 */
	public boolean validate(Class classType) {
		return true;
	}
}
