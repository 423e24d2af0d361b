/*
 * Defines a fixed set of named MSA shutter configurations as static constants. Each one registers
 * itself in a static name-to-instance map when constructed, which is what names() and get() read.
 * Each instance copies its shutters from a source configuration into a new array configuration
 * sized to the MSA shutter count. It also records whether metadata is required and an optional
 * reference shutter.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.QuadrantFieldPoints;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class PredefinedConfiguration extends ManualConfiguration {
    /**
     * This map must be declared before the constants, because static initializers run in textual
     * order and each constant's constructor puts itself into it.
     */
    private static final Map<String, PredefinedConfiguration> sPredefinedManualConfigurations = new HashMap<>();
    public static final PredefinedConfiguration ALLOPEN = new PredefinedConfiguration("ALLOPEN", ShutterConfiguration.ALL_OPENED, false);
    public static final PredefinedConfiguration ALLCLOSED = new PredefinedConfiguration("ALLCLOSED", ShutterConfiguration.ALL_CLOSED, false);
    /**
     * The two Q4 field-point long-slit constants are anonymous subclasses that report themselves
     * as single-shutter slitlet configurations and carry a reference shutter location.
     */
    public static final PredefinedConfiguration Q4_FIELD_POINT_1 = new PredefinedConfiguration("Q4 Field Point 1 Long Slit", QuadrantFieldPoints.Q4_FIELD_POINT_1, true, MsaLocation.getLocation(4, 250, 25)) {
        @Override
        public boolean isSingleShutterSlitletConfiguration() {
            return true;
        }
    };

    public static final PredefinedConfiguration Q4_FIELD_POINT_2 = new PredefinedConfiguration("Q4 Field Point 2 Long Slit", QuadrantFieldPoints.Q4_FIELD_POINT_2, true, MsaLocation.getLocation(4, 168, 73)) {
        @Override
        public boolean isSingleShutterSlitletConfiguration() {
            return true;
        }
    };

    /**
     * This constant has a null source, so its custom-configuration flag ends up false.
     */
    public static final PredefinedConfiguration AUTO_TA_CONFIG = new PredefinedConfiguration("Auto Acq MSA Config", null, false);

    private final boolean fRequiresMetaData;
    private final InstrumentModel.ShutterIndex fReferenceShutter;

    private PredefinedConfiguration(String name, ShutterConfiguration source, boolean requiresMetaData, InstrumentModel.ShutterIndex referenceShutter) {
        super(name, new ArrayConfiguration("-1", MsaDimensions.getShutterCount()));
        getShutterConfig().setShutters(source);
        // The custom flag mirrors the source's flag and is false when there is no source.
        boolean customConfiguration = source != null && source.isCustomConfiguration();
        ((ArrayConfiguration) getShutterConfig()).setCustomConfiguration(customConfiguration);
        // Entries are keyed by name, so a second configuration with the same name would replace
        // the first in the lookup.
        sPredefinedManualConfigurations.put(name, this);
        this.fRequiresMetaData = requiresMetaData;
        this.fReferenceShutter = referenceShutter;
    }

    private PredefinedConfiguration(String name, ShutterConfiguration source, boolean requiresMetaData) {
        this(name, source, requiresMetaData, null);
    }

    @Override
    public boolean isPredefinedConfiguration() {
        return true;
    }

    /**
     * A read-only view over the registry's keys.
     */
    public static Set<String> names() {
        return Collections.unmodifiableSet(sPredefinedManualConfigurations.keySet());
    }

    /**
     * Returns empty for a name that no constant registered.
     */
    public static Optional<ManualConfiguration> get(String name) {
        return Optional.ofNullable(sPredefinedManualConfigurations.get(name));
    }

    @Override
    public boolean requiresMetaData() {
        return fRequiresMetaData;
    }

    @Override
    public InstrumentModel.ShutterIndex getReferenceShutter() {
        return fReferenceShutter;
    }
}
