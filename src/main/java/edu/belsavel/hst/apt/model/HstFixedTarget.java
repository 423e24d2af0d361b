/*
 * Models an HST fixed target: a FixedTarget with its own flux information, phase-dependent
 * property lists, help topics, two text export formats and Cycle 20 and COS diagnostics. When a
 * document is attached, setTinaDocument calls propagateEditingMode, then
 * configurePositionProperties, then setProperties. setProperties picks a field list by proposal
 * phase and pure-parallel flag and records where the flux fields go. getColumnCount and
 * getTinaFieldAt read that recorded index to splice the flux fields into the columns. A propagator
 * constraint and, for DOM-built targets, position listeners re-run setProperties, and the methods
 * marked @CosiConstraint are handed to the Cosi framework by the completeInitialization calls at
 * the end of each constructor.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.hst.apt.view.HstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Implements the orbit planner and bot target views on top of FixedTarget, so one object serves
 * the form, the exporters and those tools.
 */
public final class HstFixedTarget extends FixedTarget implements HstTarget, OpFixedTarget, BotFixedTarget {
	
	/**
	 * Owned flux block, added as a child in the constructor; every magnitude and flux accessor
	 * below delegates to it.
	 */
	private final HstFluxInformation fFlux = new HstFluxInformation();
	/**
	 * Position in the base column list where the flux fields are inserted, or -1 when they are not
	 * shown; only setProperties changes it after construction.
	 */
	private int fFluxPropertiesIndex;
	
	protected final TinaField[] fPhaseIProperties;
	protected final TinaField[] fPhaseIIProperties1;
	protected final TinaField[] fPhaseIIMotionProperties;
    protected final TinaField[] fPhaseIIFinalProperties;
    protected TinaField[] fPhaseIIParallelProperties;
	/**
	 * Taken once from the flux properties array in the constructor; getTinaFieldAt uses it both to
	 * index that array and to shift later columns back.
	 */
	private final int fNumFluxProperties;
	/**
	 * matchesOpportunity answers by membership in this list.
	 */
	protected final List<PureParallelOpportunity> fOpportunityMatches;
	/**
	 * Kept in a field so the propagator holds a named constraint that belongs to this target.
	 */
	protected final Constraint fPropertiesConstraint;

    static {
        // Runs once at class load so FormFactory can build this class's form whenever it is asked
        // for one.
        FormFactory.registerFormBuilder(HstFixedTarget.class, new HstFixedTargetFormBuilder());
    }

    /**
     * The position type must be switched first, because the cast on the next line relies on
     * getPosition then returning a RegionPosition.
     */
    public static HstFixedTarget newRegionTarget() {
        HstFixedTarget  ret = new HstFixedTarget();
        ret.setPositionType("Region");
        ((RegionPosition)ret.getPosition()).setRegionType("Circular");
        return ret;
    }
    
    /**
     * Adds the flux columns only when setProperties has placed them, e.g. a base count of 3 with 2
     * flux fields gives 5.
     */
    @Override
    public int getColumnCount() {
        if (fFluxPropertiesIndex == -1) {
            return super.getColumnCount();
        } else {
            return super.getColumnCount() + fNumFluxProperties;
        }
    }
    
    /**
     * Maps a column to a field around the flux insertion point; with index 3 and 2 flux fields,
     * columns 0-2 come from the base, 3-4 are flux fields 0 and 1, and 5 is base field 3.
     */
    @Override
    public TinaField getTinaFieldAt(int index) {
        if (fFluxPropertiesIndex == -1) {
            return super.getTinaFieldAt(index);
        } else if (index < fFluxPropertiesIndex) {
            return super.getTinaFieldAt(index);
        } else if (index < fFluxPropertiesIndex + fNumFluxProperties) {
            return getFluxInformation().getProperties()[index - fFluxPropertiesIndex];
        } else {
            return super.getTinaFieldAt(index - fNumFluxProperties);
        }
    }
    
    
	/**
	 * Attaches help topics to the target's own fields, mapping the shared FixedTarget tags to HST
	 * Phase 2 topics by name, and then does the same for the position forms.
	 */
	private void setupFixedHelpTags() {
		
		// Provisional Coordinates:
		this.fProvisionalCoordinates.setHelpInfo(HstPhase1HelpInfo.Provisional_Coordinates);
		
    	// Fixed Target:
		this.fCategory.setHelpInfo(HstPhase2HelpInfo.FTAR_Category);
		this.fDescription.setHelpInfo(HstPhase2HelpInfo.FTAR_Desc);
		this.fComments.setHelpInfo(HstPhase2HelpInfo.FTAR_Comments);
		this.fAltName1.setHelpInfo(HstPhase2HelpInfo.FTAR_AlterName);
		this.fAltName2.setHelpInfo(HstPhase2HelpInfo.FTAR_AlterName);
		this.fExtended.setHelpInfo(HstPhase2HelpInfo.FTAR_EXTENDED);
		
		// Proper Motion:
		this.fProperMotion.fRAPMValue.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PROPERMOTION_TAG.toString()));
		this.fProperMotion.fDecPMValue.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PROPERMOTION_TAG.toString()));
		
		// Parallax:
		this.fParallax.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PARALLAX_TAG.toString()));
		
		// Radial Velocity:
		this.fRadVel.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.RAD_VELOCITY_TAG.toString()));
		
		// Redshift:
		this.fRedshift.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.RAD_VELOCITY_TAG.toString()));
		
		// Position Type:
		this.fPositionType.setHelpInfo(HstPhase2HelpInfo.FTAR_Pos);
		
		// Fixed Target Epoch:
		this.fEpoch.setHelpInfo(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.EPOCH_TAG.toString()));
		
		this.setupPositionHelpTags();
    }
	
	// ***********************************************************************************
	//	Name: setupPositionHelpTags
	//	Description: Sets the help tags for the position forms inside of this.
	// ***********************************************************************************
	private void setupPositionHelpTags()
	{
		// One catalogue topic serves plate ID and reference frame in all three position kinds, so
		// the help stays the same whichever type is chosen.
		HstPhase2HelpInfo topicGSC = HstPhase2HelpInfo.FTAR_GSC1;
		this.fEquatorialPosition.fPlateID.setHelpInfo(topicGSC);
		this.fRegionPosition.fPlateID.setHelpInfo(topicGSC);
		this.fOffsetPosition.fPlateID.setHelpInfo(topicGSC);
		this.fEquatorialPosition.fReferenceFrame.setHelpInfo(topicGSC);
		this.fRegionPosition.fReferenceFrame.setHelpInfo(topicGSC);
		this.fOffsetPosition.fReferenceFrame.setHelpInfo(topicGSC);
		this.setupEquatorialHelpTags();
		this.setupRegionHelpTags();
		this.setupOffsetHelpTags();
	}	
	
	// ***********************************************************************************
	//	Name: setupEquatorialHelpTags
	//	Description: Sets the equatorial position's help tags.
	// ***********************************************************************************
	private void setupEquatorialHelpTags()
	{
		this.fEquatorialPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.EQUAT_TAG.toString()));
	}
	
	// ***********************************************************************************
	//	Name: setupRegionHelpTags
	//	Description: Sets the region position's help tags.
	// ***********************************************************************************
	private void setupRegionHelpTags()
	{
		this.fRegionPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.REGION_TAG.toString()));
	}

    // ***********************************************************************************
    //  Name: setupOffsetHelpTags
    //  Description: Sets the offset position's help tags.
    // ***********************************************************************************
    private void setupOffsetHelpTags()
    {
        this.fOffsetPosition.setupHelpTags(HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.OFFSET_TAG.toString()));
    }

    @CosiConstraint(priority = 0)
    private void setupPhaseDependentHelpTags() {
        if (this.getTinaDocument() == null)
            return;
        if (this.getTinaDocument().getProposalPhase() == null)
            return;
        ProposalPhase phase = this.getTinaDocument().getProposalPhase();
        if (phase == HstProposalPhase.PHASE1MODE) {
            this.fNumber.setHelpInfo(HstPhase1HelpInfo.TARGET_NUMBER);
            this.fName.setHelpInfo(HstPhase1HelpInfo.TARGET_NAME);
        } else if (phase == HstProposalPhase.PHASE2MODE) {
            this.fNumber.setHelpInfo(HstPhase2HelpInfo.FTAR_Num);
            this.fName.setHelpInfo(HstPhase2HelpInfo.FTAR_Name);
        }
    }
    
	/**
	 * Default constructor.
	 */
	public HstFixedTarget()
	{
		// Add the flux information.
	    this.add(fFlux, true);
		// With -1 the columns fall back to the base list until setProperties runs.
		this.fFluxPropertiesIndex = -1;

		this.fPhaseIProperties = new TinaField[] {this.fNumber, this.fName, this.fProvisionalCoordinates};
        this.fPhaseIIProperties1 = new TinaField[] {this.fNumber, this.fName, this.fAltName1, this.fAltName2, this.fCategory, this.fDescription, this.fExtended, this.fPositionType};
        // Motion fields are kept apart so setProperties can drop them for offset positions.
        this.fPhaseIIMotionProperties = new TinaField[] {this.fProperMotion.fRAPMValue, this.fProperMotion.fRAPMUnits, this.fProperMotion.fDecPMValue, this.fProperMotion.fDecPMUnits, this.fEpoch, this.fParallax};
        this.fPhaseIIFinalProperties = new TinaField[] {this.fRadVel, this.fRedshift, this.fComments};
        // Pure-parallel Phase II shows number and name plus the region's coordinate and radius
        // fields.
        this.fPhaseIIParallelProperties = (TinaField[])ArrayUtils.addArrays(new TinaField[] {fNumber, fName}, 
                new TinaField[][] {fRegionPosition.getCoordinatesAndRadiusField()});
        
		this.fNumFluxProperties = getFluxInformation().getProperties().length;
		
		this.fOpportunityMatches = CosiList.vector();
		
		// Re-runs setProperties only once the target belongs to a document.
		this.fPropertiesConstraint = new Constraint(this, "Target Properties") {
            public void run() {
				if (HstFixedTarget.this.getTinaDocument() != null) {					
					HstFixedTarget.this.setProperties();
				}
			}
		};
		Propagator.addConstraint(this.fPropertiesConstraint);
		
		// New targets start with an equatorial position.
		this.setPositionType("Equatorial");
		this.setupFixedHelpTags();
		
		// A missing Extended value gives a warning, not an error.
		this.fExtended.setDiagnosticForRequired(HstDiagnosticText.EXTENDED_REQUIRED);
		this.fExtended.setSeverityForRequiredDiagnostic(Severity.WARNING);
		
        // Hands the constraint methods of this class to the Cosi framework once all fields exist.
        Cosi.completeInitialization(this, HstFixedTarget.class);
	}
	
	/**
	 * Builds the target from a DOM element.
	 */
	public HstFixedTarget(Element from) {
		// The default constructor builds the whole target; a null element leaves it at its
		// defaults.
		this();
		if (from != null) {
			this.initializeFromDom(from);
		}
		
		// A region or offset position can change its own field list, so the target rebuilds its
		// properties to match; only DOM-built targets get these listeners.
		this.fRegionPosition.addPropertyChangeListener("Properties", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            	HstFixedTarget.this.setProperties();
            }
        });
        
        this.fOffsetPosition.addPropertyChangeListener("Properties", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            	HstFixedTarget.this.setProperties();
            }            
        });

        // Called again because the listeners and the DOM content were added after the first call
        // in this().
        Cosi.completeInitialization(this, HstFixedTarget.class);
	}
	
	@Override
    public void propagateEditingMode(ProposalPhase phase) {
		super.propagateEditingMode(phase);
		boolean isPhase1 = (phase == HstProposalPhase.PHASE1MODE);
		this.fFlux.updateFluxHelpTags(isPhase1 ? HstProposalPhase.PHASE1MODE : HstProposalPhase.PHASE2MODE);
		this.setProperties();
		
        if (this.fPosition.get() instanceof OffsetPosition) {
            ((OffsetPosition)(this.fPosition.get())).resetCoordinates();
        }
	}
		
	/**
	 * On the move to Phase II the target takes its Phase I (provisional) coordinates as an
	 * equatorial position, to be refined during Phase II preparation.
	 */
	public void copyPhase1Position() {
		// Without provisional coordinates the target keeps an empty equatorial position.
		this.setPositionType(EQUATORIAL);
		if (this.getProvisionalCoordinates() != null) {
			this.setCoordinates(this.getProvisionalCoordinates());
		}
	}

	/**
	 * On the move to Phase II without copying, the target starts from an empty equatorial
	 * position; the Phase I coordinates stay as they are.
	 */
	public void initializePhase2Position() {
		this.setPositionType(EQUATORIAL);
	}

	public String getFluxes() {
		return this.fFlux.getFluxes();
	}
	
	public void setFluxes(String fluxes) {
		this.fFlux.setFluxes(fluxes);
	}
	
	public String getFluxesPropertyName() {
		return "Other Fluxes";
	}
	
	protected void setProperties()
	{		
		boolean isPhase1 = false;
		boolean isParallel = false;
		TinaDocument doc = this.getTinaDocument();
		if (doc != null) {
			// The document is taken to be both a SubmittableProposal and a ProposalSpecification.
			isPhase1 = ((SubmittableProposal)doc).getProposalPhase() == HstProposalPhase.PHASE1MODE;
			isParallel = ((ProposalSpecification)getTinaDocument()).getProposalInformation().getPureParallelProposal();
		}
		if (isPhase1) {
			this.fFluxPropertiesIndex = this.fPhaseIProperties.length;
			this.setProperties(this.fPhaseIProperties);
			this.fFlux.setActive(true);
		} else if (isParallel) {
		    this.fFluxPropertiesIndex = -1;
		    this.setProperties(this.fPhaseIIParallelProperties);
		    this.fFlux.setActive(false);
		} else {
		    TinaField[] properties;
		    // Offset positions omit the motion fields, so the indexOf below returns -1 and the
		    // flux columns are hidden for them.
		    if (this.isOffsetPosition()) {
		        properties = (TinaField[])ArrayUtils.addArrays(this.fPhaseIIProperties1, new TinaField[][] 
		                       {((TargetPosition)this.fPosition.get()).getProperties(), this.fPhaseIIFinalProperties});		        
		    } else {
		        properties = (TinaField[])ArrayUtils.addArrays(this.fPhaseIIProperties1, new TinaField[][] 
		                       {((TargetPosition)this.fPosition.get()).getProperties(), this.fPhaseIIMotionProperties, this.fPhaseIIFinalProperties});		        
		    }
			// In the normal Phase II list the flux columns are inserted just before the RA proper
			// motion value.
			this.fFluxPropertiesIndex = Arrays.asList(properties).indexOf(this.fProperMotion.fRAPMValue);
			this.setProperties(properties);
			this.fFlux.setActive(true);
		}
		// A Phase I target holds only its provisional coordinates: its position's required fields
		// are not asked for until Phase II.
		this.fPosition.get().setActive(!isPhase1);
		// Form cells are rebuilt last, after both the field list and the position's active state
		// are settled.
		this.setFormCells();
	}
	
	
	/**
	 * The editing mode is pushed first and the position properties are configured before the final
	 * setProperties, so the field list is built against the new document.
	 */
	@Override
    public void setTinaDocument(TinaDocument document) {
		super.setTinaDocument(document);  
		if (document != null) {
			this.propagateEditingMode(((SubmittableProposal)document).getProposalPhase());  
			this.configurePositionProperties();
			this.setProperties();
		}
	}
	
	/**
	 * Without a document this returns false for any argument, even one that would otherwise throw.
	 */
	public boolean isPhase(int phase) {
		ProposalPhase currentPhase = null;
		TinaDocument doc = this.getTinaDocument();
		if (doc == null) {
			return false;
		}
		currentPhase = ((SubmittableProposal)doc).getProposalPhase();
		switch(phase) {
		case 1:
			return HstProposalPhase.PHASE1MODE == currentPhase;
		case 2:
			return HstProposalPhase.PHASE2MODE == currentPhase;
		}
		throw new IllegalArgumentException("Phase must be 1 or 2.");
	}
	
	public boolean isPureParallel() {
		TinaDocument doc = this.getTinaDocument();
		if (doc == null) {
			return false;
		}
		return ((ProposalSpecification)doc).isPureParallel();
	}
	
	/**
	 * Always true, so in propFileWriter only offset targets skip the reference frame line.
	 */
	@Override
	public boolean useReferenceFrame() {
		return true;
	}
	
    /**
     * Writes one listing entry: a row of seven columns with widths 3, 12, 23, 32, 8, 8 and 39,
     * then optional reference frame, extended and comment text, then a motion block.
     */
    public void listproFileWriter(ExportListpro listpro) throws IOException {
		String targetNum = this.getNumber().toString();
		String targetName = this.getName();
		
		String targetCategory = "";
		if (this.getCategory() != null) {
			targetCategory = this.getCategory();
		}
		
		// Each description is appended after ", "; with no category the text starts with the
		// separator.
		if (this.getDescription() != null) {
			List<String> descriptions = this.getDescription();
			
			for (Iterator<String> it = descriptions.iterator(); it.hasNext(); )
			{
				String extraDescription = it.next();
				extraDescription.toString();
				targetCategory = targetCategory + ", " + extraDescription;
			}
		}
		targetCategory.trim();

		String targetPosition = this.getPosition().getPositionString();		
		// The equinox is always written as J2000.
		String equinox = "J2000";

		String velocity = "";

		StringBuffer flux = new StringBuffer();
		
		// Radial velocity wins over redshift; with neither, the velocity column stays empty.
		if (this.getRadialVelocityAsString() != null && !this.getRadialVelocityAsString().isEmpty()) {
			velocity = "V = " + this.getRadialVelocityAsString();
		} else if (this.getRedshiftAsString() != null && !this.getRedshiftAsString().isEmpty()) {
			velocity = "Z = " + this.getRedshiftAsString();
		}
		
		// The magnitude comes first and other fluxes follow after a space.
		if (this.fFlux.getPropFileMagnitude() != null) {
			flux.append(this.fFlux.getPropFileMagnitude());
		}
		if (this.fFlux.getPropFileFluxes() != null) {
			flux.append(" " + this.fFlux.getPropFileFluxes());
		}
		
		StringBuffer Results = StringUtils.getColumnatedStrings(
	    		new String[] {targetNum, targetName, targetCategory, targetPosition, equinox, velocity, flux.toString()},
	    		new int[] {3,12, 23, 32, 8, 8, 39}
	    	);
		
		if (this.getReferenceFrame(false) != null) {
			Results.append("    Reference Frame: ");
			Results.append(this.getPosition().getPropFileReferenceFrame());
		}
		
        if (this.getExtended() != null) {
            Results.append("    Extended: ");
            Results.append(this.getExtended());
        }
		
		// Comments get their own columnated line of widths 3, 9 and 59; otherwise the row simply
		// ends.
		if (this.getComment() != null) {
			String commentsLine = StringUtils.getColumnatedStrings(
		    		new String[] {"", "Comments:", this.getComment()},
		    		new int[] {3, 9, 59}
		    	).toString();
			Results.append("\n" + commentsLine);
		} else {
			Results.append("\n");
		}
		
        // The motion block is written only for non-offset targets with at least one of the four
        // values set, and empty values print as "0.0"; the four getters must not return null.
        if (!isOffsetPosition() && (!this.getEpochAsString().isEmpty() || !this.getRAPMString().isEmpty() || !this.getDecPMString().isEmpty() || !this.getParallaxAsString().isEmpty())) {
			// There is something to print out... so print out a header.
			Results.append("\n   Epoch of Position" + "    RA proper motion (seconds of time/yr)" + "    DEC Proper Motion (arcsec/yr)" + "    Annual Parallax (arcsec)" + "\n");
			Results.append(String.format("   %-20s %-40s %-32s %-24s%n", this.getEpochAsString().isEmpty() ? "0.0" : this.getEpochAsString(), this.getRAPMString().isEmpty() ? "0.0" : this.getRAPMString(), this.getDecPMString().isEmpty() ? "0.0" : this.getDecPMString(), this.getParallaxAsString().isEmpty() ? "0.0" : this.getParallaxAsString()));
		}
        
		// The whole entry is handed to the exporter in one write.
		listpro.write(Results.toString());
		
		/*Number(s) - pad 4
			Name - pads 10 + 2?
			Description - it spills over even when list out 1 word
			target position - pads 8 + 2?
			Equinox
			Radial Velocity
			Flux(es) - host doesn't pad\*/
	}

    /**
     * Writes a labelled proposal-file entry, one field per line with labels padded so the colons
     * line up. An IOException is printed and ends the entry early, so part of it may already be in
     * the file.
     */
    public void propFileWriter(FileWriter propFile) {
				
		boolean categoryInDescription = false;
		boolean alternateName1InAltNames = false;
		String positionType = this.getPositionType();
		
		try
		{
			propFile.write("\n\n  Target_Number: ");
			if (this.getNumber() != null) {
				propFile.write(this.getNumber().toString());
			}
			
			propFile.write("\n    Target_Name: ");
			if (this.getName()!= null) {
				propFile.write(this.getName());
			}
			
			propFile.write("\nAlternate_Names: ");
			if (this.getAlternateName1()!= null) {
				propFile.write(this.getAlternateName1());
				alternateName1InAltNames = true;
			}	

			// The second alternate name is written only after a first one.
			if (this.getAlternateName2()!= null && alternateName1InAltNames) {
				propFile.write(", " + this.getAlternateName2());
			}					
			
			propFile.write("\n    Description: ");
			if (this.getCategory() != null){
				propFile.write(this.getCategory());
				categoryInDescription = true;
			}
			
			if (this.getDescription() != null) {
				List<String> descriptions = this.getDescription();
				
				for (Iterator<String> it = descriptions.iterator(); it.hasNext(); )
				{
					if (categoryInDescription) {
						propFile.write(", ");						
					}
					propFile.write(it.next().toString());
				}
			}
			propFile.write("\n    Extended: ");
			if (this.getExtended() != null) {
				propFile.write(" " + this.getExtended());
			}
			
			// The position block is written by the concrete position class that matches the type
			// string.
			if (positionType != null && this.getPosition() != null) {
			    
				// These compare the type string by content, so an unrecognised type writes no
				// position block.
				if ("Equatorial".equals(positionType)) {
					((EquatorialPosition)this.getPosition()).propFileWriter(propFile);
				} else if ("Region".equals(positionType)) {
					((RegionPosition)this.getPosition()).propFileWriter(propFile);
				} else if ("Offset".equals(positionType)) {
					((OffsetPosition)this.getPosition()).propFileWriter(propFile);
				}
			}
			propFile.write("\n        Equinox: J2000");
			
			if (this.useReferenceFrame() && !this.isOffsetPosition()) {
				propFile.write("\nReference_Frame: ");
				if (this.getReferenceFrame(false) != null) {
					propFile.write(this.getPosition().getPropFileReferenceFrame());
				}			
			}

			// Chosen by which value is non-null; radial velocity wins when both are set.
			propFile.write("\n        RV_or_Z: ");
			if (this.getRadialVelocity() != null) {
				propFile.write("V = " + this.getRadialVelocityAsString());
			} else if (this.getRedshift() != null){
				propFile.write("Z = " + this.getRedshiftAsString());
			}
			
			// Offset targets skip all motion lines, in line with setProperties leaving out their
			// motion fields.
			if (!this.isOffsetPosition()) {
				propFile.write("\n          RA_PM: ");
				if (this.getRAPMValueAsString() != null) {
					propFile.write(this.getRAPMValueAsString());
				}
				
				propFile.write("\n    RA_PM_Units: ");			
				if (this.getRAPMUnitsAsString() != null) {
					propFile.write(this.getRAPMUnitsAsString());
				}
				propFile.write("\n         Dec_PM: ");			
				if (this.getDecPMValueAsString() != null) {
					propFile.write(this.getDecPMValueAsString());
				}
				
				propFile.write("\n   Dec_PM_Units: ");			
				if (this.getDecPMUnitsAsString() != null) {
					propFile.write(this.getDecPMUnitsAsString());
				}
				propFile.write("\n          Epoch: ");			
		
				if (this.getEpoch() != null) {
					propFile.write(this.getEpochAsString());
				}
				
				propFile.write("\nAnnual_Parallax: ");			
				if (this.getParallax() != null) {
					propFile.write(this.getParallaxAsString());
				}
			}
			
			propFile.write("\n           Flux: ");			
			if (this.fFlux.getPropFileMagnitude() != null) {
				propFile.write(this.fFlux.getPropFileMagnitude());
			}
			
			propFile.write("\n   Other_Fluxes: ");			
			if (this.fFlux.getPropFileFluxes() != null) {
				propFile.write(this.fFlux.getPropFileFluxes());
			}
		    
			propFile.write("\n       Comments: ");			
			if (this.getComment() != null) {
				propFile.write(this.getComment());
			}	
		}
	    catch (IOException e) { e.printStackTrace(); }
		
		/*Number(s) - pad 4  -> 15 spaces total
			Name - pads 10  -> 15 spaces total + 2?
			Description - it spills over even when list out 1 word
			target position - pads 8  -> 15 spaces total  + 2?
			Equinox
			Radial Velocity
			Flux(es) - host doesn't pad  -> 15 spaces total*/
	}
	
	// ***********************************************************************************
	//	Name: matchesOpportunity
	//	Description: Returns true if this target is among the matches recorded for the
	//		 given opportunity.
	// ***********************************************************************************
	public boolean matchesOpportunity(PureParallelOpportunity background) {
		// Equality is decided by the list's contains.
		return this.fOpportunityMatches.contains(background);
	}
	
	@Override
    public void initializeFromDom(Element from) {
		// The base target is read first, then the flux block from the "Fluxes" child.
		super.initializeFromDom(from);
		this.fFlux.initializeFromDom(from.getChild("Fluxes"));
	}
	
	@Override
    protected void initializeDomElement(Element to) {
		// Base content is written first and the flux data goes into the same element after it.
		super.initializeDomElement(to);
		this.fFlux.initializeDomElement(to);
	}

	/**
	 * These accessors pass straight through to fFlux, so values are parsed and kept there.
	 */
	public Double getMagnitude() {
		return this.fFlux.getMagnitude();
	}

	public String getMagnitudeString() {
        return fFlux.getMagnitudeString();
	}

	public void setMagnitude(String value) {
		this.fFlux.setMagnitude(value);
	}
		
	public Double getMagnitudeUncertainty() {
		return this.fFlux.getMagnitudeUncertainty();
	}
	
	public String getMagnitudeUncertaintyString() {
        return fFlux.getMagnitudeUncertaintyString();
	}
	
	public void setMagnitudeUncertainty(String value) {
		this.fFlux.setMagnitudeUncertainty(value);
	}
	
	public String getMagnitudePropertyName() {
		return this.fFlux.getMagnitudePropertyName();
	}	
	
	public String getMagnitudeUncertaintyPropertyName() {
		return this.fFlux.getMagnitudeUncertaintyPropertyName();
	}
	
	@Override
	public HstFluxInformation getFluxInformation() {
		return this.fFlux;
	}

   /**
    * Assumes the offset reference target is an HstFixedTarget; any other kind throws
    * ClassCastException.
    */
   @Override
   public HstFixedTarget getOffsetFromTarget() {
        return (HstFixedTarget) super.getOffsetFromTarget();
    }

    /**
     * True when RA lies strictly within 165-205 degrees or in the band that wraps through zero,
     * above 350 or below 75; e.g. 10 and 180 give true, 100 and exactly 165 give false, and no
     * coordinates give false.
     */
    public boolean doCycle20CoordinateRestrictionsApply() {
        if (
        		(this.getCoordinates() != null) &&
        		((165.0 < this.getCoordinates().ra().inDegrees() && this.getCoordinates().ra().inDegrees() < 205.0) ||
        		 (350.0 < this.getCoordinates().ra().inDegrees() || this.getCoordinates().ra().inDegrees() < 75.0))
        		)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public List<String> getLegalCategories() {
        // Uses the HstTarget default rather than any version inherited through the class.
        return HstTarget.super.getLegalCategories();
    }
    
    @Override
    public List<String> getValidDescriptions(String category) {
        return HstTarget.super.getValidDescriptions(category);
    }
    
     /**
      * All must hold: an HstProposalSpecification ancestor, category "GO", cycle 20, Phase I, and
      * coordinates in the restricted RA bands.
      */
     public boolean doCycle20CoordinateRestrictionsPhaseOneApply() {
        HstProposalSpecification doc = (HstProposalSpecification)this.getFirstAncestor(HstProposalSpecification.class);
        if (doc!=null &&
            "GO".equals(doc.getProposalInformation().getCategory()) &&
            ((HstProposalInformation.CYCLE_20 == doc.getProposalInformation().getCycleNumber().intValue()) &&
            (HstProposalPhase.PHASE1MODE == doc.getProposalPhase())) &&
            doCycle20CoordinateRestrictionsApply())
         {
            return true;
         }
        return false;
    }

   
    /**
     * Attaches the Cycle 20 warning to the provisional coordinates, with the last argument
     * deciding whether it is in force.
     */
    @CosiConstraint(priority = 20)
    private void restrictedCoordinatePhaseOneWarning() {
        DiagnosticManager.ensureDiagnostic(
                this.fProvisionalCoordinates,
                "PR.69636.LmittedRADecWarning",
                "",
                Severity.WARNING,
                "This target falls within a range of RAs that are tightly restricted in Cycle 20. See section 4.1.8 of the Call for Proposals to see the complete list of restrictions.",

                "The following restrictions apply to fixed and Solar System targets whose target RA is inside these ranges:\n\n165 < RA < 205 degrees (11h00m < RA < 13h40m)\n350 < RA < 75 degrees (23h20m < RA < 5h00m)\n\nNote that Mars (February 27 - June 13, 2013), Jupiter (October 13, 2012 - April 25, 2013), and Uranus (all Cycle) are impacted by these restrictions; Saturn, Neptune, and Pluto are not impacted.  For any other moving targets, use the ephemeris to determine if it is impacted.\n\na)Users are restricted to a maximum of 30 orbits per proposal within each RA range.\n\nb)Observations of targets in these ranges MUST have the 'Increase Scheduling Flexibility' flag checked.\n\nc)Orbit allocation requests for these observations must be computed using the Large visibility column (minimum visibility) in the Orbital Visibility Table of the HST Primer.\n\nd)For details of this requirement, see Section 4.1.8 of the Cycle 20 Call for Proposals.",

                doCycle20CoordinateRestrictionsPhaseOneApply());
    }
    
    /**
     * Uncertainty is required as soon as any COS exposure in any visit points at this target, and
     * the scan stops at the first one; with no document, or no match, it is not required.
     */
    @CosiConstraint
    private void checkForRequiredUncertainty() {
        HstProposalSpecification doc = (HstProposalSpecification) getTinaDocument();
        if (doc != null) {
            Visits visits = doc.getVisits();
            for (Iterator<VisitSpecification> iV = visits.getVisits().iterator(); iV.hasNext();) {
                VisitSpecification visit = iV.next();
                for (ExposureSpecification exposure : visit.getExposures()) {
                    if ("COS".equals(exposure.getInstrument()) && this.equals(exposure.getTarget())) {
                        this.setUncertaintyRequired(true);
                        return;
                    }
                }
            }
        }
        this.setUncertaintyRequired(false);
    }
    
}
