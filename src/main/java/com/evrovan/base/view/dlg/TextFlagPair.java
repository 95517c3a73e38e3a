/*
 * Pairs a fixed text with a boolean flag that starts at the given default and can be changed
 * afterwards.
 */
package com.evrovan.base.view.dlg;

public class TextFlagPair {

	private String text;
	private boolean flag;
	
	public TextFlagPair(String text, boolean defaultFlag) {
		this.text = text;
		this.flag = defaultFlag;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
