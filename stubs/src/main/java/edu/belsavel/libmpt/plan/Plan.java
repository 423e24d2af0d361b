// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a plan - its name, the catalog and
// candidate sets it was made from, the aperture and theta angles, its configurations (each with its
// exposures) and the planner specification it answers.
package edu.belsavel.libmpt.plan;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.util.angle.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Plan implements NamedMsaObject {

    private String fName;
    private Double fScore;
    private SourceCatalog fCatalog;
    private SourceCatalog fPrimaryCatalog;
    private SourceCatalog fFillerCatalog;
    private Angle fApa;
    private Angle fTheta;
    private MsaSlitlet fNodPattern;
    private final Set<PlannedConfiguration> fConfigs = new LinkedHashSet<>();
    private PlannerSpecification<?, ?> fPlannerSpecification;

    public Plan() {
    }

    /** A copy of the given plan holding the same configurations. */
    public Plan(Plan other) {
        fName = other.fName;
        fScore = other.fScore;
        fCatalog = other.fCatalog;
        fPrimaryCatalog = other.fPrimaryCatalog;
        fFillerCatalog = other.fFillerCatalog;
        fApa = other.fApa;
        fTheta = other.fTheta;
        fNodPattern = other.fNodPattern;
        fConfigs.addAll(other.fConfigs);
        fPlannerSpecification = other.fPlannerSpecification;
    }

    @Override
    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    /** A summary of the plan: its configurations, exposures and sources. */
    public String getDescription() {
        return String.format("%s: %d configuration(s), %d exposure(s), %d primary and %d filler source(s)",
                Objects.toString(fName, "Plan"), fConfigs.size(), getExposures().size(),
                getDrivers().size(), getFillers().size());
    }

    /** The score given, else the total weight of the sources the exposures target. */
    public double getScore() {
        if (fScore != null) {
            return fScore;
        }
        return getExposures().stream().mapToLong(PlannedExposure::getTargetSetWeight).sum();
    }

    public void setScore(double score) {
        fScore = score;
    }

    public SourceCatalog getCatalog() {
        return fCatalog;
    }

    public void setCatalog(SourceCatalog catalog) {
        fCatalog = catalog;
    }

    public void setPrimaryCatalog(SourceCatalog primaryCatalog) {
        fPrimaryCatalog = primaryCatalog;
    }

    public void setFillerCatalog(SourceCatalog fillerCatalog) {
        fFillerCatalog = fillerCatalog;
    }

    /** The catalog of the plan: the one set, else that of its primary candidate set. */
    public SourceCatalog findCatalog() {
        if (fCatalog != null) {
            return fCatalog;
        }
        return fPrimaryCatalog == null ? null : fPrimaryCatalog.getCatalog();
    }

    public SourceCatalog findPrimaryCandidateSet() {
        return fPrimaryCatalog;
    }

    public SourceCatalog findFillerCandidateSet() {
        return fFillerCatalog;
    }

    public Angle getApa() {
        return fApa;
    }

    public void setApa(Angle apa) {
        fApa = apa;
    }

    public Angle getTheta() {
        return fTheta;
    }

    public void setTheta(Angle theta) {
        fTheta = theta;
    }

    /** The aperture position angle the plan was made for: the one set, else the specification's. */
    public Angle getPlanRuleApa() {
        if (fApa != null || fPlannerSpecification == null) {
            return fApa;
        }
        return fPlannerSpecification.getPlanAngle();
    }

    public Angle getPlanRuleTheta() {
        return fTheta;
    }

    public MsaSlitlet getNodPattern() {
        return fNodPattern;
    }

    public void setNodPattern(MsaSlitlet nodPattern) {
        fNodPattern = nodPattern;
    }

    /** The slitlet of the plan's specification, else its nod pattern. */
    public MsaSlitlet findMsaSlitlet() {
        if (fPlannerSpecification != null && fPlannerSpecification.getSlitSpecification() != null
                && fPlannerSpecification.getSlitSpecification().getSlitlet() != null) {
            return fPlannerSpecification.getSlitSpecification().getSlitlet();
        }
        return fNodPattern;
    }

    public Set<PlannedConfiguration> getConfigs() {
        return Collections.unmodifiableSet(fConfigs);
    }

    public void setConfigs(Collection<PlannedConfiguration> configs) {
        fConfigs.clear();
        fConfigs.addAll(configs);
    }

    /** The exposures of all configurations, in order. */
    public List<PlannedExposure> getExposures() {
        List<PlannedExposure> result = new ArrayList<>();
        fConfigs.forEach(c -> result.addAll(c.getExposures()));
        return result;
    }

    public Set<Source> getDrivers() {
        Set<Source> result = new LinkedHashSet<>();
        fConfigs.forEach(c -> result.addAll(c.getDrivers()));
        return result;
    }

    public Set<Source> getFillers() {
        Set<Source> result = new LinkedHashSet<>();
        fConfigs.forEach(c -> result.addAll(c.getFillers()));
        return result;
    }

    /** The gratings/filters of all configurations. */
    public Set<GratingFilter> getGratingFilters() {
        Set<GratingFilter> result = new LinkedHashSet<>();
        fConfigs.forEach(c -> result.addAll(c.getGratingFilters()));
        return result;
    }

    public PlannerSpecification getPlannerSpecification() {
        return fPlannerSpecification;
    }

    public void setPlannerSpecification(PlannerSpecification<?, ?> plannerSpecification) {
        fPlannerSpecification = plannerSpecification;
    }

    /** A copy whose configurations are copies named "plan name: configuration name". */
    public Plan copyWithScopedConfigurationNames() {
        Plan copy = new Plan(this);
        List<PlannedConfiguration> configs = new ArrayList<>();
        for (PlannedConfiguration config : fConfigs) {
            PlannedConfiguration scoped = new PlannedConfiguration(config);
            scoped.setName(fName + ": " + config.getName());
            configs.add(scoped);
        }
        copy.setConfigs(configs);
        return copy;
    }

    /** Plans can be applied together when they are made from the same catalog with the same slitlet. */
    public static boolean arePlansCompatible(List<Plan> plans) {
        if (plans == null || plans.isEmpty()) {
            return false;
        }
        Plan first = plans.get(0);
        for (Plan plan : plans) {
            if (!Objects.equals(first.findCatalog(), plan.findCatalog())
                    || !Objects.equals(first.findMsaSlitlet(), plan.findMsaSlitlet())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return Objects.toString(fName, "Plan");
    }
}
