/*
 * Holds one shared string constant, built from a character array when the class loads.
 */
package com.jalvilia.rapiddeploy.domain.constants;

public class SecurityConstants
{  
	public final static String NOT_A_PASSWORD = new String(new byte[]{'R','E','P','L','A','C','E','_','W','I','T','H','_','S','E','C','R','E','T','_',});
}
