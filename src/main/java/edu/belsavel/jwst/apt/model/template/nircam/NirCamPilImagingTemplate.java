/*
 * Keeps a list of PIL imaging exposure specifications in an included-element container, and builds
 * each new one through a creation action that ties it to this template. The constructor sets up
 * the container and limits the module field to A or B. It then registers a diagnostic that needs
 * at least one exposure, and finishes Cosi initialization so the Cosi-annotated visit-duration
 * check takes part. Overheads after target acquisition add the PIL move time twice, apertures come
 * from each exposure's default aperture, and mosaics and parallel attachments are turned off.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamPilImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NirCamPilImagingTemplate extends NirCamTemplate {

    // Static initialization
    static {
        // Runs once when the class loads, so the form builder is registered before any instance of
        // this template exists.
        FormFactory.registerFormBuilder(NirCamPilImagingTemplate.class, new NirCamPilImagingTemplateFormBuilder());
    }

    /**
     * The constructor passes this array to the inherited module field as its only legal values.
     */
    public static final NirCamModule LEGAL_MODULES[] = {NirCamModule.A, NirCamModule.B};

    /**
     * Both values are read from the PRD manager once, at class load, and are kept for the life of
     * the class.
     */
    private static final Integer MAX_VISIT_DURATION_IN_SECONDS_FOR_PIL = PrdManager.getInstance().getCurrentNircamPilMaxVisitDuration();
    private static final int PIL_MOVE_TIME = PrdManager.getInstance().getNirCamPilOverheadDuration();

    private final IncludedElementContainer fPilImagingExposureContainer;
    /**
     * makeInstance passes the enclosing template to each new exposure specification, which binds
     * that exposure to this template.
     */
    private final CreationAction<NirCamPilImagingExposureSpecification> fFactory = new CreationAction<NirCamPilImagingExposureSpecification>(NirCamPilImagingExposureSpecification.class, "New PIL Imaging Filter", null, "NirCamPilImagingExposure") {

        @Override
        public NirCamPilImagingExposureSpecification makeInstance() {
            return new NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate.this);
        }

    };

    public NirCamPilImagingTemplate(String name) {
        super(name);
        // The container must exist before the diagnostic constraints are built, because the
        // minimum-count constraint and the visit-duration check both attach to it.
        fPilImagingExposureContainer = new IncludedElementContainer(fFactory);
        add(fPilImagingExposureContainer, true);

        // The inherited module field is narrowed to A and B and then exposed as a property.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        setProperties(fModule);

        addDiagnosticConstraints();

        // Initiate Cosi
        Cosi.completeInitialization(this, NirCamPilImagingTemplate.class);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Gives one entry per exposure, in container order; an empty container gives an empty
        // list.
        List<SiafEntry> entries = new ArrayList<>();
        for (NirCamPilImagingExposureSpecification exp : getExposures()) {
            entries.add(exp.getDefaultAperture());
        }
        return entries;
    }

    public IncludedElementContainer getExposureContainer() {
        return fPilImagingExposureContainer;
    }

    @Override
    public List<NirCamPilImagingExposureSpecification> getExposures() {
        return fPilImagingExposureContainer.getChildren(NirCamPilImagingExposureSpecification.class);
    }

    public void addExposure(NirCamPilImagingExposureSpecification exposure) {
        fPilImagingExposureContainer.add(exposure, true);
    }

    @Override
    public Integer getNumberOfScas() {
        // Module A uses the SCA count of ASHORT, and module B uses that of BSHORT; any other value
        // falls back to the parent's count.
        if (getModule() == NirCamModule.A) {
            return NirCamModule.ASHORT.getNumScas();
        } else if (getModule() == NirCamModule.B)  {
            return NirCamModule.BSHORT.getNumScas();
        } else {
            return super.getNumberOfScas();
        }
    }

    @Override
    public int computePilOverhead() {
        return PIL_MOVE_TIME;
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        // The PIL move time is counted twice: once to retract it and once
        // to extend it again.
        return super.getVisitPostTargetAcqOverheads() + computePilOverhead() * 2;
    }

    @Override
    public boolean canHaveMosaic() {
        /** PIL imaging does not support mosaics. **/
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        /** Don't allow the user to select parallels ever **/
        return true;
    }

    protected void addDiagnosticConstraints() {
        // The diagnostic is needed while the container holds zero exposures; the arguments 1 and
        // "Filters" fill in the minimum-elements message.
        DiagnosticConstraint nirCamPilMinDiagConstraint = new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirCamPilImagingTemplate.this.getExposures().size() < 1;
            }

        };
        Propagator.addConstraint(nirCamPilMinDiagConstraint);
    }

    @CosiConstraint
    private void checkMaximumVisitDuration() {
        // Collects every visit of the observation whose scheduling duration is above
        // getMaxVisitDurationInSeconds.
        final List<JwstVisit> violatingVisits = getObservation().getVisits().stream().filter(visit -> visit.getTimings().getSchedulingDuration() > getMaxVisitDurationInSeconds()).toList();
        final boolean isSingular = (violatingVisits.size() == 1);
        // The message is built even when there are no violators. For example, one violating visit
        // gives "Visit [v] is too long. It should be less than N seconds, as ...", while two give
        // "Visits ... are" and "They".
        final String message = String.format(
                "Visit%s %s %s too long. %s should be less than %s seconds, %s", (isSingular ? "" : "s"),
                    violatingVisits, (isSingular ? "is" : "are"), (isSingular ? "It" : "They"),
                    getMaxVisitDurationInSeconds(), getReasonForMaxDuration());
        // The final flag is true only while at least one visit is over the limit, and it decides
        // whether the "MaximumVisitDuration" diagnostic on the container is needed.
        DiagnosticManager.ensureDiagnostic(getExposureContainer(), "MaximumVisitDuration", this, getSeverityForMaxDuration(),
                message, null, !violatingVisits.isEmpty());
    }

    /**
     * The limit, reason and severity getters are public and non-final, so a subclass can change
     * what checkMaximumVisitDuration compares against and reports.
     */
    public double getMaxVisitDurationInSeconds() {
        return NirCamPilImagingTemplate.MAX_VISIT_DURATION_IN_SECONDS_FOR_PIL;
    }

    public String getReasonForMaxDuration() {
        return "as the flight software will retract the PIL at that limit.";
    }

    public Severity getSeverityForMaxDuration() {
        return Severity.ERROR;
    }

}
