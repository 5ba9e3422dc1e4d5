package com.fenvetro.mars2micrometer.example;

import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import com.fenvetro.mars2micrometer.marsadapter.LoggingMarsMetricsExporter;
import com.fenvetro.mars2micrometer.marsadapter.MarsNodesRegistry;
import com.fenvetro.mars2micrometer.marsadapter.MicrometerMarsMetricsExporter;
import com.fenvetro.mars2micrometer.marsadapter.config.MicrometerMarsMetricsExporterProperties;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.Arrays;
import java.util.List;

/**
 * Joins the library to MARS and Micrometer.
 * Arguments: a filter string as {@link com.fenvetro.mars2micrometer.marsadapter.config.MarsMetricsFilterParser}
 * reads it ({@code ''} for none), then {@code node=value} pairs with node names relative to the MARS root.
 */
public class MarsToMicrometerExample {
    public static void main(String[] args) throws InterruptedException {
        MARSNode root = MARSNode.getRoot();
        MARS mars = root.getMars();
        SimpleMeterRegistry meterRegistry = new SimpleMeterRegistry();

        MicrometerMarsMetricsExporterProperties properties = new MicrometerMarsMetricsExporterProperties();
        // args[0] is required even when no pairs follow; an empty string keeps every node whose
        // first value is numeric.
        properties.setPrefixesFilter(args[0]);
        MicrometerMarsMetricsExporter micrometerExporter =
                new MicrometerMarsMetricsExporter.Builder(root, meterRegistry).properties(properties).build();
        mars.addListener(new MarsNodesRegistry(List.of(micrometerExporter, new LoggingMarsMetricsExporter(mars))));

        // Skips args[0], the filter; with only that argument the loop runs zero times.
        for (String pair : Arrays.asList(args).subList(1, args.length)) {
            // Splits at the first '=', so a value may itself hold '='; a pair without '=' gives -1
            // and substring throws.
            int separator = pair.indexOf('=');
            // With root "root", the pair "app.requests.value=12" sets "root.app.requests.value" to
            // "12".
            mars.setValue(root.getName() + "." + pair.substring(0, separator), pair.substring(separator + 1));
        }

        System.out.println(meterRegistry.getMetersAsString());
        Thread.sleep(11_000); // past one logging period
    }
}
