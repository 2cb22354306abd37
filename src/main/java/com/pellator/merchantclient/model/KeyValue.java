/*
 * Serializable pair of two public mutable strings, a key and its value.
 */
package com.pellator.merchantclient.model;

import java.io.Serializable;

public class KeyValue implements Serializable{
	public String key;
	public String value;
	
	public KeyValue(String key, String value){
		this.key = key;
		this.value = value;
	}
}
