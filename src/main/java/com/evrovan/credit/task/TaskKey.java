/*
 * Map key made of a name and a day. Two keys are equal only when both parts match, and the hash is
 * the name's hash plus the day, which agrees with equals. The name must not be null.
 */
package com.evrovan.credit.task;

public class TaskKey {

	String name;
	int day;

	public TaskKey(String name, int day) {
		this.name = name;
		this.day = day;
	}

	@Override
	public int hashCode() {
		super.hashCode();
		return name.hashCode() + day;
	}

	@Override
	public boolean equals(Object ob) {
		if (ob instanceof TaskKey) {
			TaskKey key = (TaskKey) ob;
			if (key == null || !name.equals(key.name) || day != key.day) {
				return false;
			}
			return true;
		}
		return false;
	}
}
