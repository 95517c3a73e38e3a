/*
 * Rule whose reach depends on a domain option string such as "a.com|~b.a.com". getDomainOptions
 * parses it once into a map from domain to true (included) or false (excluded), with the empty key
 * holding the default for unlisted domains. matchesDomain walks a hostname up through its parents
 * to the first listed entry. Equality and hashing use the parsed map.
 */
package com.evrovan.adblock.filter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *   带域名参数的规则。域名参数以“|”分隔，“~”开头表示排除该域名
 */

public class DomainRule extends Rule{

    /**
     * A regular expression for String.split, hence the escaped pipe.
     */
    protected String separator = "\\|";
    /**
     * 是否去除域名末尾的点号(\\.+$)
     */
    protected boolean stripTrailingDots = true;

    private String rawOptions;//未格式化的options，解析后存入domainOptions
    /**
     * 为false时域名参数按大写处理
     */
    private boolean matchCase = true;
    private Map<String, Boolean> domainOptions;
    private String sourceUrl;


    public DomainRule(String label, String rawOptions, int kind, String listName, String sourceUrl,
                      boolean matchCase) {
        super(label, kind, listName);

        this.rawOptions = rawOptions;
        this.sourceUrl = sourceUrl;
        this.matchCase = matchCase;
    }

    /**
     * 返回参数键值对
     */
    public Map<String, Boolean> getDomainOptions() {
        if (this.domainOptions != null)
            return this.domainOptions;
        Map<String, Boolean> options = null;

        if (!TextUtils.isEmpty(this.rawOptions)) {
            // Options are uppercased only when matchCase is false, while matchesDomain always
            // looks up uppercase names.
            String doptions = ! this.matchCase ? this.rawOptions.toUpperCase() : this.rawOptions;
            String[] optionList = doptions.split( this.separator);
            //只有一个非取反域名时，仅对该域名生效
            if (optionList.length == 1 && optionList[0].charAt(0) != '~') {
                options = new HashMap<String, Boolean>();
                options.put("", false);
                if ( this.stripTrailingDots)
                    optionList[0] = optionList[0].replaceAll("\\.+$", "");
                options.put(optionList[0], true);
            } else {
                // 逐个解析，“~”开头表示排除该域名
                boolean operation = false;
                for (int i = 0, l=optionList.length; i < l; i++) {
                    String option = optionList[i];
                    if ( this.stripTrailingDots)
                        option = option.replaceAll("\\.+$", "");
                    if (TextUtils.isEmpty(option))
                        continue;

                    boolean value = true;
                    if (option.charAt(0) == '~') {
                        value = false;
                        option = option.substring(1);
                    } else
                        operation = true;

                    if (options == null)
                        options = new HashMap<String, Boolean>();
                    options.put(option, value);
                }
                // The default is true only when every option was an exclusion: "~a.com|~b.com"
                // applies everywhere except those two, while "a.com|~b.a.com" gives {"a.com":true,
                // "b.a.com":false, "":false}. If every option was empty, options stays null and
                // the rule counts as unrestricted.
                if (options != null)
                    options.put("", !operation);
            }
            // rawOptions is cleared and the result cached, even when null, so parsing runs once.
            this.rawOptions = null;
        }
        this.domainOptions = options;

        return this.domainOptions;
    }

    public boolean matchesDomain(String domain, String siteDomain){
        // Null options mean no domain restriction.
        if (getDomainOptions() == null)
            return true;
        if (!TextUtils.isEmpty(domain)) {
            String hostname = this.stripTrailingDots ? domain.replaceAll("\\.+$", "") : domain;
            hostname = hostname.toUpperCase();
            // Example: options {"EXAMPLE.COM":true, "":false} with "ads.example.com." try
            // "ADS.EXAMPLE.COM", miss, then "EXAMPLE.COM", returning true.
            do {
                Boolean value = getDomainOptions().get(hostname);
                if (value != null)
                    return value.booleanValue();
                int pos = hostname.indexOf(".");
                if (pos < 0)
                    break;
                hostname = hostname.substring(pos + 1);
            } while (true);
        }
        // Every parsed map contains the empty key, so this lookup has a value whenever options are
        // non-null.
        return getDomainOptions().get("").booleanValue();//未命中具体域名时使用默认值
    }

    public String getSourceUrl() {
        return sourceUrl;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DomainRule)) return false;
        if (!super.equals(o)) return false;

        DomainRule that = (DomainRule) o;
        // Parsing both sides first clears rawOptions and fills domainOptions, so rules are
        // compared by their parsed maps.
        this.getDomainOptions();
        that.getDomainOptions();

        if (stripTrailingDots != that.stripTrailingDots) return false;
        if (separator != null ? !separator.equals(that.separator) : that.separator != null)
            return false;
        if (rawOptions != null ? !rawOptions.equals(that.rawOptions) : that.rawOptions != null)
            return false;
        if (domainOptions != null ? !domainOptions.equals(that.domainOptions) : that.domainOptions != null)
            return false;
        return sourceUrl != null ? sourceUrl.equals(that.sourceUrl) : that.sourceUrl == null;

    }

    @Override
    public int hashCode() {
        // Parsed first so the hash is computed from the same state equals compares.
        this.getDomainOptions();
        int result = super.hashCode();
        result = 31 * result + (separator != null ? separator.hashCode() : 0);
        result = 31 * result + (stripTrailingDots ? 1 : 0);
        result = 31 * result + (rawOptions != null ? rawOptions.hashCode() : 0);
        result = 31 * result + (domainOptions != null ? domainOptions.hashCode() : 0);
        result = 31 * result + (sourceUrl != null ? sourceUrl.hashCode() : 0);
        return result;
    }
}
