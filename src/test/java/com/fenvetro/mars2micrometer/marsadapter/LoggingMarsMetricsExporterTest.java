/*
 * Checks that the logging exporter, with no filter, writes each node it is handed as a
 * "Metric[name=...]=value" message once a ten-second period has passed. A java.util.logging
 * handler captures the messages, two nodes get values through the MARS root, and the test waits
 * past one period. Both a text value and a numeric value are expected in the log.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertTrue;

class LoggingMarsMetricsExporterTest {
    @Test
    void logsEveryResolvedNodeEachTenSeconds() throws InterruptedException {
        // Records can be published from whichever thread does the logging while this thread reads
        // the list later, so the list is a thread-safe one.
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // This is the logger named after the exporter class, so the exporter's messages reach the
        // handler only if it logs through that name.
        Logger logger = Logger.getLogger(LoggingMarsMetricsExporter.class.getName());
        logger.addHandler(handler);
        MARS mars = MARSNode.getRoot().getMars();
        mars.addListener(new MarsNodesRegistry(List.of(new LoggingMarsMetricsExporter(mars))));

        // The node names end in ".value". The expected log lines use the node name without that
        // ending, for example "root.logged.requests" for the value "12".
        mars.setValue("root.logged.name.value", "frontend");
        mars.setValue("root.logged.requests.value", "12");
        // Eleven seconds covers one ten-second period plus some slack; a shorter wait would leave
        // the list empty.
        Thread.sleep(11_000);
        // The logger is global to the process, so the handler is removed before the asserts to
        // stop it collecting messages after the test.
        logger.removeHandler(handler);

        assertTrue(logged.contains("Metric[name=root.logged.name]=frontend"), logged::toString);
        assertTrue(logged.contains("Metric[name=root.logged.requests]=12"), logged::toString);
    }
}
