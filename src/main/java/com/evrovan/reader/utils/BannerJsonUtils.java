/*
 * Converts a chapter index and a URL to and from the JSON of a ChapterMark with Gson, keeping the
 * URL in its title field. buildBannerJson prints any exception and returns null. parseBannerJson
 * prints malformed-JSON errors and returns null; a null input also yields null.
 */
package com.evrovan.reader.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrovan.reader.bean.ChapterMark;

public class BannerJsonUtils {
	public static String buildBannerJson(int chapter, String url) {
		String s = null;
		try {
			ChapterMark speical = new ChapterMark();
			speical.setIndex(chapter);
			speical.setTitle(url);
			
			Gson gson = new Gson();
			s = gson.toJson(speical);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static ChapterMark parseBannerJson(String json) {
		ChapterMark chapterMark = null;
		try {
			Gson gson = new Gson();
			chapterMark = gson.fromJson(json, ChapterMark.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return chapterMark;
	}
}
