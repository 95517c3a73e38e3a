/*
 * Payment details for a chapter purchase. The top level holds status, message and rule text,
 * together with nested User, Book and Chapter records and a list of batch-purchase offers in mcs.
 * All fields are public, so callers read them directly; only ruleFlag and ruleText also have
 * accessors.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

import java.util.ArrayList;

public class NovelPayInfoBean implements GsonBean {
	public int     status;
	public boolean ruleFlag;
	public String  ruleText;
	public String  msg;
	public User    user;
	public Book    book;
	public Chapter    chapter;

	/**批量购买信息*/
	public ArrayList<BatchBuyInfo> mcs;

	public boolean isRuleFlag() {
		return ruleFlag;
	}

	public void setRuleFlag(boolean ruleFlag) {
		this.ruleFlag = ruleFlag;
	}

	public String getRuleText() {
		return ruleText;
	}

	public void setRuleText(String ruleText) {
		this.ruleText = ruleText;
	}

	/**
	 * User, Book, Chapter and BatchBuyInfo are inner, non-static classes. Creating one directly in
	 * Java needs an enclosing NovelPayInfoBean instance.
	 */
	public class User implements  GsonBean{
		public	int     gl;
		public	int     voucher;
        public	int     balance;
		public	String   userid;
	}
	public class Book implements GsonBean{
		public	String   name;
		public	String   author;
		public	String   cover;
		public	String   site;
		public  String 	   bkey;
		public  int 	 sourceId;
		public int type;
		public class CopyrightInfo{

		}
		public CopyrightInfo  copyrightInfo;
		/**
		 * Book keeps gl and rmb as Strings, while Chapter keeps gl as int and rmb as float.
		 */
		public 	String   gl;
		public String rmb;
		public String intro;
		public int status;
		public int chargeType;//在线收费模式 - 1 切片VIP， 优质VIP  0  收费章节下载模式VIP
		/**最新章节*/
		public String latestChapter;
		public String categoryName;//分类名称
		public int price; //是否定价的书（1是定价，0仍然采用章节定价模式）
		public String latestKey;//最新章节的CH key
	}
	public class Chapter implements GsonBean{
		public	int     index;//章节序列
		public	String   ckey;
		public	String   bkey;
		public	String   name;
		public	String content;
		public	int 	gl;
		public float        rmb;
		public boolean      hasBu;//后一章是否购买了，以及否是收费章节
		public boolean      isfre;//收费章节，是否购买了，以及是否是收费章节
		public int          words;//章节字数
		public long         updateTime;//章节更新时间
	}

	public class BatchBuyInfo implements GsonBean{
		public int amount;
		public String firstCkey;
		public String lastCkey;
		public String bkey;
		public String ckey;
		public int discount;
		public int gl;
		public int discountPrice;//折扣后价格
		public int notBuyChapterAmount;//未购买章节数量
		public boolean followAll;//是否持续订阅更新，默认为false，传入true，更新追加的章节也会默认加入批量购买流
		public boolean allFree;//判断后续完结章节是否全部为免费章节
		public int saved;//购买后节省的金额
		public int price; //全部章节的价格
		public int styleDc;//兼容标准和打折 兼容处理 值为0或1
		public String displayDc;
	}
}
