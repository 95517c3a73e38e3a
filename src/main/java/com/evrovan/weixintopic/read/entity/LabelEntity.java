/*
 * A label with a name and a selected flag, whose label text is hidden while status is -1.
 */
package com.evrovan.weixintopic.read.entity;

public class LabelEntity {
    
	public String name;
	public int status = 0;
    private String label = "";
    boolean selected;
    
    public LabelEntity(String name,boolean isSelected){
    	this.name = name;
    	this.selected = isSelected;
    }
    
    /**
     * 标签名称
     * @return
     */
    public String getLabel(){
    	// With status -1 this returns "" whatever label holds; any other status returns label,
    	// which is "" until setLabel is called.
    	return status == -1 ? "" : label; 
    }
    
    /**
     * 是否选中
     * @return 状态
     */
    public boolean isSelected(){
    	return selected;
    }
    
    public void setStatus(int status){
    	this.status = status;
    }
    
    public void setLabel(String label){
    	this.label = label;
    }
}
