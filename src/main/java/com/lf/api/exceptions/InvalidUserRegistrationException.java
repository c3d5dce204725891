/*
 * Checked exception for rejected user registrations that gathers errors for each field: callers
 * add lines through addErrorLine, and toString joins them after the detail message.
 */
package com.lf.api.exceptions;

import java.util.ArrayList;

public class InvalidUserRegistrationException extends Exception{

	public static final String MSG_MISSINGFIELD = "Missing the Required fields. please see the"
			+ " documentation for the required fields.";
	
	public static final String MSG_Malformed = "Please adhere to the requirment of each field";
	
	
	private String _message;
	private ArrayList<String> fieldErrors;

	public InvalidUserRegistrationException() {
		fieldErrors = new ArrayList<String>();
	}

	public InvalidUserRegistrationException(String detailMessage) {
		super(detailMessage);
		_message = detailMessage;
		fieldErrors = new ArrayList<String>();
	}

	public void addErrorLine(String error){
		fieldErrors.add(error);
	}
	@Override
	public String toString() {

		// Each field error is appended on its own line after the message, in the order
		// addErrorLine was called.
		String msg = _message;


		for (int i =0; i < fieldErrors.size(); i ++){
			msg += "\n" + fieldErrors.get(i);
		}

		return msg;
	}

}
