// Stand-in for the maker's com.fenvetro.mars.common.MARSListener.
package com.fenvetro.mars.common;

public interface MARSListener {
    void marsChanged(MARSAgent agent);
}
