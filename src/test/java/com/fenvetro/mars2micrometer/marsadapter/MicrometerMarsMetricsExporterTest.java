/*
 * Checks the Micrometer exporter end to end. The builder makes the exporter, the registry listener
 * feeds it nodes as values are set, and the nodes that pass the filter appear as gauges that read
 * live values. Other tests cover parse failures, properties and the checks in build(). Listeners
 * stay on the root's MARS for the rest of the run, so each test uses its own branch of node names.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import com.fenvetro.mars2micrometer.marsadapter.MicrometerMarsMetricsExporter.Builder;
import com.fenvetro.mars2micrometer.marsadapter.config.MicrometerMarsMetricsExporterProperties;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MicrometerMarsMetricsExporterTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh meter registry while
     * sharing the same root.
     */
    private final MARSNode root = MARSNode.getRoot();
    private final MARS mars = root.getMars();
    private final MeterRegistry meterRegistry = new SimpleMeterRegistry();

    /**
     * The listener is never removed, so exporters built by earlier tests still receive later
     * events. They register into their own registries, which keeps them out of this test's counts.
     */
    private void attach(Builder builder) {
        mars.addListener(new MarsNodesRegistry(List.of(builder.build())));
    }

    @Test
    void registersFilteredNodesAsLiveGauges() {
        // The filter string is read like a filter-properties string, so "gauges" means
        // root.gauges.
        attach(new Builder(root, meterRegistry).metricsFilter("whitelist:gauges"));

        mars.setValue("root.gauges.requests.description", "Requests served");
        mars.setValue("root.gauges.requests.value", "12");
        mars.setValue("root.gauges.name.value", "frontend");
        mars.setValue("root.other.cpu.value", "0.5");

        // Only root.gauges.requests passes: root.gauges.name has a text value and root.other.cpu
        // is outside the whitelist.
        assertEquals(1, meterRegistry.getMeters().size());
        Gauge gauge = meterRegistry.get("root.gauges.requests").gauge();
        assertEquals("Requests served", gauge.getId().getDescription());
        // The gauge reads the node's current value each time, so a later setValue moves it from 12
        // to 13 with no new registration.
        assertEquals(12, gauge.value());
        mars.setValue("root.gauges.requests.value", "13");
        assertEquals(13, gauge.value());
    }

    @Test
    void gaugeTurnsNaNOnceParsingFailedMoreThanAllowed() {
        // One failed parse is allowed. The sequence below shows that failures add up across
        // successes.
        attach(new Builder(root, meterRegistry).metricsFilter(new NumericValuesFilter()).setMaxAllowedFailures(1));
        mars.setValue("root.failing.value", "1");
        Gauge gauge = meterRegistry.get("root.failing").gauge();

        mars.setValue("root.failing.value", "oops");
        // A value that does not parse reads as NaN, even while it is within the allowance.
        assertTrue(Double.isNaN(gauge.value()));
        mars.setValue("root.failing.value", "2");
        assertEquals(2, gauge.value());

        mars.setValue("root.failing.value", "oops");
        assertTrue(Double.isNaN(gauge.value()));
        mars.setValue("root.failing.value", "3");
        // The second "oops" is failure two, which is more than the one allowed. From then on the
        // gauge stays NaN, even for the valid "3".
        assertTrue(Double.isNaN(gauge.value()));
    }

    @Test
    void propertiesSetFilterAndRootSegment() {
        MicrometerMarsMetricsExporterProperties properties = new MicrometerMarsMetricsExporterProperties();
        properties.setPrefixesFilter("blacklist:hidden");
        // setIncludeMarsRoot returns the properties object, so it can be chained. Passing false
        // drops "root." from meter names.
        attach(new Builder(root, meterRegistry).properties(properties.setIncludeMarsRoot(false)));

        mars.setValue("root.shown.requests.value", "1");
        mars.setValue("root.hidden.requests.value", "1");

        assertEquals(1, meterRegistry.get("shown.requests").gauge().value());
        // find() is used because get() on Micrometer's registry throws when no meter matches. The
        // blacklisted node must have no gauge.
        assertNull(meterRegistry.find("hidden.requests").gauge());
    }

    @Test
    void buildRefusesMissingFilterAndNegativeMaxAllowedFailures() {
        // No filter at all makes build() throw a NullPointerException.
        assertThrows(NullPointerException.class, () -> new Builder(root, meterRegistry).build());
        // The empty filter string is accepted, as the filter tests show, so the
        // IllegalArgumentException here comes only from the value -1.
        assertThrows(IllegalArgumentException.class,
                () -> new Builder(root, meterRegistry).metricsFilter("").setMaxAllowedFailures(-1).build());
    }
}
