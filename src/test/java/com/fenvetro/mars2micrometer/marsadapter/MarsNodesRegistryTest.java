/*
 * Checks that the registry, as a MARS listener, announces a node to its exporters just once, when
 * the node first gets a non-blank value. An earlier description is carried in the announcement,
 * and the value recorded is the first one seen.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MarsNodesRegistryTest {
    @Test
    void announcesEachNodeOnceItsFirstNonBlankValueIsSeen() {
        MARS mars = MARSNode.getRoot().getMars();
        List<MarsNodeMeta> announced = new ArrayList<>();
        // The exporter here is a method reference, so every announced node ends up in the list in
        // the order it was announced.
        mars.addListener(new MarsNodesRegistry(List.of(announced::add)));

        // The description arrives before any value and must still appear on the node that is
        // announced later.
        mars.setValue("root.registry.requests.description", "Requests served");
        // A value made only of whitespace counts as blank and announces nothing.
        mars.setValue("root.registry.requests.value", " ");
        assertTrue(announced.isEmpty());

        mars.setValue("root.registry.requests.value", "12");
        // A second value on an announced node must not announce it again or replace "12" as its
        // first-seen value.
        mars.setValue("root.registry.requests.value", "13");
        assertEquals(1, announced.size());
        MarsNodeMeta meta = announced.get(0);
        assertEquals("root.registry.requests", meta.getName());
        assertEquals("Requests served", meta.getDescription());
        assertEquals("12", meta.getFirstSeenValue());
    }
}
