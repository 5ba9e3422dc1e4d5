// Stand-in for the maker's com.fenvetro.mars.common.MARSEvent: a value or description set on a node.
package com.fenvetro.mars.common;

public class MARSEvent {
    private final String nodeName;
    private final String value;
    private final boolean valueEvent;

    MARSEvent(String nodeName, String value, boolean valueEvent) {
        this.nodeName = nodeName;
        this.value = value;
        this.valueEvent = valueEvent;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getValue() {
        return value;
    }

    public boolean isValueEvent() {
        return valueEvent;
    }

    public boolean isDescriptionEvent() {
        return !valueEvent;
    }
}
