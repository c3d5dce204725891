/*
 * Checked exception for equipment errors, with an optional detail message.
 */
package com.lf.api.exceptions;

public class GeneralEquipmentException extends Exception {

	
	 public GeneralEquipmentException(){
		 
	 }
	 
	 public GeneralEquipmentException(String message){
		 super(message);
	 }
}
