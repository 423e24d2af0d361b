/*
 * Writes a plain-text report that lists, for each visit of a proposal, the exposures and exposure
 * groups that carry implementation-level special requirements. The action is built around one
 * proposal. exportFile opens a writer on the target file, writes the standard header and a title
 * line, then calls writeImplementationOnly, which walks the visits and writes through the same
 * fWriter field. A visit with nothing to report adds no output.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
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

public class ExportImplementationReport extends TinaExportAction{

	private HSTProposalSpecification fProposal = null;
	 /**
	  * Opened for each export in exportFile and shared with writeImplementationOnly, which must
	  * only run while it is open.
	  */
	 private BufferedWriter fWriter = null;

	 /**
	  * Used both as the extension shown in the action label, giving "[.implementation]", and as
	  * the value getType returns.
	  */
	 private static String sType = "implementation";

	public ExportImplementationReport(HSTProposalSpecification aProposal) {
		super("Export Implementation Report [." + sType + "]...");
		fProposal = aProposal;
	}

	protected TinaDocument getDocument() {
		return fProposal;
     }

	public String getType() {
		return sType;
	}

    /**
     * Returns aFile once the whole report has been written and closed. If any write fails, it
     * prints the error to standard error and returns null. FileWriter opens without append, so
     * existing content is replaced.
     */
    public File exportFile(File aFile) {
	       try {
			fWriter = new BufferedWriter(new FileWriter(aFile));

			fWriter.write(HstAptController.getStandardHeaderString(null));

			// The title names the proposal by its toString, reached through getDocument.
			String sCycleStr = "Implementation-only report for " + getDocument();

			fWriter.newLine();
			fWriter.write(sCycleStr);
			fWriter.newLine();

			writeImplementationOnly();

			fWriter.close();

	      } catch (IOException theException) {
	    	  System.err.println("Error generating Implementation report: " + theException);
	    	  return null;
	      }
	      return aFile;
     }

    protected void writeImplementationOnly() throws IOException {
        // Visits are taken in the order getChildren returns them, and each one is handled
        // completely (exposures, then groups, then output) before the next.
        Iterator bvIter = fProposal.getVisits().getChildren(VisitSpecification.class).iterator();
        while (bvIter.hasNext())
        {
          VisitSpecification visit = (VisitSpecification)bvIter.next();

          List exIter = visit.getChildren(ExposureSpecification.class);

          // Holds one list per exposure: the exposure's diagnostic name first, then the label of
          // each requirement it sets.
          List <List<String>> listExpReqs = new LinkedList();
          Iterator ekIter = exIter.iterator();
          while (ekIter.hasNext())
          {
            ExposureSpecification curExp = (ExposureSpecification)ekIter.next();
            ExposureRequirements curExpReqs =  curExp.getSpecialRequirements();

            List <String> lStr = new LinkedList<String>();
            lStr.add(curExp.getNameForDiagnostic());

            // The Boolean flags count only when set and true, so null reads as false. The string
            // fields below count only when they are non-null and non-empty.
            if ((curExpReqs.getNewObset() != null && curExpReqs.getNewObset())){lStr.add("New Obset");}
            if ((curExpReqs.getNewAlignment() != null && curExpReqs.getNewAlignment())){lStr.add("New Alignment");}
            if ((curExpReqs.getObsetID() != null && !"".equals(curExpReqs.getObsetID())))
            {lStr.add("Obset ID");}
            if ((curExpReqs.getExpPCSMode() != null && !"".equals(curExpReqs.getExpPCSMode())))
            {lStr.add("Exp PCS Mode");}
            if ((curExpReqs.getGSAcqScenario() != null && !"".equals(curExpReqs.getGSAcqScenario())))
            {lStr.add("GS Acq Scenario");}
            if ((curExpReqs.getGSPair() != null && !"".equals(curExpReqs.getGSPair())))
            {lStr.add("GS Pair");}

            // A list of size 1 holds only the name, meaning no requirement was set, so that
            // exposure is left out.
            if (lStr.size()>1)
            {
            listExpReqs.add(lStr);
            }
          }

          //groups
          Set<String> grpStr = new HashSet();
		  // Only the three group types named below are reported. The HashSet collapses repeats, so
		  // two Same Obset groups give one entry, and its iteration order decides the order they
		  // are written.
		  Iterator gvIter = visit.getChildren(ExposureGroup.class).iterator();
          while (gvIter.hasNext())
          {
            ExposureGroup curGroup = (ExposureGroup)gvIter.next();

            if ("Same Alignment".equals(curGroup.getType_2())){grpStr.add("Same Alignment");}
            if ("Same Obset".equals(curGroup.getType_2())){grpStr.add("Same Obset");}
            if ("Same Guide Stars".equals(curGroup.getType_2())){grpStr.add("Same Guide Stars");}
          }

          // The blank lines and the visit heading are written only when the visit has a group or
          // an exposure to list.
          if (!grpStr.isEmpty() || !listExpReqs.isEmpty())
          {
	        fWriter.newLine(); fWriter.newLine();

            fWriter.write(visit + ":");
          }

          if (!grpStr.isEmpty())
          {
	        fWriter.newLine();
            fWriter.write("  Groups: ");

            Iterator iterVec = grpStr.iterator();

            while (iterVec.hasNext()) {
              fWriter.write(iterVec.next().toString());
              if (iterVec.hasNext()) {
                fWriter.write(", ");
              }
            }
          }
          if (!listExpReqs.isEmpty())
          {
            Iterator iterList = listExpReqs.iterator();
	        while (iterList.hasNext())
	        {
	          fWriter.newLine();
	          fWriter.write("  ");
              List<String> curReqs = (List)iterList.next();
              Iterator iterVec = curReqs.iterator();

              // Every stored list holds the name plus at least one label, so this first next() has
              // an element and the loop writes one or more labels, e.g. "  Exp 1: New Obset, GS
              // Pair".
              fWriter.write(iterVec.next() + ": ");

              while (iterVec.hasNext()) {
                fWriter.write(iterVec.next().toString());
                if (iterVec.hasNext()) {
                  fWriter.write(", ");
                }
              }
            }
          }
        } fWriter.newLine();
      }
}
