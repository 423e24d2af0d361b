/*
 * Keeps shutter metadata sparsely in a map and reports a default of no messages with reason
 * INVALID for any location without an entry. It can be seeded from another metadata configuration,
 * one location at a time.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public class MsaMapMetaDataConfiguration implements MsaShutterConfigurationMetaDataBuilder {

    private final Map<MsaLocation, MsaShutterMetaData> fShutters = new HashMap<>();
    private static final MsaShutterMetaData DEFAULT = new MsaShutterMetaData(
            ImmutableList.<String>of(),
            MsaShutterMetaData.Reason.INVALID);

    public MsaMapMetaDataConfiguration() {
    }

    public MsaMapMetaDataConfiguration(MsaShutterConfigurationMetaData shutterConfig) {
        // A null source leaves the map empty, so every location reads as the default.
        if (shutterConfig == null) {
            return;
        }
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
            setShutterMetaData(loc, shutterConfig.getShutterMetaData(loc));
        }
    }

    @Override
    public void setShutterMetaData(MsaLocation loc, MsaShutterMetaData metaData) {
        MsaShutterMetaData currSetting = fShutters.get(loc);
        // && binds tighter than ||, so the write is skipped when the new value equals the stored
        // one, or when nothing is stored and the new value equals the default.
        if (currSetting != null && currSetting.equals(metaData)
                || currSetting == null && metaData.equals(DEFAULT)) {
            return;
        }
        if (currSetting != null) {
            fShutters.remove(loc);
        }
        fShutters.put(loc, metaData);
    }

    @Override
    public MsaShutterMetaData getShutterMetaData(MsaLocation loc) {
        MsaShutterMetaData rs = fShutters.get(loc);
        if (rs == null) {
            return DEFAULT;
        } else {
            return rs;
        }
    }
}
