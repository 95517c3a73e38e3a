/*
 * Holds one crop window's state: an id, a border colour, its EdgeHolder edges, its Handles, and a
 * border Paint whose colour follows the border colour. A second set of coordinates lives in the
 * to* fields, with flagIfDetermined recording whether they were supplied. getContent,
 * getContentCover and setContent(String) convert the id, colour and edge coordinates to and from a
 * JSON object with the keys declared below. set_up asks the owning Cropers to move this window to
 * the head of its list.
 */
package com.edmodo.cropper.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;

import com.edmodo.cropper.cropwindow.edge.EdgeHolder;
import com.edmodo.cropper.cropwindow.handle.Handles;

import org.json.JSONException;
import org.json.JSONObject;

public class EachCroper {
	
	private static final String KEY_ID = "ID";
	private static final String KEY_BORDERCORLOR = "BORDERCORLOR";
	private static final String KEY_LEFT = "LEFT";
	private static final String KEY_TOP = "TOP";
	private static final String KEY_RIGHT = "RIGHT";
	private static final String KEY_BOTTOM = "BOTTOM";
	
	private int id=0;
	private EdgeHolder edges=new EdgeHolder();
    /**
     * Field initialisers run before the constructor body, so Handles receives this while id and
     * borderCorlor still hold their defaults.
     */
    private Handles handles=new Handles(this);
	private int borderCorlor=0x99ffffff;
	private boolean initializedCropWindow=false;
	private Paint borderPaint;// paint object used to draw the borders of the crop window
	private float toLeft;
	private float toTop;
	private float toRight;
	private float toBottom=-1;
	private boolean flagIfDetermined=false;
	private Cropers cropers;
	
	public EachCroper(int id, int borderCorlor, Cropers cropers, Context context) {
		super();
		this.id = id;
		this.borderCorlor = borderCorlor;
		this.cropers=cropers;
		setBorderPaint(context);
	}
	public EachCroper(int id, Cropers cropers, Context context) {
		super();
		this.id = id;
		this.cropers=cropers;
		setBorderPaint(context);
	}
	/**
	 * Copies each coordinate into both the edges and the to* fields and sets flagIfDetermined to
	 * true without checking any value.
	 */
	public EachCroper(ACroperPerfoming croperCover,Cropers cropers, Context context) {
		super();
		this.id = croperCover.getId();
		this.borderCorlor = croperCover.getBorderCorlor();
		edges.LEFT.setCoordinate(croperCover.getLeft());
		edges.TOP.setCoordinate(croperCover.getTop());
		edges.RIGHT.setCoordinate(croperCover.getRight());
		edges.BOTTOM.setCoordinate(croperCover.getBottom());
		toLeft=croperCover.getLeft();
		toTop=croperCover.getTop();
		toRight=croperCover.getRight();
		toBottom=croperCover.getBottom();
		flagIfDetermined=true;
		this.cropers=cropers;
		setBorderPaint(context);
	}


	public boolean isInitializedCropWindow() {
		return initializedCropWindow;
	}
	public void setInitializedCropWindow(boolean initializedCropWindow) {
		this.initializedCropWindow = initializedCropWindow;
	}
	/**
	 * A JSONException is logged and the object is returned with only the keys that were put before
	 * it.
	 */
	public JSONObject getContent(){
		JSONObject contentObj=new JSONObject();
		try {
			contentObj.put(KEY_ID, this.id);
			contentObj.put(KEY_BORDERCORLOR, this.borderCorlor);
			contentObj.put(KEY_LEFT, this.edges.LEFT.getCoordinate());
			contentObj.put(KEY_TOP, this.edges.TOP.getCoordinate());
			contentObj.put(KEY_RIGHT, this.edges.RIGHT.getCoordinate());
			contentObj.put(KEY_BOTTOM, this.edges.BOTTOM.getCoordinate());
		} catch (JSONException e) {
			Log.e("croper", "EachCroper's getContent. error:"+e);
		}
		return contentObj;
	}
	/**
	 * Coordinates are read with getString and Float.parseFloat, so numbers and numeric strings
	 * both parse. Any failure is logged and null is returned.
	 */
	public static ACroperPerfoming getContentCover(String content){
		ACroperPerfoming croperCover = null;
		try {
			JSONObject contentObj=new JSONObject(content);
			croperCover=new ACroperPerfoming(contentObj.getInt(KEY_ID), 
					contentObj.getInt(KEY_BORDERCORLOR), 
					Float.parseFloat(contentObj.getString(KEY_LEFT)), 
					Float.parseFloat(contentObj.getString(KEY_TOP)),
					Float.parseFloat(contentObj.getString(KEY_RIGHT)),
					Float.parseFloat(contentObj.getString(KEY_BOTTOM)) );
		} catch (Exception e) {
			Log.e("croper", "EachCroper's getContentCover. error:"+e);
		}
		return croperCover;
	}
	/**
	 * Fields change one at a time, so a failure partway, such as a missing RIGHT key, leaves the
	 * id, colour and earlier edges updated and the later ones unchanged. The to* fields and
	 * flagIfDetermined are never touched here.
	 */
	public void setContent(String content){
		try {
			JSONObject contentObj=new JSONObject(content);
			this.id=contentObj.getInt(KEY_ID);
			this.borderCorlor=contentObj.getInt(KEY_BORDERCORLOR);
			// The paint must be recoloured here because setBorderPaint runs only at construction.
			borderPaint.setColor(this.borderCorlor);
			this.edges.LEFT.setCoordinate(Float.parseFloat(contentObj.getString(KEY_LEFT)));
			this.edges.TOP.setCoordinate(Float.parseFloat(contentObj.getString(KEY_TOP)));
			this.edges.RIGHT.setCoordinate(Float.parseFloat(contentObj.getString(KEY_RIGHT)));
			this.edges.BOTTOM.setCoordinate(Float.parseFloat(contentObj.getString(KEY_BOTTOM)));
		} catch (Exception e) {
			Log.e("croper", "EachCroper's setContent. error:"+e);
		}
	}
	/**
	 * Unlike the String form, this updates only the to* fields and leaves the edges as they are.
	 */
	public void setContent(ACroperPerfoming aCroperPerfoming){
		this.id=aCroperPerfoming.getId();
		this.borderCorlor=aCroperPerfoming.getBorderCorlor();
		borderPaint.setColor(this.borderCorlor);
		this.toTop=aCroperPerfoming.getTop();
		this.toLeft=aCroperPerfoming.getLeft();
		this.toRight=aCroperPerfoming.getRight();
		this.toBottom=aCroperPerfoming.getBottom();
		// The flag is false only when toTop lies within 0.0001 of -1. For example, toTop -1.00005
		// gives false and toTop 0 gives true.
		this.flagIfDetermined= ( Math.abs( this.toTop - -1)>0.0001 );
	}
	public void set_up(){
		cropers.set_top(this);
	}
	public EdgeHolder getEdges() {
		return edges;
	}
	public Handles getHandles() {
		return handles;
	}
	public int getId() {
		return id;
	}
	public int getBorderColor() {
		return borderCorlor;
	}
	/**
	 * Every constructor calls this after borderCorlor is assigned, so a colour passed in is the
	 * one applied to the new paint.
	 */
	private void setBorderPaint(Context context) {
		borderPaint=PaintUtil.newBorderPaint(context);
		borderPaint.setColor(borderCorlor);
	}
	public Paint getBorderPaint() {
		return borderPaint;
	}
	public float getToLeft() {
		return toLeft;
	}
	public float getToRight() {
		return toRight;
	}
	public float getToTop() {
		return toTop;
	}
	public float getToBottom() {
		return toBottom;
	}
	public boolean isFlagIfDetermined() {
		return flagIfDetermined;
	}

}
