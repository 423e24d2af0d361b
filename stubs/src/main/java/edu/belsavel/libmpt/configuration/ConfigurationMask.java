// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a mask kept for a configuration, the
// status of each shutter (all available at first) set by the subclass.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public class ConfigurationMask implements Mask {

    protected final Configuration fConfiguration;
    protected final Shutters.ModifiableShutters<MaskStatus> fMaskStatus;

    public ConfigurationMask(Configuration configuration) {
        fConfiguration = configuration;
        fMaskStatus = new Shutters.ModifiableShutters<>(MaskStatus.AVAILABLE, MaskStatus.values(),
                configuration == null ? 0 : configuration.shutters().shutterCount());
    }

    protected ConfigurationMask(ConfigurationMask other) {
        fConfiguration = other.fConfiguration;
        fMaskStatus = new Shutters.ModifiableShutters<>(other.fMaskStatus);
    }

    public Configuration getConfiguration() {
        return fConfiguration;
    }

    @Override
    public MaskStatus getMaskStatus(InstrumentModel.ShutterIndex shutter) {
        return fMaskStatus.get(shutter);
    }

    @Override
    public ConfigurationMask copy() {
        return new ConfigurationMask(this);
    }
}
