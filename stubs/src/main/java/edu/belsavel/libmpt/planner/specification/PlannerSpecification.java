// Stand-in for the outside MSA planning library edu.belsavel.libmpt: what the planner is asked to do - the
// plan name and angle, candidate sets, masks, wavelength ranges, slitlet, pointings, gratings, search
// grid, slit sources and search parameters. The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.util.angle.Angle;

public class PlannerSpecification<S extends MsaSlitlet, W extends MsaSweetSpot> {

    private String fPlanName;
    private Angle fPlanAngle;
    private CandidateSpecification fCandidates;
    private MaskingSpecification fMaskingSpecification;
    private WavelengthRangeSpecification fWavelengthRangeSpecification;
    private SlitletSpecification<S, W> fSlitSpecification;
    private PointingSpecification fPointingSpecification;
    private GratingSpecification fGratingSpecification;
    private SearchGridSpecification fSearchGridSpecification;
    private SlitSearchSpecification fSlitSearchSpecification;
    private SearchParametersSpecification fSearchParameters;

    public String getPlanName() {
        return fPlanName;
    }

    public void setPlanName(String planName) {
        fPlanName = planName;
    }

    public Angle getPlanAngle() {
        return fPlanAngle;
    }

    public void setPlanAngle(Angle planAngle) {
        fPlanAngle = planAngle;
    }

    public CandidateSpecification getCandidates() {
        return fCandidates;
    }

    public void setCandidates(CandidateSpecification candidates) {
        fCandidates = candidates;
    }

    public MaskingSpecification getMaskingSpecification() {
        return fMaskingSpecification;
    }

    public void setMaskingSpecification(MaskingSpecification maskingSpecification) {
        fMaskingSpecification = maskingSpecification;
    }

    public WavelengthRangeSpecification getWavelengthRangeSpecification() {
        return fWavelengthRangeSpecification;
    }

    public void setWavelengthRangeSpecification(WavelengthRangeSpecification wavelengthRangeSpecification) {
        fWavelengthRangeSpecification = wavelengthRangeSpecification;
    }

    public SlitletSpecification<S, W> getSlitSpecification() {
        return fSlitSpecification;
    }

    public void setSlitSpecification(SlitletSpecification<S, W> slitSpecification) {
        fSlitSpecification = slitSpecification;
    }

    public PointingSpecification getPointingSpecification() {
        return fPointingSpecification;
    }

    public void setPointingSpecification(PointingSpecification pointingSpecification) {
        fPointingSpecification = pointingSpecification;
    }

    public GratingSpecification getGratingSpecification() {
        return fGratingSpecification;
    }

    public void setGratingSpecification(GratingSpecification gratingSpecification) {
        fGratingSpecification = gratingSpecification;
    }

    public SearchGridSpecification getSearchGridSpecification() {
        return fSearchGridSpecification;
    }

    public void setSearchGridSpecification(SearchGridSpecification searchGridSpecification) {
        fSearchGridSpecification = searchGridSpecification;
    }

    public SlitSearchSpecification getSlitSearchSpecification() {
        return fSlitSearchSpecification;
    }

    public void setSlitSearchSpecification(SlitSearchSpecification slitSearchSpecification) {
        fSlitSearchSpecification = slitSearchSpecification;
    }

    public SearchParametersSpecification getSearchParameters() {
        return fSearchParameters;
    }

    public void setSearchParameters(SearchParametersSpecification searchParameters) {
        fSearchParameters = searchParameters;
    }
}
