package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.prd.PrdManager;

/**
 * Common methods to be implemented by the NirCam, NirSpec,
 * NIRISS, MIRI readout patterns.
 */
public interface JwstReadoutPattern {

    /**
     * For enums the name() method suffices.
     */
    String name();

    /**
     * Key for every PrdManager lookup below. Frames, frame divisor, group gap and both reset
     * counts all come from this id.
     */
    int getDataModeId();

    default int getNFrame() {
        return PrdManager.getInstance().getNumFrames(getDataModeId());
    }

    default int getFrameDivisor() {
        return PrdManager.getInstance().getFrameDivisor(getDataModeId());
    }

    default int getGroupGap() {
        return PrdManager.getInstance().getGroupGap(getDataModeId());
    }

    default int getNumResets1() {
        return PrdManager.getInstance().getNumResets1(getDataModeId());
    }

    default int getNumResets2() {
        return PrdManager.getInstance().getNumResets2(getDataModeId());
    }

}
