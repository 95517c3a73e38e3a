/*
 * Indexes element-hiding filters and answers which selectors apply on a host. Filters whose
 * isHiding() is true are grouped by selector in domainRules and used by findMatchingRule to
 * suppress a selector on hosts they accept. Other filters get a list position and are either held
 * in pendingByDomain, when they have no domain options and no hiding filter with their selector,
 * or indexed per domain in domainIndex. Adding a hiding filter moves pending filters with its
 * selector into domainIndex, and collectDomains merges pending selectors with those indexed for
 * the host and its parents.
 */
package com.evrovan.adblock;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.adblock.filter.DomainRule;
import com.evrovan.adblock.filter.Rule;
import com.evrovan.adblock.filter.css.ElemHideFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责规则的索引 & 规则的匹配
 */
public class RuleIndex {

	/**
	 * When false, addRule still records filters but fills neither pendingByDomain nor domainIndex.
	 */
	boolean indexEnabled = true;
	
	//缓存pendingByDomain的键列表，pendingByDomain发生变化的时候该缓存无效(重置为null)
	ArrayList<String> domainKeysCache = null;
	
	//缓存一下设定规则的列表
	List<Rule> rules = new ArrayList<Rule>();

	/**
	 * 缓存一下索引位置
	 */
	Map<String, Integer> 	ruleIndexes = new HashMap<String, Integer>();
	/**
	 * 域名到规则索引的映射：值为规则表示该域名启用该规则，值为false表示该域名排除该规则
	 */	
	Map<String, SparseArray<Object>> 				domainIndex = new HashMap<String, SparseArray<Object>>();
	/**
	 * 无域名参数且暂无对应元素隐藏规则的规则，按选择器暂存
	 */
	Map<String, List<Rule>> 	pendingByDomain = new HashMap<String, List<Rule>>();
	/**
	 * 处理元素隐藏[css]时用的
	 */
	Set<String> seenKeys = null;
	
	/**
	 * Filters with isHiding() true, grouped by selector in the order they were added.
	 */
	Map<String,List<Rule>> domainRules;

	/**
	 * Shared by all instances; a filter without domain options is indexed under the empty key,
	 * which collectDomains reaches for every host unless noGeneric is set.
	 */
	private static Map<String, Boolean> defaultOptions = new HashMap<String, Boolean>();
	static{
		defaultOptions.put("", true); // 实现*规则
	}
	
	public RuleIndex() {
		domainKeysCache = null;
		seenKeys = new HashSet<String>();
		domainRules = new HashMap<String, List<Rule>>();
	}

	void indexByDomains(DomainRule rule){
		// The position comes from ruleIndexes, so the filter must already have passed through the
		// non-hiding branch of addRule.
		Integer index = ruleIndexes.get(rule.getText());
		
		Map<String, Boolean> options = rule.getDomainOptions();
		if ((options == null) || (options.size() <= 0))
			options = RuleIndex.defaultOptions;

		for (String key : options.keySet()) {
			SparseArray<Object> hesh = domainIndex.get(key);
			if (hesh == null){
				hesh = new SparseArray<Object>();
				domainIndex.put(key, hesh);
			}
			// A false entry records that the domain excludes this filter, and in collectDomains it
			// wins over the same filter found under a parent domain.
			if (!options.get(key))
				hesh.put(index, false);//取反
			else
				hesh.put(index, rule);
		}
		// 注意：关键点 这个地方，不会去为pendingByDomain去添加规则
	}
	
	/**
	 * element hiding filter 去重也即索引是基于域名。“域名##选择器” 形式类似，filter把它转换为：<域名,规则> 然后建立 规则的索引 Map
	 */
	public void addRule(ElemHideFilter rule){
		if (rule.isHiding()) {
			// Exception rules shouldn't be added to seenKeys,
			// so they aren't considered duplicate.
			String key = rule.getText();
			if (seenKeys.contains(key))
				return;
			
			String skey = rule.getSelector(); //最主要的是这个域名选择器
			List<Rule> value = domainRules.get(skey);
			if(value==null){
				value = new ArrayList<Rule>();
				domainRules.put(skey, value);
			}
			value.add(rule);
			
			if (this.indexEnabled) {
				List<Rule> hesh = pendingByDomain.get(skey);
				if (hesh != null) {
					for (Rule _rule : hesh) {
						indexByDomains((DomainRule)_rule);
					}
					// Once a hiding filter shares the selector, the pending filters are indexed
					// per domain instead; clearing domainKeysCache stops collectDomains from
					// returning the removed selector.
					pendingByDomain.remove(skey);
					this.domainKeysCache = null;
				}
			}
			seenKeys.add(key);
			return;
		}
		// Duplicate text is ignored, so each text keeps its first position.
		if (ruleIndexes.containsKey(rule.getText()))// 重复的规则，不要？
			return;

		// 每条规则用List<??>形式保存起来., 【注意】：该list是索引内的list
		rules.add(rule);
		// 该规则在list中的位置索引及对应规则text的关联
		int index = rules.size() - 1;
		ruleIndexes.put(rule.getText(), index);
		if (this.indexEnabled) {
			if ((rule.getDomainOptions() == null)
					&& !domainRules.containsKey(rule.getSelector())) {
				// At least rules without domain restrictions and no
				// element hiding equivalent are to be collected for
				// every domain
				List<Rule> hesh = pendingByDomain.get(rule.getSelector());
				if (hesh != null) {
					hesh.add(rule);
				} else {
					List<Rule> list = new ArrayList<Rule>();
					list.add(rule);
					pendingByDomain.put(rule.getSelector(), list);
					this.domainKeysCache = null;
				}
			} else
				indexByDomains(rule);
		}
	}

	Rule findMatchingRule(ElemHideFilter rule, String docHostname){
		List<Rule>rules = domainRules.get(rule.getSelector());
		DomainRule _rule;
		if(rules!=null){
			// Scans newest first and returns the first filter whose domain options accept the
			// host; matchesDomain uppercases the host itself.
			for (int i=rules.size()-1; i>=0; --i) {
				_rule = (DomainRule)rules.get(i);
				if(_rule.matchesDomain(docHostname, null))
					return _rule;
			}
		}
		return null;
	}
	
	/**
	 * 依据host收集出列表
	 */
	List<String> collectDomains(String host, boolean noGeneric) {
		
		// Rebuilt lazily after any change to pendingByDomain; the clone below keeps callers from
		// altering the cache.
		if (this.domainKeysCache==null)
			this.domainKeysCache = new ArrayList<String>(this.pendingByDomain.keySet());
		List<String> keys;
		
		if (noGeneric)
			keys =  new ArrayList<String>();
		else
			keys = (ArrayList<String>)this.domainKeysCache.clone();
		
		Set<Integer> processed = new HashSet<Integer>();
		// Domain keys are looked up in uppercase.
		String domain = (host!=null&&!TextUtils.isEmpty(host)) ? host.toUpperCase() : "";
		while (!noGeneric || !"".equals(domain) ) {
			SparseArray<Object> hesh = domainIndex.get(domain);
			if (hesh!=null) {
				int len = hesh.size();
				for(int i=0; i<len; ++i) {
					int key = hesh.keyAt(i);
					// Only the first, most specific entry for a position counts: a filter
					// excluding EXAMPLE.COM is seen as false there and skipped when its true entry
					// under the empty key is reached.
					if (!processed.contains(key)) {
						processed.add(key);
						Object filter = hesh.get(key);
						if (filter!=null && filter instanceof ElemHideFilter) {
							ElemHideFilter elemFilter = (ElemHideFilter)filter;
							// A selector is added only when no hiding filter with that selector
							// accepts the host and the filter is not marked excluded.
							if (findMatchingRule(elemFilter, host)==null && !elemFilter.isExcluded()) {
								keys.add(elemFilter.getSelector());
							}
						}
					}
				}
			}
			if ("".equals(domain))
				break;
			int pos = domain.indexOf(".");
			if (pos == -1)
				domain = "";
			else
				domain = domain.substring(pos+1);
		}
		return keys;
	}

}
