/*
 * Serializable pair of a text label and an integer count, with a fixed serialVersionUID.
 */
package com.evrovan.credit.task;

import java.io.Serializable;

public class TaskCount implements Serializable {

	private static final long serialVersionUID = 1L;
	public String label;
	public int count;
	
	public TaskCount(String label, int count) {
		this.label = label;
		this.count = count;
	}
}
