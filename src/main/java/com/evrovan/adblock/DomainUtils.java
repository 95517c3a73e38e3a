/*
 * Loads a public-suffix rank table from an app asset and uses it to reduce hostnames to a
 * registrable domain, which isThirdParty compares against a request host. loadPublicSuffixList
 * must run first; until it does, the table is empty and getEffectiveDomain keeps the last two
 * labels of a name. Hostnames accepted by the IPv4 or IPv6 checks are returned unchanged instead
 * of being reduced. The table is a static map replaced in one assignment after a read, and the
 * load runs at most once per process.
 */
package com.evrovan.adblock;

import android.content.Context;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算第三方域名，基于PublicSuffixList计算有效域名
 */
public class DomainUtils {

    /**
     * public suffix list
     */
    private static Map<String,Integer> publicSuffixRanks = new HashMap<String, Integer>();

    /**
     * 本地检测是否已经初始化过，读取过文件
     */
    private static boolean initialized = false;

    /**
     * Matches a dotted IPv4 address whose four parts may each be decimal 0–255, "0x" with one or
     * two hex digits, or "0" plus three octal digits; only lowercase hex letters are accepted.
     */
    static private Pattern ipv4Pattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?|0x[0-9a-f][0-9a-f]?|0[0-7]{3})\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?|0x[0-9a-f][0-9a-f]?|0[0-7]{3})$");
    /**
     * Whole address written as "0x" plus exactly eight hex digits.
     */
    static private Pattern hexIpPattern = Pattern.compile("^0x([0-9a-f]{8})$");
    /**
     * Whole address written as a single decimal number.
     */
    static private Pattern numericPattern = Pattern.compile("^[0-9]+$");
    static private Pattern dottedQuadPattern = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
    static private Pattern nonHexCharPattern = Pattern.compile("([^0-9a-f:])");
    /**
     * Rejects groups of five or more hex digits, runs of three or more colons, a single trailing
     * colon, and a host made of one colon plus one character.
     */
    static private Pattern malformedIpv6Pattern = Pattern.compile("([0-9a-f]{5,}|:{3,}|[^:]:$|^:[^:]$)");


    /**
     * 读取并初始化publicSuffix
     */
    public static void loadPublicSuffixList(Context context){
        // The flag is set before reading, so a failed read is not retried on later calls.
        if(initialized) return;
        initialized = true;
        long start = SystemClock.elapsedRealtime();

        InputStream is = null;
        Map<String,Integer> psr = new HashMap<String, Integer>();
        try{
            is = context.getAssets().open("adblock/publicSuffixList.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each asset line is "suffix:rank"; lines without exactly one colon are skipped,
                // while a non-numeric rank ends the loop through the catch block.
                String[] sps = line.split(":");
                if(sps.length==2){
                    psr.put(sps[0].trim(), Integer.parseInt(sps[1].trim()));
                }
            }
            if(AdBlockUtils.logEnabled){
                AdLog.debug("ThirdPartyUtils init cost " + (SystemClock.elapsedRealtime() - start));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            try{
                is.close();
            }catch (Exception ex){}
        }
        // Entries parsed before any failure are still installed, replacing the old map in one
        // assignment.
        publicSuffixRanks = psr;
    }

    /**
     * 判断是否第三方
     */
    public static boolean isThirdParty(String candidate, String siteDomain) {
        boolean isThirdParty = true;
        try{
            String adDomain = candidate.replaceAll("\\.+$", "");//除去以“.”结尾
            String pageDomain = getEffectiveDomain(siteDomain.replaceAll("\\.+$", ""));

            if (adDomain.length() > pageDomain.length()) {
                isThirdParty = !("." + pageDomain).equals(
                        adDomain.substring(adDomain.length() - pageDomain.length() - 1));
            } else {
                isThirdParty = (!adDomain.equals(pageDomain));
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // Any exception, such as one from a null argument, makes the request count as first
            // party.
            isThirdParty = false;
        }
        return isThirdParty;
    }

    /**
     * Strips labels from the left until the remainder is a listed suffix or has no dot, then
     * restores as many stripped labels as the suffix's rank, or one if none matched. Example: with
     * "co.uk" ranked 1, "a.b.example.co.uk" strips a, b and example, finds "co.uk", and restores
     * "example" to give "example.co.uk".
     */
    static String getEffectiveDomain(String domain) {
        domain = domain.replaceAll("\\.+$", "");
        if (isIpv6Address(domain) || isIpv4Address(domain)) {
            return domain;
        }
        List<String> done = new ArrayList<String>();
        Integer level = null;
        int pos = domain.indexOf('.');
        while (true) {
            level = getSuffixRank(domain);
            if (level!=null || pos<0)
                break;
            done.add(domain.substring(0,pos));
            domain = domain.substring(pos+1);
            pos = domain.indexOf('.');
        }
        if (level==null)
            level = 1;
        while (level>0 && done.size()>0) {
            domain = done.remove(done.size()-1) + "." + domain;
            --level;
        }
        return domain;
    }

    private static Integer getSuffixRank(String domain){ return publicSuffixRanks.get(domain); }

    static boolean isIpv4Address(String host){
        return ipv4Pattern.matcher(host).matches() || hexIpPattern.matcher(host).matches() || numericPattern.matcher(host).matches();
    }

    static boolean isIpv6Address(String host) {
        int doubleColonCount = 0;
        // Eight groups in the pure form; the mixed form adds two because its IPv4 tail is
        // rewritten as four numbers where it stands for two groups.
        int numberCount = 8;

        // IPv6与IPv4混合形式：将IPv4部分转为冒号分隔后再检查
        Matcher m = dottedQuadPattern.matcher(host);
        if (m.find()) {
            String[] parts = m.group().split("\\.");
            for(int i=0; i<4; ++i){
                String part = parts[i];
                if (part.matches("^0[0-9]+"))
                    return false;  // Leading zeros are interpreted as octal numbers in IPv4
            }

            host = host.replaceAll(dottedQuadPattern.pattern(), "");

            // 123.45.6 is a valid IPv4 address (as is 293) and would be accepted
            // by the double colon test unless we rule it out here.
            if (host.matches(".*[0-9]$"))
                return false;

            host += joinWith(parts, ":");
            numberCount += 2;
        }

        // Expects a lowercase host: an uppercase letter counts as a non-hex character.
        if (nonHexCharPattern.matcher(host).find() || malformedIpv6Pattern.matcher(host).find())
            return false;

        doubleColonCount = countOccurrences(host, "::");

        // With one "::" any colon count up to numberCount is valid because groups are elided;
        // without it, eight groups need exactly seven colons. Example: "fe80::1" has one "::" and
        // two colons, so it passes.
        if (doubleColonCount==1)
            return (countOccurrences(host, ":") <= numberCount);
        else if(doubleColonCount==0)
            return (countOccurrences(host, ":") == (numberCount-1));

        // Two or more "::" are never valid.
        return false;
    }


    /**
     * Counts non-overlapping matches by measuring how much removing them shortens the string; sub
     * is used as a regular expression, so callers pass text without metacharacters, as ":" and
     * "::" are. Example: "a::b:c" with ":" gives (6-3)/1 = 3.
     */
    static int countOccurrences(String str, String sub){
        return (str.length() - str.replaceAll(sub, "").length()) / sub.length();
    }

    private static String joinWith(String[] parts, String joinString){
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<parts.length; ++i){
            if (i>0)
                sb.append(joinString);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

}
