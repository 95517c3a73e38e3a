/*
 * Holds an article summary and a watermark image; the image has only a setter and is read back
 * only by logInfo, which logs both values.
 */
package com.evrovan.weixintopic.read.entity;

import com.evrovan.utils.LogUtils;

/**
 * 公众号文章摘要实体
 */
public class ArticleSummaryInfo {
	
	private String artSummary;
	private String waterMarkImg;

	public void setWaterMarkImg(String waterMarkImg) {
		this.waterMarkImg = waterMarkImg;
	}
	
	/**
	 * 摘要
	 * @return 摘要
	 */
	public String getArtSummary() {
		return artSummary;
	}
	/**
	 * 摘要
	 * @param artSummary 摘要
	 */
	public void setArtSummary(String artSummary) {
		this.artSummary = artSummary;
	}
	
	public void logInfo(){
		LogUtils.log("waterMarkImg : "+waterMarkImg);
		LogUtils.log("artSummary : "+artSummary);
	}
}
