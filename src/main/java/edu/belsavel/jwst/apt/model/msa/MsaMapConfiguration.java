/*
 * Stores shutter states sparsely in a map keyed by location and reports CLOSED for any location
 * without an entry. Changes made through setShutter must pass the current state's canTransitionTo
 * check, while copying from another configuration writes states directly. The version string is
 * carried along unchanged.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;

import java.util.HashMap;
import java.util.Map;

public class MsaMapConfiguration implements MsaShutterConfigurationBuilder {

    private final Map<MsaLocation, State> fShutters = new HashMap<>();
    private static final MsaShutterData.State DEFAULT = MsaShutterData.State.CLOSED;
    private final String fConfigVersion;

    /**
     * Copies the version and the state of each of the 249660 locations, bypassing the transition
     * check.
     */
    public MsaMapConfiguration(MsaShutterConfiguration shutterConfig) {
        Preconditions.checkNotNull(shutterConfig);
        fConfigVersion = shutterConfig.getVersionOfInitialState();
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
            setShutterInternal(loc, shutterConfig.getShutter(loc));
        }
    }

    public MsaMapConfiguration(String version) {
        fConfigVersion = version;
    }

    @Override
    public void setShutter(MsaLocation loc, State state) {
        State currentState = getShutter(loc);
        if (currentState.canTransitionTo(state)) {
            setShutterInternal(loc, state);
        } else {
            throw new IllegalArgumentException("Can't go from " + currentState + " to " + state + " for " + loc.toStringRelative());
        }
    }

    protected void setShutterInternal(MsaLocation loc, State state) {
        State currSetting = fShutters.get(loc);
        // Skips unchanged states and avoids storing CLOSED for absent entries. A shutter set back
        // to CLOSED after holding another state keeps an explicit CLOSED entry.
        if (currSetting == state || (currSetting == null && state == DEFAULT)) {
            return;
        }
        if (currSetting != null) {
            fShutters.remove(loc);
        }
        fShutters.put(loc, state);
    }

    @Override
    public State getShutter(MsaLocation loc) {
        // Lookup uses MsaLocation equals and hashCode, so any equal location finds the entry.
        State rs = fShutters.get(loc);
        if (rs == null) {
            return DEFAULT;
        } else {
            return rs;
        }
    }

    @Override
    public String toString() {
        return "Msa Shutter Configuration (map backed)";
    }

    @Override
    public String getVersionOfInitialState() {
        return fConfigVersion;
    }
}
