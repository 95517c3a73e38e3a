/*
 * Gson model for the skin list response. The top-level "result" array maps to categories, and each
 * category holds an id, a name and a list of SkinItem. contentJson carries raw JSON text that
 * callers set after parsing, so the response can be cached and parsed again.
 */
package com.evrovan.search.skin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class SkinBean implements GsonBean{
	public static final String RESULT_KEY = "result";
	

	
	@SerializedName(RESULT_KEY) 
	private ArrayList<SkinCategoryBean> skinCategoryList;
	
	private String contentJson;
	
	
	
	public String getContentJson() {
		return contentJson;
	}



	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}



	public ArrayList<SkinCategoryBean> getSkinCategoryList() {
		return skinCategoryList;
	}



	public void setSkinCategoryList(ArrayList<SkinCategoryBean> skinCategoryList) {
		this.skinCategoryList = skinCategoryList;
	}





	/**
	 * Serialises the object back to a string and parses that with the shared Gson instance.
	 */
	public static SkinCategoryBean parseToCategotyBean(JSONObject obj) {
		Gson json = GsonProvider.getGson();
		SkinCategoryBean skinBean = json.fromJson(obj.toString(), SkinCategoryBean.class);
		return skinBean;
	}





	public class SkinCategoryBean implements GsonBean{

		/**
		 * Maps "cate_id"; Gson leaves a field null when its key is absent.
		 */
		@SerializedName("cate_id")
		private String cateId;
		
		
		private String name;
		
		@SerializedName("skin_list") 
		private ArrayList<SkinItem> skinList;

		public String getCateId() {
			return cateId;
		}

		public void setCateId(String cateId) {
			this.cateId = cateId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<SkinItem> getSkinList() {
			return skinList;
		}

		public void setSkinList(ArrayList<SkinItem> skinList) {
			this.skinList = skinList;
		}
		
		
	
	}
	
	

}
