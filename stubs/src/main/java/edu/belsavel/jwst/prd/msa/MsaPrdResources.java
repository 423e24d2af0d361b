// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the operability
// states a shutter has in the PRD's MSA operability table.
package edu.belsavel.jwst.prd.msa;

public final class MsaPrdResources {

    private MsaPrdResources() {
    }

    public enum OperabilityShutterState {
        OPERABLE, STUCK_CLOSED, STUCK_OPEN
    }
}
