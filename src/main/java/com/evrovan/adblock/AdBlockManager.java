/*
 * Keeps the singleton's ad-block rules in memory, grouped by domain and indexed by rule text, and
 * mirrors them into an optional EntryStore. Each newly parsed rule is handed to
 * AdBlockManager2.dispatchRule together with this manager's RuleIndex and RuleCache, both created
 * in the constructor. A rule provider must be set before loadRules, addRules or disableRules do
 * anything. Disabling marks a domain's rules excluded rather than removing them, and adding a
 * known text again clears that flag.
 */
package com.evrovan.adblock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.adblock.filter.Rule;
import com.evrovan.adblock.index.RuleCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdBlockManager {

    private static AdBlockManager instance;

    @NonNull
    private HashMap<String, Set<Rule>> domainRules = new HashMap<>();

    @NonNull
    private HashMap<String, Rule> rulesByKey = new HashMap<>();

    private volatile RuleCache settings;
    private volatile RuleIndex filter;

    private AdBlockManager() {
        if (settings == null) {
            settings = new RuleCache();
        }
        if (filter == null) {
            filter = new RuleIndex();
        }
    }

    public synchronized static AdBlockManager getInstance() {
        if (instance == null) {
            instance = new AdBlockManager();
        }
        return instance;
    }

    RuleIndex getFilter() {
        return filter;
    }

    public RuleCache getSettings() {
        return settings;
    }

    @Nullable
    private EntryStore getRuleProvider() {
        return ruleProvider;
    }

    @Nullable
    private EntryStore ruleProvider;

    public void setRuleProvider(@Nullable EntryStore ruleProvider) {
        this.ruleProvider = ruleProvider;
    }

    public void loadRules() {
        if (getRuleProvider() == null) {
            return;
        }
        getRuleProvider().clear();
        List<TimedEntry> entries = getRuleProvider().getEntries();
        if (entries != null) {
            for (TimedEntry entry : entries) {
                String key = entry.getKey();
                // Each stored entry's key is used as the domain; its set is created even when the
                // entry's text then fails to parse.
                Set<Rule> rules = domainRules.get(key);
                if (rules == null) {
                    rules = new HashSet<>();
                    domainRules.put(key, rules);
                }
                Rule rule = Rule.parse(entry.getValue());
                // stored texts may include ones that fail to parse
                if (rule == null) {
                    continue;
                }
                AdBlockManager2.getInstance().dispatchRule(rule, filter, settings);
                rules.add(rule);
                // A later rule with the same text replaces the earlier one in rulesByKey, though
                // each stays in its own domain set.
                rulesByKey.put(rule.getText(), rule);
            }
        }
    }

    public void addRules(@NonNull String domain, @NonNull List<String> rules) {
        if (getRuleProvider() == null) {
            return;
        }
        Set<Rule> domainRuleSet = domainRules.get(domain);
        if (domainRuleSet == null) {
            domainRuleSet = new HashSet<>();
            domainRules.put(domain, domainRuleSet);
        }
        for (String text : rules) {
            Rule rule = Rule.parse(text);
            if (rule == null) {
                continue;
            }
            // Text already known from any domain is not dispatched again or added to this domain's
            // set; the existing rule only has its exclusion cleared. Example: after
            // disableRules("a") with rule R, adding R under "b" re-enables R but leaves b's set
            // without it.
            if (rulesByKey.get(rule.getText()) == null) {
                AdBlockManager2.getInstance().dispatchRule(rule, filter, settings);
                domainRuleSet.add(rule);
                rulesByKey.put(rule.getText(), rule);
            } else {
                rulesByKey.get(rule.getText()).setExcluded(false);
            }
        }
        // The raw list is stored under the domain, including texts that failed to parse.
        getRuleProvider().put(domain, rules);
    }

    public void disableRules(@NonNull String domain) {
        if (getRuleProvider() == null) {
            return;
        }
        Set<Rule> rules = domainRules.get(domain);
        if (rules != null) {
            for (Rule rule : rules) {
                // Rules stay in both maps with only their excluded flag set, while the domain's
                // entry is removed from the provider.
                rule.setExcluded(true);
            }
        }
        getRuleProvider().remove(domain);
    }

    @Nullable
    public List<String> getRules(int minutes, int offset) {
        // Returns null when no provider is set; otherwise both arguments are passed to
        // getKeysInRange unchanged.
        return getRuleProvider() != null ? getRuleProvider().getKeysInRange(minutes, offset) : null;
    }
}
