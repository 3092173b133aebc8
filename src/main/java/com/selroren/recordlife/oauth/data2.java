/*
 * Wraps a single data1 value behind a getter and setter.
 */
package com.selroren.recordlife.oauth;

public class data2 {
	data1 data;

	public data1 getData() {
		return data;
	}

	public void setData(data1 data) {
		this.data = data;
	}
}
