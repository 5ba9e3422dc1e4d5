/*
 * Mutable settings holder pairing a raw prefixes-filter string with a boolean flag; they start as
 * null and false until set.
 */
package com.fenvetro.mars2micrometer.marsadapter.config;

public class MicrometerMarsMetricsExporterProperties {
    private String prefixesFilter;
    private boolean includeMarsRoot;

    public String getPrefixesFilter() {
        return prefixesFilter;
    }

    public void setPrefixesFilter(String prefixesFilter) {
        this.prefixesFilter = prefixesFilter;
    }

    public boolean isIncludeMarsRoot() {
        return includeMarsRoot;
    }

    /**
     * Unlike setPrefixesFilter, this setter returns this, so calls can be chained.
     */
    public MicrometerMarsMetricsExporterProperties setIncludeMarsRoot(boolean includeMarsRoot) {
        this.includeMarsRoot = includeMarsRoot;
        return this;
    }

    @Override
    public String toString() {
        // The filter is printed inside quotes, so an unset filter shows as 'null'.
        return "MicrometerMarsMetricsExporterProperties{" +
                "prefixesFilter='" + prefixesFilter + '\'' +
                ", includeMarsRoot=" + includeMarsRoot +
                '}';
    }
}
