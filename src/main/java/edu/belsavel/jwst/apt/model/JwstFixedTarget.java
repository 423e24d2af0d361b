/*
 * Models a JWST fixed (sidereal) target by extending FixedTarget with JWST help keys, a name
 * pattern, a background-target flag and selection, a crowded-field flag and a holder for an ETC
 * spectral computation. The constructor sets up the inherited fields, fixes which fields are
 * properties and in what order, and registers the unused-target diagnostic before finishing Cosi
 * initialization. Background relations are computed from the proposal's list of fixed targets. A
 * target offers as candidates the other targets that do not require background themselves, and it
 * counts as a background target when a background-requiring target has selected it.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.solarsystem.JwstScienceTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.ArrayUtils;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Represents a fixed target for jwst.
 */
public class JwstFixedTarget extends FixedTarget implements JwstTarget, JwstScienceTarget {

	public static final String ETC_RUN_NUMBER = "ETC Number";

	/**
	 * Starts with a NullComputation, so the ETC getters have an object to ask before any real
	 * computation is set; the setter rejects null to keep it that way.
	 */
	private final CosiObject<TinaComputation<String>> fEtcSpectralData = new CosiObject<>(new NullComputation());
	/**
	 * Owned per target; getFluxInformation hands out this same instance on every call, and its
	 * getFluxes returns an empty list.
	 */
	private final JwstFluxInformation fFlux = new JwstFluxInformation();

	// JWST-dependent Fields
	// Background Target Required
	protected final CosiBooleanField fBackground =
			new CosiBooleanField(this,"Observations of this target require companion background observation(s)", false);

	/**
	 * Background Targets
	 */
	protected final AutoConstrainedMultiSelection<JwstFixedTarget> fBackgroundTargets =
			CosiConstrainedMultiSelection.<JwstFixedTarget>builder(this,"Target selection", false)
					.setMinSelections(0)
					.setComparator(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
					.buildAuto(this::getLegalBackgroundTargets, 10);
	
	/**
	 * Written only by cosiCrowdedField and read by isInCrowdedField; it starts false.
	 */
	private final CosiBoolean fCrowdedField = new CosiBoolean(false);

	/**
	 * Stays null until the first getLegalCategories call builds and caches the list.
	 */
	private List<String> legalCategories = null;
	
	static {
		// Register the form builder for this class
		FormFactory.registerFormBuilder(JwstFixedTarget.class, new JwstFixedTargetFormBuilder<>());
	}

	/**
	 * Creates a new instance of JwstFixedTarget
	 */
	public JwstFixedTarget() {
		super();

		// Modify properties for association in JwstTargets
        setupFields();

        // Fixed targets use equatorial positions; that position object's fields are the ones
        // listed among the properties below.
        this.setPositionType("Equatorial");

        fBackground.set(false);
        // The concatenated arrays give the property order: identification, equatorial position
        // fields, the background flag and selection, then extent, proper motion, epoch, parallax
        // and comments; no reference-frame field is included.
        this.setProperties(ArrayUtils.addArrays(new TinaField[] {
                fNumber,
                fName,
                fArchiveName,
                fCategory,
                fDescription,
            },
            fEquatorialPosition.getProperties(),
            new TinaField[] {
                fBackground,
                fBackgroundTargets
            },
            new TinaField[] {
    		fExtended,
    		fProperMotion.fNotApplicable,
    		fProperMotion.fRAPMValue,
    		fProperMotion.fRAPMUnits,
    		fProperMotion.fDecPMValue,
    		fProperMotion.fDecPMUnits,
                    fEpoch,
                    fParallax,
                    fComments
            }));

        // The default "Unknown" is one of the legal values, so a new target already meets the
        // required check.
        fExtended.setLegalValues(Arrays.asList("Unknown", "YES", "NO"));
        fExtended.setValue("Unknown");
        fExtended.setRequired(true);
	// The unused-target diagnostic is handed to Cosi before completeInitialization runs for this
	// class.
	Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        
        Cosi.completeInitialization(this, JwstFixedTarget.class);
	}

    /**
     * Attaches help keys to the inherited fields and replaces the inherited name rules with the
     * JWST ones.
     */
    private void setupFields() {
        fNumber.setHelpInfo(JwstHelpInfo.FT_TARGNUM);

        fName.setHelpInfo(JwstHelpInfo.FT_TARGNAME);
		// The message shown on a mismatch states the allowed characters and the 2 to 31 character
		// length.
		fName.setRE(sJwstStyleTargetNameRegex,
				"Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
						"Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
		// Names are kept in the case the user typed rather than forced to upper case.
		fName.setUpperCase(false);

        fArchiveName.setHelpInfo(JwstHelpInfo.FT_ARCHIVE);

		fCategory.setHelpInfo(JwstHelpInfo.FT_CAT);

        fDescription.setHelpInfo(JwstHelpInfo.FT_DESC);

		fBackground.setHelpInfo(JwstHelpInfo.FT_REQ_BACK);
		fExtended.setHelpInfo(JwstHelpInfo.FT_EXTENDED);
		fProperMotion.fRAPMValue.setHelpInfo(JwstHelpInfo.FT_PM);
		fProperMotion.fDecPMValue.setHelpInfo(JwstHelpInfo.FT_PM);
		fProperMotion.fNotApplicable.setHelpInfo(JwstHelpInfo.FT_PM);
		fEpoch.setHelpInfo(JwstHelpInfo.FT_EPOCH);
		fParallax.setHelpInfo(JwstHelpInfo.FT_PARALLAX);
		fComments.setHelpInfo(JwstHelpInfo.FT_COMMENTS);
		// The coordinate and RA uncertainty fields belong to the equatorial position object, so
		// their help is set through it.
		CosiCoordinatesField coords = this.fEquatorialPosition.getCoordinatesField();
		CosiConstrainedDouble unc = this.fEquatorialPosition.getRAUncField();
		coords.setHelpInfo(JwstHelpInfo.FT_COORDS);
		unc.setHelpInfo(JwstHelpInfo.FT_UNC);
	}

	public void updateAfterCloning(TinaDocumentElement documentElement) {

	}

	@Override
    public JwstFluxInformation getFluxInformation() {
		return fFlux;
	}

    public EquatorialPosition getEquatorialPositions() {
		return fEquatorialPosition;
	}

	/**
	 * Get a list containing all of the Fixed Targets in the proposal
	 */
	private List<JwstFixedTarget> getFixedTargets() {
		// A target not yet attached to a document gets an empty list. Background candidates are
		// then empty and isBackgroundTarget is false.
		return Optional.ofNullable((JwstProposalSpecification) getTinaDocument())
				.map(tina -> tina.getTargets().getFixedTargets())
				.orElse(Collections.emptyList());
	}

	/**
	 * Feeds the auto-constrained background selection. Targets that need background themselves,
	 * and this target, are excluded. Example: with target 1 requiring background and targets 2 and
	 * 3 not requiring it, target 1 is offered 2 and 3, while target 2 is offered only 3.
	 */
	protected Collection<JwstFixedTarget> getLegalBackgroundTargets() {
		return getFixedTargets().stream()
				.filter(target -> !target.requiresBackgroundTarget())
				.filter(target -> target != this)
				.collect(Collectors.toList());
	}

	@Override
    public boolean requiresBackgroundTarget() {
		// An unset flag counts as not requiring background.
		if (fBackground.get() != null) {
			return fBackground.get();
		} else {
			return false;
		}
	}

	public void setBackgroundTargetRequired(boolean state) {
		fBackground.set(state);
	}

	/**
	 * Set of background targets associated with this Fixed Target,
	 * or null if no background target is required.
	 */
    @Override
    public Set<? extends NumberedTarget> getBackgroundTargets() {
		// Returns null rather than an empty set when the flag is off, even if selections are still
		// stored, so callers must check for null.
		if (requiresBackgroundTarget()) {
			return (Set<? extends NumberedTarget>) fBackgroundTargets.get();
		} else {
			return null;
		}
	}

	/**
	 * Return the selected background targets as a list of strings.
	 */
	public List<String> getBackgroundTargetsAsStrings() {
		// Unlike getBackgroundTargets, this reads the stored selections whatever the flag says,
		// converting each with toString.
		return fBackgroundTargets.get().stream()
				.map(Object::toString)
				.collect(Collectors.toList());
	}

	/**
	 * Add a list of targets to the set of background targets
	 */
	public void setBackgroundTargetsFromStrings(List<String> strings) {
		// Each string is parsed by the selection field and added; existing selections are not
		// cleared first.
		strings.stream().forEach(fBackgroundTargets::addValueFromString);
	}

    /**
     * The filter on requiresBackgroundTarget must come before getBackgroundTargets, which returns
     * null for targets without the flag.
     */
    @Override
    public boolean isBackgroundTarget() {
		// If a fixed target appears in the background set of another fixed target,
		// then it should be treated as a background target
        return getFixedTargets().stream()
				.filter(JwstFixedTarget::requiresBackgroundTarget)
				.anyMatch(target -> target.getBackgroundTargets().contains(this));
    }
	
	@Override
	public List<String> getLegalCategories() {
		// Built once as a copy of sLegalTargetCategories minus "Solar System"; every later call
		// returns the same list object.
		if(this.legalCategories == null) {
			this.legalCategories = new ArrayList<String>(sLegalTargetCategories);
			this.legalCategories.remove("Solar System");
		}
		return this.legalCategories;
	}

	@Override
    public List<String> getValidDescriptions(String category) {
		// Takes the descriptions from JwstTarget's default method rather than from the superclass.
		return(JwstTarget.super.getValidDescriptions(category));
	}

	public boolean isInCrowdedField() {
		return fCrowdedField.get();
	}

	/**
	 * Recomputes the flag from galactic coordinates. With no galactic longitude it is false;
	 * otherwise the point (longitude, latitude) in degrees is checked by PrdManager.
	 */
	@CosiConstraint
	private void cosiCrowdedField() {
		PrdManager prdManager = PrdManager.getInstance();
		fCrowdedField.set(Optional.ofNullable(getGalacticLongitude())
				.map(longitude -> new Point2D.Double(longitude.inDegrees(), getGalacticLatitude().inDegrees()))
				.map(prdManager::isInCrowdedField)
				.orElse(false));
	}

	public String getEtcSpectralData() {
		return fEtcSpectralData.get().getComputationResult();
	}

	public TinaComputation.Stage getEtcSpectralDataStage() {
		return fEtcSpectralData.get().getStageOfComputation();
	}

	public void setEtcSpectralDataComputation(TinaComputation<String> computation) {
		// checkNotNull throws NullPointerException for null, leaving the previous computation in
		// place.
		fEtcSpectralData.set(Preconditions.checkNotNull(computation));
	}

	public boolean useReferenceFrame() {
		return false;
	}

	/**
	 * Always throws; useReferenceFrame above reports false for this class.
	 */
	public String getReferenceFrame() {
		throw new UnsupportedOperationException("JWST requires ICRS Reference Frame, so this field need not be used.");
	}
}
