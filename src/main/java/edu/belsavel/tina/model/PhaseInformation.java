/*
 * Reports phase membership through two separate boolean queries, phase one and two.
 */
package edu.belsavel.tina.model;

public interface PhaseInformation {
    public boolean isPhaseOne();

    public boolean isPhaseTwo();
}
