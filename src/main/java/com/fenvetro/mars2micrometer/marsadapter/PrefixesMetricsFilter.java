package com.fenvetro.mars2micrometer.marsadapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Accepts (whitelist) or rejects (blacklist) metrics whose names have any of the configured prefixes,
 * treating all other metrics the opposite way. With no prefixes configured, all metrics are accepted.
 */
public class PrefixesMetricsFilter implements MarsMetricsFilter {
    private final List<String> configuredPrefixes = new ArrayList<>();
    private final boolean acceptMatching;

    private PrefixesMetricsFilter(String marsRootNodeName, Collection<String> prefixes, boolean acceptMatching) {
        // Each prefix is stored as root + "." + prefix. For root "app" and prefix "db", the stored
        // prefix "app.db" matches both "app.db.pool" and "app.dbx".
        prefixes.forEach(prefix -> configuredPrefixes.add(marsRootNodeName + "." + prefix));
        this.acceptMatching = acceptMatching;
    }

    public static PrefixesMetricsFilter whitelistFilter(String marsRootName, Collection<String> prefixes) {
        return new PrefixesMetricsFilter(marsRootName, prefixes, true);
    }

    public static PrefixesMetricsFilter blacklistFilter(String marsRootName, Collection<String> prefixes) {
        return new PrefixesMetricsFilter(marsRootName, prefixes, false);
    }

    @Override
    public boolean test(MarsNodeMeta nodeMeta) {
        // With no prefixes even a blacklist accepts everything.
        if (configuredPrefixes.isEmpty()) {
            return true;
        }
        for (String configuredPrefix : configuredPrefixes) {
            if (nodeMeta.getName().startsWith(configuredPrefix)) {
                // The first matching prefix decides; the order of prefixes does not change the
                // result because all matches give the same answer.
                return acceptMatching;
            }
        }
        return !acceptMatching;
    }
}
