/*
 * Single-method callback interface that receives an int id.
 */
package com.edmodo.cropper.util;

public interface OnRemoveACroper {
	
	void remove(int id);

}
