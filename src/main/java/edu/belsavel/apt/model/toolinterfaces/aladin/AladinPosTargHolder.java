package edu.belsavel.apt.model.toolinterfaces.aladin;

/**
 * Classes implementing this interface support posTarg x and y (offset from target)
 */
public interface AladinPosTargHolder {

    /**
     * The offset is held relative to the target position.
     */
    public void setPosTarg(double x, double y);

    public double getPosTargX();

    public double getPosTargY();
}
