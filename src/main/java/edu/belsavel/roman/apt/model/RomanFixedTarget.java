/*
 * Models a fixed sky target for Roman proposals on top of the shared FixedTarget model. Loading
 * the class registers its form builder and a UID generator keyed by target number. The constructor
 * attaches help text, limits target names, fixes the position type to equatorial and lays out the
 * editable properties before it finishes CoSI initialization. A sample-target flag links two
 * parts: a CoSI constraint makes coordinates optional while the flag is set, and getCoordinates
 * then falls back to zero coordinates when none are given. Reference frames are not used, and no
 * flux information is kept.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.ArrayUtils;

import java.util.List;

public class RomanFixedTarget extends FixedTarget implements RomanTinaDocumentElement, RomanTarget, RomanTarget.RomanTargetSelection {

    /**
     * A target's UID comes from its number alone, so two targets with equal numbers get the same
     * UID.
     */
    static final UIdGenerator<RomanFixedTarget> UID_GENERATOR;

    static {
        FormFactory.registerFormBuilder(RomanFixedTarget.class, new RomanFixedTargetFormBuilder());
        UID_GENERATOR = target -> String.valueOf(target.getNumber());
    }

    public RomanFixedTarget() {
        fNumber.setHelpInfo(RomanHelpInfo.FT_TARGNUM);
        fName.setHelpInfo(RomanHelpInfo.FT_TARGNAME);
        fArchiveName.setHelpInfo(RomanHelpInfo.FT_RESOLVABLE);
        fCategory.setHelpInfo(RomanHelpInfo.FT_CAT);
        fDescription.setHelpInfo(RomanHelpInfo.FT_DESC);
        fEquatorialPosition.getCoordinatesField().setHelpInfo(RomanHelpInfo.FT_COORDS);
        fProperMotion.fRAPMValue.setHelpInfo(RomanHelpInfo.FT_PM);
        fEpoch.setHelpInfo(RomanHelpInfo.FT_EPOCH);
        fEpoch.setHelpInfo(RomanHelpInfo.FT_EPOCH);
        fParallax.setHelpInfo(RomanHelpInfo.FT_PARALLAX);
        fSampleTarget.setHelpInfo(RomanHelpInfo.FT_SAMPLETARG);
        fComments.setHelpInfo(RomanHelpInfo.FT_COMMENTS);

        // Runs after the help text is attached and before the properties are set, so the name
        // field already has its pattern and case rule when it joins the property list.
        setupFields();
        setPositionType("Equatorial");

        TinaField[] lFieldsInSheet = {
                fNumber, fName, fArchiveName, fCategory, fDescription
        };

        TinaField[] lPositionFields = fEquatorialPosition.getProperties();

        TinaField[] lFieldsInFooter = {
                fProperMotion.fRAPMValue, fProperMotion.fRAPMUnits,
                fProperMotion.fDecPMValue, fProperMotion.fDecPMUnits,
                fEpoch, fParallax,
                fComments
                , fSampleTarget

        };

        // The order here sets the property order: sheet fields first, then whatever the equatorial
        // position exposes, then the footer fields, ending with the sample-target flag.
        TinaField[] lProperties = (TinaField[]) ArrayUtils.addArrays(
                lFieldsInSheet, lPositionFields, lFieldsInFooter
        );

        setProperties(lProperties);
        fNumber.setMax(9999);

        // The unused-target diagnostic constraint is bound to this target and is registered before
        // CoSI initialization completes.
        Propagator.addConstraint(new RomanUnusedTargetDiagnosticConstraint<>(this));

        // Comes after every field, property and constraint above is set up, so CoSI starts from
        // the finished object.
        Cosi.completeInitialization(this, RomanFixedTarget.class);
    }

    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public static final String SAMPLE_TARGET = "Sample Target";
    /**
     * This field is declared below the constructor, but instance field initializers run before the
     * constructor body, so the constructor can already use it. It defaults to false.
     */
    private final CosiBooleanField fSampleTarget = new CosiBooleanField(this, SAMPLE_TARGET, false);

    public Boolean isToOSampleTarget() {
        return fSampleTarget.get();
    }

    public void setToOSampleTarget(Boolean sampleTarget) {
        this.fSampleTarget.set(sampleTarget);
    }

    private void setupFields() {
        // Names are checked against the inherited pattern, and the message below is shown on a
        // mismatch. The next line keeps the case as typed instead of forcing upper case.
        fName.setRE(sJwstStyleTargetNameRegex,
                "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
                        "Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fName.setUpperCase(false);
    }

    @Override
    public boolean useReferenceFrame() {
        return false;
    }

    @Override
    public String getReferenceFrame() {
        // useReferenceFrame returns false here, so callers should check it first, because calling
        // this getter always throws.
        throw new UnsupportedOperationException("Roman requires ICRS Reference Frame, so this field need not be used.");
    }

    @Override
    public FluxInformation getFluxInformation() {
        // No flux information is kept, so callers get null and must handle it.
        return null;
    }

    @Override
    public List<String> getLegalCategories() {
        // The category and description lists come from the RomanTarget interface defaults.
        return RomanTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String theCategoryName) {
        return RomanTarget.super.getValidDescriptions(theCategoryName);
    }

    @Override
    public TargetType getType() {
        return TargetType.FIXED;
    }

    @Override
    public Coords getCoordinates() {
        // Example: a sample target with no position entered returns Coords.ZERO. A sample target
        // that has coordinates, and any target that is not a sample target, falls through to the
        // superclass.
        if (isToOSampleTarget()) {
            // If the target is marked as a sample target, use zero coordinates if the position is not given.
            if (getPosition().getCoordinates() == null) {
                return Coords.ZERO;
            }
        }

        return super.getCoordinates();
    }

    /**
     * As a CoSI constraint, this makes the coordinates field optional only for sample targets,
     * which matches the zero-coordinate fallback in getCoordinates.
     */
    @CosiConstraint
    private void ensureSampleTargetCoordinatesNotRequired() {
        if (isToOSampleTarget()) {
            fEquatorialPosition.getCoordinatesField().setRequired(false);
        } else {
            fEquatorialPosition.getCoordinatesField().setRequired(true);
        }
    }
}
