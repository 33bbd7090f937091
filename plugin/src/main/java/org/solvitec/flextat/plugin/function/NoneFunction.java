/*
 * Leaves a column unaggregated: the SQL expression is the bare field name, the alias is empty, and
 * validate accepts any class.
 */
package org.solvitec.flextat.plugin.function;

public class NoneFunction extends AgregateFunction {

	public String toString() {
		return "none";
	}
	
	public String getWrappedField(String field) {
		return field;
	}

	public String getAliasString() {
		return "";
	}

	public boolean validate(Class classType) {
		return true;
	}

}
