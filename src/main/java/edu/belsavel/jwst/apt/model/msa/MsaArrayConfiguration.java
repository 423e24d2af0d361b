/*
 * Stores one shutter state per MSA location in a flat array, and reads unset entries as CLOSED.
 * setShutter writes only if the current state's canTransitionTo accepts the new state. The copy
 * constructor and setShutterInternal write without that check. INVALID_LOCATION is accepted
 * everywhere: writes to it are dropped and reads return CLOSED. The version string of the initial
 * state is kept unchanged.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

/**
 * An MsaShutterConfiguration which is backed by an array of shutter states.
 */
public class MsaArrayConfiguration implements MsaShutterConfigurationBuilder {

    private final MsaShutterData.State[] fShutters;
    private static final MsaShutterData.State DEFAULT = MsaShutterData.State.CLOSED;

    private final String fConfigVersion;


    //==========================================================================

    public MsaArrayConfiguration(MsaShutterData.State[] shutterArray, String version) {
        Preconditions.checkNotNull(shutterArray);
        Preconditions.checkNotNull(version);
        // Cloned, so later changes to the caller's array do not reach this configuration.
        fShutters = shutterArray.clone();
        fConfigVersion = version;
    }

    public MsaArrayConfiguration(MsaShutterConfiguration msaShutterConfiguration) {
        Preconditions.checkNotNull(msaShutterConfiguration);
        // Copies every location through setShutterInternal, which skips transition checks, so any
        // state can be copied. The array length must match the bound asserted in locationToIndex.
        fShutters = new MsaShutterData.State[249660];
        fConfigVersion = msaShutterConfiguration.getVersionOfInitialState();
        for (MsaLocation msaLocation : MsaLocation.getUniverseIterator()) {
            setShutterInternal(msaLocation, msaShutterConfiguration.getShutter(msaLocation));
        }
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public MsaArrayConfiguration(String version) {
        fConfigVersion = version;
        fShutters = new MsaShutterData.State[249660];
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public void setShutter(MsaLocation msaLocation, MsaShutterData.State state) {
        // An unset location counts as CLOSED when the transition is checked. A rejected change
        // throws and leaves the array unchanged.
        final MsaShutterData.State existingState = getShutter(msaLocation);
        if (existingState.canTransitionTo(state)) {
            setShutterInternal(msaLocation, state);
        } else {
            throw new IllegalArgumentException("Can't go from " + existingState + " to " + state + " for " + msaLocation.toStringRelative());
        }
    }

    protected void setShutterInternal(MsaLocation msaLocation, MsaShutterData.State state) {
        if (msaLocation == MsaLocation.INVALID_LOCATION) {
            return; // setting invalid locations is legal, they are ignored.
        }
        fShutters[locationToIndex(msaLocation)] = state;
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public MsaShutterData.State getShutter(MsaLocation msaLocation) {
        if (msaLocation == MsaLocation.INVALID_LOCATION) {
            return DEFAULT; // getting invalid locations is legal, return default best guess state.
        }
        final MsaShutterData.State maybeNull = fShutters[locationToIndex(msaLocation)];
        return (maybeNull == null) ? DEFAULT : maybeNull;
    }


    //==========================================================================

    private int locationToIndex(MsaLocation msaLocation) {
        // Locations are 1-based with a row stride of 342. For example, spatial 3 and dispersion 2
        // map to 1*342 + 2 = 344. The assert runs only when assertions are enabled; otherwise an
        // out-of-range location fails at the array access.
        int columnOffset = msaLocation.getSpatial() - 1;
        int rowOffset = msaLocation.getDispersion() - 1;
        int index = (rowOffset * 342 + columnOffset);
        assert index >= 0 && index < 249660;
        return index;
    }

    @Override
    public String toString() {
        return "Msa Shutter Configuration (array backed)";
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public String getVersionOfInitialState() {
        return fConfigVersion;
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public MsaShutterData.State[] _getSetShuttersArray() {
        // Returns the live array, not a copy. Writes through it skip transition checks.
        return fShutters;
    }
}
