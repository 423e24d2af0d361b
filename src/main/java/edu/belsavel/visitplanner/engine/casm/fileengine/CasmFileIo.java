/*
 * Prepares the input for a CASM run over a set of spike visits and a time window, and turns the
 * run's output into schedulability results. The constructor checks every visit with
 * SpikeVisitChecker. Only if no diagnostic is severe does it group the visits into CasmProposal
 * objects and build a CasmFileInput and a CasmFileOutput that share those proposals. The input
 * side writes the input, export and links files, and the output side supplies results through
 * getCasmResults. When the check fails, both helpers stay null, file creation fails, and
 * getCasmResults instead builds results that carry each visit's input diagnostics.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;
import edu.belsavel.visitplanner.engine.casm.SpikeVisitChecker;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CasmFileIo implements DiagnosticSource {

	protected long fStartTime = 0;
	protected long fEndTime = 0;

	protected CasmProposal[] fProposals = null;
	/**
	 * One diagnostic array per proposal; the constructor sets it to zero rows, so only visit
	 * diagnostics decide isInputDataOkay there.
	 */
	protected Diagnostic[][] fProposalDiagnostics = null;

	/**
	 * Indexed like fAllSpikeVisits: row i holds the checker's diagnostics for visit i, which
	 * getVisitsInputDataProblems relies on.
	 */
	protected Diagnostic[][] fVisitDiagnostics = null;
	protected SpikeVisit[] fAllSpikeVisits = null;
	protected CasmVisit[] fAllCasmVisits = null;

	protected CasmFileInput fCasmInput = null;
	protected CasmFileOutput fCasmOutput = null;

	/**
	 * Cached results; once set, getCasmResults returns this same object for every later call.
	 */
	protected StSchedulabilityResults fCasmResults = null;

	/**
	 * Start must be strictly earlier than end, else IllegalArgumentException. The steps must stay
	 * in this order: diagnostics first, since isInputDataOkay reads them, then
	 * createCasmProposals, since both helpers are built from fProposals.
	 */
	public CasmFileIo(SpikeVisit[] visits, Date startTime, Date endTime) {
		fStartTime = startTime.getTime();
		fEndTime = endTime.getTime();

		// keep a copy of the array that was passed in.
		fAllSpikeVisits = new SpikeVisit[visits.length];
		for (int i = 0; i < visits.length; i++) {
			fAllSpikeVisits[i] = visits[i];
		}
		if (fStartTime >= fEndTime) {
			throw new IllegalArgumentException("Windows start time (" + fStartTime + ") must be before the end time (" + fEndTime + ")!");
		}

		fVisitDiagnostics = SpikeVisitChecker.check(visits, this);
		fProposalDiagnostics = new Diagnostic[0][0];

		if (this.isInputDataOkay()) {
			this.createCasmProposals(visits);
			fCasmInput = this.getCasmInput(fProposals);
			fCasmOutput = this.getCasmOutput(fProposals);
		} else {
			fCasmInput = null;
			fCasmOutput = null;
		}
	}

	protected CasmFileInput getCasmInput(CasmProposal[] proposals) {
		return new CasmFileInput(fProposals);
	}

	protected CasmFileOutput getCasmOutput(CasmProposal[] proposals) {
		return new CasmFileOutput(fStartTime, fEndTime, proposals);
	}

	public static final void closeCasmFile(PrintWriter CasmOutputFile) {
		CasmFileInput.closeCasmFile(CasmOutputFile);
	}

	/**
	 * Returns true only when the input passed the check and the files were written; a
	 * CasmEngineException is printed to standard error and reported as false rather than thrown.
	 */
	public final boolean createInputFiles(boolean summarizedOutput) {
		if (fCasmInput != null) {
			try {
				fCasmInput.createInputFiles(summarizedOutput);
			} catch (CasmEngineException ex) {
				System.err.println("Failed to Create Input Files.");
				ex.printStackTrace();
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike createInputFiles, a rejected input is signalled by throwing, not by a return value.
	 */
	public final void createExportFiles(File exportDirectory) throws CasmEngineException, IOException {
		if (fCasmInput != null) {
			fCasmInput.createExportFiles(exportDirectory);
		} else {
			throw new CasmEngineException("Input was not able to be verified.  Check for errors in the VisitPlanner.");
		}
	}

	/**
	 * Groups visits by their SpikeProposal into fProposals. Visits keep input order inside each
	 * proposal and in fAllCasmVisits, but proposals follow HashMap order, which is unspecified.
	 * Example: visits A, B, C with A and C in p1 and B in p2 give p1 with [A, C] and p2 with [B]
	 * in either order, and fAllCasmVisits [A, B, C].
	 */
	protected void createCasmProposals(SpikeVisit[] visits) {
		Map<SpikeProposal, List<CasmVisit>> proposalMap = new HashMap<SpikeProposal, List<CasmVisit>>();
		List<CasmVisit> allVisitsList = new Vector<CasmVisit>();

		for (int i = 0; i < visits.length; i++) {
			CasmVisit casmVisit = new CasmVisit(visits[i]);
			allVisitsList.add(casmVisit);
			SpikeProposal proposal = casmVisit.getProposal();
			if (!proposalMap.containsKey(proposal)) {
				proposalMap.put(proposal, new Vector<CasmVisit>());
			}
			List<CasmVisit> proposallist = proposalMap.get(proposal);
			proposallist.add(casmVisit);
		}

		fProposals = new CasmProposal[proposalMap.size()];

		Iterator<SpikeProposal> keys = proposalMap.keySet().iterator();
		for (int i = 0; i < fProposals.length; i++) {
			SpikeProposal proposal = keys.next();
			List<CasmVisit> proposallist = proposalMap.get(proposal);
			CasmVisit[] visitArray = new CasmVisit[proposallist.size()];
			for (int j = 0; j < proposallist.size(); j++) {
				visitArray[j] = proposallist.get(j);
			}
			CasmProposal casmProposal = new CasmProposal(proposal, visitArray);
			fProposals[i] = casmProposal;
		}

		fAllCasmVisits = new CasmVisit[allVisitsList.size()];
		for (int i = 0; i < fAllCasmVisits.length; i++) {
			fAllCasmVisits[i] = allVisitsList.get(i);
		}
	}

	// if input data is bad then create a CasmResults object with the appropriate Diagnostics:
	// a proposal result for each proposal, holding a visit result for each visit
	// with that visit's input data diagnostics
	protected void createCasmResultsForInvalidInputData(Date startTime, Date endTime, Diagnosable proposal) {
		Date startTimeCopy = new Date(startTime.getTime());
		Date endTimeCopy = new Date(endTime.getTime());
		Map<SpikeProposal, List<SpikeVisit>> proposalVisitMap = new HashMap<SpikeProposal, List<SpikeVisit>>();

		for (int i = 0; i < fAllSpikeVisits.length; i++) {
			SpikeVisit visit = fAllSpikeVisits[i];
			if (!proposalVisitMap.containsKey(visit.getSpikeProposal())) {
				proposalVisitMap.put(visit.getSpikeProposal(), new ArrayList<SpikeVisit>());
			}
			proposalVisitMap.get(visit.getSpikeProposal()).add(visit);
		}

		Iterator<SpikeProposal> keys = proposalVisitMap.keySet().iterator();
		List<StSchedulabilityProposalResults> proposalResultsList = new Vector<StSchedulabilityProposalResults>();
		while (keys.hasNext()) {
			SpikeProposal spikeProposal = keys.next();
			List<SpikeVisit> spikeVisitList = proposalVisitMap.get(spikeProposal);

			StSchedulabilityVisitResults[] visitResultsArray = new StSchedulabilityVisitResults[spikeVisitList.size()];
			for (int i = 0; i < spikeVisitList.size(); i++) {
				SpikeVisit visit = spikeVisitList.get(i);
				Diagnostic[] diagnostics = this.getVisitsInputDataProblems(spikeVisitList.get(i));
				// The visit result holds null as its second argument, together with the visit's
				// own checker diagnostics.
				visitResultsArray[i] = new StSchedulabilityVisitResults(visit, null, (diagnostics), new StSchedulabilityAncillaryData[0]);
			}
			proposalResultsList.add(new StSchedulabilityProposalResults(spikeProposal.getSpikeId(), visitResultsArray, new Diagnostic[0],
					new StSchedulabilityAncillaryData[0]));
		}

		StSchedulabilityProposalResults[] proposalResults = proposalResultsList.toArray(new StSchedulabilityProposalResults[] {});
		// A single ERROR diagnostic at the top level marks the whole result as failed, whatever
		// each visit holds.
		Diagnostic[] diagnostics = { new Diagnostic(this, proposal, Diagnostic.ERROR, "There are errors.", "One or more proposals has an error.") };
		fCasmResults = new StSchedulabilityResults("CasmEngine", startTimeCopy, endTimeCopy, proposalResults, diagnostics, new StSchedulabilityAncillaryData[0]);
	}

	// return a cloned list of the proposals,
	// so they are not modifiable by other classes
	public final CasmProposal[] getProposals() {
		// Precondition: the input passed the check, since only then is fProposals built.
		CasmProposal[] copyOfSpikeProposals = new CasmProposal[fProposals.length];
		for (int i = 0; i < fProposals.length; i++) {
			copyOfSpikeProposals[i] = fProposals[i];
		}
		return copyOfSpikeProposals;
	}

	// return a new array of the proposal ids
	public final int[] getProposalsIds() {
		// Same precondition as getProposals; ids come out in the same order as the proposals.
		int[] proposalIds = new int[fProposals.length];
		for (int i = 0; i < proposalIds.length; i++) {
			proposalIds[i] = fProposals[i].getId();
		}
		return proposalIds;
	}

	/**
	 * Computes results only on the first call; later calls return the cached object and ignore
	 * their arguments. With valid input, collisions and spectralCon go to CasmFileOutput;
	 * otherwise the dates and proposal feed createCasmResultsForInvalidInputData.
	 */
	public final StSchedulabilityResults getCasmResults(Date startTime, Date endTime, Diagnosable proposal, boolean collisions, boolean spectralCon)
			throws CasmEngineException {
		if (fCasmResults == null) {
			if (fCasmOutput != null) {
				fCasmResults = fCasmOutput.getCasmResults(startTime, endTime, collisions, spectralCon);
			} else {
				this.createCasmResultsForInvalidInputData(startTime, endTime, proposal);
			}
		}
		return fCasmResults;
	}

	// visit ids grouped per proposal
	public final String[][] getVisitIds() {
		// Row i matches fProposals[i] and getProposalsIds()[i], and each row follows that
		// proposal's visit order.
		String[][] visitIds = new String[fProposals.length][];
		for (int i = 0; i < fProposals.length; i++) {
			CasmVisit[] visits = fProposals[i].getVisits();
			visitIds[i] = new String[visits.length];
			for (int j = 0; j < visits.length; j++) {
				visitIds[i][j] = visits[j].getId();
			}
		}
		return visitIds;
	}

	// return the input data diagnostics of the given visit
	// (falls back to the first visit's when it is not found)
	protected Diagnostic[] getVisitsInputDataProblems(SpikeVisit visit) {
		int index = 0;
		for (int i = 0; i < fAllSpikeVisits.length; i++) {
			// Matching is by reference, so an equal but distinct SpikeVisit object is not found.
			if (fAllSpikeVisits[i] == visit) {
				index = i;
				break;
			}
		}

		return fVisitDiagnostics[index];
	}

	// go through the input reports and see if they are clean of a severe diagnostic.
	protected boolean isInputDataOkay() {
		boolean ok = true;

		for (int j = 0; j < fVisitDiagnostics.length; j++) {
			Diagnostic[] diagnostics = fVisitDiagnostics[j];
			for (Diagnostic diagnostic : diagnostics) {
				// Once any severe diagnostic is seen, ok stays false; the loop still goes through
				// the rest.
				ok &= !diagnostic.isSevere();
			}
		}

		if (ok) {
			for (int j = 0; j < fProposalDiagnostics.length; j++) {
				Diagnostic[] diagnostics = fProposalDiagnostics[j];
				for (Diagnostic diagnostic : diagnostics) {
					ok &= !diagnostic.isSevere();
				}
			}
		}

		return ok;
	}

	public static final PrintWriter openCasmFile(File directory, String fileName, int proposal) throws CasmEngineException {
		// Delegates to CasmFileInput, passing an empty string as its last argument.
		return CasmFileInput.openCasmFile(directory, fileName, proposal, "");
	}

	/**
	 * Same contract as createInputFiles: false when the input was rejected or the helper threw.
	 */
	public boolean createLinksAfFiles() {
		if (fCasmInput != null) {
			try {
				fCasmInput.createLinksAfFiles();
			} catch (CasmEngineException ex) {
				System.err.println("Failed to Create Input Files.");
				ex.printStackTrace();
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Diagnostic change notices are ignored.
	 */
	public void diagnosticAdded(Object aSource, Diagnostic aNewDiagnostic) {
	}

	public void diagnosticRemoved(Object aSource, Diagnostic aOldDiagnostic) {
	}

	public String getDiagnosticSourceName() {
		return "CasmFileIo";
	}

	/**
	 * No identifier is supplied; callers receive null.
	 */
	public DiagnosticConstraintTextSource getIdentifier() {
		return null;
	}

}
