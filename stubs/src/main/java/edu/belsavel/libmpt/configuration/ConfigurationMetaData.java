// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the metadata of the shutters of a
// configuration (why each is open, which sources are in it).
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;

import java.util.Collection;

public interface ConfigurationMetaData {

    /** The metadata of the shutter; ShutterMetaData.INVALID when none is known. */
    ShutterMetaData getShutterMetaData(InstrumentModel.ShutterIndex shutter);

    /**
     * The source a slitlet is for: the first source in its shutters that is a primary (driver) of the
     * configuration, else the first filler, else the first target source; null if it holds none.
     */
    default Source findPrimarySource(Collection<? extends InstrumentModel.ShutterIndex> slitlet, PlannedConfiguration config) {
        Source filler = null;
        Source any = null;
        for (InstrumentModel.ShutterIndex shutter : slitlet) {
            ShutterMetaData metaData = getShutterMetaData(shutter);
            if (metaData == null || !metaData.isValid() || metaData.isBackground()) {
                continue;
            }
            for (Source source : metaData.getSources()) {
                if (config != null && config.getDrivers().contains(source)) {
                    return source;
                }
                if (filler == null && config != null && config.getFillers().contains(source)) {
                    filler = source;
                }
                if (any == null) {
                    any = source;
                }
            }
        }
        return filler != null ? filler : any;
    }

    /** Metadata that can be set shutter by shutter. */
    interface ModifiableConfigurationMetaData extends ConfigurationMetaData {
        void setShutterMetaData(InstrumentModel.ShutterIndex shutter, ShutterMetaData metaData);
    }
}
