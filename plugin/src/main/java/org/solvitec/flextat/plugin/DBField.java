/*
 * Describes one selectable database column, holding its name, table, caption and Java type,
 * together with the aggregate function applied to it. The function shapes the SQL expression, the
 * alias and the reported type, so setFunction must run before those getters are called.
 */
package org.solvitec.flextat.plugin;

import org.solvitec.flextat.plugin.function.AgregateFunction;
import org.solvitec.flextat.plugin.function.InvalidFunctionException;
import org.solvitec.flextat.plugin.function.NoneFunction;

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
	 * Validation reads the class set by setType, so setType should run first. A rejected function
	 * leaves the previous one in place.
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
	 * With sum, table "sales" and name "amount", this gives "sum_sales_amount". NoneFunction's
	 * empty alias gives "_sales_amount".
	 */
	public String getFullFieldName() {
		return function.getAliasString() + "_" + table + "_" + name;
	}
	
	public String getFullDBFieldName() {
		return function.getWrappedField(name);
	}

	/**
	 * An aggregate reports its own result type, for example count yields "java.lang.Integer"
	 * whatever the column holds.
	 */
	public String getType() {
		if(!function.getClass().equals(NoneFunction.class))
			return function.getClassType();
		else
			return classType.getName();
	}

	public String getName() {
		return name;
	}

	public String getTable() {
		return table;
	}
}
