package com.fenvetro.mars2micrometer.marsadapter;

/**
 * Filters out metrics whose values are not numeric according to their first seen value.
 */
public class NumericValuesFilter implements MarsMetricsFilter {
    @Override
    public boolean test(MarsNodeMeta marsNodeMeta) {
        String firstSeenValue = marsNodeMeta.getFirstSeenValue();
        try {
            // Accepts anything Double.parseDouble accepts, including "NaN" and "Infinity".
            Double.parseDouble(firstSeenValue);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
