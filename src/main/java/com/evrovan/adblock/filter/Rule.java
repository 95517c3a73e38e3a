/*
 * Base filter rule holding text, kind, list name and an excluded flag, plus static parsing that
 * hands each line to ElemHideFilter or RegExpFilter. Subclasses supply request matching; the base
 * matchesRequest never matches.
 */
package com.evrovan.adblock.filter;

import android.text.TextUtils;

import com.evrovan.adblock.filter.css.ElemHideFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤规则，语法基于AdBlockPlus(ABP)
 */
public class Rule {
	
	/**
	 * 正则表达式规则的识别规则。该正则表达式可以捕获该规则是否为例外(exception)规则以及选项部分的文本。
	 */
	public final static Pattern regexRulePattern = Pattern.compile("^(@@)?\\/.*\\/(?:\\$~?[\\w-]+(?:=[^,\\s]+)?(?:,~?[\\w-]+(?:=[^,\\s]+)?)*)?$");

	/**
	 * 捕获选项部分的文本
	 */
	public final static Pattern optionsPattern = Pattern.compile("\\$(~?[\\w-]+(?:=[^,\\s]+)?(?:,~?[\\w-]+(?:=[^,\\s]+)?)*)$");

	/**
	 * 捕获ElemHide规则部分。格式：“域名#@选择器”
	 * "domains#@selector"
	 */
	public final static Pattern elementHidingPattern = Pattern.compile("^([^/*|@\"!]*?)#(@)?(?:([\\w-]+|\\*)((?:\\([\\w-]+(?:[$^*]?=[^()\"]*)?\\))*)|#(.+))$");
	
	/**
	 * Group 1 captures the opening quote and the backreference requires the same closing quote;
	 * group 2 holds the property text.
	 */
	public final static Pattern abpPropertiesPattern = Pattern.compile("\\[\\-abp\\-properties=([\"'])([^\"']+)\\1\\]");
	

    /**
     * 从文本里解析出一条规则
     */
    public static Rule parse(String filter) {
    	return parseWithListName(filter, "def");
	}
    
    /**
     * 从文本里解析出一条规则
     * @param listName 属于哪个列表的规则
     */
    public static Rule parseWithListName(String filter, String listName) {
		Matcher	 match = null;
        // Empty lines and comment lines starting with "!" yield null.
        if (!TextUtils.isEmpty(filter) && !filter.startsWith("!")) {
        	Rule rule;
        	// The element-hiding pattern is tried only on text containing '#'; other text, or '#'
        	// text that fails to match, goes to RegExpFilter.parse, and only that path receives
        	// listName.
        	if(filter.indexOf("#")>=0)
        		match = Rule.elementHidingPattern.matcher(filter);
    		if (match!=null && match.matches()) {
    			// Groups passed on: 1 the domain list, 2 "@" when present, 3 a tag name or "*", 4
    			// parenthesised attribute conditions, 5 the selector after "##".
    			rule = ElemHideFilter.create(filter, match.group(1), "@".equals(match.group(2)), match.group(3), match.group(4), match.group(5));
    		} else
    			rule =  RegExpFilter.parse(filter, listName);
    		return rule;
        }
		return null;
	}
    
    /**
     * Kinds are compared by exact value, so each is-method checks one kind and EXTENDEDERR
     * satisfies none of them.
     */
    public final static int BLOCKING     = 1;
    public final static int EXCEPTION    = 2;
    public final static int ELEMHIDE     = 4;
    public final static int EXTENDEDERR  = 6;

    /**
     * 不可变变量，构造时需赋值好
     */
	private String text;
	private int kind;
	private boolean excluded = false;
	private String listName = null;
	
	public Rule(String text, int kind, String listName){
		this.text=text;
		this.kind=kind;
		this.listName = listName;
	}

	/**
	 * 该规则为例外规则
	 */
	public boolean isException(){
		return kind == Rule.EXCEPTION;
	}


	/**
	 * 该规则为拦截规则
     */
	public boolean isBlocking(){
		return kind == Rule.BLOCKING;
	}

	/**
	 * 该规则为元素隐藏规则
	 */
	public boolean isHiding(){
		return kind == Rule.ELEMHIDE;
	}

	public String getListName(){
		return listName;
	}
	
	/**
	 * 获取该规则的文本
	 */
	public String getText(){
		return text;
	}//end of getText
	
	/**
	 * 获取该规则的类型(拦截/白名单之类)
	 */
	public int getKind(){
		return kind;
	}//end of getKind
	
	/**
	 * @return 该规则是否被排除
	 */
	public boolean isExcluded(){
		return excluded;
	}
	
	public void setExcluded(boolean excluded){
		this.excluded = excluded;
	}
 
	/**
	 * 该规则是否匹配请求，基类默认不匹配
	 */
	public boolean matchesRequest(String url, int contentType, String documentHost, boolean isThridParty, String sitekey) {
		return false;
	}
	
	/**
	 * 规范化规则文本：说明行只去除两端空白，其他规则去除所有空白字符
	 */
	public static String normalize(String txt){
		
		// Null or empty input is returned unchanged.
		if(!TextUtils.isEmpty(txt)){
			// Example: "  ! note\t" loses the tab, is seen as a comment, and trims to "! note"; "a
			// b\tc" becomes "abc".
			String ntxt = txt.replaceAll("[^\\S ]", ""); //先去除除空格外的空白字符
			if (ntxt.matches("(?s)^\\s*!.*")) {
				// 说明规则，我们只要去除一下两端的空白字符就好了
				txt = ntxt.trim();
			} else {
				// 其他规则要删除所有空白字符
				txt = ntxt.replaceAll("\\s", "");
			}
		}
		
		return txt;
	}
	
	/**
	 * Equality and hashCode use kind, list name and text; the excluded flag is ignored.
	 */
	public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Rule)) return false;

        Rule rule = (Rule) o;

        if (kind != rule.kind) return false;
        if (listName != null ? !listName.equals(rule.listName) : rule.listName != null) return false;
        return text != null ? text.equals(rule.text) : rule.text == null;
	
	}

	@Override
	public int hashCode() {
		int result = listName != null ? listName.hashCode() : 0;
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + kind;
		return result;
	}
}
