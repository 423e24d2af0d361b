package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

/**
 * Interface wrapping orientation angle constraints
 *
 */
public interface RpcgVpOrientRange {

    public double getMinOrient();

    public double getMaxOrient();

    /**
     * Number of steps into which the orient range is divided.
     */
    public int getStepNum();

}
