/*
 * A plain holder for a tab's index and title, with a getter and setter for each.
 */
package com.evrovan.weixintopic.read.entity;

public class TabInfo {
	
	private int index;
	
	private String title;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
