/*
 * Writes a plain-text report that lists, for each visit of a proposal, the exposure groups and the
 * per-exposure special requirements that concern implementation. exportFile opens a writer on the
 * chosen file, writes the standard header and a title, then calls writeImplementationOnly, which
 * walks visits and their exposures through the shared fWriter field before exportFile closes it.
 * The writer is reopened on every export, so the field is usable only while an export is in
 * progress.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExportImplementationReport extends TinaExportAction {

	/**
	 * Proposal fixed at construction; returned by getDocument and walked by the report.
	 */
	private HSTProposalSpecification fProposal = null;
	/**
	 * Shared between exportFile and writeImplementationOnly; writeImplementationOnly needs it
	 * open, so it must only be called after exportFile has created it.
	 */
	private BufferedWriter fWriter = null;
	/**
	 * Used both in the menu label and as the type from getType, so the label reads "Export
	 * Implementation Report [.implementation]...".
	 */
	private static String sType = "implementation";


	public ExportImplementationReport(HSTProposalSpecification aProposal) {
        super("Export Implementation Report [." + sType + "]...");
		fProposal = aProposal;
    }


	@Override
	protected TinaDocument getDocument() {
		return fProposal;
	}

	public String getType() {
		return sType;
	}

	/**
	 * Returns the same file on success and null if any write fails, after printing the error to
	 * standard error, so callers can treat null as a failed export.
	 */
	public File exportFile(File aFile) {

		try {
			fWriter = new BufferedWriter(new FileWriter(aFile));

			fWriter.write(AbstractTinaController.getStandardHeaderString(null));
			String title = "Implementation-only report for " + getDocument();
			fWriter.newLine();
			fWriter.write(title);
			fWriter.newLine();

			writeImplementationOnly();

			fWriter.close();

		} catch (IOException ex) {	
			System.err.println("Error generating Implementation report: " + ex);
			return null;

		}
		return aFile;
	}

	/**
	 * A visit yields a block only when it has a qualifying group or exposure. For an exposure
	 * whose New Obset is true and whose GS Pair is non-empty, the line reads "  <name>: New Obset,
	 * GS Pair", while a visit with only groups prints just its name and a Groups line.
	 */
	protected void writeImplementationOnly() throws IOException {
		// Just print out required implementation information
		List <VisitSpecification> visits = fProposal.getVisits().getChildren(VisitSpecification.class);
		List children;
		List allInfo;
		for (VisitSpecification aVisit: visits) {
			// allInfo is rebuilt for each visit; each entry is a list whose first element is the
			// exposure name and whose other elements are labels of the requirements that are set.
			children = (List) aVisit.getChildren(ExposureSpecification.class);
			allInfo = new LinkedList();
			for (Object obj: children) {
				ExposureSpecification exp = (ExposureSpecification) obj;
				ExposureRequirements expReqs = exp.getSpecialRequirements();
				List aList = new LinkedList();
				aList.add(exp.getNameForDiagnostic());
				// Boolean requirements may be null when unset, so null and false both leave the
				// label out; string requirements count only when they are non-empty.
				if (expReqs.getNewObset() != null) {
					if (expReqs.getNewObset()) aList.add("New Obset");
				}
				if (expReqs.getNewAlignment() != null) {
					if (expReqs.getNewAlignment()) aList.add("New Alignment");
				}
				if (expReqs.getObsetID() != null) {
					if (!"".equals(expReqs.getObsetID())) aList.add("Obset ID");
				}
				if (expReqs.getExpPCSMode() != null) {
					if (!"".equals(expReqs.getExpPCSMode())) aList.add("Exp PCS Mode");
				}
				if (expReqs.getGSAcqScenario() != null) {
					if (!"".equals(expReqs.getGSAcqScenario())) aList.add("GS Acq Scenario");
				}
				if (expReqs.getGSPair() != null) {
					if (!"".equals(expReqs.getGSPair())) aList.add("GS Pair");
				}
				// Keep only exposures that have at least one implementation item besides the name
				if (aList.size() > 1) allInfo.add(aList);
			}

			// A HashSet collapses several groups of the same type into one label, and its
			// iteration order, and so the printed order, is not fixed. Group types other than the
			// three below are ignored.
			Set visitGroups = new HashSet();
			List groupChildren = (List) aVisit.getChildren(ExposureGroup.class);
			for (Object obj: groupChildren){
				ExposureGroup eg = (ExposureGroup) obj;
				if ("Same Alignment".equals(eg.getType())) visitGroups.add("Same Alignment");
				if ("Same Obset".equals(eg.getType())) visitGroups.add("Same Obset");
				if ("Same Guide Stars".equals(eg.getType())) visitGroups.add("Same Guide Stars");
			}
			// Visits with nothing to report are left out entirely, not even named.
			if (visitGroups.isEmpty() && allInfo.isEmpty()) continue;
			fWriter.newLine();
			fWriter.newLine();
			fWriter.write(aVisit + ":");

			if ( ! visitGroups.isEmpty()) {
				Iterator vgIter = visitGroups.iterator();
				fWriter.newLine();
				fWriter.write("  Groups: ");
				while (vgIter.hasNext()) {
					fWriter.write(vgIter.next().toString());
					if (vgIter.hasNext()) fWriter.write(", ");
				}
			}

			if (allInfo.isEmpty()) continue;
			Iterator it = allInfo.iterator();
			while (it.hasNext()) {
				List aList = (List)it.next();
				fWriter.newLine();
				fWriter.write("  ");
				Iterator it2 = aList.iterator();
				// Entries are kept only with at least two elements, so this first element is
				// always the name and the loop below prints at least one label.
				fWriter.write((String)it2.next() + ": ");
				while (it2.hasNext()) {
					fWriter.write(it2.next().toString());
					if (it2.hasNext()) fWriter.write(", ");
				}
			}
		}
		// Ends the last line of the report.
		fWriter.newLine();
	}

}
