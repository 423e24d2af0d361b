/*
 * Holds the Phase 1 section of an HST proposal as a set of Cosi-backed fields, and converts it to
 * and from a JDOM element. Several proposal categories are supported, and the parent proposal's
 * category decides which field list getProperties hands out and which tags initializeDomElement
 * writes. initializeFromDom reads those tags back. The scientific category and keywords are not
 * stored here; they are read from and written to the parent HstProposalInformation. The proposal
 * size is a derived field that calculatePhaseIProposalSize recomputes from the primary or parallel
 * orbit totals in fOrbitEstimates. Both constructors build the fields, register the
 * coordinated-time constraints, pick the core field list, attach help topics and finish with
 * Cosi.completeInitialization.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.CategoriesAndKeywords;
import edu.belsavel.apt.model.CoordinatedTimeConstraints;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class Phase1ProposalInformation extends AbstractTinaDocumentElement
{
    public static final String XMLNAME = "Phase1ProposalInformation";

    // JDOM xml tag for the NO_SIMILAR_PROPOSAL_SUBMISSION field
    private static final String NO_DUPLICATE_PROPOSAL_SUBMISSIONS_TAG_NAME = "NoDuplicateProposalSubmissions";
    /**
     * These XML tag names differ from the display names of the matching fields below;
     * initializeFromDom and initializeDomElement both use these constants, so reader and writer
     * stay in step.
     */
    private static final String JWST_PREPARATORY_SCIENCE_XML_NAME = "JwstPreparatoryScience";
    private static final String HST_ROMAN_SCIENCE_XML_NAME = "HstRomanScience";
    private static final String HWO_PRECURSOR_SCIENCE_XML_NAME = "HWOPrecursorScience";

    public static final String DEFAULT_ACCESS_PERIOD_NAME = "Default";
    public static final String EXCLUSIVE_ACCESS_PERIOD = "Exclusive Access Period";
    /**
     * The legal selections for the exclusive access period. "Default" is a placeholder: on write,
     * getExclusiveAccessPeriodResolveDefault swaps it for the parent's default value.
     */
    protected static final String[] EXCLUSIVE_ACCESS_PERIODS = new String[] {DEFAULT_ACCESS_PERIOD_NAME, "0", "3", "6"};
    public static final String PHASE1_PROPOSAL_SIZE_FIELD = "Proposal Size";
    public static final String MULTI_CYC_TREASURY = "Multi-Cycle Treasury (GO only)";

    static {
        // Runs once when the class loads, so the form builder is registered before any instance is
        // created or shown.
        FormFactory.registerFormBuilder(Phase1ProposalInformation.class, new DefaultHstFormBuilder<>());
    }

    // Field names for the properties
    public static final String TOTALTARGETS      = "Total Targets";
    public static final String CALIBPROP         = "Calibration";
    public static final String UV_INITIATIVE     = "UV Initiative";
    public static final String NO_SIMILAR_PROPOSAL_SUBMISSIONS = "Joint Unique";
    public static final String JWST_PREPARATORY_SCIENCE = "JWST Preparatory Science";
    public static final String HST_ROMAN_SCIENCE = "HST-Roman Science";
    public static final String HWO_PRECURSOR_SCIENCE = "HWO Precursor Science";
    public static final String CHANDRATIME       = "Chandra";
    public static final String XMM_NEWTON_KSEC   = "XMM-Newton";
    public static final String NRAOHOURS         = "NRAO";
    public static final String TESS_TARGETS = "TESS";
    public static final String INNOVATIVE        = "Innovative";
    public static final String NOAONIGHTS        = "NOAO";
    public static final String TREASURY          = "Treasury";
    public static final String THEORY            = "Theory";
    public static final String ZERO              = "0";
    public static final String LEGACY            = "Legacy";
    public static final String FUNDAMENTAL_PHYSICS = "Fundamental Physics";
    public static final String CLOUD_COMPUTING   = "Cloud Computing";
    private static final String REGULAR = "Regular";

    /**
     * Has no setter of its own. It is read from the MultiCycleTreasury tag, exposed through
     * isMultiCycleTreasury, and written only for GO proposals that are not DD.
     */
    protected final CosiBooleanField fIsMultiCycleTreasury = new CosiBooleanField(this, MULTI_CYC_TREASURY, false);
    /**
     * The selection is restricted to EXCLUSIVE_ACCESS_PERIODS and starts as "Default", so it has a
     * value before any XML is read.
     */
    protected final CosiConstrainedSelection<String> fExclusiveAccessPeriod = CosiConstrainedSelection.builder(this, EXCLUSIVE_ACCESS_PERIOD, true)
            .setLegalValues(EXCLUSIVE_ACCESS_PERIODS)
            .setInitialValue(DEFAULT_ACCESS_PERIOD_NAME)
            .build();

    /**
     * Instance fields are initialized in textual order, so keeping this above fPhase1ProposalSize
     * means it is already assigned if the size calculator runs while that derived field is being
     * built.
     */
    protected final Phase1OrbitEstimates fOrbitEstimates = new Phase1OrbitEstimates();

    /**
     * A derived field whose value comes from calculatePhaseIProposalSize through the method
     * reference. SMALL is its starting value, and setPhase1ProposalSize can also store into it.
     */
    public final TinaCosiDerivedField<Phase1ProposalSize> fPhase1ProposalSize = new TinaCosiDerivedField<Phase1ProposalSize>(this, PHASE1_PROPOSAL_SIZE_FIELD, Phase1ProposalSize.SMALL,
    		this::calculatePhaseIProposalSize);
    {
    	// The tooltip is built from the enum bounds, so it follows any change to the ranges. With
    	// the current bounds it reads 1-34 SMALL, 35-74 MEDIUM and 75+ LARGE.
    	fPhase1ProposalSize.setToolTipText("Automatically calculated based on the total number of all primary orbits. " +
    			Phase1ProposalSize.SMALL.getMin() + "-" + Phase1ProposalSize.SMALL.getMax() + " is SMALL," +
    			Phase1ProposalSize.MEDIUM.getMin() + "-" + Phase1ProposalSize.MEDIUM.getMax() + " is MEDIUM, " 
    			+ Phase1ProposalSize.LARGE.getMin() + "+ is LARGE.");
    }

    /**
     * Appears only in the SNAP field list, and initializeDomElement writes it only for SNAP
     * proposals.
     */
    public final ConstrainedInt fTotalTargets    = new ConstrainedInt(this, TOTALTARGETS, 1, 1, 10000, true);
    public final CosiBooleanField fCalibProp             = new CosiBooleanField(this, CALIBPROP, false);
    public final CosiBooleanField fUvInit                = new CosiBooleanField(this, UV_INITIATIVE, false);
    public final CosiBooleanField fJwstPreparatoryScience = new CosiBooleanField(this, JWST_PREPARATORY_SCIENCE, false);
    public final CosiBooleanField fHstRomanScience = new CosiBooleanField(this, HST_ROMAN_SCIENCE, false);
    public final CosiBooleanField fHWOPrecursorScience = new CosiBooleanField(this, HWO_PRECURSOR_SCIENCE, false);
    public final CosiBooleanField fTreasury              = new CosiBooleanField(this, TREASURY, false);
    public final CosiBooleanField fTheory                = new CosiBooleanField(this, THEORY, false);
    public final CosiBooleanField fLegacy                = new CosiBooleanField(this, LEGACY, false);
    public final CosiBooleanField fFundamentalPhysics    = new CosiBooleanField(this, FUNDAMENTAL_PHYSICS, false);
    public final CosiBooleanField fCloudComputing        = new CosiBooleanField(this, CLOUD_COMPUTING, false);

    /**
     * These five values form fCoordinatedTime. A non-null value in any of them makes
     * isCoordinatedTelescopeSelected return true, and they also feed the coordinated-time
     * constraint. They are written only for GO proposals that are not DD.
     */
    public final CosiConstrainedDouble fXmmNewtonKsec = new CosiConstrainedDouble(this, XMM_NEWTON_KSEC, false, 0.0, 999.0);
    public final CosiConstrainedDouble fChandraKsec   = new CosiConstrainedDouble(this, CHANDRATIME, false, 0.0, 999.0);
    public final CosiConstrainedDouble fNOAONights    = new CosiConstrainedDouble(this, NOAONIGHTS, false, 0.0, 999.0);
    public final CosiConstrainedDouble fNRAOHours     = new CosiConstrainedDouble(this, NRAOHOURS, false, 0.0, 999.0);
    public final CosiConstrainedInt fTessTargets      = new CosiConstrainedInt(this, TESS_TARGETS, false, 0, 999);

    /**
     * The confirmation checkbox that goes with coordinated time. Its display name is "Joint
     * Unique", while its XML tag is NO_DUPLICATE_PROPOSAL_SUBMISSIONS_TAG_NAME.
     */
    private final CosiBooleanField fCoordinatedTelescopesConfirmation;
    
    /**
     * The coordinated-time fields in a fixed order: XMM-Newton, Chandra, NOAO, NRAO, TESS. The
     * same array is passed to the constraint and scanned by isCoordinatedTelescopeSelected.
     */
    private final CosiConstrainedComparable<? extends Number>[] fCoordinatedTime;

    /**
     * Pairs the coordinated-time values with the confirmation field. Each constructor registers
     * its diagnostic and uncheck constraints with Propagator.
     */
    private final CoordinatedTimeConstraints fCoordinatedTimeConstraint;
  
    // PDF attachment
    public static final String ATTACHMENT           = "Proposal PDF Attachment";
    /**
     * Holds the proposal PDF. The constructors limit it to the PDF file type, and it is serialized
     * as an absolute path in the Attachment attribute.
     */
    public final CosiFileField fAttachment;

    // Property collections per proposal category.
    protected TinaField[] fCoreProperties;
    /**
     * Each category list shares field objects with the others; for example, fAttachment and
     * fExclusiveAccessPeriod appear in several lists.
     */
    protected TinaField[] fDDProperties;
    protected TinaField[] fSNAPProperties;
    protected TinaField[] fARProperties;
    /**
     * The union of all four category lists, built once in the constructor and returned by
     * getAllProperties.
     */
    protected Set<TinaField> fAllProperties;

    /**
     * Dereferences fAttachment, so it must run only after the constructor has assigned that field;
     * both constructors call it after that point.
     */
    private void setupHelpTopics()
    {
        fChandraKsec.setHelpInfo(HstPhase1HelpInfo.CHANDRA);
        fXmmNewtonKsec.setHelpInfo(HstPhase1HelpInfo.XMM_NEWTON);
        fNOAONights.setHelpInfo(HstPhase1HelpInfo.NOAO);
        fNRAOHours.setHelpInfo(HstPhase1HelpInfo.NRAO);
        fTessTargets.setHelpInfo(HstPhase1HelpInfo.TESS);
        fCalibProp.setHelpInfo(HstPhase1HelpInfo.CALIBRATION_F);
        fFundamentalPhysics.setHelpInfo(HstPhase1HelpInfo.FUNDAMENTAL_PHYSICS_F);
        fCloudComputing.setHelpInfo(HstPhase1HelpInfo.CLOUD_COMPUTING);
        fUvInit.setHelpInfo(HstPhase1HelpInfo.UV_INITIATIVE);
        fTreasury.setHelpInfo(HstPhase1HelpInfo.TREASURY_F);
        fTheory.setHelpInfo(HstPhase1HelpInfo.THEORY);
        fAttachment.setHelpInfo(HstPhase1HelpInfo.PDF_ATTACH);
        fLegacy.setHelpInfo(HstPhase1HelpInfo.LEGACY);
        fExclusiveAccessPeriod.setHelpInfo(HstPhase1HelpInfo.EXCLUSIVE_ACCESS_PERIOD);
        fTotalTargets.setHelpInfo(HstPhase1HelpInfo.SNAP_TARGETS);
        fPhase1ProposalSize.setHelpInfo(HstPhase1HelpInfo.PROPOSAL_SIZE);
        fJwstPreparatoryScience.setHelpInfo(HstPhase1HelpInfo.JWSTInit);
    }

    /**
     * The order of steps matters. The confirmation field and the time array must exist before the
     * constraint that reads them, the attachment before the arrays that list it, and every field
     * before setupHelpTopics and completeInitialization.
     */
    public Phase1ProposalInformation()
    {
        super();

        // This is a blank final field, so it must be assigned here before
        // fCoordinatedTimeConstraint is built from it.
        fCoordinatedTelescopesConfirmation = new CosiBooleanField(this, NO_SIMILAR_PROPOSAL_SUBMISSIONS, false);
        fCoordinatedTime = new CosiConstrainedComparable[] {
                fXmmNewtonKsec, fChandraKsec, fNOAONights, fNRAOHours, fTessTargets
        };
        // Every new instance builds its own constraint object and registers both of its
        // constraints with Propagator, so each construction adds two more constraints.
        fCoordinatedTimeConstraint = new CoordinatedTimeConstraints(
                HstDiagnosticText.NO_COORDINATED_PROPOSAL_SUBMISSIONS,
                fCoordinatedTime,
                fCoordinatedTelescopesConfirmation);

        // Add constraints to Propagator
        Propagator.addConstraint(fCoordinatedTimeConstraint.getDiagConstraint());
        Propagator.addConstraint(fCoordinatedTimeConstraint.getUncheckConstraint());
        
        // Must be created before the category arrays below, because they list it.
        fAttachment = new CosiFileField(this, ATTACHMENT, true);

        // The core list is used for any non-null category other than AR, SNAP or GO/DD. It is also
        // the starting set before a category is known.
        fCoreProperties = new TinaField[] {fIsMultiCycleTreasury, fExclusiveAccessPeriod, fChandraKsec, fXmmNewtonKsec, fNOAONights, fNRAOHours, fTessTargets, 
                                            fCalibProp, fUvInit, fJwstPreparatoryScience, fHstRomanScience, fHWOPrecursorScience,
                                            fFundamentalPhysics, fTreasury,  fAttachment, fPhase1ProposalSize, fCoordinatedTelescopesConfirmation};
        fDDProperties = new TinaField[] {fExclusiveAccessPeriod, fFundamentalPhysics, fAttachment};
        fSNAPProperties = new TinaField[] {fTotalTargets, fExclusiveAccessPeriod, fCalibProp, fAttachment};
        fARProperties = new TinaField[] {fLegacy, fTheory, fCalibProp, fUvInit, fFundamentalPhysics, fCloudComputing, fAttachment};

        // Fields listed in several arrays, such as the attachment, are added more than once, but
        // the set keeps no duplicates.
        fAllProperties = new HashSet<>();
        fAllProperties.addAll(Arrays.asList(fCoreProperties));
        fAllProperties.addAll(Arrays.asList(fDDProperties));
        fAllProperties.addAll(Arrays.asList(fSNAPProperties));
        fAllProperties.addAll(Arrays.asList(fARProperties));

        fAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);

        // Initially check the core.
        this.setProperties(fCoreProperties);

        setupHelpTopics();

        // Runs last, once every field, constraint and help topic is in place.
        Cosi.completeInitialization(this, Phase1ProposalInformation.class);
    }

    /**
     * Performs the same set-up as the no-argument constructor, then reads the XML. The XML is read
     * after the fields and legal values exist and before completeInitialization runs.
     */
    public Phase1ProposalInformation(Element element) {
        super();

        fCoordinatedTelescopesConfirmation = new CosiBooleanField(this, NO_SIMILAR_PROPOSAL_SUBMISSIONS, false);
        fCoordinatedTime = new CosiConstrainedComparable[] {
                fXmmNewtonKsec, fChandraKsec, fNOAONights, fNRAOHours, fTessTargets
        };
        fCoordinatedTimeConstraint = new CoordinatedTimeConstraints(
                HstDiagnosticText.NO_COORDINATED_PROPOSAL_SUBMISSIONS,
                fCoordinatedTime,
                fCoordinatedTelescopesConfirmation);

        // Add constraints to Propagator
        Propagator.addConstraint(fCoordinatedTimeConstraint.getDiagConstraint());
        Propagator.addConstraint(fCoordinatedTimeConstraint.getUncheckConstraint());
        
        fAttachment = new CosiFileField(this, ATTACHMENT, true);

        fCoreProperties = new TinaField[] {fIsMultiCycleTreasury, fExclusiveAccessPeriod, fChandraKsec, fXmmNewtonKsec, fNOAONights, fNRAOHours, fTessTargets, 
                                            fCalibProp, fUvInit, fJwstPreparatoryScience, fHstRomanScience, fHWOPrecursorScience,
                                            fFundamentalPhysics, fTreasury,  fAttachment, fPhase1ProposalSize, fCoordinatedTelescopesConfirmation};
        fDDProperties = new TinaField[] {fExclusiveAccessPeriod, fFundamentalPhysics, fAttachment};
        fSNAPProperties = new TinaField[] {fTotalTargets, fExclusiveAccessPeriod, fCalibProp, fAttachment};
        fARProperties = new TinaField[] {fLegacy, fTheory, fCalibProp, fUvInit, fFundamentalPhysics, fCloudComputing, fAttachment};

        fAllProperties = new HashSet<>();
        fAllProperties.addAll(Arrays.asList(fCoreProperties));
        fAllProperties.addAll(Arrays.asList(fDDProperties));
        fAllProperties.addAll(Arrays.asList(fSNAPProperties));
        fAllProperties.addAll(Arrays.asList(fARProperties));

        fAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);

        // Initially check the core.
        this.setProperties(fCoreProperties);

        setupHelpTopics();

        initializeFromDom(element);

        Cosi.completeInitialization(this, Phase1ProposalInformation.class);
    }

    /**
     * Maps a category string to its field list. For example, "SNAP" gives the total-targets,
     * access-period, calibration and attachment fields, "GO" falls through to the core list, and
     * null gives an empty array.
     */
    public TinaField[] getProperties(String category)
    {
        TinaField[] arFields = new TinaField[0];

        if (category != null) {
            switch (category) {
            case "AR":
                arFields = fARProperties;
                break;
            case "SNAP":
                arFields = fSNAPProperties;
                break;
            case "GO/DD":
                arFields = fDDProperties;
                break;
            default:
                arFields = fCoreProperties;
                break;
            }
        }
        // Returns the stored array itself, not a copy, so writing into the returned array changes
        // this object's list.
        return arFields;
    }
    
    /**
     * Returns the live union set built in the constructor, as a raw Set.
     */
    public Set getAllProperties()
    {
        return fAllProperties;
    }


    /**
     * These orbit estimates are owned by this object; calculatePhaseIProposalSize reads their
     * primary and parallel counts.
     */
    public Phase1OrbitEstimates getOrbitEstimates()
    {
        return fOrbitEstimates;
    }
    
    public Phase1ProposalSize getPhase1ProposalSize() {
		return fPhase1ProposalSize.get();
	}

	public void setPhase1ProposalSize(Phase1ProposalSize anProposalSize) {
		this.fPhase1ProposalSize.set(anProposalSize);
	}
    
	
    /**
     * Each size has an inclusive orbit range. LARGE has no practical upper limit, and UNKNOWN
     * carries null bounds for totals below 1.
     */
    public enum Phase1ProposalSize {
    	SMALL(1,34),
    	MEDIUM(35,74),
    	LARGE(75,Integer.MAX_VALUE),
    	UNKNOWN;
    	
    	private final Integer min;
    	private final Integer max;
    	
		private Phase1ProposalSize (Integer anMin, Integer anMax) {
    		min = anMin;
    		max = anMax;
    	}
		/**
		 * UNKNOWN gets null bounds through this constructor. It is never passed to isInRange,
		 * whose unboxing would need non-null bounds.
		 */
		private Phase1ProposalSize() {
			this(null,null);
		}

		public Integer getMin() {
			return min;
		}

		public Integer getMax() {
			return max;
		}
		
        /**
         * The ranges do not overlap, so the order of checks does not change the answer. For
         * example, 80 gives LARGE, 40 gives MEDIUM, 34 gives SMALL, and 0 or a negative total
         * gives UNKNOWN.
         */
        public static Phase1ProposalSize calculatePhaseIProposalSize(int this_total_orbits) {
        	if (isInRange(LARGE, this_total_orbits)) {
        		return LARGE;
        	}
        	if (isInRange(MEDIUM, this_total_orbits)) {
        		return MEDIUM;
        	}
        	if (isInRange(SMALL, this_total_orbits)) {
        		return SMALL;
       		}
       		return UNKNOWN;
       	}
		private static boolean isInRange(Phase1ProposalSize type, int value) {
			// Both ends are inclusive. For example, 35 passes for MEDIUM (35..74) and fails for
			// SMALL (1..34).
			return value >= type.getMin() && value <= type.getMax();
		}
    	
    }

    // Calculate the phase 1 proposal size.
    protected Phase1ProposalSize calculatePhaseIProposalSize()
    {
        // default calculation uses prime orbits
        Integer this_cycle_orbits = 0;
        Integer next_cycle_orbits = 0;
       	Integer after_next_cycle_orbits = 0;

        if (fOrbitEstimates.getThisCyclePrimary() != null) {
            this_cycle_orbits = fOrbitEstimates.getThisCyclePrimary();
        }
        if (fOrbitEstimates.getNextCyclePrimary() != null) {
            next_cycle_orbits = fOrbitEstimates.getNextCyclePrimary();
        }
        if (fOrbitEstimates.getAfterNextPrimary() != null) {
            after_next_cycle_orbits = fOrbitEstimates.getAfterNextPrimary();
        }
        // A null primary estimate counts as zero. For example, primaries of 20, 30 and null sum to
        // 50.
        Integer this_total_orbits = this_cycle_orbits + next_cycle_orbits + after_next_cycle_orbits;

        // but if primary orbits are zero and we have parallel orbits, then base size on the parallel orbits
        this_cycle_orbits = 0;
        // The same three variables are reset and reused to total the parallel orbits, with nulls
        // again counted as zero.
        next_cycle_orbits = 0;
        after_next_cycle_orbits = 0;
        if (fOrbitEstimates.getThisCycleParallel() != null) {
            this_cycle_orbits = fOrbitEstimates.getThisCycleParallel();
        }
        if (fOrbitEstimates.getNextCycleParallel() != null) {
            next_cycle_orbits = fOrbitEstimates.getNextCycleParallel();
        }
        if (fOrbitEstimates.getAfterNextParallel() != null) {
            after_next_cycle_orbits = fOrbitEstimates.getAfterNextParallel();
        }
        Integer this_parallel_orbits = this_cycle_orbits + next_cycle_orbits + after_next_cycle_orbits;
                
        // if we don't have any primary but do have parallel then call it parallel
        if(this_total_orbits == 0 && this_parallel_orbits > 0)
        {
        	// Parallel orbits decide the size only when the primary total is exactly 0. For
        	// example, primaries of 0 and parallels 10 + 5 + 0 = 15 give SMALL; when the primary
        	// total is 50, parallels are ignored.
        	return Phase1ProposalSize.calculatePhaseIProposalSize(this_parallel_orbits);
        }

        // With no primary and no parallel orbits the total is 0, which yields UNKNOWN.
        return Phase1ProposalSize.calculatePhaseIProposalSize(this_total_orbits);
    }

    /**
     * Returns string representing exclusive access period selection.  This may be {@value #DEFAULT_ACCESS_PERIOD_NAME}.
     * 
     * @return "Default", "0", "3", "6"
     */

    public String getExclusiveAccessPeriodSelection() {
        // Returns the raw selection, which may be the "Default" placeholder rather than a number.
        return fExclusiveAccessPeriod.get();
    }

    public void setExclusiveAccessPeriod(String exclusiveAccessPeriod) {
        fExclusiveAccessPeriod.set(exclusiveAccessPeriod);
    }
    
    /**
     * Returns exclusive access period with the Default value resolved; if
     * getExclusiveAccessPeriodSelection() returns {@value #DEFAULT_ACCESS_PERIOD_NAME}, this method will return the current
     * default value of the proposal information.  
     * 
     * @return the resolved exclusive access period
     */
    
    public String getExclusiveAccessPeriodResolveDefault() {
        // Needs a parent. When "Default" is selected, the parent's current default is returned, so
        // the result can change when the parent's default changes even though this field does not.
        return isDefaultSelectedForExclusiveAccessPeriod() ?
                getHstProposalInformation().getDefaultExclusiveAccessPeriod() : getExclusiveAccessPeriodSelection();
    }

    public boolean isDefaultSelectedForExclusiveAccessPeriod() {
        // Calling equals on the constant gives false rather than an exception when the selection
        // is null.
        return DEFAULT_ACCESS_PERIOD_NAME.equals(getExclusiveAccessPeriodSelection());
    }
    
    public String getBudget()
    {
        // The budget is not a stored field; it is derived from the Legacy flag as either "Legacy"
        // or "Regular".
        return getLegacy() ? LEGACY : REGULAR;
    }
    
    public void setBudget(String budget)
    {
        // Only the exact text "Legacy" sets the flag. Any other value, including "Regular", null
        // or a different case, clears it.
        setLegacy(LEGACY.equals(budget));
    }

    public Boolean getLegacy() {
        return fLegacy.get();
    }

    public void setLegacy(boolean legacy) {
        this.fLegacy.setValue(legacy);
    }

    public Boolean getCloudComputing() {
        return fCloudComputing.get();
    }

    public void setCloudComputing(boolean cloudComputing) {
        this.fCloudComputing.setValue(cloudComputing);
    }

    public Boolean getFundamentalPhysics() {
        return fFundamentalPhysics.get();
    }

    public void setFundamentalPhysics(boolean fundamentalPhysics) {
        this.fFundamentalPhysics.setValue(fundamentalPhysics);
    }

    public Integer getTotalTargets() {
        // Reads through the generic named-property path rather than the field's own getter, and
        // casts the result to Integer.
        return (Integer)getNamedProperty(fTotalTargets);
    }

    public void setTotalTargets(Integer totalTargets) {
        setNamedProperty(fTotalTargets, totalTargets);
    }

    public Boolean getCalibProp() {
        return (Boolean)fCalibProp.get();
    }

    public void setCalibProp(Boolean calibProp) {
        this.fCalibProp.set(calibProp);
    }

    public Boolean getUvInit() {
        return (Boolean)fUvInit.get();
    }

    public void setUvInit(Boolean uvInit) {
        this.fUvInit.set(uvInit);
    }

    public Boolean getJwstPreparatoryScience()
    {
        return fJwstPreparatoryScience.get();
    }

    public void setJwstPreparatoryScience(boolean jwstPreparatoryScience)
    {
        this.fJwstPreparatoryScience.set(jwstPreparatoryScience);
    }

    public boolean getHstRomanScience() {
        // Maps an unset (null) field value to false, so this getter and its XML output never carry
        // null.
        return Boolean.TRUE.equals(fHstRomanScience.get());
    }

    public void setHstRomanScience(boolean hstRomanScience) {
        this.fHstRomanScience.set(hstRomanScience);
    }

    public boolean getHWOPrecursorScience() {
        return Boolean.TRUE.equals(fHWOPrecursorScience.get());
    }

    public void setHWOPrecursorScience(boolean hwoPrecursorScience) {
        this.fHWOPrecursorScience.set(hwoPrecursorScience);
    }

    public Boolean getTreasury() {
        return (Boolean)fTreasury.get();
    }

    public void setTreasury(Boolean treasury) {
        this.fTreasury.set(treasury);
    }

    public Boolean getTheory() {
        return (Boolean)fTheory.get();
    }

    public void setTheory(Boolean theory) {
        this.fTheory.set(theory);
    }

    public Double getChandraKsec() {
        return fChandraKsec.get();
    }
    
    /**
     * These string forms are what initializeDomElement writes, and the matching FromString setters
     * are what initializeFromDom uses, so values round-trip through the field's own text
     * conversion.
     */
    public String getChandraKsecAsString() {
        return fChandraKsec.getValueAsString();
    }

    public void setChandraKsec(Double chandraKsec) {
        fChandraKsec.set(chandraKsec);
    }
    
    public void setChandraKsecFromString(String chandraKsec) {
        fChandraKsec.setValueFromString(chandraKsec);
    }
    
    public Double getXmmNewtonKsec() {
        return fXmmNewtonKsec.get();
    }
    
    public String getXmmNewtonKsecAsString() {
        return fXmmNewtonKsec.getValueAsString();
    }
    
    public void setXmmNewtonKsec(Double xmmNewtonKsec) {
        fXmmNewtonKsec.set(xmmNewtonKsec);
    }
    
    public void setXmmNewtonKsecFromString(String xmmNewtonKsec) {
        fXmmNewtonKsec.setValueFromString(xmmNewtonKsec);
    }
    
    public Double getNRAOHours() {
        return fNRAOHours.get();
    }
    
    public String getNRAOHoursAsString() {
        return fNRAOHours.getValueAsString();
    }
    
    public void setNRAOHours(Double nRAOHours) {
        fNRAOHours.set(nRAOHours);
    }
    
    public void setNRAOHoursFromString(String nRAOHours) {
        fNRAOHours.setValueFromString(nRAOHours);
    }
    
    public Double getNOAONights() {
        return fNOAONights.get();
    }
    
    public String getNOAONightsAsString() {
        return fNOAONights.getValueAsString();
    }
    
    public void setNOAONights(Double nOAONights) {
        fNOAONights.set(nOAONights);
    }
    
    public void setNOAONightsFromString(String nOAONights) {
        fNOAONights.setValueFromString(nOAONights);
    }
    

    public Integer getTessTargets() {
        return fTessTargets.get();
    }
    
    public String getTessTargetsAsString() {
        return fTessTargets.getValueAsString();
    }
    
    public void setTessTargets(Integer tessTargets) {
        fTessTargets.set(tessTargets);
    }
    
    public void setTessTargetsFromString(String tessTargets) {
         fTessTargets.setValueFromString(tessTargets);
    }

    /**
     * May return null when the checkbox has never been set; initializeDomElement writes the tag
     * only when the value is non-null.
     */
    public Boolean getCoordinatedTelescopesConfirmation() {
        return fCoordinatedTelescopesConfirmation.get();
    }
    
    /**
     * Exposes the confirmation field itself rather than its value, so callers can work with the
     * same object the coordinated-time constraint uses.
     */
    public CosiBooleanField getNoSubmissionField()
    {
    	return fCoordinatedTelescopesConfirmation;
    }
    

    public File getAttachment()
    {
        return fAttachment.get();
    }

    public void setAttachment(File attachment)
    {
        this.fAttachment.set(attachment);
    }

    public String getTypeName()
    {
        return "Phase 1 Information";
    }

    /**
     * Alias for getParent, used where the parent's proposal-level settings are needed.
     */
    private HstProposalInformation getHstProposalInformation() {
        return getParent();
    }

    @Override
    public HstProposalSpecification getTinaDocument()
    {
        return (HstProposalSpecification)super.getTinaDocument();
    }

    /**
     * Returns null when there is no parent. Any other parent must be an HstProposalInformation:
     * the assert checks this when assertions are enabled, and otherwise the cast throws.
     */
    @Override
    public HstProposalInformation getParent() {
        TinaDocumentElement parent = super.getParent();
        if (parent == null) {
            return null;
        }
        assert (parent instanceof HstProposalInformation);
        return (HstProposalInformation)parent;
    }

    /**
     * Every tag is optional. A missing tag or attribute leaves that field at its current value,
     * which lets defaults from construction survive partial XML.
     */
    @Override
    public void initializeFromDom(Element instElement) {
        super.initializeFromDom(instElement);

        if (instElement.getChild("ScientificCategory") != null) {
            // The scientific category is stored on the parent, not here, so this step needs a
            // parent to already be attached.
            getParent().setScientificCategoryFromString(instElement.getChildText("ScientificCategory").intern());
        }

        if (instElement.getChild("SecondaryScientificCategory") != null) {
            getParent().setAlternateScientificCategoryFromString(instElement.getChildText("SecondaryScientificCategory").intern());
        }

        // Keywords 1 to 5 are always probed, so gaps are allowed there. Beyond 5, reading stops at
        // the first missing index: with tags 1, 2, 4, 6 and 8 present, tags 1, 2, 4 and 6 are read
        // and 8 is ignored.
        int i = 1;
        Element keyword = instElement.getChild("ScientificKeyword" + i);
        List<Element> keywords = new ArrayList<>();
        while ((keyword != null) || (i <= 5)) {
            if (keyword != null) {
                keywords.add(keyword);
            }
            i++;
            keyword = instElement.getChild("ScientificKeyword" + i);
        }
        setKeywordsFromElements(keywords);

        // A TotalTargets value that is not an integer is reported through printStackTrace, and the
        // field keeps its previous value.
        if (instElement.getAttribute("TotalTargets") != null) {
            try {
                Integer value = instElement.getAttribute("TotalTargets").getIntValue();
                setTotalTargets(value);
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }

        if (instElement.getChild("ProprietaryPeriod") != null) {
            Element re = instElement.getChild("ProprietaryPeriod");
            // The Default attribute wins over the text. For example, <ProprietaryPeriod
            // Default="true">6</ProprietaryPeriod> restores the "Default" selection rather than
            // "6", which undoes what initializeDomElement writes.
            if (Boolean.parseBoolean(re.getAttributeValue("Default"))) {
                setExclusiveAccessPeriod(DEFAULT_ACCESS_PERIOD_NAME);
            } else {
                setExclusiveAccessPeriod(re.getText());
            }
        }

        if (instElement.getChild("Budget") != null) {
            // Budget text is mapped through setBudget, so any value other than "Legacy" clears the
            // Legacy flag.
            setBudget(instElement.getChildText("Budget"));
        }

        if (instElement.getChild("CalibProp") != null) {
            setCalibProp(Boolean.valueOf(instElement.getChildText("CalibProp")));
        }
        
        if (instElement.getChild("FundamentalPhysics") != null) {
            setFundamentalPhysics(Boolean.valueOf(instElement.getChildText("FundamentalPhysics")));
        }

        if (instElement.getChild("UvInit") != null) {
            setUvInit(Boolean.valueOf(instElement.getChildText("UvInit")));
        }
        
        if (instElement.getChild(JWST_PREPARATORY_SCIENCE_XML_NAME) != null) {
            setJwstPreparatoryScience(Boolean.valueOf(instElement.getChildText(JWST_PREPARATORY_SCIENCE_XML_NAME)));
        }

        if (instElement.getChild(HST_ROMAN_SCIENCE_XML_NAME) != null) {
            setHstRomanScience(Boolean.valueOf(instElement.getChildText(HST_ROMAN_SCIENCE_XML_NAME)));
        }

        if (instElement.getChild(HWO_PRECURSOR_SCIENCE_XML_NAME) != null) {
            setHWOPrecursorScience(Boolean.valueOf(instElement.getChildText(HWO_PRECURSOR_SCIENCE_XML_NAME)));
        }

        // The Chandra value is stored under the tag name ChandraCoord, which matches what
        // initializeDomElement writes.
        if (instElement.getChild("ChandraCoord") != null) {
            setChandraKsecFromString(instElement.getChildText("ChandraCoord"));
        }

        if (instElement.getChild(NO_DUPLICATE_PROPOSAL_SUBMISSIONS_TAG_NAME) != null) {
            fCoordinatedTelescopesConfirmation.set(Boolean.valueOf(instElement.getChildText(NO_DUPLICATE_PROPOSAL_SUBMISSIONS_TAG_NAME)));
        }

        if (instElement.getChild("XmmNewtonKsec") != null) {
            setXmmNewtonKsecFromString(instElement.getChildText("XmmNewtonKsec"));
        }
        
        if (instElement.getChild("NOAONights") != null) {
            setNOAONightsFromString(instElement.getChildText("NOAONights"));
        }
        
        if (instElement.getChild("NRAOHours") != null) {
            setNRAOHoursFromString(instElement.getChildText("NRAOHours"));
        }

        if (instElement.getChild("TessTargets") != null) {
            setTessTargetsFromString(instElement.getChildText("TessTargets"));
        }

        if (instElement.getChild("Treasury") != null) {
            setTreasury(Boolean.valueOf(instElement.getChildText("Treasury")));
        }
        if (instElement.getChild("MultiCycleTreasury") != null) {
            fIsMultiCycleTreasury.set(Boolean.valueOf(instElement.getChildText("MultiCycleTreasury")));
        }

        if (instElement.getChild("Theory") != null) {
            setTheory(Boolean.valueOf(instElement.getChildText("Theory")));
        }

        if (instElement.getChild("CloudComputing") != null) {
            setCloudComputing(Boolean.valueOf(instElement.getChildText("CloudComputing")));
        }

        if (instElement.getAttribute("Attachment") != null) {
            // Stores the attribute text as a File path; the file is not checked for existence
            // here.
            setAttachment(new File(instElement.getAttribute("Attachment").getValue()));
        }
    }

    /**
     * Sets the science keywords from elements that have an attribute named "Keyword" listing the keyword.
     * A keyword matching a valid science keyword, ignoring case, takes the valid keyword's spelling.
     * @param keywordList the list of elements containing the keyword data
     */
    @SuppressWarnings("unchecked")
    protected void setKeywordsFromElements(List<Element> keywordList) {
        // A LinkedHashSet keeps the first-seen order of keywords and drops entries that become
        // equal after the spelling is normalized.
        Set<String> keywords = new LinkedHashSet<>();
        
        for (Element keywordElement : keywordList) {
            String keywd = keywordElement.getAttribute("Keyword").getValue();
            // Each keyword is compared, ignoring case, against every valid keyword and takes the
            // valid spelling on a match. A keyword with no match is kept exactly as written.
            for (String validKeywd : (Set<String>) (Set) CategoriesAndKeywords.getValidScienceKeywords()) {
                if (0 == validKeywd.compareToIgnoreCase(keywd)) {
                    keywd = validKeywd;
                }
            }
            keywords.add(keywd);
        }
        // An empty list leaves the parent's keywords untouched rather than adding an empty set.
        if (!keywords.isEmpty()) {
            getParent().addScienceKeywords(keywords);
        }
    }

    /**
     * Writes category-dependent content: a tag is emitted only when the parent's category calls
     * for it and the value is non-null. The parent must be present, since the category and
     * keywords are read from it first.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initializeDomElement(Element element)
    {
        super.initializeDomElement(element);

        // An empty category string is left out, so initializeFromDom then sees no tag and leaves
        // the parent's category as it is.
        if (!getParent().getScientificCategoryAsString().isEmpty()) {
            element.addContent(new Element("ScientificCategory").setText(getParent().getScientificCategoryAsString()));
        }

        if (!getParent().getAlternateScientificCategoryAsString().isEmpty()) {
            element.addContent(new Element("SecondaryScientificCategory").setText(getParent().getAlternateScientificCategoryAsString()));
        }

        // The science keywords may be null.
        if (getParent().getScienceKeywords() != null) {
            int i = 1;
            // Keywords are numbered from 1 in the parent set's iteration order. This gives
            // contiguous indexes, which the reader's loop handles.
            for (String keyword : (Set<String>) (Set) getParent().getScienceKeywords()) {
                addKeywordToElement(element, keyword, i++);
            }
        }

        // TotalTargets is written as an attribute rather than a child element, and only for SNAP
        // proposals.
        if (isSnapProp() && (getTotalTargets() != null)) {
            element.setAttribute("TotalTargets", getTotalTargets().toString());
        }

        if (getExclusiveAccessPeriodSelection() != null) {
            // The text always holds the resolved period, and the attribute records whether
            // "Default" was chosen. For example, a "Default" selection with a parent default of 6
            // is written as Default="true" with text 6.
            Element re = new Element("ProprietaryPeriod").setText(getExclusiveAccessPeriodResolveDefault());
            re.setAttribute("Default", String.valueOf(isDefaultSelectedForExclusiveAccessPeriod()));
            element.addContent(re);
        }



        // Budget is written only for AR proposals and only when it is a non-empty string.
        if (isArProp() && (getBudget() != null) && (!"".equals(getBudget()))) {
            element.addContent(new Element("Budget").setText(getBudget()));
        }

        // CalibProp is written for every category except DD.
        if (!isDdProp() && (getCalibProp() != null))	
        {
            element.addContent(new Element("CalibProp").setText(getCalibProp().toString()));
        }
        
        // FundamentalPhysics is written for every category except SNAP.
        if (!isSnapProp() && (getFundamentalPhysics() != null))	
        {
            element.addContent(new Element("FundamentalPhysics").setText(getFundamentalPhysics().toString()));
        }

        // UvInit is written only for AR proposals and for GO proposals that are not DD.
        if ((isGoNonDdProp() || isArProp()) && (getUvInit() != null))
        {
            element.addContent(new Element("UvInit").setText(getUvInit().toString()));
        }
        
        if (isGoNonDdProp()) {
            if (getTreasury() != null) {
                element.addContent(new Element("Treasury").setText(getTreasury().toString()));
            }
            
            if (getJwstPreparatoryScience() != null) {
                element.addContent(new Element(JWST_PREPARATORY_SCIENCE_XML_NAME).setText(getJwstPreparatoryScience().toString()));
            }
            // The Roman and HWO tags are always written for GO proposals that are not DD, because
            // their getters turn null into false.
            element.addContent(new Element(HST_ROMAN_SCIENCE_XML_NAME).setText(Boolean.toString(getHstRomanScience())));
            element.addContent(new Element(HWO_PRECURSOR_SCIENCE_XML_NAME).setText(Boolean.toString(getHWOPrecursorScience())));
        }
        
        // Theory and CloudComputing are written only for AR proposals.
        if (isArProp() && (getTheory() != null)) {
            element.addContent(new Element("Theory").setText(getTheory().toString()));
        }
        
        if (isArProp() && (getCloudComputing() != null)) {
            element.addContent(new Element("CloudComputing").setText(getCloudComputing().toString()));
        }

        if (isGoNonDdProp()) {
            element.addContent(new Element("MultiCycleTreasury").setText(Boolean.toString(isMultiCycleTreasury())));
        }
        // The coordinated-time values and the confirmation are written only for GO proposals that
        // are not DD, each only when it is non-null, using the field's own string form.
        if (isGoNonDdProp()) {
            if (getChandraKsec() != null) {
                element.addContent(new Element("ChandraCoord").setText(getChandraKsecAsString()));
            }
            
            if (getXmmNewtonKsec() != null) {
                element.addContent(new Element("XmmNewtonKsec").setText(getXmmNewtonKsecAsString()));
            }
            
            if (getNOAONights() != null) {
                element.addContent(new Element("NOAONights").setText(getNOAONightsAsString()));
            }
            
            if (getNRAOHours() != null) {
                element.addContent(new Element("NRAOHours").setText(getNRAOHoursAsString()));
            }

            if (getTessTargets() != null) {
                element.addContent(new Element("TessTargets").setText(getTessTargetsAsString()));
            }
            
            if (getCoordinatedTelescopesConfirmation() != null) {
                element.addContent(new Element(NO_DUPLICATE_PROPOSAL_SUBMISSIONS_TAG_NAME).setText(getCoordinatedTelescopesConfirmation().toString()));
            }
        }

        if (getAttachment() != null) {
            // The path is made absolute at write time, so a relative attachment path is stored
            // relative to the working directory in effect when this runs.
            element.setAttribute("Attachment", getAttachment().getAbsolutePath());
        }
        
		// The size attribute is written only for GO proposals that are not DD, with a non-empty
		// serialized value, and never for UNKNOWN. A proposal with no orbits therefore gets no
		// ProposalSize attribute.
		if (isGoNonDdProp()) {
			String aproposalSizeString = this.fPhase1ProposalSize.getValueAsSerializationString();
			if (aproposalSizeString != null && !aproposalSizeString.isEmpty()) {
				Phase1ProposalSize aproposalSize = this.fPhase1ProposalSize.get();
				if (aproposalSize != Phase1ProposalSize.UNKNOWN) {
					element.setAttribute("ProposalSize", aproposalSizeString);
				}
			}
        }
	}

    private boolean isSnapProp()
    {
        // Each category test delegates to Phase1Category.matches with the parent's category
        // string, which is null when there is no parent.
        return HstProposalInformation.Phase1Category.SNAP.matches(getCategory());
    }
    
    private boolean isArProp()
    {
        return HstProposalInformation.Phase1Category.AR.matches(getCategory());
    }

    private boolean isDdProp()
    {
        return HstProposalInformation.Phase1Category.DD.matches(getCategory());
    }

    private boolean isGoNonDdProp()
    {
        // Requires a GO match and also that the DD test fails, so a category that matches both is
        // treated as DD here.
        return !isDdProp() && HstProposalInformation.Phase1Category.GO.matches(getCategory());
    }
    
    private String getCategory() {
        HstProposalInformation hstInfo = getHstProposalInformation();
        if ( hstInfo == null) {
            return null;
        }
        return hstInfo.getCategory();
    }
    
    /**
     * Unboxes the stored flag. The field starts as false and is set only from XML, so its value
     * comes from construction or the MultiCycleTreasury tag.
     */
    public boolean isMultiCycleTreasury() {
        return fIsMultiCycleTreasury.get();
    }
    /**
     * This method adds a keyword to the element passed, as a child element named
     * "ScientificKeyword" followed by the index, with the keyword in its "Keyword" attribute.
     * @param element the element to add the keyword to
     * @param keyword the keyword to add
     * @param indexOfKeyword the index of the keyword
     */
    protected void addKeywordToElement(Element element, String keyword, int indexOfKeyword) {
        // Produces tags such as ScientificKeyword3 with a Keyword attribute, which is the form
        // initializeFromDom and setKeywordsFromElements read back.
        Element keywordElement = new Element("ScientificKeyword" + indexOfKeyword);
        keywordElement.setAttribute("Keyword", keyword);
        element.addContent(keywordElement);
    }


    @Override
    public Element getDomElement()
    {
        // Each call builds a fresh element named XMLNAME and fills it from the current state, so
        // later changes do not affect elements returned earlier.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toString()
    {
        return "Phase 1 Information";
    }

    public boolean isCoordinatedTelescopeSelected()
    {
    	// Any non-null value counts, including zero. For example, setting Chandra to 0.0 makes
    	// this return true, while all five null returns false.
    	for (CosiConstrainedComparable<?> coordinatedTimeComponent : fCoordinatedTime) {
            if (coordinatedTimeComponent.get() != null) {
                   return true;
            }
    	}
	   return false;        
    }
      
    public DiagnosticConstraint getCoordinatedTimeDiagnosticConstraint()
    {
    	// Returns the same diagnostic constraint that the constructor registered with Propagator.
    	return fCoordinatedTimeConstraint.getDiagConstraint();
    }

}
