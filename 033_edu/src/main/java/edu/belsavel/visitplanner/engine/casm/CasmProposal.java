package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;

import java.io.File;
import java.io.IOException;

/**
 * Ordered by proposal ID alone, so two distinct proposals with equal IDs compare as 0 and a sorted
 * set keeps only one of them.
 */
public class CasmProposal implements Comparable<CasmProposal>{

  	// Data members.
	//
  	protected int fId = -1;
	protected CasmVisit[] fVisits = null;
	protected File fDirectory = null;
	protected SpikeEphemerisCorrectionLink[] fEphemerisCorrectionLinks = null;
  	protected SpikeGroupWithinLink[] fGroupWithins = null;
  	protected SpikeOrientFromLink[] fOrientFromLinks = null;
  	protected SpikeSameOrientLink[] fSameOrientLinks = null;
  	protected SpikeSaveOffsetLink[] fSaveOffsetLinks = null;
  	protected SpikeSequentialLink[] fSequentialLinks = null;
	protected SpikeSequentialWithinLink[] fSequentialWithins = null;
	protected SpikeProposal fSpikeProposal = null;

  	/**
   	 * Public constructor.
	 *
	 * @param aSpikeProposal is the Spike proposal.
	 * @param aVisits is the array of CASM visits.
   	 */
	public CasmProposal(SpikeProposal aSpikeProposal, CasmVisit[] aVisits) {

	  	// Store the Spike proposal.
	  	//
	  	fSpikeProposal = aSpikeProposal;


	  	// Record the proposal ID.
	  	//
    	fId = aSpikeProposal.getSpikeId();


	  	// Copy the visits array.
	  	//
	  	fVisits = new CasmVisit[aVisits.length];
	  	// Shallow copy: later changes to the caller's array do not affect this proposal, but the
	  	// CasmVisit objects are shared. aVisits must hold at least one visit, since the directory
	  	// is taken from the first visit's proposal, not from aSpikeProposal. If canonicalizing
	  	// fails the absolute path is used instead, which may still contain links or "..", so it
	  	// can differ from a canonical File for the same place.
	  	for (int i=0;i<aVisits.length;i++) {

	    	fVisits[i] = aVisits[i];

	  	}

        // Get the proposal directory.
       	// NOTE: Must guarantee that the directory File is canonical.
       	//
       	try { fDirectory = aVisits[0].getProposal().getSpikeDirectory().getCanonicalFile(); }
       	catch (IOException anException) { fDirectory = new File(aVisits[0].getProposal().getSpikeDirectory().getAbsolutePath()); }

	  	// Get the visit links from the proposal.
		//
		setEphemerisCorrectionLinks(aSpikeProposal.getEphemerisCorrectionLinks());
	  	// Each setter copies its array, so every link getter on aSpikeProposal must return a
	  	// non-null array; an empty array simply gives no links of that kind.
	  	setGroupWithins(aSpikeProposal.getGroupWithinLinks());
	  	setOrientFromLinks(aSpikeProposal.getOrientFromLinks());
	  	setSameOrientLinks(aSpikeProposal.getSameOrientLinks());
	  	setSaveOffsetLinks(aSpikeProposal.getSaveOffsetLinks());
	  	setSequentialLinks(aSpikeProposal.getSequentialLinks());
	  	setSequentialWithins(aSpikeProposal.getSequentialWithinLinks());

	}

  	/**
   	 * Returns the proposal directory location.
   	 */
	public final File getDirectory() { return fDirectory; }

  	/**
   	 * Returns the ephemeris correction links.
	 *
	 * @return the links.
   	 */
	public final SpikeEphemerisCorrectionLink[] getEphemerisCorrectionLinks() {

		// Every link getter returns a fresh copy, so callers may reorder or overwrite the result
		// without touching this proposal; the link objects themselves are shared.
		SpikeEphemerisCorrectionLink[] links = new SpikeEphemerisCorrectionLink[fEphemerisCorrectionLinks.length];

		for (int i=0; i < links.length; ++i) {

			links[i] = fEphemerisCorrectionLinks[i];

		}

	  	return links;

	}

  	/**
   	 * Returns the group within links.
	 *
	 * @return the links.
   	 */
  	public final SpikeGroupWithinLink[] getGroupWithins() {

    	SpikeGroupWithinLink[] links = new SpikeGroupWithinLink[fGroupWithins.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fGroupWithins[i];

	  	}

    	return links;

  	}

  	/**
  	 * Returns the ID of this proposal.
	 *
	 * @return the ID.
	 */
	public final int getId() { return fId; }

  	/**
	 * Returns the orient from links.
	 *
	 * @return the links.
	 */
  	public final SpikeOrientFromLink[] getOrientFromLinks() {

    	SpikeOrientFromLink[] links = new SpikeOrientFromLink[fOrientFromLinks.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fOrientFromLinks[i];

	  	}

    	return links;

  	}

  	/**
   	 * Returns the same orient links.
	 *
	 * @return the links.
   	 */
  	public final SpikeSameOrientLink[] getSameOrientLinks() {

    	SpikeSameOrientLink[] links = new SpikeSameOrientLink[fSameOrientLinks.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fSameOrientLinks[i];

	  	}

    	return links;

  	}

  	/**
   	 * Returns the save offset links.
	 *
	 * @return the links.
   	 */
  	public final SpikeSaveOffsetLink[] getSaveOffsetLinks() {

    	SpikeSaveOffsetLink[] links = new SpikeSaveOffsetLink[fSaveOffsetLinks.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fSaveOffsetLinks[i];

	  	}

    	return links;

  	}

  	/**
	 * Returns the sequential links.
	 *
	 * @return the links.
	 */
  	public SpikeSequentialLink[] getSequentialLinks() {

    	// Unlike the other link getters this one is not final, so a subclass may override it.
    	SpikeSequentialLink[] links = new SpikeSequentialLink[fSequentialLinks.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fSequentialLinks[i];

	  	}

    	return links;

  	}

  	/**
	 * Returns the sequential within links.
	 *
	 * @return the links.
	 */
  	public final SpikeSequentialWithinLink[] getSequentialWithins() {

    	SpikeSequentialWithinLink[] links = new SpikeSequentialWithinLink[fSequentialWithins.length];

    	for (int i=0; i < links.length; ++i) {

      		links[i] = fSequentialWithins[i];

	  	}

    	return links;

  	}

  	/**
	 * Returns the associated Spike proposal.
	 *
	 * @return the Spike proposal.
	 */
  	public final SpikeProposal getSpikeProposal() { return fSpikeProposal; }

  	/**
	 * Returns the array of visits in this proposal.
	 *
	 * @return the visits.
	 */
  	public CasmVisit[] getVisits() {

    	// Not final, and like the link getters it returns a new array holding the same CasmVisit
    	// objects.
    	CasmVisit[] visits = new CasmVisit[fVisits.length];

	  	for (int i=0; i < visits.length; ++i) {

	    	visits[i] = fVisits[i];

	  	}

	  	return visits;

  	}

  	/**
	 * Stores the ephemeris correction links for this proposal.
   	 */
  	protected final void setEphemerisCorrectionLinks(SpikeEphemerisCorrectionLink[] aLinks) {

	  	fEphemerisCorrectionLinks = new SpikeEphemerisCorrectionLink[aLinks.length];

    	for (int i=0; i < fEphemerisCorrectionLinks.length; ++i) { fEphemerisCorrectionLinks[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the group within links for this proposal.
   	 */
  	protected final void setGroupWithins(SpikeGroupWithinLink[] aLinks) {

    	fGroupWithins = new SpikeGroupWithinLink[aLinks.length];

    	for (int i=0; i < fGroupWithins.length; ++i) { fGroupWithins[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the orient from links for this proposal.
   	 */
  	protected final void setOrientFromLinks(SpikeOrientFromLink[] aLinks) {

    	fOrientFromLinks = new SpikeOrientFromLink[aLinks.length];

    	for (int i=0; i < fOrientFromLinks.length; ++i) { fOrientFromLinks[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the same orient links for this proposal.
   	 */
  	protected final void setSameOrientLinks(SpikeSameOrientLink[] aLinks) {

    	fSameOrientLinks = new SpikeSameOrientLink[aLinks.length];

    	for (int i=0; i < fSameOrientLinks.length; ++i) { fSameOrientLinks[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the save offset links for this proposal.
   	 */
  	protected final void setSaveOffsetLinks(SpikeSaveOffsetLink[] aLinks) {

    	fSaveOffsetLinks = new SpikeSaveOffsetLink[aLinks.length];

    	for (int i=0; i < fSaveOffsetLinks.length; ++i) { fSaveOffsetLinks[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the sequential links for this proposal.
   	 */
  	protected void setSequentialLinks(SpikeSequentialLink[] aLinks) {

    	// Not final, yet called from the constructor: an override runs before the subclass's own
    	// field initializers, so it must not depend on them.
    	fSequentialLinks = new SpikeSequentialLink[aLinks.length];

    	for (int i=0; i < fSequentialLinks.length; ++i) { fSequentialLinks[i] = aLinks[i]; }

  	}

  	/**
	 * Stores the sequential within links for this proposal.
   	 */
  	protected final void setSequentialWithins(SpikeSequentialWithinLink[] aLinks) {

		fSequentialWithins = new SpikeSequentialWithinLink[aLinks.length];

		for (int i=0; i < fSequentialWithins.length; ++i) { fSequentialWithins[i] = aLinks[i]; }

  	}
    
    public int compareTo(CasmProposal aProposal) {
        
        // Ascending by ID, e.g. 5 against 12 gives -7. The subtraction wraps around when the IDs
        // differ by more than Integer.MAX_VALUE, such as a large positive against a large negative
        // ID.
        return getId() - aProposal.getId();
        
    }	

}
