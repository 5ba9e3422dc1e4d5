// Stand-in for the maker's com.fenvetro.mars.common.MARSNode: only the root of this process's one MARS tree.
package com.fenvetro.mars.common;

public class MARSNode {
    private static final MARSNode ROOT = new MARSNode("root", new MARS());

    private final String name;
    private final MARS mars;

    private MARSNode(String name, MARS mars) {
        this.name = name;
        this.mars = mars;
    }

    public static MARSNode getRoot() {
        return ROOT;
    }

    public String getName() {
        return name;
    }

    public MARS getMars() {
        return mars;
    }
}
