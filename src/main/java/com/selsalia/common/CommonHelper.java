/*
 * Reads a static int field by name through reflection, returning -1 if it is missing or
 * unreadable.
 */
package com.selsalia.common;

import java.lang.reflect.Field;

public class CommonHelper {
	public static int getResId(String variableName, Class<?> c) {
		int resID = -1;
	    try {
	        Field idField = c.getDeclaredField(variableName);
	        resID = idField.getInt(idField);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return resID;
	}
}
