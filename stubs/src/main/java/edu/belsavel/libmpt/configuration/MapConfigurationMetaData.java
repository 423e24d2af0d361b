// Stand-in for the outside MSA planning library edu.belsavel.libmpt: configuration metadata held in a map by
// shutter.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapConfigurationMetaData implements ConfigurationMetaData.ModifiableConfigurationMetaData {

    private final Map<InstrumentModel.ShutterIndex, ShutterMetaData> fMetaData = new LinkedHashMap<>();

    @Override
    public ShutterMetaData getShutterMetaData(InstrumentModel.ShutterIndex shutter) {
        return fMetaData.getOrDefault(shutter, ShutterMetaData.INVALID);
    }

    @Override
    public void setShutterMetaData(InstrumentModel.ShutterIndex shutter, ShutterMetaData metaData) {
        fMetaData.put(shutter, metaData);
    }

    @Override
    public String toString() {
        return fMetaData.toString();
    }
}
