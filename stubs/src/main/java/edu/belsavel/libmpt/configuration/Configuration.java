// Stand-in for the outside MSA planning library edu.belsavel.libmpt: an MSA shutter configuration, the
// state of every shutter (stored per shutter, unset shutters in the initial state) and the version of
// the MSA operability state it started from.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

public interface Configuration {

    ShutterState getShutterState(InstrumentModel.ShutterIndex index);

    String getVersionOfInitialState();

    ShutterState getInitialShutterState();

    Shutters<ShutterState> shutters();

    /** The MSA state version this configuration was stored with: the one it started from, unless stored anew. */
    default String getStoredVersion() {
        return getVersionOfInitialState();
    }

    default boolean isCustomConfiguration() {
        return false;
    }

    default Optional<FixedSlit> getFixedSlitInfo() {
        return Optional.empty();
    }

    /** The shutters meant to be open that the initial MSA state does not allow (none by default). */
    default <T extends InstrumentModel.ShutterIndex> Set<T> getConflicts() {
        return Collections.emptySet();
    }

    /** A configuration whose shutters can be set. */
    interface ModifiableConfiguration extends Configuration {

        void setShutterState(InstrumentModel.ShutterIndex index, ShutterState state);

        /** Sets every shutter to the state it has in the given configuration (nothing for null). */
        void setShutters(Configuration source);

        String getName();

        void setName(String name);

        /** The MSA state version this configuration was stored with. */
        @Override
        String getStoredVersion();

        /** The shutters opened in this configuration. */
        Set<InstrumentModel.ShutterIndex> getStoredOpenShutters();

        /** Opens the stored open shutters again on the initial state; stuck closed ones become conflicts. */
        void resetOpenShutters();
    }

    /** A fixed slit used by a configuration: the slit aperture and the source placed in it. */
    record FixedSlit(SiafEntry slit, Coords source, int sourceId) {
        public String name() {
            return slit.AperName;
        }
    }

    /** Extra information carried by a configuration. */
    record Info(FixedSlit fixedSlit) {
    }
}
