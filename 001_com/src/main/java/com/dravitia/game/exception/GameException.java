/*
 * Checked exception that keeps a function name and a message in its own public fields, not in the
 * superclass.
 */
package com.dravitia.game.exception;

public class GameException extends Exception{

	public String function;
	
	public String message;
	
	public GameException(String function,String msg) {
		super();
		this.function = function;
		this.message = msg;
	}
	
}
