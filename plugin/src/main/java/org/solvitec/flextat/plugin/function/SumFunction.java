package org.solvitec.flextat.plugin.function;

public class SumFunction extends AgregateFunction {

	public SumFunction() {
		// validate stops the walk at this class, so any subclass of Number is accepted.
		this.requiredParentClass = Number.class;
	}

	/**
	 * This hides the base field. The getClassType override below reports java.lang.Integer, even
	 * for floating-point columns.
	 */
	protected String classType = "java.lang.Integer";
	
	private Class requiredParentClass;

	public String toString() {
		return "sum";
	}
	
	public String getWrappedField(String field) {
		return "sum(" + field + ")";
	}

	public String getAliasString() {
		return "sum";
	}
	
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * Walks superclasses from the parent of classType. Double reaches Number and passes, and
	 * Boolean reaches Object and fails. Number itself fails, since the walk starts above it, and so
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
