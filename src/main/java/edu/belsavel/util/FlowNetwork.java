/*
 * Computes the maximum flow between two nodes of a directed graph built with addEdge, whose nodes
 * are any objects compared with equals. maximumFlow works on a copy of the capacities, so it can
 * be called repeatedly. In each round a breadth-first search finds a shortest path with spare
 * capacity, pushes that path's smallest spare capacity along it, and stops once the sink is
 * unreachable. BipartiteNetwork builds such a network from its match lists and reads solvability
 * from the flow.
 */
package edu.belsavel.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed network with edge capacities, whose maximum flow from a source to a sink is found
 * by augmenting along shortest paths (Edmonds-Karp).
 */
public class FlowNetwork {

    /**
     * Capacities by source node, then target node; every edge also has a reverse entry, zero
     * unless added, which the search uses to undo flow.
     */
    private final Map<Object, Map<Object, Integer>> fCapacity = new LinkedHashMap<Object, Map<Object, Integer>>();

    /** Adds capacity to the edge from one node to the other. */
    public void addEdge(Object from, Object to, int capacity) {
        // Repeated edges add up: addEdge(a, b, 2) then addEdge(a, b, 3) gives capacity 5.
        fCapacity.computeIfAbsent(from, k -> new LinkedHashMap<Object, Integer>()).merge(to, capacity, Integer::sum);
        // putIfAbsent keeps any capacity already added in the other direction and ensures
        // residual.get(node) exists when flow is pushed back.
        fCapacity.computeIfAbsent(to, k -> new LinkedHashMap<Object, Integer>()).putIfAbsent(from, 0);
    }

    /** The largest flow that can pass from the source to the sink. */
    public int maximumFlow(Object source, Object sink) {
        // Copies each inner map, so the flow pushed below never changes fCapacity.
        Map<Object, Map<Object, Integer>> residual = new HashMap<Object, Map<Object, Integer>>();
        for (Map.Entry<Object, Map<Object, Integer>> entry : fCapacity.entrySet()) {
            residual.put(entry.getKey(), new HashMap<Object, Integer>(entry.getValue()));
        }
        int flow = 0;
        while (true) {
            Map<Object, Object> previous = new HashMap<Object, Object>();
            Deque<Object> queue = new ArrayDeque<Object>();
            queue.add(source);
            previous.put(source, source);
            // Stops as soon as the sink is reached, so the path found is a shortest one.
            while (!queue.isEmpty() && !previous.containsKey(sink)) {
                Object node = queue.poll();
                // A node with no edges, such as an unknown source, yields no neighbours, and the
                // result is 0.
                for (Map.Entry<Object, Integer> edge : residual.getOrDefault(node, Map.of()).entrySet()) {
                    if (edge.getValue() > 0 && !previous.containsKey(edge.getKey())) {
                        previous.put(edge.getKey(), node);
                        queue.add(edge.getKey());
                    }
                }
            }
            if (!previous.containsKey(sink)) {
                return flow;
            }
            int bottleneck = Integer.MAX_VALUE;
            // For edges s→a of 3 and a→t of 2 the bottleneck is 2, and the flow found is 2.
            for (Object node = sink; node != source; node = previous.get(node)) {
                bottleneck = Math.min(bottleneck, residual.get(previous.get(node)).get(node));
            }
            for (Object node = sink; node != source; node = previous.get(node)) {
                Object from = previous.get(node);
                // Takes the bottleneck off each forward edge and gives it to the reverse edge, so
                // a later path can cancel this flow.
                residual.get(from).merge(node, -bottleneck, Integer::sum);
                residual.get(node).merge(from, bottleneck, Integer::sum);
            }
            flow += bottleneck;
        }
    }

    /**
     * Left-hand items each to be matched with a distinct right-hand item among those allowed for
     * it: solvable when every left-hand item can be given one.
     */
    public static class BipartiteNetwork {

        private final List<Object> fLeft = new ArrayList<Object>();
        private final Map<Object, List<Object>> fMatches = new HashMap<Object, List<Object>>();

        public void addLHS(Object left) {
            // A repeated left item is counted once, so the flow target in isSolvable is not
            // raised.
            if (!fLeft.contains(left)) {
                fLeft.add(left);
            }
        }

        /** Allows the left-hand item to be matched with the right-hand one. */
        public void addMatch(Object left, Object right) {
            addLHS(left);
            fMatches.computeIfAbsent(left, k -> new ArrayList<Object>()).add(right);
        }

        /** Whether every left-hand item can be matched with a right-hand item of its own. */
        public boolean isSolvable() {
            FlowNetwork network = new FlowNetwork();
            Object source = new Object();
            Object sink = new Object();
            for (Object left : fLeft) {
                // Tagging with "L" or "R" stops equal left and right items from sharing a node;
                // List.of rejects null, so a null item throws NullPointerException.
                Object leftNode = List.of("L", left);
                network.addEdge(source, leftNode, 1);
                for (Object right : fMatches.getOrDefault(left, List.of())) {
                    Object rightNode = List.of("R", right);
                    network.addEdge(leftNode, rightNode, 1);
                    // The sink edge is added once per right node, because a second addEdge would
                    // raise its capacity to 2 and let two left items share it.
                    if (!network.fCapacity.getOrDefault(rightNode, Map.of()).containsKey(sink)) {
                        network.addEdge(rightNode, sink, 1);
                    }
                }
            }
            // Each left item carries at most one unit: left items a and b, both allowed only x,
            // give a flow of 1 out of 2, so the network is not solvable.
            return fLeft.isEmpty() || network.maximumFlow(source, sink) == fLeft.size();
        }
    }
}
