// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a named MSA shutter configuration
// an exposure uses (a planned, manual or predefined configuration).
package edu.belsavel.libmpt.providers;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Objects;

public interface MsaConfigurationProvider<T extends Configuration> {

    String getName();

    void setName(String name);

    T getShutterConfig();

    void setShutterConfig(Configuration.ModifiableConfiguration config, boolean singleShutterSlitlets);

    /** Whether the shutters of this configuration are described per shutter (sources, background). */
    boolean requiresMetaData();

    /** Whether the closed shutters of this configuration are used for master background. */
    boolean getMasterBackground();

    void setMasterBackground(boolean masterBackground);

    /** The shutter to put a synthetic source in when a slitlet has none (null: none given). */
    InstrumentModel.ShutterIndex getReferenceShutter();

    /** True when the other configuration differs from this one by name or by any shutter state. */
    default boolean diff(MsaConfigurationProvider<?> other) {
        if (other == null) {
            return true;
        }
        if (!Objects.equals(getName(), other.getName())) {
            return true;
        }
        Configuration mine = getShutterConfig();
        Configuration theirs = other.getShutterConfig();
        if (mine == null || theirs == null) {
            return mine != theirs;
        }
        return !mine.shutters().nonDefault().equals(theirs.shutters().nonDefault())
                || !Objects.equals(mine.getVersionOfInitialState(), theirs.getVersionOfInitialState());
    }
}
