package com.fenvetro.mars2micrometer.marsadapter;

/**
 * Callback for interaction with listeners to new resolved MARS nodes.
 */
public interface ResolvedMarsNodesListener {
    /**
     * Called once per node, after it has seen its first non-blank value.
     */
    void marsNodeResolved(MarsNodeMeta nodeMeta);
}
