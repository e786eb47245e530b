/*
 * One key and value of an analytics label, joined as key=value.
 */
package com.telmetor.baseframework.statistics;

public class EventValuePair {

	public String key;
	public String value;

	public EventValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
