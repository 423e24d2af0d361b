package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FlowNetworkTest {

    @Test
    void twoItemsCannotShareTheirOnlyMatch() {
        FlowNetwork.BipartiteNetwork network = new FlowNetwork.BipartiteNetwork();
        network.addMatch("visit 1", "orbit A");
        network.addMatch("visit 2", "orbit A");
        // Both visits can only take orbit A, and an orbit takes one visit, so there is no full
        // matching.
        assertFalse(network.isSolvable());
        // Once visit 2 can take B, visit 1 keeps A.
        network.addMatch("visit 2", "orbit B");
        assertTrue(network.isSolvable());
    }
}
