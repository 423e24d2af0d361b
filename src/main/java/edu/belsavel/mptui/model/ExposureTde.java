/*
 * Shows one PlannedExposure of a Plan as an embedded document element with read-only-style fields.
 * These hold the plan number, the exposure name, the pointing in decimal and sexagesimal form,
 * APA, grating/filter, the target-set size and the total weight. The constructor first registers
 * every field, then fills them through setExposure, then sets the plan number and finishes Cosi
 * initialization. setExposure copies values out of the exposure into the fields before it stores
 * the exposure itself, so the fields are snapshots. The owning Plan is kept only to give the plan
 * name back.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedLong;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import org.jdom2.Element;

public class ExposureTde extends AbstractTinaDocumentElement {

    public static final String PLAN_NUMBER = "<html>Plan<br>number";
    public static final String EXP_NAME = "Name";
    public static final String RA = "RA";
    public static final String DEC = "Dec";
    public static final String RAHMS = "RA (HMS)";
    public static final String DECDMS = "Dec (DMS)";
    public static final String APA = "APA";
    public static final String GRATING_FILTER = "<html>Grating/<br>Filter";
    public static final String TARGET_SET_SIZE = "<html>Target<br> set size";
    public static final String TOTAL_WEIGHT = "<html>Total<br> weight";

    /**
     * Starts out holding a fresh PlannedExposure. The constructor replaces it through setExposure.
     * It is the one exposure-related field that is not final.
     */
    private CosiObject<PlannedExposure> fExposure = new CosiObject<>(new PlannedExposure());
    /**
     * Minimum 1, with no upper bound.
     */
    private final CosiConstrainedInt fPlanNumber = new CosiConstrainedInt(this, PLAN_NUMBER, false, 1, null);
    private final TinaCosiStringField fExpName = new TinaCosiStringField(this, EXP_NAME, false);
    private final TinaCosiStringField fRa = new TinaCosiStringField(this, RA, false);
    private final TinaCosiStringField fDec = new TinaCosiStringField(this, DEC, false);
    private final TinaCosiStringField fRaHms = new TinaCosiStringField(this, RAHMS, false);
    private final TinaCosiStringField fDecHms = new TinaCosiStringField(this, DECDMS, false);
    private final TinaCosiStringField fGratingFilter = new TinaCosiStringField(this, GRATING_FILTER, false);
    /**
     * APA must lie between 0.0 and 359.99 and is shown with the APA degrees format.
     */
    private final CosiConstrainedDouble fApa = new CosiConstrainedDouble(this, APA, false, 0.0, 359.99, MptPrecision.APA_DEGREES_FORMAT);
    /**
     * Both counts must be at least zero and have no upper limit.
     */
    private final CosiConstrainedInt fTargetSetSize = new CosiConstrainedInt(this, TARGET_SET_SIZE, false, 0, null);
    private final CosiConstrainedLong fTotalWeight = new CosiConstrainedLong(this, TOTAL_WEIGHT, false, 0L, null);
    private final Plan fPlan;

    public ExposureTde(PlannedExposure exposure, int planNumber, Plan plan) {
        addProperty(fPlanNumber);
        addProperty(fExpName);
        addProperty(fRa);
        addProperty(fDec);
        addProperty(fRaHms);
        addProperty(fDecHms);
        addProperty(fApa);
        addProperty(fGratingFilter);
        addProperty(fTargetSetSize);
        addProperty(fTotalWeight);
        fApa.getFormat();
        // Runs after every addProperty call, so the values land in fields that are already
        // registered. It does not use fPlan, which is why fPlan can be assigned after it.
        setExposure(exposure);
        fPlanNumber.set(planNumber);
        setEmbedded(true);
        fPlan = plan;
        Cosi.completeInitialization(this, ExposureTde.class);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public Plan getPlan() { return fPlan; }

    public Integer getPlanNumber() { return fPlanNumber.get(); }

    /**
     * Dereferences fPlan, so this throws if the constructor was given a null plan.
     */
    public String getPlanName() { return fPlan.getName(); }

    public PlannedExposure getExposure() { return fExposure.get(); }

    /**
     * The label is the exposure's own name, not the name stored in the fExpName field.
     */
    public String getAladinLabel() { return getExposure().getName(); }

    public void setExposure(PlannedExposure exposure) {
        fExpName.setValue(exposure.getName());
        // Divides the pointing's ra() by 3600 and prints nine significant digits with %g, for
        // example 540000 becomes "150.000000". String.format uses the default locale, so the
        // decimal separator follows that locale. The same applies to Dec on the next line.
        fRa.setValue(String.format("%.9g", exposure.getPointingAndOrient().getPointing().ra()/3600));
        fDec.setValue(String.format("%.9g", exposure.getPointingAndOrient().getPointing().dec()/3600));
        fRaHms.setValue(exposure.getPointingAndOrient().getPointing().getCoords().raToString(5));
        fDecHms.setValue(exposure.getPointingAndOrient().getPointing().getCoords().decToString(3));
        fApa.setValue(exposure.getPointingAndOrient().getApa().inDegrees());
        // String.valueOf writes the text "null" when the exposure has no grating/filter.
        fGratingFilter.setValue(String.valueOf(exposure.getGratingFilter()));
        fTargetSetSize.setValue(exposure.getTargetSet().size());
        fTotalWeight.setValue(exposure.getTargetSetWeight());
        // The exposure is stored only after every field has been copied. If any getter above
        // throws, for example on a missing pointing, the previously stored exposure is kept while
        // some fields already hold the new values.
        fExposure.set(exposure);
    }
}
