/*
 * Immutable pairing of an MSA location with a shutter state, plus the table of allowed state
 * changes. OPEN and CLOSED may move to any of the four states, while the two stuck states allow no
 * transition at all, not even to themselves.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class MsaShutterData {

    public enum State {OPEN, CLOSED, STUCK_OPEN, STUCK_CLOSED;

        /**
         * The static block fills LEGAL_TRANSITIONS for all four states, so this lookup always
         * finds a set.
         */
        public boolean canTransitionTo(State state) {
            return LEGAL_TRANSITIONS.get(this).contains(state);
        }

        /**
         * True for OPEN and CLOSED, since only they may move to OPEN.
         */
        public boolean canControl() {
            return canTransitionTo(OPEN);
        }

    }

    private final State fState;
    private final MsaLocation fLocation;

    private static final Map<State, Set<State>> LEGAL_TRANSITIONS = Maps.newEnumMap(State.class);
    static {
        LEGAL_TRANSITIONS.put(State.OPEN, EnumSet.of(State.OPEN, State.CLOSED, State.STUCK_OPEN, State.STUCK_CLOSED));
        LEGAL_TRANSITIONS.put(State.CLOSED, EnumSet.of(State.OPEN, State.CLOSED, State.STUCK_OPEN, State.STUCK_CLOSED));
        LEGAL_TRANSITIONS.put(State.STUCK_OPEN, EnumSet.noneOf(State.class));
        LEGAL_TRANSITIONS.put(State.STUCK_CLOSED, EnumSet.noneOf(State.class));
    }


    public MsaShutterData(MsaLocation location, State state) {
        super();
        // Both arguments must be non-null, which equals and hashCode rely on.
        Preconditions.checkNotNull(state);
        Preconditions.checkNotNull(location);
        fState = state;
        fLocation = location;
    }

    public MsaLocation getLocation() {
        return this.fLocation;
    }

    public MsaShutterData.State getState() {
        return this.fState;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a base instance.
        if ((obj == null) || (obj.getClass() != getClass())) {
            return false;
        }
        final MsaShutterData other = (MsaShutterData) obj;
        return (other.fState == fState) && fLocation.equals(other.fLocation);
    }

    @Override
    public int hashCode() {
        return (fState.hashCode() * 7) + (fLocation.hashCode() * 3);
    }

}
