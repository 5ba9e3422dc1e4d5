/*
 * Checks how MARS node names become Micrometer meter names, with the root segment either kept or
 * dropped.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MarsToMicrometerNameConverterTest {
    @Test
    void withRootDropsStartupTimeSegmentAndDashesWhitespace() {
        // With the root kept, the segment right after "root" is removed and a run of two spaces
        // becomes a single dash.
        MarsToMicrometerNameConverter converter = new MarsToMicrometerNameConverter("root", true);
        assertEquals("root.app.requests-served", converter.convert("root.180311-133343:123.app.requests  served"));
    }

    @Test
    void withoutRootDropsRootSegment() {
        // With the root dropped, "root." is cut from the front and the single space becomes a
        // dash.
        MarsToMicrometerNameConverter converter = new MarsToMicrometerNameConverter("root", false);
        assertEquals("app.requests-served", converter.convert("root.app.requests served"));
    }
}
