package com.fenvetro.mars2micrometer.marsadapter;

import java.util.Objects;

/**
 * Holds meta information associated with MARS nodes and supports (basic) resolution.
 * A node is considered resolved once a non-blank value has been seen for it.
 */
public class MarsNodeMeta {
    /**
     * Instances are shared between event processing and listener threads, so the mutable fields
     * are volatile.
     */
    private final String name;
    private final String marsValueNode;
    private volatile String description;
    private volatile String firstSeenValue;

    public MarsNodeMeta(String name) {
        Objects.requireNonNull(name, "name must not be null");
        this.name = name;
        // For example, "root.cpu" reads its value from "root.cpu.value".
        this.marsValueNode = name + ".value";
    }

    public String getName() {
        return name;
    }

    public String getMarsValueNode() {
        return marsValueNode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFirstSeenValue() {
        return firstSeenValue;
    }

    /**
     * Null or blank values are ignored, so they never mark the node resolved. A later non-blank
     * value still overwrites the stored one.
     */
    public void setFirstSeenValue(String firstSeenValue) {
        if (firstSeenValue == null || firstSeenValue.trim().isEmpty()) {
            return;
        }
        this.firstSeenValue = firstSeenValue;
    }

    public boolean isResolved() {
        return firstSeenValue != null;
    }
}
