/*
 * Matches a request against two token indexes, one for exception rules and one for blocking rules,
 * and caches each outcome per request in a bounded map. addRule sends each rule to one of the
 * indexes. match builds a key from all request fields and checks the cache; only on a miss does it
 * run matchAll, which walks the URL's keywords and lets any exception hit win over a blocking hit.
 * Misses are stored as a sentinel rule, so a repeated unmatched request also skips the index walk.
 */
package com.evrovan.adblock.index;

import android.os.SystemClock;
import android.util.Log;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.filter.ExtendedRule;
import com.evrovan.adblock.filter.RegExpFilter;
import com.evrovan.adblock.filter.Rule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RuleCache {
    /**
     * The map keeps insertion order and drops its oldest entry once it holds more than 1000. get
     * does not reorder entries, so eviction goes by insertion age, not by recent use.
     */
    private Map<String,Rule> ruleCache = new LinkedHashMap() {
        private static final long serialVersionUID = 1L;
        @Override
        protected boolean removeEldestEntry(Entry eldest) {
            return size()>1000;
        }
    };
    /**
     * Sentinel stored for requests that matched nothing. match compares it by identity and turns
     * it back into null, so callers never receive it.
     */
    private ExtendedRule missRule = new ExtendedRule("", "cache invalid", "def");
    private RuleIndex blackRules = new RuleIndex();
    private RuleIndex whiteRules = new RuleIndex();

    public void addRule(Rule rule){
        if(rule == null)
            return;

        // Only exception rules and blocking RegExpFilters that are not literal regexes are
        // indexed; any other rule is dropped without notice.
        if(rule.isException()) {
            whiteRules.addRule(rule);
        }else if(rule.isBlocking() && rule instanceof RegExpFilter
                && !((RegExpFilter)rule).isRegex()){
                blackRules.addRule(rule);
        }
    }

    Rule matchAll(String location, int contentType, String documentUrl,
                boolean thirdPartyRequest,String referrer,boolean elemHide){
        List<String> keys = AdBlockUtils.findAll(location.toLowerCase(), RuleIndex.keywordPattern);
        keys.add("");
        Rule blackRule = null;
        Rule whiteRule = null;

        for(int i = 0, keysSize = keys.size(); i < keysSize ; i++){
            String key = keys.get(i);

            // Exception rules are tried at every key before blocking rules. The first exception
            // hit ends the loop because it wins over any blocking rule.
            if(whiteRules.tokenIndex.containsKey(key)){
                whiteRule = whiteRules.matchInBucket(key, location, contentType, documentUrl,
                            thirdPartyRequest, referrer, elemHide);

                if(whiteRule != null){
                    break;
                }
            }

            // Only the first blocking hit is kept, but the loop keeps going so that a later key
            // can still find an exception.
            if(blackRule == null && blackRules.tokenIndex.containsKey(key)){
                blackRule = blackRules.matchInBucket(key, location, contentType, documentUrl,
                            thirdPartyRequest, referrer, elemHide);
            }
        }
        return  whiteRule != null ? whiteRule : blackRule;
    }

    //缓存
    public Rule match(String location, int contentType, String documentUrl,
                   boolean thirdPartyRequest, String referrer, boolean elemHide){
        StringBuilder builder = new StringBuilder();
        // The key joins all six arguments with spaces, so two requests share a cache entry only
        // when every field prints the same.
        builder.append(location).append(" ").append(contentType).append(" ").append(documentUrl)
                .append(" ").append(thirdPartyRequest).append(" ").append(referrer)
                .append(" ").append(elemHide);
        String ruleKey = builder.toString();
        Rule result = ruleCache.get(ruleKey);

        if(result == null) {
            result = matchAll(location, contentType, documentUrl, thirdPartyRequest, referrer, elemHide);
            if(result == null) {
                ruleCache.put(ruleKey, missRule);
            }else{
                ruleCache.put(ruleKey, result);
            }

        }else{
            if(result == missRule) {
                result = null;
            } else {
                if(AdBlockUtils.logEnabled){
                    Log.d("adblock", "hit cache location " + location);
                }
            }
        }

        // Excluded rules stay cached as matches but are reported as null on every call.
        if(result != null && result.isExcluded()) {
            result = null;
        }


        return result;
    }

    public void logInitCost(long startTime, String dataPath) {
        if (AdBlockUtils.traceEnabled) {
            // ruleTokens counts regex rules too, so they are subtracted to give the plain rule
            // counts. regexNum adds the regex counts of both indexes.
            int blackSize = blackRules.ruleTokens.size() - blackRules.getRegexCount();
            int whiteSize = whiteRules.ruleTokens.size() - whiteRules.getRegexCount();
            int regexNum = whiteRules.getRegexCount() + blackRules.getRegexCount();
            StringBuilder builder = new StringBuilder();
            builder.append("regexNum ").append(regexNum).append(" blackSize ").append(blackSize)
                    .append(" whiteSize ").append(whiteSize).append(" init cost ")
                    .append(SystemClock.elapsedRealtime() - startTime)
                    .append(" configDir ").append(dataPath);
            Log.d("adblockStat", builder.toString());
        }
    }
}
