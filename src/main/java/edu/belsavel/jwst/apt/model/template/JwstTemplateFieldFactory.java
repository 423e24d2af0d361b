/*
 * Static builders for the input and calculated fields that JWST templates and exposure
 * specifications attach to themselves, plus the calculator that decides which targets may be
 * chosen for target acquisition. Exposure-spec builders take their field name from the spec's
 * exposure type, so one builder gives differently named fields for each type. Calculated outputs
 * are either locked with setEditable(false) or backed by a supplied Calculator. The acquisition
 * selection is fed by getAcqTargetCalc, whose stream re-reads the template's pointed flag and its
 * observation's main target on every computation. Each builder returns a new field bound to the
 * element passed in.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.CosiNumberedTargetsCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class JwstTemplateFieldFactory {
    /**
     * Public field names, so other code can refer to a field by the same string the builder used;
     * ACQ_TARGET names the acquisition selection and HFF_READOUT_MODE the boolean field made
     * below.
     */
    public static final String ACQ_TARGET = "AcqTarget";
    public static final String CALIBRATION_POINTING_TYPE = "Pointing Type";
    public static final String HFF_READOUT_MODE = "HFF Readout Mode";

    /* ------------------------------ */
    /* Exposure Specification Fields  */
    /* ------------------------------ */

    public static CosiConstrainedInt makeNumberOfExpsField(JwstExposureSpecification narrative) {
        // The exposure type supplies the name; 1 is passed as the lower bound and null as the
        // upper, and the value is then set to 1 so a new spec starts with one exposure rather than
        // no value.
        CosiConstrainedInt numberOfExps = new CosiConstrainedInt(narrative, narrative.getExposureType().getNumberOfExposuresFieldName(), true, 1, null);
        numberOfExps.set(1);
        return numberOfExps;
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(JwstExposureSpecification narrative) {
        // Looks up the groups field name from the spec's exposure type and delegates to the
        // two-argument form, which callers can also use directly with any parent and name.
        return makeNumberOfGroupsField(narrative, narrative.getExposureType().getNumberOfGroupsFieldName());
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(TinaDocumentElement parent, String fieldName) {
        // Bounds are 1 and 65535, so a value such as 70000 falls outside the allowed range; no
        // starting value is set, unlike the exposures field.
        CosiConstrainedInt numberOfGroups = new CosiConstrainedInt(parent, fieldName, true, 1, 65535);
        return numberOfGroups;
    }

    public static CosiConstrainedInt makeNumberOfIntsField(JwstExposureSpecification narrative) {
        return makeNumberOfIntsField(narrative, narrative.getExposureType().getNumberOfIntegrationsFieldName());
    }

    public static CosiConstrainedInt makeNumberOfIntsField(TinaDocumentElement parent, String fieldName) {
        // Same bounds as the groups field, 1 to 65535, and likewise left without an initial value.
        CosiConstrainedInt numberOfGroups = new CosiConstrainedInt(parent, fieldName, true, 1, 65535);
        return numberOfGroups;
    }

    public static CosiConstrainedInt makeTotalDithersField(JwstExposureSpecification spec) {
        // No bounds are passed and the field is made non-editable, so it only shows a value set by
        // other code rather than user input.
        CosiConstrainedInt calcTotalDithers = new CosiConstrainedInt(spec, spec.getExposureType().getTotalDithersFieldName(), false, null, null);
        calcTotalDithers.setEditable(false);
        return calcTotalDithers;
    }

    public static CosiConstrainedInt makeTotalIntegrationsField(JwstExposureSpecification spec) {
        CosiConstrainedInt calcTotalIntegrations = new CosiConstrainedInt(spec, spec.getExposureType().getTotalIntegrationsFieldName(), false, null, null);
        calcTotalIntegrations.setEditable(false);
        return calcTotalIntegrations;
    }

    public static CosiConstrainedDouble makeCalculatedExpDurField(JwstExposureSpecification spec) {
        // Read-only like the total fields above, but holding a double for the calculated duration.
        CosiConstrainedDouble calculatedExposureDuration = new CosiConstrainedDouble(spec, spec.getExposureType().getCalculatedExpDurationFieldName(), false, null, null);
        calculatedExposureDuration.setEditable(false);
        return calculatedExposureDuration;
    }

    public static TinaCosiDerivedField<Double> makePhotonCollectingTimeField(JwstExposureSpecification spec, Calculator<Double> cosiCalculator) {
        // Unlike the read-only constrained fields, this value comes from the supplied Calculator,
        // with 0.0 passed as the starting value.
        TinaCosiDerivedField<Double> field = new TinaCosiDerivedField<>(spec, spec.getExposureType().getPhotonCollectingTimeFieldName(), 0.0, cosiCalculator);
        return field;
    }

    public static CosiDerivedProperty<Double> makeExposingDurationField(JwstExposureSpecification spec, Calculator<Double> cosiCalculator) {
        // Returns a CosiDerivedProperty rather than a TINA field, made with
        // createUninitializedProperty, 0.0 as the default and the given calculator;
        // makeExposureDurationField below repeats the pattern under the exposure duration name.
        CosiDerivedProperty<Double> field = CosiDerivedProperty.createUninitializedProperty(spec.getExposureType().getExposingDurationFieldName(), spec, 0.0, cosiCalculator);
        return field;
    }

    public static CosiDerivedProperty<Double> makeExposureDurationField(JwstExposureSpecification spec, Calculator<Double> cosiCalculator) {
        CosiDerivedProperty<Double> field = CosiDerivedProperty.createUninitializedProperty(spec.getExposureType().getExposureDurationFieldName(), spec, 0.0, cosiCalculator);
        return field;
    }

    public static CosiConstrainedDouble makeTotalExposureTimeField(JwstExposureSpecification spec) {
        // Non-editable double with no bounds, named by the exposure type like the other totals.
        CosiConstrainedDouble field = new CosiConstrainedDouble(spec, spec.getExposureType().getTotalExposureTimeFieldName(), false, null, null);
        field.setEditable(false);
        return field;
    }

    public static TinaCosiStringField makeEtcIdField(JwstExposureSpecification spec) {
        // Free-text field whose name also comes from the exposure type.
        return new TinaCosiStringField(spec, spec.getExposureType().getEtcIdFieldName(), false);
    }

    /* ------------------------------ */
    /* Target Specification Fields    */
    /* ------------------------------ */

    /**
     * Builds the required acquisition target selection, initially set to the same target
     * as the observation.
     */
    public static AutoConstrainedSelection<Target> makeAcqTargetField(JwstTemplate template, boolean isMainTarget) {
        // The choice list comes from getAcqTargetCalc, so what can be picked depends on
        // isMainTarget and on the kind of the observation's main target.
        Calculator<Collection<? extends Target>> acqTargetCalc = getAcqTargetCalc(template, isMainTarget);

        // SAME is the initial value, so a new template points acquisition at the observation's own
        // target until the user picks another; Target's UId generator is attached to the
        // selection.
        AutoConstrainedSelection<Target> acqTarget = CosiConstrainedSelection.<Target>builder(template, ACQ_TARGET, true)
                .setUIdGenerator(Target.TARGET_UIdGenerator)
                .setInitialValue(PredefinedTarget.SAME)
                .buildAuto(acqTargetCalc, 10);
        // Marks the selection required on top of the true passed to the builder.
        acqTarget.setRequired(true);
        return acqTarget;
    }

    public static CosiBooleanField makeHFFReadoutModeField(JwstTemplate template) {
        // Boolean field keyed by HFF_READOUT_MODE, so other code can find it by that constant.
        return new CosiBooleanField(template, HFF_READOUT_MODE, false);
    }

    /* ------------------------------ */
    /* Calculators and Utilities      */
    /* ------------------------------ */
    public static Calculator<Collection<? extends Target>> getAcqTargetCalc(JwstTemplate spec, boolean isMainTarget) {
        Calculator<Collection<? extends Target>> result;
        // Anonymous subclass that keeps the parent's list of numbered targets but narrows it by
        // the kind of main target; the second constructor argument is false here.
        CosiNumberedTargetsCalculator calculator = new CosiNumberedTargetsCalculator(spec, false) {
            @Override
            protected Stream<NumberedTarget> calculateStream() {
                Stream<NumberedTarget> streamResult;
                // An unpointed template yields an empty stream, so no numbered target is offered
                // at all.
                if (!spec.isPointed()) {
                    streamResult = Stream.of();
                } else {
                    // The parent calculator supplies the full list; the branches below only remove
                    // entries from it.
                    Stream<NumberedTarget> stuff = super.calculateStream();

                    /* Get the current main target, if we can. */
                    Optional<Target> mainTarget = Optional.ofNullable(spec.getObservation())
                            .map(JwstObservation::getTarget);

                    /* If we have a main target... */
                    if (mainTarget.isPresent()) {
                        // Example: with list [fixed A, solar-system B, other C], a fixed main
                        // target gives [A, C]; solar-system main target B gives [B, C], since
                        // other fixed and solar-system targets are dropped and B survives only
                        // through the reference check numbered == target.
                        Target target = mainTarget.get();
                        /* ...and if it's a fixed target... */
                        if (target instanceof FixedTarget) {
                            /* ...then filter out any SolarSystemTargets. */
                            streamResult = stuff.filter(((Predicate<NumberedTarget>) SolarSystemTarget.class::isInstance).negate());
                        }
                        /* ...and if it's a SolarSystemTarget... */
                        else if (target instanceof SolarSystemTarget) {
                            /* ...then filter out other solar system and fixed targets, keeping the main target. */
                            streamResult = stuff.filter(numbered -> !(numbered instanceof SolarSystemTarget || numbered instanceof FixedTarget) || numbered == target);
                        } else {
                            // A main target of any other kind leaves the list unfiltered.
                            streamResult = stuff;
                        }
                    } else {
                        // A missing observation, or one whose getTarget returns null, also leaves
                        // the list unfiltered, because the Optional is then empty.
                        streamResult = stuff;
                    }
                }
                return streamResult;
            }
        };
        // The two cases differ only in whether NONE is passed to withPredefinedTargets along with
        // SAME; NONE goes in only for the main-target selection.
        if (isMainTarget) {
            result = calculator.withPredefinedTargets(PredefinedTarget.NONE, PredefinedTarget.SAME);
        } else {
            result = calculator.withPredefinedTargets(PredefinedTarget.SAME);
        }
        return result;
    }

    public static AutoConstrainedSelection<JwstObservation> makeObservationSelectionField(final TinaDocumentElement owner, String fieldName, boolean isNoneAllowed, boolean isEditable) {
        // The calculator is built with withThisExcluded and, when isNoneAllowed is true,
        // withNoneAllowed; the reassignment keeps the returned calculator, which is the one handed
        // to the chooser.
        CosiJwstObservationCalculator calculator = new CosiJwstObservationCalculator(owner).withThisExcluded();
        if (isNoneAllowed) {
            calculator = calculator.withNoneAllowed();
        }
        return new JwstObservationChooser(owner, fieldName, isEditable, null, calculator);
    }

    public static CosiAngleField makeOrientField(TinaDocumentElement spec, String fieldName) {
        // Bounds run from -180 to 180 degrees, so for example 200 degrees lies outside them;
        // degrees is the only unit offered.
        return new CosiAngleField(spec, fieldName, false, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.DEGREES});
    }
}
