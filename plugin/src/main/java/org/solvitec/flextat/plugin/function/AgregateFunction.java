/*
 * Base for the aggregate functions, supplying placeholder strings and a validate that rejects
 * every class, so subclasses override them.
 */
package org.solvitec.flextat.plugin.function;

public abstract class AgregateFunction {
	
	/**
	 * NoneFunction uses this field, which stays null until set. CountFunction declares its own
	 * field and accessors of the same name.
	 */
	protected String classType;

	public String toString() {
		return "this is not valid value";
	}
	
	public String getWrappedField(String field) {
		return "this is not valid value";
	}

	public String getAliasString() {
		return "this is not valid value";
	}
	
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public boolean validate(Class classType) {
		return false;
	}

}
