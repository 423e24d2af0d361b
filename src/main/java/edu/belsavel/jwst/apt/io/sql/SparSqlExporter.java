/*
 * Writes the SQL script that loads the science_review table for one proposal: a usage header,
 * delete statements, then one conditional insert per visit and included instrument, each batch
 * ended by a go line. Which deletes are written depends on the controller's differencing and
 * reprocess modes and on whether the proposal's category is a SPAR category. Inserts are written
 * only for those categories. When change checking forbids SQL generation, only an explanatory
 * comment block is written.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.differences.DifferenceManager;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SparSqlExporter {

  /**
   * Proposal categories whose observations get science review rows.
   */
  private static final List<JwstProposalInformation.Category> SPAR_CATEGORIES = Arrays.asList(JwstProposalInformation.Category.DD, JwstProposalInformation.Category.ERS, JwstProposalInformation.Category.GO, JwstProposalInformation.Category.SURVEY, JwstProposalInformation.Category.GTO, JwstProposalInformation.Category.NASA);

  /**
   * The Wfsc and Sc instruments never get science review rows and are left out of the keep-list in
   * the instrument delete clause.
   */
  private static final List<JwstInstrument> EXCLUDED_INSTRUMENTS = List.of(WfscInstrument.getInstance(), ScInstrument.getInstance());

  public void exportToWriter(PrintWriter writer, JwstProposalSpecification proposal, TinaExportActionImproved.HeaderProvider header) {
    // Stops before any header or SQL is written and points the reader to the proposal's .msg file,
    // so the writer then holds only this comment.
    if (!JwstChangeChecker.isSqlGenerationAllowed()) {
      writer.println("/*\n" + header.getHeader(" **") + " **\n" +
                         " ** Illegal changes found during Change Checking for proposal " + proposal.getProposalID() + ".\n" +
                         " ** No SQL has been generated.  See the file " + proposal.getProposalID() + ".msg for details.\n" +
                         " */\n\n");
      return;
    }

    writeHeader(writer, header);

    // Deletes come before inserts, so rows removed here can be written again by
    // writeScienceReview.
    writeDeletions(writer, proposal);

    writeScienceReview(writer, proposal);
  }

  private void writeHeader(PrintWriter result, TinaExportActionImproved.HeaderProvider tab) {
    String usage =
        "-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n" +
            "--\n" +
            "/*\n" +
            "** SQL to load science_review tables in the SPAR DB.\n" +
            tab.getHeader("**") +
            "** USAGE: isql -D [database] -S [server] -i [filename]\n" +
            "*/\n\n";
    result.write(usage);
  }

  private void writeDeletions(PrintWriter result, JwstProposalSpecification proposal) {
    // There are three cases. A diff against an earlier proposal in a SPAR category deletes only
    // removed visits and dropped instruments. Otherwise the whole program is deleted, unless
    // reprocess mode is on for a SPAR-category proposal, in which case nothing is deleted.
    if (AbstractTinaController.isDifferencing() && !AbstractTinaController.isNewDiff() && isSparCategory(proposal)) {
      TinaController controller = AbstractTinaController.getController();
      DifferenceManager diffs = controller.diffMode(proposal, controller.getDiffWithProposal());
      JwstChangeChecker checker = new JwstChangeChecker(diffs);
      // The checker is initialized before the static visit and observation diffs are read below;
      // differences on the controller are then switched off.
      checker.initialize();
      controller.toggleDifferences(false);

      // Each visit removed since the compared proposal loses all of its rows.
      for (JwstVisit visit : JwstChangeChecker.getVisitDiffs().getRemoved()) {
        result.println("delete from science_review where program=" + proposal.getProposalIDAsInteger() +
                           " and observation=" + visit.getObservation().getNumber() +
                           " and visit=" + visit.getNumber());
        result.println("go\n");
      }

      // For each changed observation, rows are kept only for instruments it still uses. With
      // instruments A and B the joined text is A','B, which gives and instrument not in ('A','B').
      for (JwstObservation obs : JwstChangeChecker.getObsDiffs().getChanged()) {
        result.println("delete from science_review where program=" + proposal.getProposalIDAsInteger() +
                           " and observation=" + obs.getNumber());
        String instruments = obs.getInstruments().stream()
            .filter(this::includeInstrument)
            .map(JwstInstrument::getName)
            .collect(Collectors.joining("','"));
        // If every instrument is excluded, the string is empty, no clause is added and all rows of
        // the observation are deleted. The clause sits on its own line but belongs to the same
        // delete, which runs only at the following go.
        if (!instruments.isEmpty()) {
          result.println(" and instrument not in ('" + instruments + "')");
        }
        result.println("go\n");
      }
    }
    else if (!AbstractTinaController.isReprocessMode() || !isSparCategory(proposal)) {
      result.println("delete from science_review where program=" + proposal.getProposalIDAsInteger());
      result.println("go\n");
    }
  }

  private void writeScienceReview(PrintWriter result, JwstProposalSpecification proposal) {
    // Writes one row per visit and included instrument: an observation with 2 visits and
    // instruments A and B yields 4 records. Non-SPAR categories get none.
    if (isSparCategory(proposal)) {
      for (JwstObservation observation : proposal.getObservations()) {
        for (JwstVisit visit : observation.getVisits()) {
          for (JwstInstrument instrument : observation.getInstruments()) {
            if (includeInstrument(instrument)) {
              writeScienceReviewRecord(result, proposal, observation, visit, instrument);
            }
          }
        }
      }
    }
  }

  private boolean isSparCategory(JwstProposalSpecification proposal) {
    return SPAR_CATEGORIES.contains(proposal.getProposalInformation().getCategory());
  }

  private void writeScienceReviewRecord(PrintWriter result, JwstProposalSpecification proposal, JwstObservation obs, JwstVisit visit, JwstInstrument instrument) {
    // Each record is written as its own batch, ended by go.
    result.println(new ScienceReviewRecord(proposal, obs, visit, instrument).createConditionalInsertSqlStatement());
    result.println("go\n");
  }

  /**
   * List.contains compares with equals, so an instrument is excluded when it equals one of the two
   * singleton instances.
   */
  private boolean includeInstrument(final JwstInstrument instrument) {
    return !EXCLUDED_INSTRUMENTS.contains(instrument);
  }
}
