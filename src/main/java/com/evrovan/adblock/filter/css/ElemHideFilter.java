/*
 * Turns the parts of a parsed element-hiding line into a CSS selector rule. create() either takes
 * a ready selector or builds one from a tag token and "(...)" criteria, then picks the rule kind.
 * Raw or ordinary selectors give a plain ElemHideFilter, and a selector with a property test gives
 * a CssPropertyFilter when the rule names a real domain. Any other case gives an ExtendedRule
 * error. The constructor keeps a lower-cased list of only the non-negated domains, which equals
 * and hashCode compare along with the selector.
 */
package com.evrovan.adblock.filter.css;

import android.text.TextUtils;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.filter.DomainRule;
import com.evrovan.adblock.filter.ExtendedRule;
import com.evrovan.adblock.filter.Rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemHideFilter extends DomainRule {
    /**
     * Matches one parenthesised criterion: a name of word characters or hyphens, optionally
     * followed by =, $=, ^= or *= and a value without parentheses or double quotes.
     */
    private static final Pattern criteriaPattern = Pattern.compile("\\([\\w\\-]+(?:[$^*]?=[^\\(\\)\"]*)?\\)");
    String domains;
    String selector;

    /**
     * Requires an entry after a comma that does not start with '~' and has a dot followed by
     * another character: ",example.com" matches, while ",~example.com" and ",localhost" do not.
     */
    private static Pattern domainPattern = Pattern.compile(",[^~][^,.]*\\.[^,]");

    public static Rule create(String line, String domain, boolean rawOption, String token, String criteria, String regexp) {
        String selector;
        if (TextUtils.isEmpty(regexp)) {
            if ("*".equals(token)) {
                token = "";
            }

            selector = null;
            String attr = "";
            if (!TextUtils.isEmpty(criteria)) {
                for(String crit : AdBlockUtils.findAll(criteria, criteriaPattern)) {
                    // strip the surrounding parentheses
                    crit = crit.substring(1, crit.length() - 1);
                    // A criterion such as "src^=ad" becomes [src^="ad"]. One without '=' is taken
                    // as an id or class name, and a second such name rejects the line.
                    if (crit.indexOf("=") > 0) {
                        crit = crit.replaceFirst("=", "=\"");
                        crit = crit + "\"";
                        attr = attr + "[" + crit + "]";
                    } else {
                        if (selector != null) {
                            return new ExtendedRule(line, "filter_elemhide_duplicate_id");
                        }

                        selector = crit;
                    }
                }
            }

            if (selector != null) {
                // Token "div" and name "banner" give "div.banner,div#banner", with the attribute
                // selectors attached to each half.
                selector = token + "." + selector + attr + "," + token + "#" + selector + attr;
            } else {
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(attr)) {
                    return new ExtendedRule(line, "filter_elemhide_nocriteria");
                }

                selector = token + attr;
            }
        } else {
            selector = regexp;
        }

        if (rawOption) {
            return new ElemHideFilter(line, domain, selector, 4);
        } else {
            Matcher matcher = Rule.abpPropertiesPattern.matcher(selector);
            if (matcher.find()) {
                // A property-based rule needs a real domain; a null domain becomes ",null" and
                // fails because it has no dot.
                if (!domainPattern.matcher("," + domain).find()) {
                    return new ExtendedRule(line, "filter_cssproperty_nodomain");
                } else {
                    String property = matcher.group(2);
                    // prefix and suffix are the selector text before and after the matched
                    // property expression, whose group 2 is the property name.
                    String prefix = selector.substring(0, matcher.start());
                    String suffix = selector.substring(matcher.start() + matcher.group().length());
                    return new CssPropertyFilter(line, domain, selector, property, prefix, suffix);
                }
            } else {
                return new ElemHideFilter(line, domain, selector, 3);
            }
        }
    }

    public ElemHideFilter(String filterText, String domains, String selector, int listType) {
        super(filterText, domains, listType, "def", null, false);
        separator = ",";
        stripTrailingDots = false;
        if (!TextUtils.isEmpty(domains)) {
            // Drops negated entries and lower-cases the rest, so "~b.com,A.com,~c.org" becomes
            // "a.com". An empty or null argument leaves this field null.
            this.domains = domains.replaceAll(",~[^,]+", "").replaceAll("^~[^,]+,?", "").toLowerCase();
        }

        this.selector = selector;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ElemHideFilter)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ElemHideFilter that = (ElemHideFilter)o;
            if (this.domains != null) {
                if (!this.domains.equals(that.domains)) {
                    return false;
                }
            } else if (that.domains != null) {
                return false;
            }

            if (this.selector != null) {
                if (!this.selector.equals(that.selector)) {
                    return false;
                }
            } else if (that.selector != null) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.domains != null ? this.domains.hashCode() : 0);
        result = 31 * result + (this.selector != null ? this.selector.hashCode() : 0);
        return result;
    }

    public String getSelector() {
        return this.selector;
    }
}
