package edu.belsavel.util;

import java.lang.reflect.Field;

/**
 * Describe an object.  
 * List the fields of the object and the toString method.
 * Works for all public fields.
 */
public class Describe {
	/**
	 * Lists public fields only; a field whose read or toString fails, including a null value, is
	 * skipped without output.
	 */
	public static void describe(Object aObject) {
		Class theClass = aObject.getClass();
		Field[] theFields = theClass.getFields();
		System.out.println(aObject.toString() + " is a " + theClass.toString());
		for(int i = 0; i< theFields.length; i++) {

			try {
				System.out.println("  " + theFields[i].getName() + " : " + theFields[i].get(aObject).toString());
			} catch(Exception ex) {
				// ignore!
			}
		}

	}

}
