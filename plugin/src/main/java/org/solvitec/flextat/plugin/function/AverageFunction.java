package org.solvitec.flextat.plugin.function;

public class AverageFunction extends AgregateFunction {
	
	public AverageFunction() {
		// validate stops the walk at this class, so any subclass of Number is accepted.
		this.requiredParentClass = Number.class;
	}

	/**
	 * This hides the base field, so the getClassType override below is what reports
	 * java.lang.Float.
	 */
	protected String classType = "java.lang.Float";
	
	private Class requiredParentClass;

	public String toString() {
		return "average";
	}
	
	public String getWrappedField(String field) {
		return "avg(" + field + ")";
	}

	public String getAliasString() {
		return "avg";
	}
	
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * Walks superclasses from the parent of classType. Integer reaches Number and passes, and
	 * String reaches Object and fails. Number itself fails, since the walk starts above it, and so
	 * do Object, interfaces and primitives, which have no superclass.
	 */
	public boolean validate(Class classType) {
		Class current = classType;
    	do {
    		current = current.getSuperclass();
        	if( current == Object.class || current == null)
        		return false;
    	} while (current != requiredParentClass);
    	return true;
	}
}
