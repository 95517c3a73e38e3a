/*
 * String and URL helpers for the ad blocker: they turn filter patterns into regex text, extract
 * hosts and decide whether a request is third-party. They also hold the global logging switches
 * and a static list of block records, which AdBlockManager2.matchRule appends to.
 */
package com.evrovan.adblock;

import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** Common ad block utils, include common string process. */
public class AdBlockUtils {

    /**
     * A plain ArrayList that AdBlockManager2.matchRule appends to from executor threads.
     */
    public static ArrayList<JSONObject> blockLog = new ArrayList<>();

    /**
     * '*' and '^' are left out so toRegex can still turn them into the wildcard and the separator
     * expression after escaping.
     */
    private static final Character[] SPECIAL_CHARS = new Character[] { '\\', '$', '(', ')', '+', '.', '[', ']', '?', '{', '}', '|' };

    private static final Set<Character> SPECIAL_CHAR_SET = new HashSet<Character>(Arrays.asList(SPECIAL_CHARS));

    public static boolean traceEnabled = false;

    public static boolean logEnabled = false;

    public static void setLogEnabled(boolean logEnabled) {
        // Logging is on only if requested and the "adblock" tag is loggable at DEBUG.
        AdBlockUtils.logEnabled = logEnabled && Log.isLoggable("adblock", Log.DEBUG);
    }

    /**
     * Turn a patten into a valid regex.
     * 1.对于非正则元素，将一些特殊元素转义.*为非特殊元素，因此正则的特殊性被消除（包括||开头等）
     * 2.对*进行特殊处理，“.” 转义为常规的.*,对^做转义
     * 3.处理||  //
     */
    public static String toRegex(String pattern)
    {
        // Order matters: '^' is replaced before the "||" anchor, so the "^" that anchor inserts is
        // not turned into a separator. Example: "||ads.example.com^" is escaped to
        // "||ads\.example\.com^", its trailing '^' becomes the separator group, and the leading
        // "||" becomes the scheme-and-subdomain prefix; "ad**" collapses to "ad.*", and the
        // trailing ".*" is then dropped.
        return escapeRegex(pattern)
                .replaceAll("\\*+", "*")
                // replace wildcard with .* expression
                .replaceAll("\\*", ".*")
                // replace ^ with separator expression
                .replaceAll("\\^", Matcher.quoteReplacement("(?:[\\x00-\\x24\\x26-\\x2C\\x2F\\x3A-\\x40\\x5B-\\x5E\\x60\\x7B-\\x7F]|$)"))
                // "||" is an anchor that matches beginning
                .replaceFirst("^\\|\\|", "^[\\\\w]+:/+(?!/)(?:[^/]+\\.)?")
                // | is an anchor to beginning or end of the URL
                .replaceFirst("^\\|", "^").replaceFirst("\\|$", "$")
                // remove leading .*
                .replaceFirst("^(\\.\\*)", "")
                // remove trailing .*
                .replaceFirst("(\\.\\*)$", "");
    }

    /**
     * Escape any special chars in the string to make valid regex.
     */
    public static String escapeRegex(String input)
    {
        // '|' stays unescaped at the first and last positions, and at position 1 after a leading
        // '|', so "|" and "||" anchors survive for toRegex; elsewhere "a|b" becomes "a\|b".
        if (TextUtils.isEmpty(input))
        {
            return input;
        }

        StringBuilder result = new StringBuilder();
        boolean hasStartPipe = false;
        int last = input.length() -1;
        for (int i=0; i<= last; i++)
        {
            char c = input.charAt(i);
            if (SPECIAL_CHAR_SET.contains(c))
            {
                if (c == '|' && (i == 0 ||  i == last))
                {
                    hasStartPipe = true;
                    result.append(c);
                    continue;
                }
                else if (c == '|' && i == 1 && hasStartPipe)
                {
                    result.append(c);
                    continue;
                }
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * @param thisDomain 请求的域名
     * @param requestDomain 文档的域名
     * @return 任一为空，或DomainUtils判定为第三方时为true
     */
    public static boolean isThirdParty(String thisDomain, String requestDomain) {
        return TextUtils.isEmpty(thisDomain)
                || TextUtils.isEmpty(requestDomain)
                || DomainUtils.isThirdParty(thisDomain, requestDomain);
    }

    /**
     * url的host，为空或格式错误时返回空串
     */
    public static String getHost(String url) {
        // A URL without a scheme, such as "example.com/a", throws MalformedURLException and yields
        // "".
        String result = "";
        try {
            result = TextUtils.isEmpty(url) ? "" : new URL(url).getHost();
        } catch (MalformedURLException e) {
        }
        return result;
    }

    public static List<String> findAll(String text, Pattern pattern)
    {
        // The text is lowercased first, so patterns must expect lowercase; every match is returned
        // in order of appearance.
        text = text.toLowerCase();
        Matcher matcher = pattern.matcher(text);
        List<String> result = new ArrayList<String>();
        while (matcher.find())
        {
            result.add(matcher.group());
        }
        return result;
    }
}
