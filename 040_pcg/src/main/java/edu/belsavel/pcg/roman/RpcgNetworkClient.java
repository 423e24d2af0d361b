// Stand-in for the client of the Roman PCG (RPCG) service, which this program does not hold.
// It only keeps the on-line flag the Visit Planner sets before a run; it reaches no service.
package edu.belsavel.pcg.roman;

public class RpcgNetworkClient {

    private static volatile boolean sOnLine = true;

    private RpcgNetworkClient() {
    }

    /** Puts the client back on line (or off line). */
    public static void setOnLine(boolean iOnLine) {
        sOnLine = iOnLine;
    }
}
