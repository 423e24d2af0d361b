/*
 * Builds the typed fields that JWST templates and exposure specifications hold, so each field's
 * owner, name, flags and starting values are set up in one place. The exposure-based overloads
 * take the field name from the exposure type and pass it to the owner-and-name forms, which other
 * elements can also call with names of their own. The acquisition-target field works out its
 * default lazily from the template's parent observation. The observation chooser's calculator is
 * shaped by the caller's flags. The class is abstract and has only static members, so it is used
 * without instances.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.CosiNumberedTargetsCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

public abstract class JwstTemplateFieldFactory {

    /**
     * Key under which makeAcqTargetField registers the acquisition target selection on its
     * template.
     */
    public static final String ACQ_TARGET = "AcqTarget";

    public static CosiConstrainedInt makeNumberOfExpsField(final JwstExposureSpecification iExposure) {
        // The name comes from the exposure type, so each type can store its count under its own
        // key; the arguments true, 1, null are the same ones the group and integration fields use.
        CosiConstrainedInt cci = new CosiConstrainedInt(iExposure,
                iExposure.getExposureType().getNumberOfExposuresFieldName(),
                true,
                1,
                null);
        // Only this field gets a starting value here; the group and integration fields are
        // returned without one.
        cci.set(1);
        return cci;
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(JwstExposureSpecification iExposure) {
        // Delegates to the general form, using the name the exposure type gives for groups.
        return makeNumberOfGroupsField(iExposure, iExposure.getExposureType().getNumberOfGroupsFieldName());
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(final TinaDocumentElement owner, String fieldName) {
        return new CosiConstrainedInt(owner,
                fieldName,
                true,
                1,
                null);
    }

    public static CosiConstrainedInt makeNumberOfIntsField(JwstExposureSpecification iExposure) {
        // Same delegation as the groups overload, using the exposure type's name for integrations.
        return makeNumberOfIntsField(iExposure, iExposure.getExposureType().getNumberOfIntegrationsFieldName());
    }

    public static CosiConstrainedInt makeNumberOfIntsField(final TinaDocumentElement owner, String fieldName) {
        return new CosiConstrainedInt(owner,
                fieldName,
                true,
                1,
                null);
    }

    public static CosiConstrainedDouble makeCalculatedExpDurField(JwstExposureSpecification iExposure) {
        // Unlike the int fields, this passes false and null, plus a third value read from
        // PrdManager at the moment this method runs.
        CosiConstrainedDouble iCalculatedExpDuration = new CosiConstrainedDouble(iExposure,
                iExposure.getExposureType().getCalculatedExpDurationFieldName(),
                false,
                null,
                PrdManager.getInstance().getCurrentMaxExposureTime());
        // Made non-editable after construction, unlike the other fields built here.
        iCalculatedExpDuration.setEditable(false);
        return iCalculatedExpDuration;
    }

    public static TinaCosiDerivedField<Double> makePhotonCollectingTimeField(JwstExposureSpecification iExposure,
                                                                            Calculator<Double> calculator) {
        // This factory supplies only the owner, the name and 0d; any calculation comes from the
        // calculator the caller passes in.
        return new TinaCosiDerivedField<>(iExposure,
                iExposure.getExposureType().getPhotonCollectingTimeFieldName(),
                0d, calculator);
    }

    /**
     * A Target Acq Exposure can have its own target, or just use the primary target.
     * By default the field takes the observation's target when that is a numbered target.
     */
    public static CosiTinaField<NumberedTarget> makeAcqTargetField(final JwstTemplate iTemplate) {
        // Required selection keyed by ACQ_TARGET, with ids from Target's generator; the automatic
        // choices come from CosiNumberedTargetsCalculator on this template, and 10 is passed to
        // buildAuto unchanged.
        return CosiConstrainedSelection.<NumberedTarget>builder(iTemplate, ACQ_TARGET, true)
                .setUIdGenerator(Target.TARGET_UIdGenerator)
                .setDefaultCalculator(new Calculator<NumberedTarget>() {
                    @Override
                    public NumberedTarget calculate() {
                        // The parent and its target are read each time calculate runs, not when
                        // the field is built, so the default follows the observation's current
                        // target.
                        JwstObservation parent = iTemplate.getParent();
                        NumberedTarget target = null;
                        if (parent != null) {
                            Target observationTarget = parent.getTarget();
                            // instanceof is also false for null, so a missing target and a target
                            // that is not numbered both leave the default null, as does a template
                            // with no parent.
                            if (observationTarget instanceof NumberedTarget) {
                                target = (NumberedTarget) observationTarget;
                            }
                        }
                        return target;
                    }
                })
                .buildAuto(new CosiNumberedTargetsCalculator(iTemplate), 10);

    }

    public static AutoConstrainedSelection<JwstObservation> makeObservationSelectionField(final TinaDocumentElement owner, String fieldName, boolean isNoneAllowed, boolean isEditable) {
        // The exclusion step always runs, and the none option is added only when isNoneAllowed is
        // true. Each with call's result is assigned back, so the chooser receives the calculator
        // the chain returns.
        CosiJwstObservationCalculator calculator = new CosiJwstObservationCalculator(owner).withThisExcluded();
        if (isNoneAllowed) {
            calculator = calculator.withNoneAllowed();
        }
        // The fourth argument is null, and isEditable is passed through unchanged.
        return new JwstObservationChooser(owner, fieldName, isEditable, null, calculator);
    }

    public static CosiAngleField makeOrientField(final TinaDocumentElement owner, String fieldName) {
        // The range runs from -180 to 180 degrees, and degrees is the only unit offered; the false
        // flag matches the duration field rather than the int fields.
        return new CosiAngleField(owner, fieldName,
                false, new Angle(-180, AngleUnits.DEGREES), new Angle(180, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.DEGREES});
    }

}
