package com.fenvetro.mars2micrometer.marsadapter.config;

import com.fenvetro.logging.Logging;
import com.fenvetro.mars2micrometer.marsadapter.MarsMetricsFilter;
import com.fenvetro.mars2micrometer.marsadapter.NumericValuesFilter;
import com.fenvetro.mars2micrometer.marsadapter.PrefixesMetricsFilter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class MarsMetricsFilterParser {
    public static final String WHITELIST = "whitelist:";
    public static final String BLACKLIST = "blacklist:";
    private static final Logging log = Logging.getLogging(MarsMetricsFilterParser.class);

    // Should not be instantiated
    private MarsMetricsFilterParser() {
    }

    /**
     * Parses {@link String} whitelist/blacklist filter description.
     * If some syntax error encountered during parsing then warning message will be logged and
     * {@link NumericValuesFilter} will be returned as filter.
     *
     * @param prefixesFilterStr is a description of filter which must start with
     *                          {@link MarsMetricsFilterParser#WHITELIST} or
     *                          {@link MarsMetricsFilterParser#BLACKLIST}, followed by
     *                          comma-separated metrics prefixes fullnames
     *                          e.g. {@code "whitelist:root,root2"} or {@code "blacklist:root"}
     * @return parsed filter according to parsing result
     */
    public static MarsMetricsFilter parseFilter(String marsRoot, String prefixesFilterStr) {
        // Checked first, so a null root fails even when no prefix filter is given.
        Objects.requireNonNull(marsRoot, "marsRoot must not be null");
        // Default result. Both prefix filters below are combined with it via and, so its check
        // always applies.
        MarsMetricsFilter filter = new NumericValuesFilter();
        // Null or empty means no prefix filtering, and nothing is logged.
        if (prefixesFilterStr == null || prefixesFilterStr.isEmpty()) {
            return filter;
        }

        boolean isWhiteList = prefixesFilterStr.startsWith(WHITELIST);
        boolean isBlackList = !isWhiteList
                && prefixesFilterStr.startsWith(BLACKLIST);

        // Any other text, including a bare prefix list, is logged and ignored rather than thrown.
        if (!isWhiteList && !isBlackList) {
            log.warn("Invalid PrefixesMetricsFilter format. " +
                    "Expected <" + WHITELIST + "prefix[,prefixes...]|" +
                    BLACKLIST + "prefix[,prefixes...]>, " +
                    "got " + prefixesFilterStr);
            return filter;
        }

        if (isWhiteList) {
            filter = PrefixesMetricsFilter.whitelistFilter(
                    marsRoot,
                    prefixCollection(prefixesFilterStr.substring(WHITELIST.length()))
            ).and(filter);
        } else {
            filter = PrefixesMetricsFilter.blacklistFilter(
                    marsRoot,
                    prefixCollection(prefixesFilterStr.substring(BLACKLIST.length()))
            ).and(filter);
        }

        return filter;
    }

    private static Collection<String> prefixCollection(String prefixFilterStr) {
        // String.split on "" gives one empty prefix, so an empty remainder becomes an empty
        // collection instead: "whitelist:" yields no prefixes. Split also drops trailing empties
        // and does not trim, so "a,b," gives [a, b] and "a, b" gives [a, " b"].
        return prefixFilterStr.isEmpty() ? Arrays.asList() : Arrays.asList(prefixFilterStr.split(","));
    }
}
