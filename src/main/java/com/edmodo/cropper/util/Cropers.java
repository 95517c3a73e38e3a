/*
 * Keeps an ordered list of EachCroper windows, seeded by the constructor with one window of id 0,
 * and treats the head of the list as the top window returned by getACroper. Ids stay unique
 * through addACroper, which throws IllegalArgumentException on a duplicate. getCroperContents and
 * reloadCropersContents turn the windows into JSON strings in list order and back. addAInitCroper
 * trims the list to its head and resets that window.
 */
package com.edmodo.cropper.util;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Cropers {
	
	private LinkedList<EachCroper> ary_cropers;//all croper window
	private Context context;

	public EachCroper getACroper() {
		if(null != ary_cropers && !ary_cropers.isEmpty()){
			return ary_cropers.getFirst();
		}
		return null;
	}
	
	public Cropers(Context context) {
		super();
		this.context = context;
		this.ary_cropers = new LinkedList<EachCroper>();
		// Because of this seed window, getACroper returns non-null until it is removed, and
		// addACroper(0) throws.
		ary_cropers.add(new EachCroper(0,Cropers.this,context));
	}
	
	public List<EachCroper> getCropers(){
		return ary_cropers;
	}
	
	public void addACroper(int id){
		if(ifHavingID(id)){
			throw new IllegalArgumentException("this id:"+id+" has exist!");
		}
		ary_cropers.add(new EachCroper(id, Cropers.this, context));
	}
	
	public void addACroper(ACroperPerfoming croperCover) {
		if(ifHavingID(croperCover.getId())){
			throw new IllegalArgumentException("this id:"+croperCover.getId()+" has exist!");
		}
		ary_cropers.add(new EachCroper(croperCover, Cropers.this, context));
	}
	
	public void remove(int id){
		// For an unknown id getCroper returns null, and LinkedList.remove(null) finds nothing, so
		// the call does nothing.
		ary_cropers.remove(getCroper(id));
	}
	
	public void set_top(EachCroper croper){
		// Removing first keeps the window from appearing twice; if it was not in the list it is
		// simply added at the head.
		ary_cropers.remove(croper);
		ary_cropers.addFirst(croper);
	}
	
	public EachCroper getCroper(int id){
		EachCroper temp=null;
		for(EachCroper croper:ary_cropers){
			if(croper.getId()==id){
				temp=croper;
				break;
			}
		}
		return temp;
	}
	
	public String[] getCroperContents(){
		String[] contentAry=new String[ary_cropers.size()];
		int i=0;
		for(EachCroper croper:ary_cropers){
			contentAry[i]=croper.getContent().toString();
			i++;
		}
		return contentAry;
	}
	
	public void reloadCropersContents(String[] contentAry){
		int l=contentAry.length;
		// Slot 0 overwrites the current head in place and the rest are appended. An empty list
		// throws NoSuchElementException and an empty array throws ArrayIndexOutOfBoundsException.
		ary_cropers.getFirst().setContent(contentAry[0]);//first
		for(int i=1;i<l;i++){
			ary_cropers.addLast(new EachCroper(EachCroper.getContentCover(contentAry[i]), Cropers.this, context));//join later
		}
	}
	
	public void addAInitCroper(ACroperPerfoming init){
		//keep the first croper, drop all the others
		Iterator<EachCroper> firstCroper=ary_cropers.iterator();
		// Skipping the first element means the loop below removes only the windows after it.
		if(firstCroper.hasNext()){
			firstCroper.next();
		}
		while(firstCroper.hasNext()){
			firstCroper.next();
			firstCroper.remove();
		}
		//reuse the first croper for the new content
		EachCroper croper;
		croper=getACroper();
		if(null!=croper){
			croper.setContent(init);
		}
	}
	
	private boolean ifHavingID(int id){
		for(EachCroper croper:ary_cropers){
			if(croper.getId()==id){
				return true;
			}
		}
		return false;
	}

}
