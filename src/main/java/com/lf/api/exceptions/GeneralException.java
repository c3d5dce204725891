/*
 * Checked exception that carries either a message or an integer code, and toString picks its text
 * from whichever was set.
 */
package com.lf.api.exceptions;

public class GeneralException extends Exception {

	private String message;
	private int code;
	public final static int NO_INTERNET = 0;
	public GeneralException(String msg){
		super(msg);
		message = msg;
	}
	public GeneralException(int code) {
		this.setCode(code);
	}
	@Override
	public String toString(){

		// A set message wins; otherwise code 0, which is both NO_INTERNET and the default, reports
		// no internet.
		if (message != null)
			return message;
		else if (getCode() != NO_INTERNET)
			return "general Error";
		else
			return "not  connected to the internet";
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

}
