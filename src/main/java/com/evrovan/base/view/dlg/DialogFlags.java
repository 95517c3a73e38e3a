/*
 * Holds one global mutable flag that starts false and is shared by every reader and writer.
 */
package com.evrovan.base.view.dlg;

public class DialogFlags {

	public static boolean shown = false;
	
}
