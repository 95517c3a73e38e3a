/*
 * Single-method callback taking an id, a Rect and four float values.
 */
package com.edmodo.cropper.util;

import android.graphics.Rect;

public interface InitCoordinate {

	void setInitCoordinate(int id, Rect imageRect, float viewZoomTop, float viewZoomLeft, float viewZoomRight, float viewZoomBottom);
	
}
