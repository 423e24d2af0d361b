/*
 * Models a PA range requirement that holds two pairs of angle bounds: aperture PA bounds declared
 * here and spacecraft V3 bounds inherited from OrientRangeImpl. Cosi constraints convert one pair
 * into the other using the angle offset of the observation's first aperture. The shared V3 editing
 * flag together with the edit-V3 user preference picks the direction of conversion and which pair
 * is editable. Further constraints choose the shown fields and raise errors for parallel
 * observations and for ranges that overlap other PA ranges of the same observation. Formatting
 * goes through an inner proxy requirement that calls back into this class.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Function;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.view.requirements.JwstPaRangeRequirementFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.siaf.ApertureOrientation;

import java.util.LinkedList;
import java.util.List;

public class JwstPaRangeRequirement extends OrientRangeImpl implements JwstSpecialRequirement, OrientRange {

    /**
     * Labels of the two aperture angle fields; APERTURE_PA_RANGE is the name returned by
     * getRequirementNameForFormat.
     */
    public static final String MIN_APERTURE_PA_FIELD = "Min PA";
    public static final String MAX_APERTURE_PA_FIELD = "Max PA";
    public static final String APERTURE_PA_RANGE = "Aperture PA Range";

    /**
     * V3 prefixes the spacecraft range inside the parentheses built by getFormattedParameters.
     */
    public static final String V3 = "V3";
    public static final String APERTURE = "Aperture";

    static {
        // Runs once when the class is loaded and registers this class's form builder with
        // FormFactory.
        FormFactory.registerFormBuilder(JwstPaRangeRequirement.class, new JwstPaRangeRequirementFormBuilder());
    }

    // Shared V3 editing mode state for all PA range requirements.
    private static final CosiBoolean sEditV3 = new CosiBoolean(Boolean.FALSE);

    /**
     * Aperture PA bounds, each built with Angle.ZERO and 360 degrees as limits and degrees as the
     * only unit offered; depending on the V3 editing mode they are either the user's input or are
     * derived from the V3 bounds.
     */
    protected CosiAngleField fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO,
                                                                     new Angle(360, AngleUnits.DEGREES),
                                                                     new AngleUnits[]{AngleUnits.DEGREES});
    protected CosiAngleField fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO,
                                                                     new Angle(360, AngleUnits.DEGREES),
                                                                     new AngleUnits[]{AngleUnits.DEGREES});

    /**
     * Anonymous AbstractJwstSpecialRequirement whose name and parameters call back into this
     * object, so getFormattedString can reuse that class's formatting while this class extends
     * OrientRangeImpl.
     */
    private AbstractJwstSpecialRequirement fProxyRequirement = new AbstractJwstSpecialRequirement() {
        @Override
        public String getRequirementNameForFormat() {
            return JwstPaRangeRequirement.this.getRequirementNameForFormat();
        }

        @Override
        protected String getFormattedParameters() {
            return JwstPaRangeRequirement.this.getFormattedParameters();
        }
    };

    /**
     * The inherited V3 bounds are made optional here; the constraints below fill them from the
     * aperture bounds once an aperture is known, and Cosi.completeInitialization runs after the
     * starting values are in place.
     */
    public JwstPaRangeRequirement(Angle minAngle, Angle maxAngle) {
        super();
        fMinSpacecraftOrient.setRequired(false);
        fMaxSpacecraftOrient.setRequired(false);
        fMinApertureOrient.setValue(minAngle);
        fMaxApertureOrient.setValue(maxAngle);
        Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
    }

    /**
     * Same as the Angle constructor, but each bound is parsed from text by its field.
     */
    public JwstPaRangeRequirement(String minAngle, String maxAngle) {
        super();
        fMinSpacecraftOrient.setRequired(false);
        fMaxSpacecraftOrient.setRequired(false);
        fMinApertureOrient.setValueFromString(minAngle);
        fMaxApertureOrient.setValueFromString(maxAngle);
        Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
    }


    /**
     * Leaves both aperture bounds unset.
     */
    public JwstPaRangeRequirement() {
        super();
        fMinSpacecraftOrient.setRequired(false);
        fMaxSpacecraftOrient.setRequired(false);
        Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
    }

    public String getMinApertureOrientAsString() {
        return this.fMinApertureOrient.getValueAsString();
    }

    /**
     * The cast assumes the field holds an Angle; compareTo and checkAperturePaOverlap still test
     * the result for null.
     */
    public Angle getMinApertureOrient() {
        return (Angle) this.fMinApertureOrient.get();
    }

    public String getMinApertureOrientAsStringNoUnits() {
        return this.fMinApertureOrient.getStringValueNoUnits();
    }

    public void setMinApertureOrient(String value) {
        this.fMinApertureOrient.setValueFromString(value);
    }

    public void setMinApertureOrient(Angle angle) {
        this.fMinApertureOrient.set(angle);
    }

    public String getMaxApertureOrientAsString() {
        return this.fMaxApertureOrient.getValueAsString();
    }

    public Angle getMaxApertureOrient() {
        return (Angle) this.fMaxApertureOrient.get();
    }

    public String getMaxApertureOrientAsStringNoUnits() {
        return this.fMaxApertureOrient.getStringValueNoUnits();
    }

    public void setMaxApertureOrient(String value) {
        this.fMaxApertureOrient.setValueFromString(value);
    }

    public void setMaxApertureOrient(Angle angle) {
        this.fMaxApertureOrient.set(angle);
    }

    /**
     * Builds a one-way converter between aperture and V3 angles; the two flags give the source and
     * target frame, and only the mixed cases touch the offset.
     */
    private static Function<Angle, Angle> getAngleTransform(final ApertureOrientation iAperture,
                                                            final boolean iConvertFromAperture,
                                                            final boolean iConvertToAperture) {
        return new Function<Angle, Angle>() {
            @Override
            public Angle apply(Angle iAngle) {
                // Matching flags mean source and target frame are the same, so the angle is
                // returned untouched and the aperture is never read.
                if (iConvertFromAperture == iConvertToAperture) {
                    return iAngle;
                } else if (iAngle == null) {
                    // An unset angle stays unset instead of failing on the arithmetic below.
                    return iAngle;
                } else if (iAperture == null) {
                    throw new NullPointerException("Null aperture not allowed");
                } else {
                    Angle angleOffset = iAperture.getAngleOffset();
                    // To aperture adds the offset, from aperture subtracts it; with an offset of
                    // 10 degrees, an aperture angle of 5 gives -5 before normalizedNonnegative is
                    // applied.
                    return (iConvertToAperture ? iAngle.plus(angleOffset) : iAngle.minus(angleOffset)).normalizedNonnegative();
                }
            }
        };
    }

    /**
     * Walks two levels up, container then observation; any other shape yields null, and each
     * conversion constraint then does nothing.
     */
    public ApertureOrientation getObservationAperture() {
        if (getParent() == null || getParent().getParent() == null) {
            return null;
        }

        TinaDocumentElement parent = getParent().getParent();
        if (!(parent instanceof JwstObservation)) {
            return null;
        }

        return ((JwstObservation) parent).getFirstAperture();
    }

    /**
     * Asks the container for its observation instead of walking the tree; null while the
     * requirement has no container.
     */
    private JwstObservation getObservation() {
        JwstSpecialRequirementContainer parent = getParent();
        return parent == null ? null : parent.getObservation();
    }

    @Override
    public JwstSpecialRequirementContainer getParent() {
        return (JwstSpecialRequirementContainer) super.getParent();
    }

    @Override
    public String toString() {
        return getFormattedString();
    }

    /**
     * Delegates to the proxy, which calls back getRequirementNameForFormat and
     * getFormattedParameters.
     */
    @Override
    public String getFormattedString() {
        return fProxyRequirement.getFormattedString();
    }

    @Override
    public String getRequirementNameForFormat() {
        return APERTURE_PA_RANGE;
    }

    /**
     * Aperture range with units, then the V3 range as plain numbers; a V3 min of 45 with no max
     * gives the tail "(V3 45.0 to ?)".
     */
    protected String getFormattedParameters() {
        String minApertureToMax = getAngleRangeAsString(fMinApertureOrient, fMaxApertureOrient);
        String minV3ToMax = getRangeAsConciseString(fMinSpacecraftOrient, fMaxSpacecraftOrient);
        return minApertureToMax + " (" + V3 + " " + minV3ToMax + ")";
    }

    /**
     * Orders PA ranges by aperture min, then by aperture max; other element types use the
     * superclass order.
     */
    @Override
    public int compareTo(TinaDocumentElement iThatObj) {
        if (!(iThatObj instanceof JwstPaRangeRequirement)) {
            return super.compareTo(iThatObj);
        }

        JwstPaRangeRequirement thatPaRange = (JwstPaRangeRequirement) iThatObj;

        // cache local angles for test
        Angle thisMinAngle = getMinApertureOrient();
        Angle thatMinAngle = thatPaRange.getMinApertureOrient();
        Angle thisMaxAngle = getMaxApertureOrient();
        Angle thatMaxAngle = thatPaRange.getMaxApertureOrient();

        // An unset min sorts first; when both mins are unset the superclass decides and the max
        // values are never compared.
        if (thisMinAngle == null && thatMinAngle == null) {
            return super.compareTo(iThatObj);
        } else if (thisMinAngle == null) {
            return -1;
        } else if (thatMinAngle == null) {
            return 1;
        } else {
            int order = thisMinAngle.compareTo(thatMinAngle);
            if (order != 0) {
                return order;
            }
        }

        // Reached only when both mins are set and equal; unset max sorts first, both unset falls
        // back to the superclass.
        if (thisMaxAngle == null && thatMaxAngle == null) {
            return super.compareTo(iThatObj);
        } else if (thisMaxAngle == null) {
            return -1;
        } else if (thatMaxAngle == null) {
            return 1;
        } else {
            return thisMaxAngle.compareTo(thatMaxAngle);
        }
    }

    //----------------
    // STATIC METHODS
    //----------------

    public static boolean isV3EditingMode() {
        return sEditV3.get();
    }

    /**
     * The flag is static, so this switches the mode of every PA range requirement at once;
     * constraints act on it only while the preference is also set.
     */
    public static void setV3EditingMode(boolean iEditV3) {
        sEditV3.set(iEditV3);
    }

    /**
     * Builds "min to max" text; the asserted shared unit lets the min be written as a bare number
     * when both bounds are set.
     */
    public static String getAngleRangeAsString(CosiAngleField iMin, CosiAngleField iMax) {
        boolean minSpecified = iMin.isSpecified();
        boolean maxSpecified = iMax.isSpecified();
        if (minSpecified && maxSpecified) {
            assert ((Angle) iMin.get()).getUnits() == ((Angle) iMax.get()).getUnits()
                    : "formatting code assumes angle units are the same (degrees)";
        }
        String minString = null;
        // Only with both bounds set does the min drop its units; a lone min keeps them, and an
        // empty min becomes the placeholder.
        if (minSpecified && maxSpecified) {
            minString = iMin.getStringValueNoUnits();
        } else if (!iMin.getValueAsString().isEmpty()) {
            minString = iMin.getValueAsString();
        } else {
            minString = AbstractJwstSpecialRequirement.getStringOrPlaceholder((String) null);
        }
        return AbstractJwstSpecialRequirement.getStringOrPlaceholder(minString) + " to "
                + AbstractJwstSpecialRequirement.getStringOrPlaceholder((CosiTinaField) iMax);
    }

    /**
     * Each unset bound becomes "?" and a set bound its raw value via Double.toString, so 45 reads
     * "45.0"; no units are added.
     */
    public static String getRangeAsConciseString(CosiAngleField iMin, CosiAngleField iMax) {
        String minString = "?";
        String maxString = "?";
        if (iMin.isSpecified()) {
            minString = Double.toString(((Angle) iMin.get()).getValue());
        }
        if (iMax.isSpecified()) {
            maxString = Double.toString(((Angle) iMax.get()).getValue());
        }
        return minString + " to " + maxString;
    }

    //------------------
    // STATIC PARAMETERS
    //------------------

    public static boolean isEditV3AnglesPreferenceSet() {
        // Read from the global controller preferences, so it applies to all requirements alike.
        return AbstractTinaController.getTinaPreferences().getEditV3Angles();
    }

    //-------------
    // CONSTRAINTS
    //-------------

    @CosiConstraint(priority = 0)
    private void updateV3Min() {
        // When the V3 bounds are editable they are the source. This direction stays off so the two
        // constraint pairs never write the same fields at once.
        if (isV3EditingMode() && isEditV3AnglesPreferenceSet()) {
            return;
        }
        // Without an aperture there is no offset, so the V3 min is left as it is.
        ApertureOrientation aperture = getObservationAperture();
        if (aperture == null) {
            return;
        }
        Function<Angle, Angle> tranform = getAngleTransform(aperture, true, false);
        if (fMinApertureOrient.isSpecified()) {
            Angle angle = tranform.apply((Angle) fMinApertureOrient.get());
            // Writes only when the value differs, so an unchanged result does not set the field
            // again on every run.
            if (angle == null || !angle.valueEquals(getMinSpacecraftOrientAngle())) {
                setMinSpacecraftOrient(angle);
            }
        } else {
            // Clearing the aperture min clears the V3 min too.
            setMinSpacecraftOrient((Angle) null);
        }
    }

    /**
     * Same as updateV3Min, for the upper bound.
     */
    @CosiConstraint(priority = 0)
    private void updateV3Max() {
        if (isV3EditingMode() && isEditV3AnglesPreferenceSet()) {
            return;
        }
        ApertureOrientation aperture = getObservationAperture();
        if (aperture == null) {
            return;
        }
        Function<Angle, Angle> tranform = getAngleTransform(aperture, true, false);
        if (fMaxApertureOrient.isSpecified()) {
            Angle angle = tranform.apply((Angle) fMaxApertureOrient.get());
            if (angle == null || !angle.valueEquals(getMaxSpacecraftOrientAngle())) {
                setMaxSpacecraftOrient(angle);
            }
        } else {
            setMaxSpacecraftOrient((Angle) null);
        }
    }

    @CosiConstraint(priority = 0)
    private void updateApertureMin() {
        // This is the reverse of updateV3Min and runs only while the V3 bounds are editable.
        if (!(isV3EditingMode() && isEditV3AnglesPreferenceSet())) {
            return;
        }
        ApertureOrientation aperture = getObservationAperture();
        if (aperture == null) {
            return;
        }
        // Adds the offset back; with an offset of 10 degrees, a V3 angle of 355 gives 365 before
        // normalization.
        Function<Angle, Angle> tranform = getAngleTransform(aperture, false, true);
        if (fMinSpacecraftOrient.isSpecified()) {
            Angle angle = tranform.apply((Angle) fMinSpacecraftOrient.get());
            if (angle == null || !angle.valueEquals(getMinApertureOrient())) {
                setMinApertureOrient(angle);
            }
        } else {
            // Clearing the V3 min clears the aperture min.
            setMinApertureOrient((Angle) null);
        }
    }

    /**
     * Same as updateApertureMin, for the upper bound.
     */
    @CosiConstraint(priority = 0)
    private void updateApertureMax() {
        if (!(isV3EditingMode() && isEditV3AnglesPreferenceSet())) {
            return;
        }
        ApertureOrientation aperture = getObservationAperture();
        if (aperture == null) {
            return;
        }
        Function<Angle, Angle> tranform = getAngleTransform(aperture, false, true);
        if (fMaxSpacecraftOrient.isSpecified()) {
            Angle angle = tranform.apply((Angle) fMaxSpacecraftOrient.get());
            if (angle == null || !angle.valueEquals(getMaxApertureOrient())) {
                setMaxApertureOrient(angle);
            }
        } else {
            setMaxApertureOrient((Angle) null);
        }
    }

    /**
     * Exactly one pair is editable at a time, and it is the pair that the active conversion
     * direction reads from.
     */
    @CosiConstraint(priority = 0)
    private void updateEditabilityWhenModeChanges() {
        boolean v3Editable = isV3EditingMode() && isEditV3AnglesPreferenceSet();
        fMinSpacecraftOrient.setEditable(v3Editable);
        fMaxSpacecraftOrient.setEditable(v3Editable);
        fMinApertureOrient.setEditable(!v3Editable);
        fMaxApertureOrient.setEditable(!v3Editable);
    }

    /**
     * The V3 fields are listed only when the preference is set; the editing mode flag plays no
     * part here.
     */
    @CosiConstraint(priority = 40)
    private void hideOrShowV3() {
        if (isEditV3AnglesPreferenceSet()) {
            setProperties(new TinaField[]{fMinSpacecraftOrient, fMaxSpacecraftOrient, fMinApertureOrient, fMaxApertureOrient});
        } else {
            setProperties(new TinaField[]{fMinApertureOrient, fMaxApertureOrient});
        }
    }


    /**
     * Raises an error on this requirement when its observation has a parallel requirement;
     * hasParallels is passed as the condition for the error.
     */
    @CosiConstraint(priority = 20)
    private void noOrientsWithParallels() {
        final boolean hasParallels = getObservation() != null
                                     && getObservation().getRequirements() != null
                                     && getObservation().getRequirements().hasParallel();
        DiagnosticManager.ensureDiagnostic(this,
                                           "NoOrientFromWithParallel",
                                           "",
                                           Severity.ERROR,
                                           "PA requirements are not allowed on parallel observations. \n" +
                                           "You must remove this PA requirement or the Parallel requirement.",
                                           null,
                                           hasParallels);
    }

    /**
     * Needs both aperture bounds and an observation; otherwise the check returns without touching
     * the diagnostic.
     */
    @CosiConstraint(priority = 20)
    private void checkAperturePaOverlap() {

        if((getMinApertureOrient() == null) || (getMaxApertureOrient() == null) || (getObservation() == null)) {
            return;
        }
        else {
            final String aperturePaConstraintName = "AperturePaOverlap";
            final String aperturePaConstraintDescription = "\"" + this.toString() + "\" overlaps at least one other range.";
            String aperturePaConstraintDetail = "<html>If multiple Aperture PAs are present, they may not overlap.<br><br>" +
                                                "\"" + this.toString() + "\" overlaps with the following other Aperture PA Range(s):<br>" +
                                                "<ul>";
            // The overlap list serves as both the error condition and the body of the HTML detail.
            List<String> overlappingRanges = getOverlappingRanges(getObservation().getRequirements());
            boolean hasOverlappingApertureRanges = !overlappingRanges.isEmpty();

            // One list item per overlapping range, each shown by its formatted string.
            for(String range : overlappingRanges) {
                aperturePaConstraintDetail += "<li>" + range + "</li><br>";
            }
            aperturePaConstraintDetail += "</ul></html>";

            DiagnosticManager.ensureDiagnostic(this,
                                               aperturePaConstraintName,
                                               this,
                                               Diagnostic.ERROR,
                                               aperturePaConstraintDescription,
                                               aperturePaConstraintDetail,
                                               hasOverlappingApertureRanges);
        }
    }

    /**
     * Collects the text of every other orient range of the observation that overlaps this one;
     * empty when there are none.
     */
    private List<String> getOverlappingRanges(JwstSpecialRequirements special) {
        List<String> overlappingRanges = new LinkedList<String>();
        if(special.hasOrientRanges()) {
            List<OrientRange> ranges = special.getOrientRanges();
            int numRanges = ranges.size();
            for(int i = 0; i < numRanges; i++) {
                JwstPaRangeRequirement sr = (JwstPaRangeRequirement) ranges.get(i);
                // The identity test skips this requirement itself; overlaps is inherited.
                if(sr != this && this.overlaps(sr)) {
                    overlappingRanges.add(sr.toString());
                }
            }
        }
        return overlappingRanges;
    }
}
