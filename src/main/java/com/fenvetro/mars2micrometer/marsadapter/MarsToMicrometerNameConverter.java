package com.fenvetro.mars2micrometer.marsadapter;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts MARS node names to Micrometer metric names.
 * These names are derived from MARS node names according to the following rules:
 * <ul>
 *     <li>If {@code includeMarsRoot=false}, root node segment name is omitted.
 *     Otherwise, all segments are included, including the root one.</li>
 *     <li>If {@code includeMarsRoot=true}, the first component startup time segment (and the separator after it)
 *     is removed from node names.</li>
 *     <li>Whitespace characters are replaced with dashes.</li>
 * </ul>
 */
public class MarsToMicrometerNameConverter {
    /**
     * A pattern matching component startup time segments followed by a separator,
     * e.g. {@code 180311-133343:123.}
     */
    private static final Pattern COMPONENT_STARTUP_TIME_PATTERN = Pattern.compile("\\d{6}-\\d{6}:\\d{3}\\.");

    private final String marsRoot;
    private final boolean includeMarsRoot;

    public MarsToMicrometerNameConverter(String marsRoot, boolean includeMarsRoot) {
        Objects.requireNonNull(marsRoot, "marsRoot must not be null");
        this.marsRoot = marsRoot;
        this.includeMarsRoot = includeMarsRoot;
    }

    /**
     * Excludes the root node segment from node names.
     * @param nodeName node name to remove the segment from
     * @return node name without the root segment
     */
    private static String removeMarsRoot(String nodeName, String marsRoot) {
        Objects.requireNonNull(nodeName, "nodeName is null");
        Objects.requireNonNull(marsRoot, "marsRoot is null");

        // A name no longer than the root plus separator is returned as is. For root "root", the
        // name "root" (4 < 5) stays "root", but "root." (5) becomes "".
        if (nodeName.length() < marsRoot.length() + 1) {
            return nodeName; // too short to contain the root segment and a separator
        }
        return nodeName.substring(marsRoot.length() + ".".length());
    }

    private static String removeStartupTime(String nodeName) {
        Objects.requireNonNull(nodeName, "nodeName is null");
        Matcher m = COMPONENT_STARTUP_TIME_PATTERN.matcher(nodeName);
        // Only the first startup time segment is removed. For example, "root.180311-133343:123.cpu
        // load" becomes "root.cpu load".
        if (m.find()) {
            nodeName = m.replaceFirst("");
        }
        return nodeName;
    }

    private static String sanitize(String nodeName) {
        Objects.requireNonNull(nodeName, "nodeName is null");
        // Runs of whitespace collapse into a single dash. For example, "cpu  load" becomes
        // "cpu-load".
        return nodeName.replaceAll("\\s+", "-");
    }

    public String convert(String marsNodeName) {
        Objects.requireNonNull(marsNodeName, "marsNodeName is null");
        // The two options are exclusive: with the root kept only the startup time is stripped,
        // otherwise only the root segment is stripped.
        marsNodeName = includeMarsRoot ? removeStartupTime(marsNodeName) : removeMarsRoot(marsNodeName, marsRoot);
        return sanitize(marsNodeName);
    }
}
