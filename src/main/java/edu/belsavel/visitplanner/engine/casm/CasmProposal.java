/*
 * Bundles one Spike proposal with its CASM visits and seven kinds of Spike link arrays, plus a
 * resolved directory and the Spike id. The constructor copies every array it receives, through the
 * protected setters for the link arrays. Each array getter hands back a fresh copy, so callers can
 * reorder or overwrite slots without touching the stored arrays. The copies are shallow: the visit
 * and link objects themselves are shared.
 */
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
 * Instances sort by ascending Spike id, with compareTo returning the difference of the ids; ids 3
 * and 7 give 3 - 7 = -4, so id 3 sorts first.
 */
public class CasmProposal implements Comparable<CasmProposal> {
	/**
	 * Stays -1 only until the constructor reads the id from the Spike proposal.
	 */
	protected int fId = -1;
	/**
	 * Holds a private copy of the constructor's visit array, so later changes to the caller's
	 * array slots are not seen here.
	 */
	protected CasmVisit [] fVisits = null;
	protected File fDirectory = null;
	protected SpikeEphemerisCorrectionLink [] fEphemerisCorrectionLinks = null;
	protected SpikeGroupWithinLink [] fGroupWithins = null;
	protected SpikeOrientFromLink [] fOrientFromLinks = null;
	protected SpikeSameOrientLink [] fSameOrientLinks = null;
	protected SpikeSaveOffsetLink [] fSaveOffsetLinks = null; 
	protected SpikeSequentialLink [] fSequentialLinks = null;
	protected SpikeSequentialWithinLink [] fSequentialWithins = null;
	protected SpikeProposal fSpikeProposal = null;
	
	// ------------------------------------------------------------------------------------------
	
	public CasmProposal(SpikeProposal proposal, CasmVisit [] casmVisits) {
		fSpikeProposal = proposal;
		// The proposal must be non-null, since its id is read right away.
		fId = fSpikeProposal.getSpikeId();
		
		// Copy the visits into our list.
		fVisits = new CasmVisit [casmVisits.length];
		// Element-by-element copy; the visit objects are shared with the caller, only the array is
		// new.
		for (int i = 0; i < casmVisits.length; i++) {
			fVisits[i] = casmVisits[i];
		}
		
		// Needs at least one visit, or indexing slot 0 throws ArrayIndexOutOfBoundsException. The
		// directory comes from the first visit's own proposal, not from the proposal argument. If
		// canonical resolution throws IOException, the absolute path is used instead, unresolved.
		try {
			fDirectory = casmVisits[0].getProposal().getSpikeDirectory().getCanonicalFile();
		} catch (IOException ioex) {
			// Try using path information directly...
			fDirectory = new File(casmVisits[0].getProposal().getSpikeDirectory().getAbsolutePath());
		}

		// Each setter stores a copy of the proposal's link array, so every link field is non-null
		// once construction finishes, provided the proposal returns non-null arrays.
		setEphemerisCorrectionLinks(proposal.getEphemerisCorrectionLinks());
		setGroupWithins(proposal.getGroupWithinLinks());
		setOrientFromLinks(proposal.getOrientFromLinks());
		setSameOrientLinks(proposal.getSameOrientLinks());
		setSaveOffsetLinks(proposal.getSaveOffsetLinks());
		setSequentialLinks(proposal.getSequentialLinks());
		setSequentialWithins(proposal.getSequentialWithinLinks());
	}
	
	// ------------------------------------------------------------------------------------------

	public final File getDirectory() {
		return fDirectory;
	}
	
	public final SpikeEphemerisCorrectionLink [] getEphemerisCorrectionLinks() {
		// Returns a new array of the same length on each call, so repeated calls give distinct
		// arrays with the same elements. An empty stored array yields an empty result.
		SpikeEphemerisCorrectionLink [] links = new SpikeEphemerisCorrectionLink [fEphemerisCorrectionLinks.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fEphemerisCorrectionLinks[i];
		}
		return links;
	}
	
	public final SpikeGroupWithinLink [] getGroupWithins() {
		SpikeGroupWithinLink [] links = new SpikeGroupWithinLink [fGroupWithins.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fGroupWithins[i];
		}
		return links;
	}
	
	public final int getId() {
		return fId;
	}

	public final SpikeOrientFromLink [] getOrientFromLinks() {
		SpikeOrientFromLink [] links = new SpikeOrientFromLink [fOrientFromLinks.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fOrientFromLinks[i];
		}
		return links;
	}
	
	public final SpikeSameOrientLink [] getSameOrientLinks() {
		SpikeSameOrientLink [] links = new SpikeSameOrientLink [fSameOrientLinks.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fSameOrientLinks[i];
		}
		return links;
	}

	public final SpikeSaveOffsetLink [] getSaveOffsetLinks() {
		SpikeSaveOffsetLink [] links = new SpikeSaveOffsetLink [fSaveOffsetLinks.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fSaveOffsetLinks[i];
		}
		return links;
	}

	/**
	 * Unlike most getters this one is not final, so a subclass may override how sequential links
	 * are exposed.
	 */
	public SpikeSequentialLink [] getSequentialLinks() {
		SpikeSequentialLink [] links = new SpikeSequentialLink[fSequentialLinks.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fSequentialLinks[i];
		}
		return links;
	}
	
	public final SpikeSequentialWithinLink [] getSequentialWithins() {
		SpikeSequentialWithinLink [] links = new SpikeSequentialWithinLink [fSequentialWithins.length];
		for (int i = 0; i < links.length; i++) {
			links[i] = fSequentialWithins[i];
		}
		return links;
	}
	
	public final SpikeProposal getSpikeProposal() {
		return fSpikeProposal;
	}
	
	/**
	 * Same shallow-copy rule as the link getters: a new array, shared visit objects.
	 */
	public CasmVisit [] getVisits() {		
		CasmVisit [] visits = new CasmVisit[fVisits.length];
		for(int i=0; i<visits.length; i++) {
			visits[i] = fVisits[i];
		}
		return visits;
	}
	
	// ------------------------------------------------------------------------------------------
	
	protected final void setEphemerisCorrectionLinks(SpikeEphemerisCorrectionLink [] links) {
		// Replaces the field with a fresh array sized to the argument, so a shorter or empty input
		// shrinks the stored links rather than leaving old entries behind. A null argument throws
		// NullPointerException when its length is read.
		fEphemerisCorrectionLinks = new SpikeEphemerisCorrectionLink [links.length];
		for (int i = 0; i < fEphemerisCorrectionLinks.length; i++) {
			fEphemerisCorrectionLinks[i] = links[i];
		}
	}
	
	protected final void setGroupWithins(SpikeGroupWithinLink [] links) {
		fGroupWithins = new SpikeGroupWithinLink [links.length];
		for (int i = 0; i < fGroupWithins.length; i++) {
			fGroupWithins[i] = links[i];
		}
	}

	protected final void setOrientFromLinks(SpikeOrientFromLink [] links) {
		fOrientFromLinks = new SpikeOrientFromLink [links.length];
		for (int i = 0; i < fOrientFromLinks.length; i++) {
			fOrientFromLinks[i] = links[i];
		}
	}
	
	protected final void setSameOrientLinks(SpikeSameOrientLink [] links) {
		fSameOrientLinks = new SpikeSameOrientLink [links.length];
		for (int i = 0; i < fSameOrientLinks.length; i++) {
			fSameOrientLinks[i] = links[i];
		}
	}

	protected final void setSaveOffsetLinks(SpikeSaveOffsetLink [] links) {
		fSaveOffsetLinks = new SpikeSaveOffsetLink [links.length];
		for (int i = 0; i < fSaveOffsetLinks.length; i++) {
			fSaveOffsetLinks[i] = links[i];
		}
	}

	/**
	 * Not final, so a subclass override replaces the behaviour that the constructor relies on when
	 * it calls this setter.
	 */
	protected void setSequentialLinks(SpikeSequentialLink [] links) {
		fSequentialLinks = new SpikeSequentialLink [links.length];
		for (int i = 0; i < fSequentialLinks.length; i++) {
			fSequentialLinks[i] = links[i];
		}
	}
	
	/**
	 * Last link setter the constructor calls; after it, all seven link fields hold copies.
	 */
	protected final void setSequentialWithins(SpikeSequentialWithinLink [] links) {
		fSequentialWithins = new SpikeSequentialWithinLink [links.length];
		for (int i = 0; i < fSequentialWithins.length; i++) {
			fSequentialWithins[i] = links[i];
		}
	}
	
	// ------------------------------------------------------------------------------------------
	
	public int compareTo(CasmProposal proposal2) { return (this.getId() - proposal2.getId()); }
}
