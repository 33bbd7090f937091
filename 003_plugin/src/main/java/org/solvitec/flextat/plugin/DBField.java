package org.solvitec.flextat.plugin;

import org.solvitec.flextat.plugin.function.AgregateFunction;
import org.solvitec.flextat.plugin.function.InvalidFunctionException;

/**
 * A column offered in the wizard. toString returns the caption, so list widgets show the caption.
 */
public class DBField {
	
	private String name;
	private String table;
	private String caption;

	private Class classType;
	
	private AgregateFunction function;
	
	public AgregateFunction getFunction() {
		return function;
	}

	/**
	 * Call setType first, because validation checks the function against the current class type. A
	 * rejected function leaves the previous one in place.
	 */
	public void setFunction(AgregateFunction function) throws InvalidFunctionException {
		if(function.validate(classType))
			this.function = function;
		else
			throw new InvalidFunctionException( "field's class type doesn't need function requirements" );
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTable(String table) {
		this.table = table;
	}
	
	public String toString() {
		return caption;
	}

	public void setType(String type) throws ClassNotFoundException {
		classType = Class.forName(type);
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * With AverageFunction, table "sales" and name "amount", this gives "avg_sales_amount".
	 * NoneFunction's empty alias gives "_sales_amount".
	 */
	public String getFullFieldName() {
		return new StringBuffer(String.valueOf(function.getAliasString())).append("_").append(table).append("_").append(name).toString();
	}
	
	public String getFullDBFieldName() {
		return function.getWrappedField(name);
	}

	static Class noneFunctionClass;
		
	/**
	 * An aggregate reports its own result type. Only NoneFunction, matched by exact class, keeps
	 * the column's class name.
	 */
	public String getType() {
		Class functionClass = function.getClass();
		Class noneClass = noneFunctionClass;
		if (noneClass == null) {
			try {
				noneClass = Class.forName("org.solvitec.flextat.plugin.function.NoneFunction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			noneFunctionClass= noneClass;
		}
		if(!functionClass.equals(noneClass))
			return function.getClassType();
		else
			return classType.getName().toString();
	}

	public String getName() {
		return name;
	}

	public String getTable() {
		return table;
	}
}
