/*
 * Checked exception for an invalid developer license; MSG_INVALIDLICENSE builds its ready message
 * from a private contact constant.
 */
package com.lf.api.exceptions;

public class InvalidLicenseException extends Exception{
private static final String CONTACT_FOR_LICENSE = "https://www.support.example/web/guest/home";
	
	public static final String MSG_INVALIDLICENSE = "Invalid developer license. Please contact "+CONTACT_FOR_LICENSE;
	public InvalidLicenseException(){
		 super() ;
	}
	public InvalidLicenseException(String string) {
		super(string);
	}

}
