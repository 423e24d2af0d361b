// Stand-in for the outside MSA planning library edu.belsavel.libmpt: one exposure of a plan - its setup
// (exposure and grating/filter), pointing, configuration, the candidate catalogs, the sources it targets
// and the per-shutter metadata.
package edu.belsavel.libmpt.plan;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public class PlannedExposure implements NamedMsaObject {

    public final Setup setup;
    private final PointingAndOrient fPointingAndOrient;
    private String fName;
    private PlannedConfiguration fConfig;
    private final Set<SourceCatalog> fCandidates = new LinkedHashSet<>();
    private final Set<Source> fTargetSet = new LinkedHashSet<>();
    private ConfigurationMetaData fMetaData;

    public PlannedExposure() {
        this(null, null);
    }

    public PlannedExposure(Setup setup, PointingAndOrient pointingAndOrient) {
        this.setup = setup;
        fPointingAndOrient = pointingAndOrient;
    }

    public PlannedExposure(PlannedExposure other) {
        this(other.setup, other.fPointingAndOrient);
        fName = other.fName;
        fConfig = other.fConfig;
        fCandidates.addAll(other.fCandidates);
        fTargetSet.addAll(other.fTargetSet);
        fMetaData = other.fMetaData;
    }

    @Override
    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    public PointingAndOrient getPointingAndOrient() {
        return fPointingAndOrient;
    }

    public MsaCoords getPosition() {
        return fPointingAndOrient == null ? null : fPointingAndOrient.getPointing();
    }

    public Angle getApa() {
        return fPointingAndOrient == null ? null : fPointingAndOrient.getApa();
    }

    public GratingFilter getGratingFilter() {
        return setup == null ? null : setup.getGratingFilter();
    }

    public PlannedConfiguration getConfig() {
        return fConfig;
    }

    public void setConfig(PlannedConfiguration config) {
        fConfig = config;
    }

    public void setCandidates(Collection<? extends SourceCatalog> candidates) {
        fCandidates.clear();
        fCandidates.addAll(candidates);
    }

    /** The sources of all candidate catalogs. */
    public Set<Source> getAllCandidates() {
        Set<Source> result = new LinkedHashSet<>();
        fCandidates.forEach(catalog -> result.addAll(catalog.getCandidates()));
        return result;
    }

    /** The sources this exposure places in open shutters. */
    public Set<Source> getTargetSet() {
        return Collections.unmodifiableSet(fTargetSet);
    }

    public void setTargetSet(Collection<? extends Source> targetSet) {
        fTargetSet.clear();
        fTargetSet.addAll(targetSet);
    }

    public long getTargetSetWeight() {
        return fTargetSet.stream().mapToLong(Source::getWeight).sum();
    }

    public ConfigurationMetaData getMetaData() {
        return fMetaData;
    }

    public void setMetaData(ConfigurationMetaData metaData) {
        fMetaData = metaData;
    }

    /** The fixed slit of the configuration and the source in it, if any. */
    public Optional<Configuration.FixedSlit> getFixedSlitSource() {
        return fConfig == null ? Optional.empty() : fConfig.getFixedSlitInfo();
    }

    @Override
    public String toString() {
        return String.valueOf(fName);
    }
}
