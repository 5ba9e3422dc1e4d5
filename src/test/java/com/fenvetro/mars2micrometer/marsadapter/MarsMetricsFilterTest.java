/*
 * Checks how parsed and combined filters judge a node by its full name and its first-seen value.
 * Every filter here accepts only nodes whose first value is numeric, unless an or() adds another
 * way in. The prefix lists in filter strings are relative to the root name passed to the parser.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.mars2micrometer.marsadapter.config.MarsMetricsFilterParser;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MarsMetricsFilterTest {
    /**
     * The filters read only the name and the first-seen value, so a node needs nothing else to be
     * tested.
     */
    private static MarsNodeMeta node(String name, String firstSeenValue) {
        MarsNodeMeta meta = new MarsNodeMeta(name);
        meta.setFirstSeenValue(firstSeenValue);
        return meta;
    }

    @Test
    void whitelistAcceptsNumericNodesUnderItsPrefixesOnly() {
        // With root "root", "app,db" covers root.app and root.db. root.app.name is under a listed
        // prefix but is still rejected because "frontend" is not numeric.
        MarsMetricsFilter filter = MarsMetricsFilterParser.parseFilter("root", "whitelist:app,db");
        assertTrue(filter.test(node("root.app.requests", "12")));
        assertTrue(filter.test(node("root.db.size", "3")));
        assertFalse(filter.test(node("root.other.cpu", "0.5")));
        assertFalse(filter.test(node("root.app.name", "frontend")));
    }

    @Test
    void blacklistRejectsNodesUnderItsPrefixes() {
        // A blacklist does not relax the numeric rule: root.other.name lies outside the
        // blacklisted prefix but is rejected for its text value.
        MarsMetricsFilter filter = MarsMetricsFilterParser.parseFilter("root", "blacklist:app");
        assertFalse(filter.test(node("root.app.requests", "12")));
        assertTrue(filter.test(node("root.other.cpu", "0.5")));
        assertFalse(filter.test(node("root.other.name", "frontend")));
    }

    @Test
    void emptyOrInvalidFilterKeepsAllNumericNodes() {
        // The inputs are null, an empty string, a kind with an empty list and an unknown kind.
        // Each must behave like the plain numeric filter.
        for (String filterString : Arrays.asList(null, "", "whitelist:", "blacklist:", "greylist:app")) {
            MarsMetricsFilter filter = MarsMetricsFilterParser.parseFilter("root", filterString);
            assertTrue(filter.test(node("root.app.requests", "12")), filterString);
            assertFalse(filter.test(node("root.app.name", "frontend")), filterString);
        }
    }

    @Test
    void orAcceptsWhatEitherFilterAccepts() {
        // root.app.name passes through the whitelist side, root.other.cpu through the numeric
        // side, and root.other.name fails both sides.
        MarsMetricsFilter filter = new NumericValuesFilter()
                .or(PrefixesMetricsFilter.whitelistFilter("root", List.of("app")));
        assertTrue(filter.test(node("root.app.name", "frontend")));
        assertTrue(filter.test(node("root.other.cpu", "0.5")));
        assertFalse(filter.test(node("root.other.name", "frontend")));
    }
}
