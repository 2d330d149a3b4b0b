/*
 * Holds one string value, which defaults to an empty string.
 */
package com.telrenix.Tool.Adpater.Information;

public class Information {
	private String value;
	public Information(){
		this("");
	}
	public Information(String value){
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
