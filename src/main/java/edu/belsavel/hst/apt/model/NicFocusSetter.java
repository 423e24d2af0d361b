package edu.belsavel.hst.apt.model;

/**
 * Implemented by elements that can reset NIC focus and the FOV offset together.
 */
public interface NicFocusSetter {

    /**
     * Resets the NIC focus setting and the FOV offset.
     */
    public void resetNicFocusAndFovOffset();

}
