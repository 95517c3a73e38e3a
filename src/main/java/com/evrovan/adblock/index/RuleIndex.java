/*
 * Files each rule under one keyword token, so a URL only has to be tested against the rules that
 * share one of its keywords. addRule picks the token through extractToken, which favours the
 * least-used and then the longest candidate so buckets stay small. It also records rule text
 * against its token in ruleTokens, which is how duplicates are rejected. matchInBucket then tests
 * a bucket's rules in insertion order.
 */
package com.evrovan.adblock.index;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.filter.RegExpFilter;
import com.evrovan.adblock.filter.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleIndex {
    Map<String, List<Rule>> tokenIndex;
    private int regexCount;
    /**
     * A candidate is a keyword of three or more characters, preceded by a character other than a
     * letter, digit, percent sign or '*', and followed by such a character. A keyword touching a
     * '*' is therefore never a token.
     */
    private static final Pattern delimiterPattern = Pattern.compile("[^a-z0-9%*][a-z0-9%]{3,}(?=[^a-z0-9%*])");
    static final Pattern keywordPattern = Pattern.compile("[a-z0-9%]{3,}");

    Map<String,String> ruleTokens;

    public RuleIndex(){
        ruleTokens = new HashMap<>();
        tokenIndex = new HashMap<>();
    }

    public int getRegexCount(){
        return regexCount;
    }

    //规则索引
    public void addRule(Rule rule){
        // A rule whose text is already indexed is ignored, so the first rule with that text keeps
        // its bucket.
        if (ruleTokens.containsKey(rule.getText())) {
            return;
        }

        if(rule instanceof RegExpFilter && ((RegExpFilter) rule).isRegex()){
            regexCount++;
        }

        String token = extractToken(rule);
        List<Rule> tokenGroup = tokenIndex.get(token);
        if(tokenGroup == null){
            tokenGroup = new ArrayList<>();
            tokenIndex.put(token, tokenGroup);
        }

        tokenGroup.add(rule);
        ruleTokens.put(rule.getText(), token);
    }

    String extractToken(Rule rule) {
        String token = "";
        String line = rule.getText();
        // Rules matching the regex-rule pattern go into the empty-token bucket, which RuleCache
        // tries for every URL.
        if(Rule.regexRulePattern.matcher(line).matches()) {
            return token;
        }

        Matcher matcher = Rule.optionsPattern.matcher(line);
        if(matcher.find()){
            line = line.substring(0, matcher.start());
        }

        if(line.startsWith("@@")) {
            line = line.substring(2);
        }

        // Each candidate includes its leading delimiter, which is stripped below. For example,
        // "||ads.example.com^" gives "|ads", ".example" and ".com".
        List<String> stuff = AdBlockUtils.findAll(line, delimiterPattern);
        if(stuff.isEmpty()){
            return token;
        }

        // The candidate with the fewest rules already in its bucket wins, and ties go to the
        // longer one. For example, if ads holds 5 rules and example and com hold none, example
        // wins: 0 is less than 5, and com ties at 0 but is shorter.
        int min = 16777215;
        int len = 0;
        for(int i = 0, size = stuff.size(); i < size; i++){
            String val = stuff.get(i).substring(1);
            List<Rule> blocks = tokenIndex.get(val);
            int count = blocks != null ? blocks.size() : 0;
            if(count < min || (count == min && val.length() > len)) {
                token = val;
                min = count;
                len = val.length();
            }
        }
        return token;
    }

    Rule matchInBucket(String token, String location, int contentType, String document,
                       boolean thirdPartyRequest, String referrer, boolean elemHide){
        List<Rule> bucket = tokenIndex.get(token);
        if(bucket == null || bucket.isEmpty()){
            return null;
        }
        Rule matchedRule = null;
        for (int i = 0; i < bucket.size(); i++) {
            Rule regRule = bucket.get(i);
            if(regRule.matchesRequest(location, contentType, document, thirdPartyRequest, referrer)){
                matchedRule = regRule;
                break;
            }
        }
        return  matchedRule;
    }
}
