/*
 * Parses one ad-block list line into a URL-matching filter and tests requests against it. parse()
 * strips an optional "@@" exception marker and a "$" options tail, then folds the options into a
 * content-type bit mask and case, third-party, domain, sitekey and collapse settings before
 * building through FilterBuilder. A bad option or a bad regex yields an ExtendedRule instead. A
 * slash-wrapped pattern is compiled at once, while any other pattern is compiled on first use by
 * getSelector(), which matchesRequest, equals and hashCode all go through.
 */
package com.evrovan.adblock.filter;

import android.text.TextUtils;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.AdLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpFilter extends DomainRule {
    /**
     * Maps each upper-case, underscore-form option name to its content-type bit. Some names share
     * a bit: XBL and DTD use OTHER's 1, and BACKGROUND uses IMAGE's 4, so "$image,~background"
     * clears the bit it just set and ends with mask 0. GENERICHIDE is the sign bit.
     */
    private static HashMap<String, Integer> optionTypes = new HashMap();
    private int contentType = Integer.MAX_VALUE;
    private int length = 1;
    private boolean matchCase;
    private boolean isRegex;
    /**
     * Holds non-slash pattern text until getSelector() tries to compile it and then sets it to
     * null, so from then on at most one of regexpSource and regexp is non-null.
     */
    private String regexpSource;
    private Pattern regexp;

    private Boolean thirdParty;
    private boolean collapse = false;

    static {
        optionTypes.put("OTHER", 1);
        optionTypes.put("SCRIPT", 2);
        optionTypes.put("IMAGE", 4);
        optionTypes.put("STYLESHEET", 8);
        optionTypes.put("OBJECT", 16);
        optionTypes.put("SUBDOCUMENT", 32);
        optionTypes.put("DOCUMENT", 64);
        optionTypes.put("WEBSOCKET", 128);
        optionTypes.put("XBL", 1);
        optionTypes.put("PING", 1024);
        optionTypes.put("XMLHTTPREQUEST", 2048);
        optionTypes.put("OBJECT_SUBREQUEST", 4096);
        optionTypes.put("DTD", 1);
        optionTypes.put("MEDIA", 16384);
        optionTypes.put("FONT", 32768);
        optionTypes.put("BACKGROUND", 4);
        optionTypes.put("POPUP", 268435456);
        optionTypes.put("GENERICBLOCK", 536870912);
        optionTypes.put("ELEMHIDE", 1073741824);
        optionTypes.put("GENERICHIDE", -2147483648);
    }

    public RegExpFilter(String filterSource, String regexSource, int contentType, boolean matchCase, String domains, Boolean thirdParty, String siteKey, int listType, boolean collapse, String source) {
        super(filterSource, domains, listType, source, siteKey, true);
        this.contentType = contentType;
        this.matchCase = matchCase;
        this.thirdParty = thirdParty;
        this.collapse = collapse;
        // A slash-wrapped pattern such as "/ads?\d+/" is compiled right away with throwOnError
        // true, so an invalid expression throws out of the constructor and parse() turns it into
        // an ExtendedRule.
        if (regexSource.length() >= 2 && regexSource.charAt(0) == '/' && regexSource.charAt(regexSource.length() - 1) == '/') {
            this.isRegex = true;
            this.regexp = this.compilePattern(regexSource.substring(1, regexSource.length() - 1), true);
        } else {
            // Conversion and compilation wait for getSelector(), so filters that are never
            // matched, hashed or compared never compile.
            this.regexpSource = regexSource;
        }
    }

    /**
     * Converts the stored text with AdBlockUtils.toRegex and compiles it on the first call,
     * without rethrowing. The text is dropped even when compilation fails, so a bad pattern is
     * tried only once and this returns null afterwards; an empty or null pattern also yields null.
     */
    Pattern getSelector() {
        if (regexp == null && !TextUtils.isEmpty(regexpSource)) {
            regexp = compilePattern(AdBlockUtils.toRegex(regexpSource), false);
            regexpSource = null;
        }
        return regexp;
    }

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE and applies unless matchCase is set. A failed compile is
     * logged with the list name and the rule text, then rethrown only when throwOnError is true;
     * otherwise null is returned.
     */
    private Pattern compilePattern(String source, boolean throwOnError) {
        Pattern p = null;

        try {
            p = Pattern.compile(source, this.matchCase ? 0 : 2);
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.debugTagged("adblockError", " match error source " + getListName() + " text " + getText() + " source " + source);
            if (throwOnError) {
                throw e;
            }
        }

        return p;
    }

    public boolean isRegex() {
        return this.isRegex;
    }

    @Override
    public boolean matchesRequest(String location, int contentType, String host, boolean isThirdParty, String landingPage) {
        // Every bit of the request type must be in the filter's mask. With mask 6 from
        // "$script,image", a request of type 4 gives 6 & 4 = 4 and passes, while type 8 gives 0
        // and fails.
        if ((this.contentType & contentType) != contentType) {
            return false;
        } else if (this.thirdParty != null && this.thirdParty != isThirdParty) {
            return false;
        } else if (!matchesDomain(host, landingPage)) {
            return false;
        } else {
            // This step is reached only after the cheaper checks pass, so the lazy compile happens
            // on the first request that gets this far. find() matches anywhere in the URL, and a
            // pattern that failed to compile matches nothing.
            Pattern p = getSelector();
            if (p != null) {
                Matcher m = p.matcher(location);
                boolean success = m.find();
                if (AdBlockUtils.logEnabled && success) {
                    m.group();
                }
                return success;
            } else {
                return false;
            }
        }
    }

    /**
     * Never throws: any exception inside, including one from the eager regex compile, becomes an
     * ExtendedRule tagged "filter_invalid_regexp", and an unrecognised option gives
     * "filter_unknown_option".
     */
    public static Rule parse(String line, String source) {
        Rule rule = null;
        try {
            // "@@" marks an exception rule (list type 2), everything else blocks (list type 1)
            String pattern = line;
            int listType = 1;
            if (line.indexOf("@@") == 0) {
                pattern = line.substring(2);
                listType = 2;
            }

            boolean typeMaskIsEverything = true;
            int typeMask = Integer.MAX_VALUE;
            String domains = null;
            String siteKey = null;
            // The options pattern runs only when a "$" occurs. Its first group is the option text,
            // and everything from the match start onward is cut from the pattern.
            Matcher optionsMatcher = pattern.indexOf("$") >= 0 ? DomainRule.optionsPattern.matcher(pattern) : null;
            boolean matchCase = false;
            Boolean thirdParty = null;
            boolean collapse = false;
            if (optionsMatcher != null && optionsMatcher.find()) {
                // The whole option string is upper-cased before it is split on commas, so DOMAIN
                // and SITEKEY values are stored upper-case too.
                String[] options = optionsMatcher.group(1).toUpperCase().split(",");
                pattern = pattern.substring(0, optionsMatcher.start());
                String[] optionList = options;
                int optionCount = options.length;

                for (int index = 0; index < optionCount; ++index) {
                    String option = optionList[index];
                    String value = null;
                    int separatorIndex = option.indexOf("=");
                    if (separatorIndex >= 0) {
                        value = option.substring(separatorIndex + 1);
                        option = option.substring(0, separatorIndex);
                    }

                    // Hyphens become underscores, so "third-party" reaches the checks below as
                    // "THIRD_PARTY".
                    option = option.replace("-", "_");
                    Integer optr = optionTypes.get(option);
                    if (optr != null) {
                        // The first positive type replaces the all-types default with 0 before
                        // OR-ing, so "$script,image" gives 2 | 4 = 6.
                        if (typeMaskIsEverything) {
                            typeMaskIsEverything = false;
                            typeMask = 0;
                        }

                        typeMask |= optr.intValue();
                        value = null;
                    } else if (option.charAt(0) == 126 && optionTypes.containsKey(option.substring(1))) {
                        if (typeMaskIsEverything) {
                            typeMaskIsEverything = false;
                            typeMask = Integer.MAX_VALUE;
                        }

                        typeMask &= ~optionTypes.get(option.substring(1)).intValue();
                        value = null;
                    } else if ("MATCH_CASE".equals(option)) {
                        matchCase = true;
                        value = null;
                    } else if ("~MATCH_CASE".equals(option)) {
                        matchCase = false;
                        value = null;
                    } else if ("DOMAIN".equals(option) && !TextUtils.isEmpty(value)) {
                        domains = value;
                        value = null;
                    } else if ("THIRD_PARTY".equals(option)) {
                        thirdParty = true;
                        value = null;
                    } else if ("~THIRD_PARTY".equals(option)) {
                        thirdParty = false;
                        value = null;
                    } else if ("COLLAPSE".equals(option)) {
                        collapse = true;
                    } else if ("~COLLAPSE".equals(option)) {
                        collapse = false;
                    } else if ("SITEKEY".equals(option) && !TextUtils.isEmpty(value)) {
                        siteKey = value;
                        value = null;
                    } else {
                        return new ExtendedRule(line, "filter_unknown_option", source);
                    }
                }
            }

            // The full original line, with "@@" and options, is kept as the rule text, while only
            // the stripped pattern is matched.
            rule = new FilterBuilder().setText(line).setPattern(pattern).setTypeMask(typeMask).setMatchCase(matchCase).setDomains(domains).setThirdParty(thirdParty).setSiteKey(siteKey).setListType(listType).setCollapse(collapse).setSource(source).build();
        } catch (Exception e) {
            e.printStackTrace();
            rule = new ExtendedRule(line, "filter_invalid_regexp", source);
        }

        return rule;
    }

    /**
     * Compares what DomainRule and Rule compare (kind, list, text, domains), then the fields
     * declared in this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass() && super.equals(o)) {
            RegExpFilter that = (RegExpFilter)o;
            // Both sides are compiled first, so a filter that has been used and an equal one that
            // has not are compared by the same fields; otherwise one would still hold regexpSource
            // and the other regexp.
            this.getSelector();
            that.getSelector();
            if (this.contentType != that.contentType) {
                return false;
            } else if (this.length != that.length) {
                return false;
            } else if (this.matchCase != that.matchCase) {
                return false;
            } else if (this.collapse != that.collapse) {
                return false;
            } else {
                if (this.regexpSource != null) {
                    if (!this.regexpSource.equals(that.regexpSource)) {
                        return false;
                    }
                } else if (that.regexpSource != null) {
                    return false;
                }

                // Patterns are compared by their source strings, because Pattern does not override
                // equals.
                if (this.regexp != null && that.regexp != null) {
                    if (!this.regexp.pattern().equals(that.regexp.pattern())) {
                        return false;
                    }
                } else if (this.regexp != null || that.regexp != null) {
                    return false;
                }

                if (this.thirdParty != null) {
                    if (!this.thirdParty.equals(that.thirdParty)) {
                        return false;
                    }
                } else if (that.thirdParty != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Forces compilation first, as equals does, so the hash stays the same after the filter's
        // first match and stays consistent with equals.
        this.getSelector();
        int result = 31 * super.hashCode() + this.contentType;
        result = 31 * result + this.length;
        result = 31 * result + (this.regexpSource != null ? this.regexpSource.hashCode() : 0);
        result = 31 * result + (this.regexp != null ? this.regexp.pattern().hashCode() : 0);
        result = 31 * result + (this.matchCase ? 1 : 0);
        result = 31 * result + (this.thirdParty != null ? this.thirdParty.hashCode() : 0);
        result = 31 * result + (this.collapse ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the lazy state as it stands without calling getSelector(), so a text filter that
        // has never been used shows its regexpSource and a null regexp.
        StringBuilder builder = new StringBuilder();
        builder.append("RegExpFilter{");
        builder.append("isRegex=").append(this.isRegex);
        builder.append(", contentType=").append(this.contentType);
        builder.append(", length=").append(this.length);
        builder.append(", regexpSource='").append(this.regexpSource).append('\'');
        builder.append(", regexp=").append(this.regexp);
        builder.append(", matchCase=").append(this.matchCase);
        builder.append(", thirdParty=").append(this.thirdParty);
        builder.append(", collapse=").append(this.collapse);
        builder.append("} ").append(super.toString());
        return builder.toString();
    }
}
