/*
 * Builds a reprocessing report for a JWST proposal. Editable visits with status UNKNOWN or
 * FLIGHT_READY are listed as moving to IMPLEMENTATION, and those with PI, WITHDRAWN or
 * IMPLEMENTATION are listed as unchanged. Lines are keyed by observation and visit number and
 * sorted into two headed sections. reportChangeMessages passes the text, the proposal ID and the
 * input file to the inherited writeChangeMessageFile.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.AbstractReprocessingReport;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 This class is used for *.apt file reprocessing.

 It determines which visits change status when reprocessed and which keep
 their status, and writes the resulting change message file.
 */

public final class JwstReprocessReport extends AbstractReprocessingReport<JwstReprocessReport> {
    private final JwstProposalSpecification fProposalSpec;
    private final String proposalID;

    public JwstReprocessReport(JwstProposalSpecification pSpec) {
        fProposalSpec = pSpec;
        // The ID is read once here, so the report uses the ID the specification had at
        // construction.
        proposalID = pSpec.getProposalID();
    }

    public boolean isVisitReprocessable(JwstVisit pVisit) {

        // A null visit or a visit without a status is never reprocessable, and any status other
        // than the two listed returns false.
        if (pVisit == null || pVisit.getStatus() == null){
            return false;
        }

        return switch (pVisit.getStatus()) {
            case UNKNOWN, FLIGHT_READY -> true;
            default -> false;
        };

    }

    /**
     * Identifies which visits, when reprocessed, will maintain the same status
     *
     * @param pVisit the visit that will be checked for reprocessing
     * @return boolean true if the status stays unchanged, false otherwise
     */
    public boolean isVisitReprocessUnchanged(JwstVisit pVisit) {

            if (pVisit == null || pVisit.getStatus() == null){
                return false;
            }

        // These statuses do not overlap with those in isVisitReprocessable, so a visit fits at
        // most one section.
        return switch (pVisit.getStatus()) {
            case PI, WITHDRAWN, IMPLEMENTATION -> true;
            default -> false;
        };


    }



    private StringBuilder findReprocessObservationsAndVisits() {
        //Text passed to AbstractReprocessingReport.writeChangeMessageFile
        StringBuilder fChangeMessageText = new StringBuilder();

        HashMap<Integer, String> visitChanges = new HashMap<>();
        HashMap<Integer, String> unchangedVisits = new HashMap<>();

        fProposalSpec.getObservations().forEach(
                (JwstObservation obs) -> {
                    obs.getVisits().forEach((JwstVisit visit) -> {
                        // Both inner branches also require visit.isEditable(), so a non-editable
                        // visit in an editable observation adds no line, and neither does a visit
                        // with any other status.
                        if (obs.isEditable() || visit.isEditable()) {
                            if (isVisitReprocessable(visit) && visit.isEditable()) {
                                String visitLabel =  String.format("%s:%s", visit.getObservation().getNumber(), visit.getNumber());
                                String newVisitStatus = visit.getStatus() + " -> IMPLEMENTATION";
                                String sb = String.format("%-8s %-5s\n", visitLabel, newVisitStatus);
                                // The key is observation number times 100 plus visit number:
                                // observation 3, visit 12 gives 312. Keys sort by observation,
                                // then visit, only while visit numbers stay below 100. A later
                                // visit with an equal key replaces the earlier line.
                                visitChanges.put((visit.getObservation().getNumber() * 100) + visit.getNumber(), sb);
                            }
                            else if (isVisitReprocessUnchanged(visit) && visit.isEditable()){
                                String visitLabel =  String.format("%s:%s", visit.getObservation().getNumber(), visit.getNumber());
                                // An unchanged visit shows the same status on both sides of the
                                // arrow.
                                String unchangedVisitStatus = String.format("%s -> %s", visit.getStatus(),
                                        visit.getStatus());
                                String sb = String.format("%-8s %-5s\n", visitLabel, unchangedVisitStatus);
                                unchangedVisits.put((visit.getObservation().getNumber() * 100) + visit.getNumber(), sb);
                            }
                    }});
                }
        );

        // Both headers are written even when a section has no visits, so an empty section keeps
        // only its heading lines.
        fChangeMessageText.append(String.format("%-8s %-5s\n", "Visit", "Status Changed:"));
        fChangeMessageText.append(String.format("%-8s %-5s\n", "-----", "---------------"));

        StringBuilder visitsToStringOutput = sortVisits(visitChanges);

        fChangeMessageText.append(visitsToStringOutput);

        fChangeMessageText.append("\n");

        fChangeMessageText.append(String.format("%-8s %-5s\n", "Visit", "Status Unchanged:"));
        fChangeMessageText.append(String.format("%-8s %-5s\n", "-----", "-----------------"));

        StringBuilder unchangedVisitsToStringOutput = sortVisits(unchangedVisits);

        fChangeMessageText.append(unchangedVisitsToStringOutput);

        return fChangeMessageText;
    }

    //This is the method that sorts the two different status lists
    public StringBuilder sortVisits(HashMap<Integer, String> hashMap) {
        // Entries are ordered by ascending integer key and their lines joined; an empty map yields
        // an empty builder.
        List<Map.Entry<Integer, String>> list = new ArrayList<>(hashMap.entrySet());
        list.sort(Map.Entry.comparingByKey());
        StringBuilder statusOutput = new StringBuilder();
        list.forEach(
                (Map.Entry<Integer, String> stringEntry) -> {
                    String visitStatus = stringEntry.getValue();
                    statusOutput.append(visitStatus);
                }
        );
        return statusOutput;
    }



    public void reportChangeMessages (File pInputFile) {

        //The return values from this method will be used by AbstractReprocessingReport.writeChangeMessageFile
        StringBuilder builderString = this.findReprocessObservationsAndVisits();
        writeChangeMessageFile(proposalID, pInputFile, builderString);
    }
}
