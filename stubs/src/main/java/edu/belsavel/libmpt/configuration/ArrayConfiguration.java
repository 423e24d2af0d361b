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
    private Configuration fBase;
    private final String fVersion;
    private String fStoredVersion;
    private final Set<InstrumentModel.ShutterIndex> fStoredOpen = new LinkedHashSet<>();
    private final Set<InstrumentModel.ShutterIndex> fConflicts = new LinkedHashSet<>();
    private final Shutters.ModifiableShutters<ShutterState> fShutters;
    private boolean fCustomConfiguration;
    private String fName;

    /** All shutters closed, as of the given MSA state version. */
    public ArrayConfiguration(String version, int shutterCount) {
        this(null, version, shutterCount);
    }

    /**
     * A modifiable copy of the given configuration: the same shutter states, initial state and
     * versions; later changes to either do not reach the other.
     */
    public ArrayConfiguration(Configuration configuration) {
        this(configuration instanceof ArrayConfiguration other ? other.fInitial : configuration,
                configuration.getVersionOfInitialState(), configuration.shutters().shutterCount());
        if (configuration instanceof ArrayConfiguration other) {
            fBase = other.fBase;
            fShutters.fSet.putAll(other.fShutters.fSet);
            fName = other.fName;
            fStoredVersion = other.fStoredVersion;
            fStoredOpen.addAll(other.fStoredOpen);
            fConflicts.addAll(other.fConflicts);
            fCustomConfiguration = other.fCustomConfiguration;
        }
    }

    /** A copy of the given configuration; customConfiguration marks it as edited by hand. */
    public ArrayConfiguration(Configuration configuration, boolean customConfiguration) {
        this(configuration);
        fCustomConfiguration = customConfiguration || configuration.isCustomConfiguration();
    }

    /** A stored (custom) configuration built on the given initial state, stored under currentVersion, with the given shutters in conflict. */
    public ArrayConfiguration(Configuration initial, int shutterCount, String currentVersion,
                              Collection<? extends InstrumentModel.ShutterIndex> conflictedShutters) {
        this(initial, initial.getVersionOfInitialState(), shutterCount);
        fStoredVersion = currentVersion;
        fConflicts.addAll(conflictedShutters);
        fCustomConfiguration = true;
    }

    /** A stored (custom) configuration built on the given initial state, remembering the version and the open shutters of an earlier one. */
    public ArrayConfiguration(Configuration initial, String storedVersion,
                              Collection<? extends InstrumentModel.ShutterIndex> storedOpenShutters) {
        this(initial, initial.getVersionOfInitialState(), initial.shutters().shutterCount());
        fStoredVersion = storedVersion;
        fStoredOpen.addAll(storedOpenShutters);
        fCustomConfiguration = true;
    }

    private ArrayConfiguration(Configuration initial, String version, int shutterCount) {
        fInitial = initial;
        fBase = initial;
        fVersion = version;
        fStoredVersion = version;
        fShutters = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), shutterCount) {
            @Override
            public ShutterState get(InstrumentModel.ShutterIndex shutter) {
                ShutterState state = fSet.get(shutter);
                if (state != null) {
                    return state;
                }
                return fBase == null ? ShutterState.CLOSED : fBase.getShutterState(shutter);
            }
        };
    }

    @Override
    public ShutterState getShutterState(InstrumentModel.ShutterIndex index) {
        return fShutters.get(index);
    }

    /**
     * Sets the state of the shutter. A stuck shutter keeps its state when it is asked to open or
     * close; one stuck closed that is asked to open becomes a conflict.
     */
    @Override
    public void setShutterState(InstrumentModel.ShutterIndex index, ShutterState state) {
        ShutterState current = fShutters.get(index);
        if (!current.canControl() && state != null && state.canControl()) {
            if (current == ShutterState.STUCK_CLOSED && state == ShutterState.OPEN) {
                fConflicts.add(index);
                fStoredOpen.add(index);
            } else {
                fConflicts.remove(index);
                fStoredOpen.remove(index);
            }
            return;
        }
        fShutters.set(index, state);
        if (state == ShutterState.OPEN) {
            fStoredOpen.add(index);
        } else {
            fStoredOpen.remove(index);
        }
    }

    /**
     * Takes the shutters of the source: those it sets, and for all others the state the source gives
     * them (the initial state again for null).
     */
    @Override
    public void setShutters(Configuration source) {
        fShutters.fSet.clear();
        fStoredOpen.clear();
        fConflicts.clear();
        fBase = source == null ? fInitial : source;
        if (source != null) {
            source.shutters().fSet.forEach((shutter, state) -> {
                fShutters.set(shutter, state);
                if (state == ShutterState.OPEN) {
                    fStoredOpen.add(shutter);
                }
            });
        }
    }

    /** The version of the MSA state this configuration is built on. */
    @Override
    public String getVersionOfInitialState() {
        return fVersion;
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

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public void setName(String name) {
        fName = name;
    }

    @Override
    public String getStoredVersion() {
        return fStoredVersion;
    }

    @Override
    public Set<InstrumentModel.ShutterIndex> getStoredOpenShutters() {
        return new LinkedHashSet<>(fStoredOpen);
    }

    /**
     * Opens the remembered open shutters again on this configuration's initial state; those the
     * initial state holds stuck closed become conflicts instead.
     */
    @Override
    public void resetOpenShutters() {
        fConflicts.clear();
        for (InstrumentModel.ShutterIndex shutter : new LinkedHashSet<>(fStoredOpen)) {
            ShutterState state = fShutters.get(shutter);
            if (state == ShutterState.STUCK_CLOSED) {
                fConflicts.add(shutter);
            } else if (state.canControl()) {
                fShutters.set(shutter, ShutterState.OPEN);
            }
        }
    }

    /** The shutters meant to be open that the MSA state does not allow (stuck closed). */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends InstrumentModel.ShutterIndex> Set<T> getConflicts() {
        return (Set<T>) new LinkedHashSet<>(fConflicts);
    }

    @Override
    public String toString() {
        return fName != null ? fName : "Configuration [v=" + fStoredVersion + "]";
    }
}
