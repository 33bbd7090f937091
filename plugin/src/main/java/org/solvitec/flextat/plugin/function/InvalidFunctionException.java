/*
 * Thrown by DBField.setFunction when validate rejects the field's class, with every message
 * prefixed by "Function: ".
 */
package org.solvitec.flextat.plugin.function;

public class InvalidFunctionException extends Exception {

	public InvalidFunctionException() {
		super("Function: function is invalid");
	}

	public InvalidFunctionException(String msg) {
		super("Function: " + msg);
	}
}
