// Stand-in for the maker's com.fenvetro.mars.common.MARS: stores node values by full dotted name and
// tells its listeners when a node's "value" or "description" child is set.
package com.fenvetro.mars.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MARS {
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final List<MARSAgent> agents = new CopyOnWriteArrayList<>();

    public String getValue(String nodeName) {
        return values.get(nodeName);
    }

    public void setValue(String nodeName, String value) {
        values.put(nodeName, value);
        int dot = nodeName.lastIndexOf('.');
        String segment = nodeName.substring(dot + 1);
        if (dot > 0 && (segment.equals("value") || segment.equals("description"))) {
            MARSEvent event = new MARSEvent(nodeName.substring(0, dot), value, segment.equals("value"));
            agents.forEach(agent -> agent.queue(event));
        }
        agents.forEach(MARSAgent::notifyListener);
    }

    public void addListener(MARSListener listener) {
        agents.add(new MARSAgent(listener));
    }
}
