package com.fenvetro.mars2micrometer.marsadapter;

import java.util.function.Predicate;

/**
 * Filter to decide whether a MARS metric satisfies certain conditions and should be registered in a meter registry
 * or dropped out.
 */
public interface MarsMetricsFilter extends Predicate<MarsNodeMeta> {
    /**
     * Returns a MarsMetricsFilter rather than a plain Predicate so combined filters can be chained
     * and passed on as filters; evaluation short-circuits.
     */
    default MarsMetricsFilter and(MarsMetricsFilter other) {
        assert other != null : "other must not be null";
        return t -> test(t) && other.test(t);
    }

    default MarsMetricsFilter or(MarsMetricsFilter other) {
        assert other != null : "other must not be null";
        return t -> test(t) || other.test(t);
    }
}
