/*
 * Writes JWST visit footprints as CSV. getVisits picks which visits to export from a selection,
 * and writeVisitCoverage prints a header followed by one row per science pointing of each visit.
 * Shapes and orientation for each row come from the given VisitCoverageProvider.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class JwstVisitCoverageExporter {

    public static void writeVisitCoverage(PrintWriter pOutStream, Iterable<JwstVisit> pVisits, VisitCoverageProvider pCalculator) {
        pOutStream.println("Visit ID,Dither Index,Aperture,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region");
        for (JwstVisit visit : pVisits) {
            for (String csvLine : buildCoverageLine(visit, pCalculator)) {
                pOutStream.println(csvLine);
            }
        }
    }

    public static Iterable<JwstVisit> getVisits(TinaDocument pApt, Iterable<TinaDocumentElement> pSelection) {
        // Starting from the document's own visits keeps document order and drops any selected
        // visits that are not in the document.
        List<JwstVisit> docContents = pApt.getChildren(JwstVisit.class);
        Set<JwstVisit> retval = new LinkedHashSet<>(docContents);
        Set<JwstVisit> visitsInSelection = new LinkedHashSet<>();
        for (TinaDocumentElement element : pSelection) {
            if (element instanceof JwstVisit) {
                // The element is a visit
                visitsInSelection.add((JwstVisit) element);
            }
            // Selecting a container contributes the visits among its children.
            visitsInSelection.addAll(element.getChildren(JwstVisit.class));
        }

        retval.retainAll(visitsInSelection);
        // An empty or visit-free selection exports every visit; for example, selecting only an
        // element that holds no visits returns all of them.
        if (retval.isEmpty()) {
            return docContents;
        }
        return retval;
    }

    private static List<String> buildCoverageLine(JwstVisit pVisit, VisitCoverageProvider pCalculator) {
        Vector<String> retval = new Vector<>();
        String visitID = pVisit.getVisitId();

        for (JwstPointing pt : pVisit.getSciencePointings()) {
            String footprintsStrings = STCShape.getCompoundSTCString(pCalculator.getSTCSCoverageShapes(pVisit, pt));

            String[] displayAndOrientAndCenter = pCalculator.getDisplayOrientAndCenterRot(pVisit, pt);

            // Indices 0, 1 and 2 of the provider's array fill Orient Used, RA Center Rot and Dec
            // Center Rot. A visit without a target is written as NONE.
            retval.add(String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,", visitID, pt.getDitherIndexNumber(), pt.getAperture().AperName, pt.getExposure().getTotalPhotonCollectDuration(), pVisit.getTarget() != null ? pVisit.getTarget().getName() : "NONE", displayAndOrientAndCenter[0], displayAndOrientAndCenter[1], displayAndOrientAndCenter[2], footprintsStrings));
        }

        return retval;
    }
}
