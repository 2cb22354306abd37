/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or "" when MD5 is
 * unavailable.
 */
package com.pellator.merchantclient.util;

import java.security.MessageDigest;

public class PasswordEncoder {
	public static String md5(String input) {   
	    String encryptionString = "";   
	    MessageDigest alterMD5;   
	    byte[] charArray;   
	    byte[] byteMD5;   
	    try {   
	        alterMD5 = MessageDigest.getInstance("MD5");   
	       } catch (Exception e) {   
	        e.printStackTrace();
	        return "";   
	    }
	    charArray = new byte[input.toCharArray().length];   
	    char[] c = input.toCharArray();
	    for (int i = 0; i < c.length; i++) {   
	        // Keeps only the low 8 bits of each char, so ASCII text hashes its usual bytes while
	        // higher characters lose their upper bits.
	        charArray[i] = (byte) c[i];   
	    }
	    byteMD5 = alterMD5.digest(charArray);
	    StringBuffer hexValue = new StringBuffer();   
	    for ( int i = 0; i < byteMD5.length; i++) {  
	        int val = ((int) byteMD5[i]) & 0xff;   
	        // Pads single-digit values: byte 0x0a gives "a" from toHexString, so a "0" goes first.
	        if (val < 16) {   
	            hexValue.append("0");   
	        }   
	        hexValue.append(Integer.toHexString(val));   
	    }   
	    encryptionString = hexValue.toString();   
	    return encryptionString;   
	}

}
