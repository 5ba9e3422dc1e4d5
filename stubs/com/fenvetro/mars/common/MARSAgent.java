// Stand-in for the maker's com.fenvetro.mars.common.MARSAgent: the events queued for one listener.
package com.fenvetro.mars.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MARSAgent {
    private final MARSListener listener;
    private final Queue<MARSEvent> events = new ConcurrentLinkedQueue<>();

    MARSAgent(MARSListener listener) {
        this.listener = listener;
    }

    void queue(MARSEvent event) {
        events.add(event);
    }

    void notifyListener() {
        listener.marsChanged(this);
    }

    public Collection<MARSEvent> retrieveEvents() {
        List<MARSEvent> retrieved = new ArrayList<>();
        for (MARSEvent event = events.poll(); event != null; event = events.poll()) {
            retrieved.add(event);
        }
        return retrieved;
    }
}
