// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a modifiable shutter configuration
// built on an initial MSA state (e.g. the operability state of a PRD version). Shutters not set hold the
// state they have in the initial state; the shutters opened are remembered, so that they can be opened
// again on another initial state (those that are stuck closed there become conflicts).
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArrayConfiguration implements Configuration.ModifiableConfiguration {

    private final Configuration fInitial;
    private final String fVersion;
    private final int fShutterCount;
    private String fStoredVersion;
    private final Set<InstrumentModel.ShutterIndex> fStoredOpen = new LinkedHashSet<>();
    private final Set<InstrumentModel.ShutterIndex> fConflicts = new LinkedHashSet<>();
    private final Shutters.ModifiableShutters<ShutterState> fShutters;
    private boolean fCustomConfiguration;

    /** All shutters closed, as of the given MSA state version. */
    public ArrayConfiguration(String version, int shutterCount) {
        this(null, version, shutterCount);
    }

    /** A modifiable copy of the given configuration, built on it. */
    public ArrayConfiguration(Configuration initial) {
        this(initial, initial.getVersionOfInitialState(), initial.shutters().shutterCount());
    }

    /** A copy of the given configuration; customConfiguration marks it as edited by hand. */
    public ArrayConfiguration(Configuration configuration, boolean customConfiguration) {
        this(configuration);
        fCustomConfiguration = customConfiguration || configuration.isCustomConfiguration();
        if (configuration instanceof ArrayConfiguration other) {
            fStoredVersion = other.fStoredVersion;
            fStoredOpen.addAll(other.fStoredOpen);
            fConflicts.addAll(other.fConflicts);
        }
    }

    /** Built on the given initial state, stored under currentVersion, with the given shutters in conflict. */
    public ArrayConfiguration(Configuration initial, int shutterCount, String currentVersion,
                              Collection<? extends InstrumentModel.ShutterIndex> conflictedShutters) {
        this(initial, initial.getVersionOfInitialState(), shutterCount);
        fStoredVersion = currentVersion;
        fConflicts.addAll(conflictedShutters);
    }

    /** Built on the given initial state, remembering the version and the open shutters of an earlier configuration. */
    public ArrayConfiguration(Configuration initial, String storedVersion,
                              Collection<? extends InstrumentModel.ShutterIndex> storedOpenShutters) {
        this(initial, initial.getVersionOfInitialState(), initial.shutters().shutterCount());
        fStoredVersion = storedVersion;
        fStoredOpen.addAll(storedOpenShutters);
    }

    private ArrayConfiguration(Configuration initial, String version, int shutterCount) {
        fInitial = initial;
        fVersion = version;
        fShutterCount = shutterCount;
        fStoredVersion = version;
        fShutters = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), shutterCount) {
            @Override
            public ShutterState get(InstrumentModel.ShutterIndex shutter) {
                ShutterState state = fSet.get(shutter);
                if (state != null) {
                    return state;
                }
                return fInitial == null ? ShutterState.CLOSED : fInitial.getShutterState(shutter);
            }
        };
    }

    @Override
    public ShutterState getShutterState(InstrumentModel.ShutterIndex index) {
        return fShutters.get(index);
    }

    @Override
    public void setShutterState(InstrumentModel.ShutterIndex index, ShutterState state) {
        fShutters.set(index, state);
        if (state == ShutterState.OPEN) {
            fStoredOpen.add(index);
        } else {
            fStoredOpen.remove(index);
        }
    }

    @Override
    public void setShutters(Configuration source) {
        fShutters.fSet.clear();
        fStoredOpen.clear();
        if (source != null) {
            for (var entry : source.shutters().nonDefault().entrySet()) {
                setShutterState(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String getVersionOfInitialState() {
        return fStoredVersion;
    }

    @Override
    public ShutterState getInitialShutterState() {
        return ShutterState.CLOSED;
    }

    @Override
    public Shutters<ShutterState> shutters() {
        return fShutters;
    }

    @Override
    public boolean isCustomConfiguration() {
        return fCustomConfiguration;
    }

    public void setCustomConfiguration(boolean customConfiguration) {
        fCustomConfiguration = customConfiguration;
    }

    public String getStoredVersion() {
        return fStoredVersion;
    }

    public Set<InstrumentModel.ShutterIndex> getStoredOpenShutters() {
        return new LinkedHashSet<>(fStoredOpen);
    }

    /**
     * Opens the remembered open shutters again on this configuration's initial state; those the
     * initial state holds stuck closed become conflicts instead.
     */
    public void resetOpenShutters() {
        fConflicts.clear();
        for (InstrumentModel.ShutterIndex shutter : new LinkedHashSet<>(fStoredOpen)) {
            ShutterState initial = fInitial == null ? ShutterState.CLOSED : fInitial.getShutterState(shutter);
            if (initial == ShutterState.STUCK_CLOSED) {
                fConflicts.add(shutter);
            } else {
                fShutters.set(shutter, ShutterState.OPEN);
            }
        }
    }

    /** The shutters meant to be open that the initial state does not allow. */
    @SuppressWarnings("unchecked")
    public <T extends InstrumentModel.ShutterIndex> Set<T> getConflicts() {
        return (Set<T>) new LinkedHashSet<>(fConflicts);
    }

    @Override
    public String toString() {
        return "Configuration [v=" + fStoredVersion + "]";
    }
}
