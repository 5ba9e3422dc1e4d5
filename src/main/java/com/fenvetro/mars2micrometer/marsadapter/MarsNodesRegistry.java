/*
 * Turns raw MARS events into node metadata. Each event's node gets a MarsNodeMeta kept in the
 * unresolved map, and value and description events fill it in. The first time a node has a
 * non-blank value, it is copied into the resolved map and listeners are notified. Events for nodes
 * that are already resolved are skipped, so a description arriving later never reaches the meta.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.mars.common.MARSAgent;
import com.fenvetro.mars.common.MARSEvent;
import com.fenvetro.mars.common.MARSListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accumulates meta information about MARS nodes such as node names and descriptions.
 */
public class MarsNodesRegistry implements MARSListener {
    private final List<ResolvedMarsNodesListener> listeners;
    private final Map<String, MarsNodeMeta> resolved = new ConcurrentHashMap<>();
    private final Map<String, MarsNodeMeta> unresolved = new ConcurrentHashMap<>();

    public MarsNodesRegistry(Collection<ResolvedMarsNodesListener> listeners) {
        this.listeners = listeners == null || listeners.isEmpty()
                ? new ArrayList<>()
                : new ArrayList<>(listeners);
    }

    @Override
    public void marsChanged(MARSAgent agent) {
        agent.retrieveEvents().forEach(this::processEvent);
    }

    private void processEvent(MARSEvent event) {
        String nodeName = event.getNodeName();
        if (resolved.containsKey(nodeName)) {
            return;
        }

        MarsNodeMeta meta = unresolved.computeIfAbsent(nodeName, MarsNodeMeta::new);
        if (event.isValueEvent()) {
            meta.setFirstSeenValue(event.getValue());
        }
        if (event.isDescriptionEvent()) {
            meta.setDescription(event.getValue());
        }

        // put returns null for only one caller, so listeners fire once per node even when events
        // race. The meta is also left in the unresolved map.
        if (meta.isResolved() && resolved.put(nodeName, meta) == null) {
            listeners.forEach(listener -> listener.marsNodeResolved(meta));
        }
    }
}
