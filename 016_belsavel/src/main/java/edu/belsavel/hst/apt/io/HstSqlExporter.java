/*
 * Turns an HST proposal model into a SQL script that replaces all of that proposal's rows in a set
 * of ASSIST tables within one transaction. exportProposal walks the proposal in a fixed sequence
 * of process_ steps. Each step builds record objects, which are inner subclasses of
 * AbstractAssistRecord holding a column-to-literal map for one table, and appends them to the
 * shared recordVector. writeFile then emits a DELETE for every table in tableArray, followed by
 * every record's INSERT, sorted so that rows of one table sit together. After each batch it adds
 * @@error to a running total that decides commit or rollback. Counters kept as fields number
 * groups across visits, so special requirements must be processed in visit order.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.model.Between;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.Qasistates;
import edu.belsavel.hst.apt.model.Qelogsheet;
import edu.belsavel.hst.apt.model.Qesiparm;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.util.Converter;
import edu.belsavel.util.astropos.J2000Position;
import edu.belsavel.util.progress.ProgressMonitor;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jsky.science.Coordinates;

/**
 * Holds the records and group counters of an export between exportProposal and writeFile.
 * exportProposal does not reset the counters, so a second export on the same instance continues
 * their numbering.
 */
public class HstSqlExporter {
  /**
   * Records collected for the current export. exportProposal replaces this with a fresh Vector at
   * the start of every call, and writeFile reads it to build the INSERT section.
   */
  protected Vector<AssistRecordInterface> recordVector = null;
  /**
   * Tables cleared for this proposal before any insert, in this order. The DELETE section covers
   * only the tables listed here, so a record class's table name gets its old rows removed only if
   * it appears in this array.
   */
  protected String[] tableArray =
          {"abstract", "circ_fixed_targets", "coverpage", "exp_opparm",
           "exposure", "exposure_comment", "exposure_special_reqs",
           "fixed_targets", "generic_targets", "link_set", "moving_targets",
           "parallel_proposal", "parallel_visit", "pattern_data", "quad_fixed_targets", "sub_exposure",
           "tar_fixedpos_j2000", "target_flux", "targets",
           "visit_comment", "visit_special_reqs"};
  /**
   * Running number for GROUP WITHIN entries. It is incremented once per GroupWithin of any visit
   * and written as sr_id on the row of every member visit of that group.
   */
  protected int fGroupWithinGroupID = 0;
  /**
   * Running number for SEQUENTIAL WITHIN sets. It is incremented once for each visit whose set is
   * non-empty, and shared by all member rows written for that visit.
   */
  protected int fSeqWithinGroupID = 0;
  /**
   * Number of the current primary/parallel exposure group. A primary parallel exposure starts a
   * new number when its config differs from sLastParallelConfig; parallel exposures reuse the
   * current number.
   */
  int nParallelGroupID = 0;
  /**
   * Config of the most recent primary or parallel exposure in the visit being processed.
   * process_special_requirements resets it to empty at the start of each visit, so a group never
   * carries over from one visit to the next.
   */
  String sLastParallelConfig = "";
  /**
   * Running number for typed exposure groups, shared across all visits. It gives each SAMEAL,
   * SAMEGS, SAMEOB, SEQ or PAT label a distinct three-digit suffix.
   */
  protected int nGroupID = 0;
  /**
   * Maps a predefined target name to its intern_tar_type code. The map is static, so all instances
   * share it, and each constructor call writes the same entries again.
   */
  static HashMap predefinedTargetType = new HashMap();
  /**
   * The SQL empty string literal, two double-quote characters, as produced by formatString("").
   * Unlike a plain empty string it is accepted by put, so record defaults use it to keep a column
   * present with an empty value.
   */
  public final String EMPTY_STRING;

  public HstSqlExporter() {
    // Several target names collapse to one code: the three orbit-pole variants share P, and NONE
    // plus all bias, dark, flat, lamp and wave sources share I.
    predefinedTargetType.put(PredefinedTarget.EARTHCALIB.getName(), "E");
    predefinedTargetType.put(PredefinedTarget.ANTISUN.getName(), "A");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLE.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLENORTH.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ORBITPOLESOUTH.getName(), "P");
    predefinedTargetType.put(PredefinedTarget.ANY.getName(), "B");
    predefinedTargetType.put(PredefinedTarget.NONE.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.BIAS.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.CCDFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.DARK.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.DEUTERIUM.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.TUNGSTEN.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.WAVE.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.INTFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.KSPOTS.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.UVFLAT.getName(), "I");
    predefinedTargetType.put(PredefinedTarget.VISFLAT.getName(), "I");
    // formatString("") skips the cleanup because the text is empty and hands it to sqlString,
    // which wraps it in double quotes, giving the two-character literal.
    EMPTY_STRING = formatString("");
  }

  /**
   * When specification is null, nothing is collected and no file is written. Otherwise the
   * coverpage and abstract records are always added, so writeFile always has records to write.
   */
  public void exportProposal(File outputFile, HSTProposalSpecification specification) throws IOException {
    recordVector = new Vector<AssistRecordInterface>();
    if (specification != null) {
      ProgressMonitor.setProgress("Export Proposal to " + outputFile.getName(), 0.0);
      process_coverpage(specification);
      process_abstract(specification);
      process_parallel_proposal(specification);
      if (specification.getTargets() != null && specification.getTargets().getFixedTargets() != null) {
        // Positions are resolved here, before process_targets, so that the fixed-target and J2000
        // records built later read resolved coordinates.
        Resolve_Target_Positions(specification.getTargets().getFixedTargets());
      }
      process_targets(specification);
      process_target_fluxes(specification);
      // The order of these steps does not set the order of statements in the file, because
      // writeFile sorts them. It does matter for the group counters, which
      // process_special_requirements and process_exposure_groups advance visit by visit.
      process_exposures(specification);
      process_visit_comments(specification);
      process_linksets(specification);
      process_special_requirements(specification);
      process_exposure_groups(specification);
      process_pattern_data(specification);
      process_pure_parallel_observations(specification);
      // write the file
      writeFile(outputFile, specification);

      ProgressMonitor.setProgress("Export Proposal to " + outputFile.getName(), 100.0);
    }
  }

  /**
   * Adds one link_set row for each visit in each link set graph, using the graph's unique ID to
   * tie the member rows together.
   */
  private void process_linksets(HSTProposalSpecification specification)
  {
    for (VisitLinkSet graph : specification.getVisits().getLinkSets()) {
      for (VisitSpecification node : graph.getVertexes()) {
        LinkSetMemberRecord arec = new LinkSetMemberRecord(graph, node, specification);
        recordVector.add(arec);
      }
    }
  }

  /**
   * Assembles the script in this order: header comment, temp table and transaction start, a DELETE
   * per table, sorted INSERTs, then a postamble that commits only if the error total is zero. When
   * no records were collected, no file is created at all.
   */
  protected void writeFile(File outputFile, HSTProposalSpecification specification) throws IOException {
    DateFormat.getDateTimeInstance().setTimeZone(TimeZone.getTimeZone("EST"));

    String renderPreamble = "";
    String overDashes = "--";
    renderPreamble += "-- -*- mode:sql; eval: (sql-highlight-sybase-keywords) -*-" + "\n";
    renderPreamble += overDashes + "\n";
    renderPreamble += "/*" + "\n";
    // The header names the output file and the proposal's Phase 2 ID, and the usage line below
    // suggests the matching isql invocation.
    renderPreamble += "** " + outputFile.getName() + ": SQL to load proposal " + specification.getPhase2ID() + " into ASSIST." + "\n";

    renderPreamble += AptController.getStandardHeaderString("**");

    renderPreamble += "** USAGE: isql -D [database] -S [server] -i " + specification.getPhase2ID() + ".sql"+ "\n";
    renderPreamble += "*/" + "\n";
    renderPreamble += "" + "\n";

    String errorCheckPreamble = "";
    // Appended after every batch. It adds the batch's @@error to the single row of #AOK, so any
    // failed DELETE or INSERT leaves a non-zero total behind.
    errorCheckPreamble += "update #AOK set aok = aok+@@error" + "\n";
    errorCheckPreamble += "go" + "\n";

    String temporaryPreamble = "";
    // The #AOK temp table holds one counter row, inserted as 0 once the transaction has begun. The
    // postamble reads it to choose rollback or commit, and then drops it.
    temporaryPreamble += "create table #AOK (aok int)" + "\n";
    temporaryPreamble += "go" + "\n";
    temporaryPreamble += "begin transaction" + "\n";
    temporaryPreamble += "go" + "\n";
    temporaryPreamble += "insert into #AOK values (0)" + "\n";
    temporaryPreamble += "go" + "\n";
    temporaryPreamble += "" + "\n";

    String renderPostamble = "";
    renderPostamble += "" + "\n";
    // Runs after all inserts. A non-zero error total rolls back every DELETE and INSERT of this
    // script together, so a load with errors leaves the previous rows in place.
    renderPostamble += "declare @aok int" + "\n";
    renderPostamble += "select @aok = aok from #AOK" + "\n";
    renderPostamble += "if @aok != 0" + "\n";
    renderPostamble += "begin" + "\n";
    renderPostamble += "   print \">>> There were ISQL Errors...Rolling back the transaction.\"" + "\n";
    renderPostamble += "   rollback transaction" + "\n";
    renderPostamble += "end" + "\n";
    renderPostamble += "else" + "\n";
    renderPostamble += "begin" + "\n";
    renderPostamble += "   print \"No ISQL Errors occurred...committing the transaction.\"" + "\n";
    renderPostamble += "   commit transaction" + "\n";
    renderPostamble += "end" + "\n";
    renderPostamble += "go" + "\n";
    renderPostamble += "drop table #AOK" + "\n";
    renderPostamble += "go" + "\n";
    renderPostamble += "exit";

    String insertHeader = "";
    insertHeader += "print \"##############\"" + "\n";
    insertHeader += "print \"### INSERT ###\"" + "\n";
    insertHeader += "print \"##############\"" + "\n";
    insertHeader += "go" + "\n";

    String deleteHeader = "";
    deleteHeader += "print \"##############\"" + "\n";
    deleteHeader += "print \"### DELETE ###\"" + "\n";
    deleteHeader += "print \"##############\"" + "\n";
    deleteHeader += "go" + "\n";

    if (recordVector.size() > 0) {
      String[] sqlArray;
      String sqlString;
      String lastTableName;
      String tableName;
      String curTableName;
      String bannerString;
      String deleteTableString;
      // FileWriter creates the file or truncates an existing one. Everything is written in one
      // pass, from preamble to postamble.
      FileWriter out = new FileWriter(outputFile);
      out.write(renderPreamble);

      out.write(temporaryPreamble);

      out.write(deleteHeader);
      // A DELETE runs for every listed table whether or not this export adds rows to it. Rows for
      // things removed from the model therefore disappear from the database too.
      for (int i = 0; i < tableArray.length; i++) {
        bannerString = "PRINT \"### " + tableArray[i] + " ###\"\n";
        bannerString += "go\n";

        // prop_id is compared with the Phase 2 ID exactly as Java prints it, without quotes.
        deleteTableString = "DELETE from " + tableArray[i] + " WHERE prop_id = " +
                specification.getPhase2ID() + "\n";
        deleteTableString += "go\n";

        out.write(bannerString);
        out.write(deleteTableString);
        out.write(errorCheckPreamble);
      }

      out.write(insertHeader);
      sqlArray = new String[recordVector.size()];
      for (int i = 0; i < recordVector.size(); i++) {
        // The cast holds because every record class in this exporter extends AbstractAssistRecord.
        sqlArray[i] = ((AbstractAssistRecord) recordVector.get(i)).toSqlString();
      }
      // Every statement starts with "INSERT INTO <table> (", so a case-insensitive sort makes each
      // table's rows contiguous. Within a table, rows are ordered by column list and then by
      // values text; the order in which records were collected is lost.
      Arrays.sort(sqlArray, String.CASE_INSENSITIVE_ORDER);

      lastTableName = "";
      for (int i = 0; i < sqlArray.length; i++) {
        curTableName = getTableNameFromSql(sqlArray[i]);
        // A table name differing from the previous one prints a banner. Because of the sort, this
        // happens exactly once per table that has rows.
        if (!curTableName.equalsIgnoreCase(lastTableName)) {
          tableName = curTableName;
          out.write("PRINT \"### " + tableName + " ###\"\n");
          out.write("go\n");
          lastTableName = curTableName;
        }
        // toSqlString already ends with a newline, so each go lands on a line of its own.
        out.write(sqlArray[i] + "go\n");
        out.write(errorCheckPreamble);
      }

      out.write(renderPostamble);
      out.close();
    }
  }

  /**
   * Returns the third space-separated word of an INSERT statement. For example, "INSERT INTO
   * exposure (prop_id, ..." gives exposure. Any other text, including an empty statement, gives
   * the empty string.
   */
  protected String getTableNameFromSql(String sql) {
    String tableName = "";
    String[] parts = sql.split(" ");
    if (parts.length >= 3 && parts[0].equalsIgnoreCase("INSERT") && parts[1].equalsIgnoreCase("INTO")) {
      tableName = parts[2];
    }
    return tableName;
  }

  protected void process_coverpage(HSTProposalSpecification specification) {
    CoverpageRecord arec = new CoverpageRecord(specification);
    recordVector.add(arec);
  }

  protected void process_abstract(HSTProposalSpecification specification) {
    AbstractRecord arec = new AbstractRecord(specification);
    recordVector.add(arec);
  }

  protected void process_parallel_proposal(ProposalSpecification specification) {
    ParallelProposalRecord arec = new ParallelProposalRecord(specification);
    if (arec.isValid()) {
      recordVector.add(arec);
    }
  }

  /**
   * Every named target gets a targets row. Fixed targets also get fixed_targets and
   * tar_fixedpos_j2000 rows, plus one circ or quad row when the position is a circular or
   * rectangular region. Generic and solar-system targets each get one extra row of their own kind.
   */
  protected void process_targets(HSTProposalSpecification specification) {
    if (specification.getTargets() != null) {
      List targetList = specification.getTargets().getChildren(Target.class);
      for (int i = 0; i < targetList.size(); i++) {
        Object obj = targetList.get(i);
        if (obj instanceof Target) {
          Target atarget = ((Target) obj);
          // Targets with a null or empty name produce no rows of any kind, not even in
          // target_flux, which applies the same test.
          if (atarget.getName() != null && atarget.getName().length() > 0) {
            process_target(atarget, specification);
            if (atarget instanceof FixedTarget) {
              FixedTarget afixedTarget = (FixedTarget) atarget;
              process_fixed_target(afixedTarget, specification);
              process_J2000(afixedTarget, specification);
              if (afixedTarget.getPosition() != null && afixedTarget.getPosition() instanceof RegionPosition) {
                RegionPosition regionPos = (RegionPosition) afixedTarget.getPosition();
                // Region types are compared without regard to case. A type other than Circular or
                // Rectangular adds no region row, but the fixed and J2000 rows are still written.
                if (regionPos.getRegionType().equalsIgnoreCase("Circular")) {
                  process_circ_fixed_target(afixedTarget, specification);
                }
                else if (regionPos.getRegionType().equalsIgnoreCase("Rectangular")) {
                  process_quad_fixed_target(afixedTarget, specification);
                }
              }
            }
            else if (atarget instanceof GenericTarget) {
              process_generic_target((GenericTarget) atarget, specification);
            }
            else if (atarget instanceof SolarSystemTarget) {
              process_moving_target((SolarSystemTarget) atarget, specification);
            }
          }
        }
      }
    }

  }

  /**
   * For each exposure of each visit, this adds the optional-parameter rows, the exposure row, an
   * optional comment row and one sub_exposure row per copy. Visit and exposure list entries are
   * cast without type checks, so those lists must hold only these types.
   */
  protected void process_exposures(HSTProposalSpecification specification) {
    Visits vs = specification.getVisits();
    if (vs != null) {
      List visitList = vs.getChildren(VisitSpecification.class);
      if (visitList != null) {
        for (int i = 0; i < visitList.size(); i++) {
          Object obj = visitList.get(i);
          Vector expv = ((VisitSpecification) obj).getExposures();
          if (expv != null) {
            for (int j = 0; j < expv.size(); j++) {
              Object eobj = expv.get(j);
              ExposureSpecification expspec = (ExposureSpecification) eobj;
              process_exp_opparm(expspec, specification);
              process_exposure(expspec, specification);
              process_exposure_comment(expspec, specification);
              process_sub_exposure(expspec, specification);
            }
          }
        }
      }
    }
  }

  protected void process_exp_opparm(ExposureSpecification expspec, HSTProposalSpecification specification) {
    // The optional parameters' value is cast to a list of InstrumentParameter. Only entries whose
    // name and value are both non-empty become exp_opparm rows.
    List plist = (List)(expspec.getOptionalParameters().getValue());
    for( InstrumentParameter iparm : (List<InstrumentParameter>)plist ) {
        if (iparm.getName() != null && iparm.getName().length() > 0 && iparm.getValue() != null && iparm.getValue().length() > 0) {
          ExpOpparmRecord arec = new ExpOpparmRecord(expspec, specification, iparm);
          recordVector.add(arec);
      }
    }
  }

  protected void process_exposure(ExposureSpecification expspec, HSTProposalSpecification specification) {
    ExposureRecord arec = new ExposureRecord(expspec, specification);
    recordVector.add(arec);
  }

  protected void process_exposure_comment(ExposureSpecification expspec,
          HSTProposalSpecification specification) {
    ExposureCommentRecord arec = new ExposureCommentRecord(expspec, specification);
    if (arec.isValid()) {
      recordVector.add(arec);
    }
  }

  protected void process_sub_exposure(ExposureSpecification expspec, HSTProposalSpecification specification) {
    SubExposureRecord arec = null;
    // Adds one row per exposure copy. A null or empty copy list adds nothing.
    List expCopyList = expspec.getExposureCopies();
    if (expCopyList != null && !expCopyList.isEmpty()) {
      for( ExposureCopy acopy : (List<ExposureCopy>)expCopyList ) {
        arec = new SubExposureRecord(expspec, acopy, specification);
        recordVector.add(arec);
      }
    }
  }

  protected void process_visit_comments(HSTProposalSpecification specification) {
    Visits vs = specification.getVisits();
    if (vs != null) {
      List visits = vs.getChildren(VisitSpecification.class);
      if (visits != null) {
        for( VisitSpecification vspec : (List<VisitSpecification>)visits ) {
          // A visit gets a comment row when it has on-hold comments or ordinary comments. When
          // both exist, VisitCommentRecord stores only the on-hold text.
          if (vspec.getOnHoldComments() != null && vspec.getOnHoldComments().length() > 0
                  || vspec.getComments() != null && vspec.getComments().length() > 0) {
            VisitCommentRecord arec = new VisitCommentRecord(vspec, specification);
            recordVector.add(arec);
          }
        }
      }
    }
  }

  protected void process_special_requirements(HSTProposalSpecification specification) {
    // Same-orient group IDs are assigned over all visits before the loop, because the per-visit
    // step writes a SAME ORIENT row only when a visit's group ID is non-zero.
    setSameOrientAsGroupIDs(specification);

    Visits vs = specification.getVisits();
    if (vs != null) {
      List visitList = vs.getChildren(VisitSpecification.class);
      if (visitList != null) {
        for (int i = 0; i < visitList.size(); i++) {
          Object vobj = visitList.get(i);
          // Reset for each visit, so the first primary parallel exposure of a visit always opens a
          // new parallel group.
          sLastParallelConfig = "";
          VisitSpecification visitspec = (VisitSpecification) vobj;
          process_visit_special_requirements(visitspec, specification);
          Vector expv = visitspec.getExposures();
          if (expv != null) {
            for (int j = 0; j < expv.size(); j++) {
              Object eobj = expv.get(j);
              process_exposure_special_requirements(visitspec,(ExposureSpecification) eobj, specification);
            }
          }
        }
      }
    }
  }

  protected void process_exposure_groups(HSTProposalSpecification specification) {
    Visits vs = specification.getVisits();
    if (vs != null) {
      List visitList = vs.getChildren(VisitSpecification.class);
      if (visitList != null) {
        for (int i = 0; i < visitList.size(); i++) {
          Object vobj = visitList.get(i);
          VisitSpecification visitspec = (VisitSpecification) vobj;
          // getExposureGroups is called with a null argument here. Each returned group goes to
          // process_exposure_group, which numbers it with nGroupID.
          Vector egv = visitspec.getExposureGroups(null);
          if (egv != null) {
            for (int j = 0; j < egv.size(); j++) {
              Object eobj = egv.get(j);
              process_exposure_group(visitspec, (ExposureGroup) eobj, specification);
            }
          }
        }
      }
    }
  }

  protected void process_pattern_data(HSTProposalSpecification specification) {
    Patterns allPatterns = specification.getPatterns();
    if (allPatterns != null) {
      // Adds one pattern_data row per pattern specification in the proposal; exposures refer to
      // these through the PATTERN requirement.
      List patternList = allPatterns.getChildren(HstPatternSpecification.class);
      if (patternList != null) {
        for (int i = 0; i < patternList.size(); i++) {
          Object pobj = patternList.get(i);
          HstPatternSpecification aPatternSpec = (HstPatternSpecification) pobj;
          PatternRecord arec = new PatternRecord(aPatternSpec, specification);
          recordVector.add(arec);
        }
      }
    }
  }

  /**
   * Assign an unique groupID to each 'sameOrientAs' group.
   */
  protected void setSameOrientAsGroupIDs(HSTProposalSpecification specification) {
    VisitRequirements.resetSameOrientAsGroupID() ;

    // Iterate over all Visits and assign an unique groupID for each distinct
    // 'sameOrientAs' group, if any.
    List visitList = specification.getVisits().getChildren(VisitSpecification.class);
    if (visitList != null) {
      for (int i = 0; i < visitList.size(); ++i) {
        VisitSpecification vis = (VisitSpecification) visitList.get(i) ;

        // Only visits that name a same-orient partner are passed to setSameOrientAsGroupID.
        if (vis.getRequirements().getSameOrientAs_2() != null) {
          vis.getRequirements().setSameOrientAsGroupID() ;
        }
      }
    }
  }

  /**
   * Each requirement set on the visit adds one or more visit_special_reqs rows, keyed by the
   * requirement text, and unused argument columns keep the quoted empty default. Dates become
   * Julian Dates through Converter, durations become whole seconds, and angles become degrees.
   * GROUP WITHIN, SAME ORIENT and SEQUENTIAL WITHIN pass their group number as sr_id, which shifts
   * their remaining values one column to the left.
   */
  protected void process_visit_special_requirements(VisitSpecification visitspec, HSTProposalSpecification specification) {
    VisitRequirements vr = visitspec.getRequirements();
    if (vr != null) {
      if (vr.getAfter() != null) {
        // The date is written as the Julian Date text that Converter.convertDateToJD returns,
        // quoted as a string.
        String argument1 = formatString(String.valueOf(Converter.convertDateToJD(vr.getAfter())));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification, formatString(
                "AFTER"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getAfterVisit() != null) {
        // The defaults 0 and :plus-infinity stand unless both bounds and their seconds values
        // exist. When they do, both bounds become rounded whole seconds, so 90.4 s and 3600 s give
        // 90 and 3600.
        String argument1 = formatString(vr.getAfterVisit().getNumber());
        String argument2 = formatString("0");
        String argument3 = formatString(":plus-infinity");
        if (vr.getAfterVisitBy() != null &&
                vr.getAfterVisitBy().getValueInUnits("Secs") != null &&
                vr.getAfterVisitTo() != null &&
                vr.getAfterVisitTo().getValueInUnits("Secs") != null) {
          double d1 = doubleValue(vr.getAfterVisitBy().getValueInUnits("Secs"));
          double d2 = doubleValue(vr.getAfterVisitTo().getValueInUnits("Secs"));
          argument2 = formatString(formatInteger(d1));
          argument3 = formatString(formatInteger(d2));
        }
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("AFTER BY"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getBefore() != null) {
        String argument1 = formatString(String.valueOf(Converter.convertDateToJD(vr.getBefore())));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("BEFORE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getBetweens() != null) {
        // Adds one BETWEEN row per interval. An interval missing either its start or its end adds
        // no row.
        for( Between betw : vr.getBetweens() ) {
          Date start = betw.getStart();
          Date end = betw.getEnd();
          if (start != null && end != null) {
            String argument1 = formatString(String.valueOf(Converter.convertDateToJD(start)));
            String argument2 = formatString(String.valueOf(Converter.convertDateToJD(end)));
            String argument3 = EMPTY_STRING;
            VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                    formatString("BETWEEN"), EMPTY_STRING, argument1, argument2, argument3);
            recordVector.add(arec);
          }
        }
      }
       if (vr.getBrightEarthAvoid() != null) {
        String argument1 = formatString(String.valueOf(vr.getBrightEarthAvoid()));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("BRIGHT EARTH AVOID"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // Boolean flags such as CVZ need a non-null true value and carry no arguments.
      if (vr.getCvz() != null && vr.getCvz()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("CVZ"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getDropToGyro() != null && vr.getDropToGyro()) {
        VisitSpecialRequirementRecord arec;
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("DROP TO GYRO IF NECESSARY"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);

        // NO REACQ is checked only when drop-to-gyro is set, and then adds a second row beside the
        // plain DROP TO GYRO IF NECESSARY row.
        if (vr.getNoReacq() != null && vr.getNoReacq()) {
          argument1 = EMPTY_STRING;
          argument2 = EMPTY_STRING;
          argument3 = EMPTY_STRING;
          arec = new VisitSpecialRequirementRecord(visitspec, specification,
                  formatString("DROP TO GYRO IF NECESSARY NO REACQ"), EMPTY_STRING, argument1, argument2, argument3);
          recordVector.add(arec);
        }
      }
      // The counter rises for every GroupWithin, even one skipped for lacking visits or a
      // duration, so group numbers can have gaps. A row is written for each member visit (vspec2),
      // not for the visit that holds the requirement. It carries the group number in sr_id and the
      // duration in whole seconds in argument_1.
      if (vr.getGroupWithins() != null) {
        VisitSpecialRequirementRecord arec;
        List groupList = vr.getGroupWithins();
        for (int i = 0; i < groupList.size(); i++) {
          fGroupWithinGroupID++;
          GroupWithin withinObj = (GroupWithin) groupList.get(i);
          List withinVisits = withinObj.getVisits();
          Time duration = withinObj.getWithin();
          if (withinVisits != null && withinVisits.size() > 0 && duration != null) {
            for (int j = 0; j < withinVisits.size(); j++) {
              VisitSpecification vspec2 = (VisitSpecification) withinVisits.get(j);
              String argument1 = formatString(String.valueOf(fGroupWithinGroupID));
              String argument2 = formatString(formatInteger(doubleValue(duration.getValueInUnits("Secs"))));
              String argument3 = EMPTY_STRING;
              arec = new VisitSpecialRequirementRecord(vspec2, specification,
                      formatString("GROUP WITHIN"), argument1, argument2, argument3, EMPTY_STRING);
              recordVector.add(arec);
            }
          }
        }
      }
      if (vr.getGuidingTolerance() != null && Angles.getAngle(vr.getGuidingTolerance()) != null) {
        // The tolerance is converted to degrees. Java's default text uses an exponent below 1e-3,
        // so such values are rewritten by formatScientific; for example, 0.01 arcsec becomes about
        // 2.7778e-06 degrees. A unit toDegrees does not know gives 0.
        double d = toDegrees(Angles.getAngle(vr.getGuidingTolerance()).doubleValue(),
                Angles.getHstUnitsString(vr.getGuidingTolerance()));
        String s = String.valueOf(d);
        if (s.indexOf("E") > 0) {
          s = formatScientific(d);
        }
        String argument1 = formatString(s);
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("GUID TOL"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getNoTrack() != null && vr.getNoTrack()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("NOTRACK"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getGyroMode() != null) {
        String argument1 = formatString(vr.getGyroMode());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("GYRO MODE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getOnHold() != null && vr.getOnHold()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("ON HOLD"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getOnHoldFor() != null) {
        // Adds one row per visit that this visit waits for, each naming that visit's number in
        // argument_1.
        for( VisitSpecification vspec : vr.getOnHoldFor() ) {
          String argument1 = formatString(vspec.getNumber());
          String argument2 = EMPTY_STRING;
          String argument3 = EMPTY_STRING;
          VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                  formatString("ON HOLD FOR"), EMPTY_STRING, argument1, argument2, argument3);
          recordVector.add(arec);
        }
      }
      if (vr.getOrientRanges() != null) {
        List orientList = vr.getOrientRanges();
        for (int i = 0; i < orientList.size(); i++) {
          Object obj = orientList.get(i);
          // Entries that are not OrientRange are skipped. The minimum and maximum are written as
          // their own toString text.
          if (obj instanceof OrientRange) {
            OrientRange ormObj = (OrientRange) obj;
            String argument1 = formatString(String.valueOf(ormObj.getMinOrient()));
            String argument2 = formatString(String.valueOf(ormObj.getMaxOrient()));
            String argument3 = EMPTY_STRING;
            VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                    formatString("ORIENT"), EMPTY_STRING, argument1, argument2, argument3);
            recordVector.add(arec);
          }
        }
      }
      // Requires the reference visit and both bounds. The bounds go into argument_1 and
      // argument_2, and the reference visit number into argument_3.
      if (vr.getOrientFrom_2() != null && vr.getOrientFromMin() != null && vr.getOrientFromMax() != null) {
        String argument1 = formatString(vr.getOrientFromMin().toString());
        String argument2 = formatString(vr.getOrientFromMax().toString());
        String argument3 = formatString(vr.getOrientFrom_2().getNumber());
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString(
                "ORIENT FROM"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      boolean parProp = (visitspec.getProposalInformation().getPureParallelProposal()!= null) && 
          visitspec.getProposalInformation().getPureParallelProposal().booleanValue();
      boolean parVisit = (vr.getPureParallel() != null) && (vr.getPureParallel().booleanValue());
      // Written once, with no arguments, when either the whole proposal or this visit is pure
      // parallel.
      if (parProp || parVisit) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("PAR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getPcsMode() != null) {
        // Only the first character of the mode is written, so a mode "Fine" gives F. An empty mode
        // string makes charAt throw StringIndexOutOfBoundsException.
        String argument1 = formatString(String.valueOf(vr.getPcsMode().charAt(0)));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("PCS MODE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // Written only when both values are present. The period goes out in days with 1 to 20
      // decimals, so 2.5 days gives 2.5. The zero phase drops a trailing .0, so 2450000.0 gives
      // 2450000.
      if (vr.getPeriod() != null && vr.getZeroPhase() != null) {
        double d = doubleValue(vr.getPeriod().getValueInUnits("Days"));
        String argument1 = formatString(formatReal(d, 20, 1));
        d = doubleValue(vr.getZeroPhase());
        String argument2 = formatString(formatRealOrInteger(d));
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("PERIOD AND ZERO PHASE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getSameOrientAsGroupID() != 0) {
        String argument1 = formatString(String.valueOf(vr.getSameOrientAsGroupID()));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec =
                new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("SAME ORIENT"), argument1, argument2, argument3, EMPTY_STRING);
        recordVector.add(arec);
      }
      if (vr.getSchedulability() != null) {
        String argument1 = formatString(vr.getSchedulability());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(visitspec, specification,
                formatString("SCHED"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (vr.getSeqWithin() != null) {
        // The counter rises once for this visit's set, not once per member. Each member visit with
        // a number gets a row carrying that counter as sr_id and this visit's sequence duration in
        // whole seconds. A member without a number, or a missing duration, adds no row.
        Iterator iter = vr.getSeqWithin().iterator();
        VisitSpecification vspec;
        String argument1, argument2;
        String argument3;
        Time duration;
        if (iter.hasNext()) {
          // Increment the sequential-within group count
          fSeqWithinGroupID++;
          while (iter.hasNext()) {
            vspec = (VisitSpecification) iter.next();
            String vsVisitNumber = vspec.getNumber() ;
            duration = vr.getSeqWithinTime();
            if (vsVisitNumber != null && vsVisitNumber.length() > 0 && duration != null) {
                argument1 = formatString(String.valueOf(fSeqWithinGroupID));
                argument2 = formatString(formatInteger(doubleValue(duration.getValueInUnits("Secs"))));
              argument3 = EMPTY_STRING;
              VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(vspec, specification,
                      formatString("SEQUENTIAL WITHIN"), argument1, argument2, argument3, EMPTY_STRING);
              recordVector.add(arec);
            }
          }
        }
      }
      if (vr.getVisibilityInterval() != null) {
        // When the seconds value is null, formatString(null) returns an empty string that put
        // ignores, so argument_1 keeps its quoted empty default.
        Double val = (Double) vr.getVisibilityInterval().getValueInUnits("Secs");
        String s = val == null ? null : val.toString();
        String argument1 = formatString(s);
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(
                visitspec,
                specification,
                formatString("VISIBILITY INTERVAL"),
                EMPTY_STRING,
                argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // A coronagraphic visit adds a further VISIBILITY INTERVAL row with CORON in argument_2 and
      // argument_1 left empty.
      if (vr.getCoron() != null && vr.getCoron() == true) {
        String argument1 = EMPTY_STRING;
        String argument2 = formatString("CORON");
        String argument3 = EMPTY_STRING;
        VisitSpecialRequirementRecord arec = new VisitSpecialRequirementRecord(
                visitspec,
                specification,
                formatString("VISIBILITY INTERVAL"),
                EMPTY_STRING,
                argument1, argument2, argument3);
        recordVector.add(arec);
      }
    }
  }

  /*
   * Returns the ordered previous exposure in the same visit.
   * Parallel exposures are skipped.
   */
  protected ExposureSpecification getPreviousExposure(
          VisitSpecification visitspec, ExposureSpecification expspec) {
    ExposureSpecification ret_val = null;
    int nExposureSequenceIndex = -1;
    Vector v = visitspec.getExposures();
    // Searches from the end, so when several entries are equal the last one is used. If the
    // exposure is not found, the index stays -1, the decrement makes it -2, and the method returns
    // null.
    for( int i = v.size()-1 ; i >= 0 ; i-- ) {
      ExposureSpecification tmpExp = (ExposureSpecification)v.get(i) ;
      if( (tmpExp != null) && expspec.equals(tmpExp) ){
        nExposureSequenceIndex = i;
        break;
      }
    }
    nExposureSequenceIndex--;
    if( nExposureSequenceIndex >= 0 ){
      // Walks backwards past parallel exposures. For exposures [A, B (parallel), C], asking about
      // C returns A, and asking about A returns null.
      for( int i = nExposureSequenceIndex ; i >= 0 ; i-- ) {
        ExposureSpecification tmpExp = (ExposureSpecification)v.get(i);
        if( (tmpExp != null) && (!tmpExp.isParallel()) ){
          return tmpExp;
        }
      }
    }
    return ret_val;
  }


  /**
   * Mirrors the visit version for exposure_special_reqs rows, with one block per requirement kind
   * and each row carrying exp_num and line_num. The PRIMARY and PAR WITH blocks read and update
   * nParallelGroupID and sLastParallelConfig. Exposures must therefore arrive in visit order,
   * after the per-visit reset.
   */
  protected void process_exposure_special_requirements(VisitSpecification visitspec, ExposureSpecification expspec, HSTProposalSpecification specification) {
    if (expspec.getSpecialRequirements() != null) {
      if (expspec.getSpecialRequirements().getAfterByStart() != null && expspec.getSpecialRequirements().getAfterByStart().getValue() != null) {
        // The start and end offsets are padded to 20 decimals, so 0.5 days is written
        // 0.50000000000000000000, and a missing end stays 0.0. The columns shift: argument_1 holds
        // the previous non-parallel exposure number, argument_2 the start and argument_3 the end.
        double d1 = doubleValue(((HstTime) (expspec.getSpecialRequirements().getAfterByStart())).getValueInUnits("Days"));
        String argument1 = formatString(formatReal(d1, 20));
        String argument2 = formatString("0.0");
        if (expspec.getSpecialRequirements().getAfterByEnd() != null && expspec.getSpecialRequirements().getAfterByEnd().getValue() != null) {
          d1 = doubleValue(((HstTime) (expspec.getSpecialRequirements().getAfterByEnd())).getValueInUnits("Days"));
          argument2 = formatString(formatReal(d1, 20));
        }
        String argument3 = EMPTY_STRING;
        ExposureSpecification prevExp = getPreviousExposure(visitspec, expspec);
        if( (prevExp != null) && (prevExp.getNumber() != null) )
          argument3 = formatString(prevExp.getNumber());
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification, 
                formatString("AFTER BY"), EMPTY_STRING, argument3, argument1, argument2);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getExpPCSMode() != null) {
        // Only the first character of the exposure PCS mode is written, as in the visit-level PCS
        // MODE.
        String argument1 = formatString(String.valueOf(expspec.getSpecialRequirements().getExpPCSMode().charAt(0)));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("EXP PCS MODE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getExpand() != null && expspec.getSpecialRequirements().getExpand()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("EXPAND"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getFormat() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getFormat());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("FORMAT"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getGSAcqScenario() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getGSAcqScenario());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("GS ACQ SCENARIO"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getGSPair() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getGSPair());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("GSPAIR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getLowSky() != null && expspec.getSpecialRequirements().getLowSky()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("LOW-SKY"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // A time bound takes precedence over a percentage. A time is written as whole seconds with
      // unit secs; a percentage is written as a fraction with two decimals and unit %, so 90
      // becomes 0.90.
      if (expspec.getSpecialRequirements().getMaxDurTime() != null && expspec.getSpecialRequirements().getMaxDurTime().getValue() != null) {
        String argument1 = formatString(formatInteger(doubleValue(((HstTime) (expspec.getSpecialRequirements().getMaxDurTime())).getValueInUnits("Secs"))));
        String argument2 = formatString("secs");
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("MAX DUR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      } else if (expspec.getSpecialRequirements().getMaxDurPercent() != null) {
        String argument1 = formatString(formatReal((doubleValue(expspec.getSpecialRequirements().getMaxDurPercent())) / 100, 0, 2));
        String argument2 = formatString("%");
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("MAX DUR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // Same rule as MAX DUR: a time bound wins, otherwise the percentage is divided by 100 and
      // written with two decimals.
      if (expspec.getSpecialRequirements().getMinDurTime() != null && expspec.getSpecialRequirements().getMinDurTime().getValue() != null) {
        String argument1 = formatString(formatInteger(doubleValue(((HstTime) (expspec.getSpecialRequirements().getMinDurTime())).getValueInUnits("Secs"))));
        String argument2 = formatString("secs");
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("MIN DUR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      } else if (expspec.getSpecialRequirements().getMinDurPercent() != null) {
        String argument1 = formatString(formatReal((doubleValue(expspec.getSpecialRequirements().getMinDurPercent())) / 100, 0, 2));
        String argument2 = formatString("%");
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("MIN DUR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getNewAlignment() != null && expspec.getSpecialRequirements().getNewAlignment()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("NEW ALIGNMENT"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // NEW OBSET FULL ACQ excludes NEW OBSET. An exposure with both flags gets only the FULL ACQ
      // row.
      if (expspec.getSpecialRequirements().getNewObsetFullAcq() != null && expspec.getSpecialRequirements().getNewObsetFullAcq()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("NEW OBSET FULL ACQ"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      } else if (expspec.getSpecialRequirements().getNewObset() != null && expspec.getSpecialRequirements().getNewObset()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("NEW OBSET"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getObsetID() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getObsetID());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("OBSET ID"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // A primary parallel exposure whose config differs from the last one seen in this visit
      // starts a new group number. The number is written in sr_id, and the config is remembered
      // for the next comparison.
      if (expspec.isPrimaryParallel()) {
        if( !expspec.getConfig().equalsIgnoreCase(sLastParallelConfig) ){
          nParallelGroupID++;
          sLastParallelConfig = expspec.getConfig();
        }
        String argument1 = formatString(String.valueOf(nParallelGroupID));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("PRIMARY"), argument1, argument2, argument3, EMPTY_STRING);
        recordVector.add(arec);
      }
      // A parallel exposure joins the current group and records its own config, so a following
      // primary parallel exposure with a different config opens a new group. For example, primary
      // X, parallel Y, then primary X in one visit give groups 1, 1, 2 when the counter starts at
      // 0.
      if (expspec.isParallel()) {
        sLastParallelConfig = expspec.getConfig();
        String argument1 = formatString(String.valueOf(nParallelGroupID));
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("PAR WITH"), argument1, argument2, argument3, EMPTY_STRING);
        recordVector.add(arec);
      }
      // The phase window becomes a centre and half-width that wrap at 1. For example, 0.9 to 0.3
      // gives centre 0.1 and half-width 0.2. Both are written with 1 to 6 decimals.
      if (expspec.getSpecialRequirements().getPhaseStart() != null && expspec.getSpecialRequirements().getPhaseEnd() != null) {
        double d1 = doubleValue(expspec.getSpecialRequirements().getPhaseStart());
        double d2 = doubleValue(expspec.getSpecialRequirements().getPhaseEnd());
        Point2D.Double tmpRange = new Point2D.Double(d1, d2);
        tmpRange = Range_To_Base_And_Range(tmpRange, "around-zero");
        String argument1 = formatString(formatReal(tmpRange.x, 6, 1));
        String argument2 = formatString(formatReal(tmpRange.y, 6, 1));
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("PHASE"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getPosTarg_2() != null) {
        XYOffset xyo = expspec.getSpecialRequirements().getPosTarg_2();
        // Offsets are read in arcsec and lose a trailing .0, so 1.0 and 0.25 are written 1 and
        // 0.25.
        String argument1 = formatString(formatRealOrInteger(xyo.getX(XYOffset.ARCSEC), 6, 1));
        String argument2 = formatString(formatRealOrInteger(xyo.getY(XYOffset.ARCSEC), 6, 1));
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("POS TARG"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getRequiresEphemerisCorrection() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getRequiresEphemerisCorrection());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("REQ EPHEM CORR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getRequiresUplink() != null && expspec.getSpecialRequirements().getRequiresUplink()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("REQ UPLINK"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getRealtimeAnalysis() != null && expspec.getSpecialRequirements().getRealtimeAnalysis()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("RT ANALYSIS"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getSAAContour() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getSAAContour());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("SAA CONTOUR"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getSaveOffset() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getSaveOffset());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("SAVE OFFSET"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getSamePosAs() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getSamePosAs().getNumber());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("SAME POS"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getShadow() != null && expspec.getSpecialRequirements().getShadow()) {
        String argument1 = EMPTY_STRING;
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("SHADOW"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getSpecCom() != null && expspec.getSpecialRequirements().getSpecCom()) {
        // A missing instruction leaves the plain empty string, which put ignores, so argument_1
        // keeps the quoted empty default.
        String argument1 = "";
        if (expspec.getSpecialRequirements().getSCInstruct() != null && expspec.getSpecialRequirements().getSCInstruct().length() > 0) {
          argument1 = formatString(expspec.getSpecialRequirements().getSCInstruct());
        }
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("SPEC COM"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      // The three lists below are iterated directly, one row per entry. QASISTATES is the only
      // kind that uses argument_4.
      for (Qasistates q : expspec.getSpecialRequirements().getQasistates()) {
        String argument1 = formatString(q.getSI());
        String argument2 = formatString(q.getDetector());
        String argument3 = formatString(q.getStart());
        String argument4 = formatString(q.getEnd());
        
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("QASISTATES"), EMPTY_STRING, argument1, argument2, argument3, argument4);
        recordVector.add(arec);
      }
      for (Qesiparm q : expspec.getSpecialRequirements().getQesiparms()) {
        String argument1 = formatString(q.getParam());
        String argument2 = formatString(q.getValue());
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("QESIPARM"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      for (Qelogsheet q : expspec.getSpecialRequirements().getQelogsheet()) {
        String argument1 = formatString(q.getParam());
        String argument2 = formatString(q.getValue());
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("QELOGSHEET"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
      if (expspec.getSpecialRequirements().getUseOffset() != null) {
        String argument1 = formatString(expspec.getSpecialRequirements().getUseOffset());
        String argument2 = EMPTY_STRING;
        String argument3 = EMPTY_STRING;
        ExposureSpecialRequirementRecord arec =
                new ExposureSpecialRequirementRecord(visitspec, expspec, specification,
                formatString("USE OFFSET"), EMPTY_STRING, argument1, argument2, argument3);
        recordVector.add(arec);
      }
    }
  }

  /**
   * Groups with no type are skipped without using a number. Each typed group takes the next
   * nGroupID and labels all its exposures with a prefix plus the number padded to three digits;
   * the seventh group, of type Same Obset, gives SAMEOB007 in sr_id. A type matching none of the
   * five names uses up a number but writes no rows.
   */
  void process_exposure_group(VisitSpecification visitspec, ExposureGroup egrp, HSTProposalSpecification specification) {
    if ((egrp != null) && (egrp.getType_2() != null) && (egrp.getType_2().length() > 0)) {
      nGroupID++;
      // start prepare Same Alignment group
      if( egrp.getType_2().equalsIgnoreCase("Same Alignment") ){
        Vector v = egrp.getExposures();
        for( int lIt = 0; lIt < v.size(); lIt++ ){
          ExposureSpecification tmpExpSpec = (ExposureSpecification)v.get(lIt);
          String argument1 = formatString("SAMEAL"+formatInteger(nGroupID, 3));
          String argument2 = EMPTY_STRING;
          String argument3 = EMPTY_STRING;
          ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, tmpExpSpec, specification,
                  formatString("SAME ALIGNMENT"), argument1, argument2, argument3, EMPTY_STRING);
          recordVector.add(arec);
        }
      }
      if( egrp.getType_2().equalsIgnoreCase("Same Guide Stars") ){
        Vector v = egrp.getExposures();
        for( int lIt = 0; lIt < v.size(); lIt++ ){
          ExposureSpecification tmpExpSpec = (ExposureSpecification)v.get(lIt);
          String argument1 = formatString("SAMEGS"+formatInteger(nGroupID, 3));
          String argument2 = EMPTY_STRING;
          String argument3 = EMPTY_STRING;
          ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, tmpExpSpec, specification,
                  formatString("SAME GUIDE STARS"), argument1, argument2, argument3, EMPTY_STRING);
          recordVector.add(arec);
        }
      }
      if( egrp.getType_2().equalsIgnoreCase("Same Obset") ){
        Vector v = egrp.getExposures();
        for( int lIt = 0; lIt < v.size(); lIt++ ){
          ExposureSpecification tmpExpSpec = (ExposureSpecification)v.get(lIt);
          String argument1 = formatString("SAMEOB"+formatInteger(nGroupID, 3));
          String argument2 = EMPTY_STRING;
          String argument3 = EMPTY_STRING;
          ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, tmpExpSpec, specification,
                  formatString("SAME OBSET"), argument1, argument2, argument3, EMPTY_STRING);
          recordVector.add(arec);
        }
      }
      if( egrp.getType_2().equalsIgnoreCase("Non-Interruptible Sequence") ){
        Vector v = egrp.getExposures();
        for( int lIt = 0; lIt < v.size(); lIt++ ){
          ExposureSpecification tmpExpSpec = (ExposureSpecification)v.get(lIt);
          String argument1 = formatString("SEQ"+formatInteger(nGroupID, 3));
          String argument2 = EMPTY_STRING;
          String argument3 = EMPTY_STRING;
          ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, tmpExpSpec, specification,
                  formatString("SEQ NON-INT"), argument1, argument2, argument3, EMPTY_STRING);
          recordVector.add(arec);
        }
      }
      if( egrp.getType_2().equalsIgnoreCase("Pattern") ){
        Vector v = egrp.getExposures();
        for( int lIt = 0; lIt < v.size(); lIt++ ){
          ExposureSpecification tmpExpSpec = (ExposureSpecification)v.get(lIt);
          String argument1 = formatString("PAT"+formatInteger(nGroupID, 3));
          // Pattern groups also carry the pattern number in argument_1, linking each exposure to a
          // pattern_data row.
          String argument2 = formatString(egrp.getPatternNumber().toString());
          String argument3 = EMPTY_STRING;
          ExposureSpecialRequirementRecord arec = new ExposureSpecialRequirementRecord(visitspec, tmpExpSpec, specification,
                  formatString("PATTERN"), argument1, argument2, argument3, EMPTY_STRING);
          recordVector.add(arec);
        }
      }
    }
  }

  protected void process_pure_parallel_observations(HSTProposalSpecification specification) {
    Visits vs = specification.getVisits();
    if (vs != null) {
      // Adds one parallel_visit row for each visit under each pure parallel observation, tying the
      // visit number to the observation ID.
      List ppList = vs.getChildren(PureParallelObservation.class);
      PureParallelObservation ppObs;
      for( Iterator i = ppList.iterator() ; i.hasNext() ; ) {
        ppObs = (PureParallelObservation)i.next();
        process_pure_parallel_visits(specification, ppObs);
      }
    }
  }

  private void process_pure_parallel_visits(HSTProposalSpecification specification, PureParallelObservation observation) {
    List pvList = observation.getChildren(VisitSpecification.class);
    VisitSpecification vis;
    PureParallelVisitRecord arec;
    for( Iterator k = pvList.iterator() ; k.hasNext() ; ) {
      vis = (VisitSpecification)k.next();
      arec = new PureParallelVisitRecord(specification, observation, vis);
      recordVector.add(arec);
    }
  }

  protected class PureParallelVisitRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "parallel_visit";
    }

    /**
     * Defaults fix the column order: prop_id, visit_id, obs_id.
     */
    public PureParallelVisitRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", EMPTY_STRING);
      put("obs_id", EMPTY_STRING);
    }

    public PureParallelVisitRecord(HSTProposalSpecification specification, PureParallelObservation observa, VisitSpecification vis) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(vis.getNumber()));
      put("obs_id", formatString(observa.getID()));
    }
  }

  protected void process_target(Target target, HSTProposalSpecification specification) {
    TargetRecord arec = new TargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_fixed_target(FixedTarget target, HSTProposalSpecification specification) {
    FixedTargetRecord arec = new FixedTargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_J2000(FixedTarget target, HSTProposalSpecification specification) {
    J2000Record arec = new J2000Record(target, specification);
    recordVector.add(arec);
  }

  protected void process_circ_fixed_target(FixedTarget target, HSTProposalSpecification specification) {
    CircFixedTargetRecord arec = new CircFixedTargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_quad_fixed_target(FixedTarget target, HSTProposalSpecification specification) {
    QuadFixedTargetRecord arec = new QuadFixedTargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_generic_target(GenericTarget target, HSTProposalSpecification specification) {
    GenericTargetRecord arec = new GenericTargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_moving_target(SolarSystemTarget target, HSTProposalSpecification specification) {
    MovingTargetRecord arec = new MovingTargetRecord(target, specification);
    recordVector.add(arec);
  }

  protected void process_target_fluxes(HSTProposalSpecification specification) {
    // Applies the same name filter as process_targets. TargetFluxRecord.isValid then drops targets
    // that have no magnitude.
    if (specification.getTargets() != null && specification.getTargets().getChildren(Target.class) != null) {
      List targetList = specification.getTargets().getChildren(Target.class);
      for (int i = 0; i < targetList.size(); i++) {
        Object obj = targetList.get(i);
        if (obj instanceof Target) {
          Target target = ((Target) obj);
          if (target.getName() != null && target.getName().length() > 0) {
            process_target_flux(target, specification);
          }
        }
      }
    }
  }

  protected void process_target_flux(Target target, HSTProposalSpecification specification) {
    TargetFluxRecord arec = new TargetFluxRecord(target, specification);
    if (arec.isValid()) {
      recordVector.add(arec);
    }
  }

  /**
   *  given an angle in arcsec, arcmin, or deg, convert it to degrees.
   */
  double toDegrees(double d, String s) {
    // Unit names are compared without regard to case. 36 Arcsec gives 0.01 and 30 Arcmin gives
    // 0.5, while any other unit text yields 0.
    double result = 0;
    if (s.equalsIgnoreCase("Arcsec")) {
      result = d / 3600.0;
    }
    else if (s.equalsIgnoreCase("Arcmin")) {
      result = d / 60.0;
    }
    else if (s.equalsIgnoreCase("Degrees")) {
      result = d;
    }
    return result;
  }

  /**
   *  Converts a range into a base value and a half-width.
   */
  Point2D.Double Range_To_Base_And_Range(Point2D.Double tmpRange, String sSpecial) {
    Point2D.Double aRR = new Point2D.Double(0, 0);
    double dTmp1, dTmp2;

    // A null range returns (0, 0).
    if (tmpRange != null) {
      // range wraps past the end
      if ((tmpRange.x > tmpRange.y) && (sSpecial != null) && (sSpecial.length() > 0)) {
        if (sSpecial.equalsIgnoreCase("around-zero")) {
          // Around zero, the width is the part from the start up to 1 plus the part from 0 to the
          // end. For 0.9 to 0.3, the half-width is (1 - 0.9 + 0.3) / 2 = 0.2, and the centre is
          // 0.9 + 0.2 = 1.1, which IEEEremainder brings back to 0.1.
          dTmp1 = 1 - tmpRange.x + tmpRange.y;
          dTmp1 /= 2;
          dTmp2 = tmpRange.x + dTmp1;
          if (dTmp2 > 1) {
            dTmp2 = Math.IEEEremainder(dTmp2, 1);
          }
          aRR.x = dTmp2;
          aRR.y = dTmp1;
        }
        else if (sSpecial.equalsIgnoreCase("around-circle")) {
          // Around a circle of 360 the centre is measured back from the end. For 350 to 10, the
          // half-width is (360 - 350 + 10) / 2 = 10, and the centre is 10 - 10 = 0.
          dTmp1 = 360 - tmpRange.x + tmpRange.y;
          dTmp1 /= 2;
          dTmp2 = tmpRange.y - dTmp1;
          if (dTmp2 < 0) {
            dTmp2 += 360;
          }
          aRR.x = dTmp2;
          aRR.y = dTmp1;
        }
        else {
          // Any other mode name returns null instead of a range.
          System.err.println("Range_To_Base_And_Range: unknown special case");
          return null;
        }
      }
      else {
        dTmp1 = tmpRange.x + tmpRange.y;
        dTmp1 /= 2;
        dTmp2 = tmpRange.x - tmpRange.y;
        dTmp2 = Math.abs(dTmp2) / 2;
        aRR.x = dTmp1;
        aRR.y = dTmp2;
      }
    }
    return aRR;
  }  

  protected void Resolve_Target_Positions(List fixedTargetList) {
    if (fixedTargetList != null) {
      // resolve the plain positions first, then the offset positions
      for( FixedTarget atarget: (List<FixedTarget>)fixedTargetList ) {
        TargetPosition targpos = atarget.getPosition();
        if (targpos != null&& !(targpos instanceof OffsetPosition)) {
          targpos.resolvePosition();
        }
      }
      for( FixedTarget atarget: (List<FixedTarget>)fixedTargetList ) {
        TargetPosition targpos = atarget.getPosition();
        if (targpos != null&& (targpos instanceof OffsetPosition)) {
          targpos.resolvePosition();
        }
      }
    }
  }

  /**
   * Maps the target class to F, S or G. A null target or any other subclass gives the empty
   * string, which formatString turns into the quoted empty literal.
   */
  protected String getTargetType(Target atarget) {
    String result = "";
    if (atarget != null) {
      if (atarget instanceof FixedTarget) {
        result = "F";
      }
      else if (atarget instanceof SolarSystemTarget) {
        result = "S";
      }
      else if (atarget instanceof GenericTarget) {
        result = "G";
      }
    }
    return result;
  }

  protected interface AssistRecordInterface {
    String getTableName();
  }  

  /**
   * A row of visit_special_reqs. The constructor's srid parameter goes into sr_id, which is where
   * the grouped requirement kinds place their group number.
   */
  public class VisitSpecialRequirementRecord extends SpecialRequirementRecord {
    public String getTableName() {
      return "visit_special_reqs";
    }

    public VisitSpecialRequirementRecord(VisitSpecification visitspec, HSTProposalSpecification specification,
            String srs, String srid, String argument1, String argument2, String argument3) {
      super();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(visitspec.getNumber()));
      // sunit_id is the scheduling unit ID built from the Phase 2 ID and visit number by Visit2SU.
      put("sunit_id", formatString(Visit2SU(specification.getPhase2ID(), visitspec.getNumber())));
      put("special_requirement", srs);
      put("sr_id", srid);
      put("argument_1", argument1);
      put("argument_2", argument2);
      put("argument_3", argument3);
    }
  }

  /**
   * A row of exposure_special_reqs. The seven-argument form fills argument_4 with the quoted empty
   * literal, so every row of this table ends with an argument_4 column.
   */
  public class ExposureSpecialRequirementRecord extends SpecialRequirementRecord {
    public String getTableName() {
      return "exposure_special_reqs";
    }

    public ExposureSpecialRequirementRecord(VisitSpecification visitspec,
            ExposureSpecification expspec,
            HSTProposalSpecification specification,
            String srs, String srid, String argument1,
            String argument2, String argument3) {
      this(visitspec, expspec, specification, srs, srid, argument1, argument2, argument3, EMPTY_STRING);
    }

    public ExposureSpecialRequirementRecord(VisitSpecification visitspec,
            ExposureSpecification expspec,
            HSTProposalSpecification specification,
            String srs, String srid, String argument1,
            String argument2, String argument3, String argument4) {
      super();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(visitspec.getNumber()));
      put("exp_num", formatExposureNumber(expspec));
      put("line_num", formatString(formatLineNumber(expspec)));
      put("sunit_id", formatString(Visit2SU(specification.getPhase2ID(), visitspec.getNumber())));
      put("special_requirement", srs);
      put("sr_id", srid);
      put("argument_1", argument1);
      put("argument_2", argument2);
      put("argument_3", argument3);
      put("argument_4", argument4);
    }
  }

  /**
   * Sets default columns for both subclasses. The LinkedHashMap keeps first-insertion order even
   * when put later replaces a value, so these defaults fix the column order. The instanceof test
   * works inside the superclass constructor because the runtime class is already the subclass, and
   * it places exp_num and line_num right after sunit_id.
   */
  protected abstract class SpecialRequirementRecord extends AbstractAssistRecord {
    public SpecialRequirementRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("sunit_id", EMPTY_STRING);
      if (this instanceof ExposureSpecialRequirementRecord) {
        put("exp_num", "-1");
        put("line_num", EMPTY_STRING);
      }
      put("special_requirement", EMPTY_STRING);
      put("sr_id", EMPTY_STRING);
      put("argument_1", EMPTY_STRING);
      put("argument_2", EMPTY_STRING);
      put("argument_3", EMPTY_STRING);
    }
  }

  protected class VisitCommentRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "visit_comment";
    }

    public VisitCommentRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("sunit_id", EMPTY_STRING);
      put("su_comment_flg", EMPTY_STRING);
      put("visit_comment", EMPTY_STRING);
    }

    public VisitCommentRecord(VisitSpecification visitspec, HSTProposalSpecification specification) {
      this();
      if (visitspec != null && specification != null) {
        put("prop_id", formatNumber(specification.getPhase2ID()));
        put("visit_id", formatString(visitspec.getNumber()));
        put("sunit_id", formatString(Visit2SU(specification.getPhase2ID(), visitspec.getNumber())));
        // On-hold comments take precedence, flagged O. Ordinary comments are used only when there
        // is no on-hold text, flagged V.
        if (visitspec.getOnHoldComments() != null && visitspec.getOnHoldComments().length() > 0) {
          put("su_comment_flg", formatString("O"));
          put("visit_comment", formatString(visitspec.getOnHoldComments()));
        }
        else if (visitspec.getComments() != null && visitspec.getComments().length() > 0) {
          put("su_comment_flg", formatString("V"));
          put("visit_comment", formatString(visitspec.getComments()));
        }
      }
    }
  }

  protected class SubExposureRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "sub_exposure";
    }

    public SubExposureRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("primary_pattern_pos", "0");
      put("secondary_pattern_pos", "0");
      put("iteration_num", "0");
      put("cr_split_num", "0");
      put("orbit_num", "0");
      put("duration", formatReal(0.0, 6));
    }

    /**
     * Pattern positions and the copy, split and orbit numbers drop a trailing .0 through
     * formatNumber, and nulls leave the 0 defaults. The duration uses exactly six decimals, so 120
     * gives 120.000000.
     */
    public SubExposureRecord(ExposureSpecification expspec, ExposureCopy acopy, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(expspec.getVisitNumber()));
      put("exp_num", formatExposureNumber(expspec));
      put("primary_pattern_pos", formatNumber(acopy.getPrimaryPatternPosition()));
      put("secondary_pattern_pos", formatNumber(acopy.getSecondaryPatternPosition()));
      put("iteration_num", formatNumber(acopy.getCopyNumber()));
      put("cr_split_num", formatNumber(acopy.getSplitNumber()));
      put("orbit_num", formatNumber(acopy.getOrbitNumber()));
      if (acopy.getActualTime() != null && acopy.getActualTime().getValue() != null) {
        double d1 = doubleValue(acopy.getActualTime().getValue());
        put("duration", formatReal(d1, 6));
      }
    }
  }

  protected class ExposureCommentRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "exposure_comment";
    }

    public ExposureCommentRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("exp_comment", EMPTY_STRING);
    }

    public ExposureCommentRecord(ExposureSpecification expspec, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(expspec.getVisitNumber()));
      put("exp_num", formatExposureNumber(expspec));
      put("line_num", formatString(formatLineNumber(expspec)));
      if (expspec.getComments() != null && expspec.getComments().length() > 0) {
        put("exp_comment", formatString(expspec.getComments()));
      }
    }

    /**
     * A record counts as valid only when a comment replaced the quoted empty default.
     * process_exposure_comment drops the others.
     */
    public boolean isValid() {
      return super.isValid() && !get("exp_comment").equalsIgnoreCase(EMPTY_STRING);
    }
  }

  protected class ExposureRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "exposure";
    }

    public ExposureRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("label", EMPTY_STRING);
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("targ_name", EMPTY_STRING);
      put("intern_tar_type", EMPTY_STRING);
      put("extern_tar_type", formatString("F"));
      put("config", EMPTY_STRING);
      put("opmode", EMPTY_STRING);
      put("ap", EMPTY_STRING);
      put("sp", EMPTY_STRING);
      put("minwave", "-1");
      put("maxwave", "-1");
      put("nexp", "1");
      put("exp_time", "0");
      put("def_exptime", formatString("Y"));
      put("scan_id", "-1");
    }

    public ExposureRecord(ExposureSpecification exposurespec, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(exposurespec.getVisitNumber()));
      put("label", formatString(exposurespec.getLabel()));
      put("exp_num", formatExposureNumber(exposurespec));
      put("line_num", formatString(formatLineNumber(exposurespec)));
      put("targ_name", formatString(exposurespec.getTargetName()));
      // For a predefined target, extern_tar_type is blanked and intern_tar_type comes from the
      // static map. A name missing from the map leaves intern_tar_type at its empty default.
      if (exposurespec.isPredefinedTarget()) {
        if (exposurespec.getTargetName() != null && exposurespec.getTargetName().length() > 0) {
          put("extern_tar_type", EMPTY_STRING);
          if (predefinedTargetType.containsKey(exposurespec.getTargetName())) {
            put("intern_tar_type", formatString(((String) predefinedTargetType.get(exposurespec.getTargetName()))));
          }
        }
      }
      else {
        put("intern_tar_type", EMPTY_STRING);
        // A target of this name is looked up in the proposal. If none exists, extern_tar_type
        // keeps its default of F.
        Target atarget = specification.getTargets().getTargetByName(exposurespec.getTargetName());
        if (atarget != null) {
          put("extern_tar_type", formatString(getTargetType(atarget)));
        }
      }
      put("config", formatString(exposurespec.getConfig()));
      put("opmode", formatString(exposurespec.getOpmode()));
      if (exposurespec.getAperture() != null) {
        put("ap", formatString(exposurespec.getAperture()));
      }
      if (exposurespec.getSpectralElement() != null && exposurespec.getSpectralElement().length() > 0) {
        String sAll = exposurespec.getSpectralElement();
        // A second spectral element is appended after a space, so elements A and B become the
        // single sp value "A B".
        if (exposurespec.getSpectralElement2() != null && exposurespec.getSpectralElement2().length() > 0) {
          sAll += " " + exposurespec.getSpectralElement2();
        }
        put("sp", formatString(sAll));
      }
      // minwave and maxwave both take the single wavelength. Text that is not a number is written
      // as a quoted string.
      put("minwave", formatStringAsNumber(exposurespec.getWavelength()));
      put("maxwave", formatStringAsNumber(exposurespec.getWavelength()));
      put("nexp", formatNumber(exposurespec.getNumberOfIterations()));
      // Exactly one of exp_time and def_exptime remains. With a time such as 500.0, exp_time
      // becomes 500 and def_exptime is removed; without one, exp_time is removed and def_exptime
      // keeps Y.
      if (exposurespec.getExposureTime() != null && exposurespec.getExposureTime().getValue() != null) {
        Double expValue = exposurespec.getExposureTime().getValue();
        put("exp_time", formatRealOrInteger(doubleValue(expValue)));
        remove("def_exptime");
      }
      else {
        remove("exp_time");
      }
    }
  }

  protected class ExpOpparmRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "exp_opparm";
    }

    public ExpOpparmRecord() {
      super();
      put("prop_id", "-1");
      put("visit_id", "-1");
      put("exp_num", "-1");
      put("line_num", EMPTY_STRING);
      put("opparm", EMPTY_STRING);
      put("value", EMPTY_STRING);
    }

    /**
     * Defaults fix the column order; process_exp_opparm already filtered out parameters with an
     * empty name or value.
     */
    public ExpOpparmRecord(ExposureSpecification expspec, HSTProposalSpecification specification, InstrumentParameter iparm) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("visit_id", formatString(expspec.getVisitNumber()));
      put("exp_num", formatExposureNumber(expspec));
      put("line_num", formatString(formatLineNumber(expspec)));
      put("opparm", formatString(iparm.getName()));
      put("value", formatString(iparm.getValue()));
    }
  }

  protected class ParallelProposalRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "parallel_proposal";
    }

    public ParallelProposalRecord() {
      super();
    }

    public ParallelProposalRecord(ProposalSpecification specification) {
      this();
    }
  }

  protected class AbstractRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "abstract";
    }

    public AbstractRecord() {
      super();
      put("prop_id", "-1");
      put("abstract", EMPTY_STRING);
    }

    public AbstractRecord(HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      if (specification.getProposalInformation() != null) {
        // The abstract goes through sqlString instead of formatString, so line breaks, runs of
        // spaces, commas and exclamation marks stay as written. Only parentheses and double quotes
        // are changed.
        put("abstract", sqlString(specification.getProposalInformation().getAbstract()));
      }
    }
  }

  protected class CoverpageRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "coverpage";
    }

    public CoverpageRecord() {
      super();
      put("prop_id", "-1");
      put("title", EMPTY_STRING);
      put("type", EMPTY_STRING);
    }

    public CoverpageRecord(HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      if (specification.getProposalInformation() != null && specification.getProposalInformation().getTitle() != null) {
        put("title", formatString(specification.getProposalInformation().getTitle()));
      }
      // Pure parallel proposals get /PAR appended to the type text, so a type T becomes T/PAR.
      if (specification.getProposalType() != null) {
        String s1 = specification.getProposalType();
        if (specification.getProposalInformation() != null && specification.getProposalInformation().getPureParallelProposal() != null && specification.getProposalInformation().getPureParallelProposal().booleanValue()) {
          s1 += "/PAR";
        }
        put("type", formatString(s1));
      }
    }
  }

  protected class LinkSetMemberRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "link_set";
    }

    public LinkSetMemberRecord() {
      super();
      put("link_set_id", "-1");
      put("prop_id", "-1");
      put("visit", "-1");
    }

    /**
     * The unique ID of the link set graph becomes link_set_id, grouping every member visit of one
     * graph.
     */
    public LinkSetMemberRecord(VisitLinkSet graph, VisitSpecification node, HSTProposalSpecification specification) {
      super();
      String unique = graph.getUniqueID();
      put("link_set_id", formatString(unique));
      put("prop_id", specification.getProposalID());
      put("visit_id", formatString(node.getNumber()));
    }
  }

  /**
   * Stores one table row as a map from column name to a ready-made SQL literal, in insertion
   * order. Subclasses supply the table name and fill the map in their constructors.
   */
  protected abstract class AbstractAssistRecord implements AssistRecordInterface {
    protected LinkedHashMap<String,String> fieldMap = new LinkedHashMap<String,String>();

    /**
     * Valid as soon as any column is set. Some subclasses add a stricter test on a particular
     * column.
     */
    public boolean isValid() {
      return fieldMap.size() > 0;
    }

    /**
     * Null or empty names and values are ignored. Because formatString(null) and
     * formatNumber(null) both return an empty string, constructors can pass formatter results
     * straight in and an earlier default stays in place. Replacing a value keeps the column's
     * original position.
     */
    public void put(String fieldName, String fieldValue) {
      if (fieldName != null && fieldName.length() > 0 && fieldValue != null && fieldValue.length() > 0) {
        fieldMap.put(fieldName, fieldValue);
      }
    }

    /**
     * A missing column reads as the empty string, never as null.
     */
    public String get(String fieldName) {
      if (fieldName != null && fieldMap.containsKey(fieldName)) {
        return fieldMap.get(fieldName);
      }
      return "";
    }

    public void remove(String fieldName) {
      if (fieldName != null && fieldMap.containsKey(fieldName)) {
        fieldMap.remove(fieldName);
      }
    }

    /**
     * Renders the row as a define form: "(define-" plus the table name with underscores turned
     * into hyphens. One "   :column value" line follows per column, and the last line is closed
     * with ")" and a blank line. An empty map gives an empty string.
     */
    public String toAdfString() {
      String renderString = "";
      if (fieldMap.size() > 0) {
        String tableName = "define-" + getTableName().replace('_', '-');
        renderString += "(" + tableName + "\n";
        for( Iterator i = fieldMap.keySet().iterator(); i.hasNext(); ) {
          String fieldLabel = (String) i.next();
          String fieldValue = (String) fieldMap.get(fieldLabel);
          renderString += "   :" + fieldLabel + " " + fieldValue;
          if (i.hasNext()) {
            renderString += "\n";
          }
          else {
            renderString += ")\n";
            renderString += "\n";
          }
        }
      }
      return renderString;
    }

    /**
     * The column list and the values come from the same key order. This gives "INSERT INTO t (a,
     * b)" on one line and "VALUES (x, y)" on the next, each ending in a newline. Values are
     * inserted verbatim, so they must already be SQL literals. An empty map gives an empty string.
     */
    public String toSqlString() {
      String renderString = "";
      if (fieldMap.size() > 0) {
        renderString += "INSERT INTO " + getTableName() + " (";
        for( Iterator i = fieldMap.keySet().iterator(); i.hasNext(); ) {
          String fieldLabel = (String) i.next();
          renderString += fieldLabel;
          if (i.hasNext()) {
            renderString += ", ";
          }
          else {
            renderString += ")";
          }
        }
        renderString += "\n";
        renderString += "VALUES (";
        for( Iterator i = fieldMap.keySet().iterator(); i.hasNext(); ) {
          String fieldLabel = (String) i.next();
          String fieldValue = (String) fieldMap.get(fieldLabel);
          renderString += fieldValue;
          if (i.hasNext()) {
            renderString += ", ";
          }
          else {
            renderString += ")";
          }
        }
        renderString += "\n";
      }
      return renderString;
    }
  }

  protected class PatternRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "pattern_data";
    }

    public PatternRecord() {
      super();
      put("prop_id", "-1");
      put("pattern_id", EMPTY_STRING);
      put("pattern_type", EMPTY_STRING);
      put("pattern_shape", EMPTY_STRING);
      put("pattern_purpose", EMPTY_STRING);
      put("num_points", "-1");
      put("point_spacing", "-1");
      put("line_spacing", "-1");
      put("sides_angle", "-1");
      put("pattern_frame", EMPTY_STRING);
      put("pattern_orient", "0.0");
      put("center_pattern", EMPTY_STRING);
      put("comment", EMPTY_STRING);
      put("pattern_type2", EMPTY_STRING);
      put("pattern_shape2", EMPTY_STRING);
      put("pattern_purpose2", EMPTY_STRING);
      put("num_points2", "-1");
      put("point_spacing2", "-1");
      put("line_spacing2", "-1");
      put("sides_angle2", "-1");
      put("pattern_frame2", EMPTY_STRING);
      put("pattern_orient2", "-1");
      put("center_pattern2", EMPTY_STRING);
    }

    /**
     * The primary columns are always filled. The secondary (…2) columns keep their defaults unless
     * getHasSubpattern is true. Spacings and orientations use 1 to 6 decimals, centre flags become
     * YES or NO, and pattern_id is written unquoted.
     */
    public PatternRecord(HstPatternSpecification aPatternSpec, HSTProposalSpecification specification) {
      this();
      if (aPatternSpec != null) {

        put("prop_id", formatNumber(specification.getPhase2ID()));
        put("pattern_id", String.valueOf(aPatternSpec.getNumber()));
        put("pattern_type", formatString(aPatternSpec.getPatternType()));
        put("pattern_shape", formatString(aPatternSpec.getShape()));
        put("pattern_purpose", formatString(aPatternSpec.getPurpose()));
        put("num_points", formatNumber(aPatternSpec.getNumberOfPoints()));
        if (aPatternSpec.getPointSpacing() != null) {
          double d1 = doubleValue(aPatternSpec.getPointSpacing());
          put("point_spacing", formatReal(d1, 6, 1));
        }
        if (aPatternSpec.getLineSpacing() != null) {
          double d1 = doubleValue(aPatternSpec.getLineSpacing());
          put("line_spacing", formatReal(d1, 6, 1));
        }
        put("sides_angle", formatNumber(aPatternSpec.getSidesAngle()));
        put("pattern_frame", formatString(aPatternSpec.getCoordinateFrame()));
        if (aPatternSpec.getOrient() != null) {
          double d1 = doubleValue(aPatternSpec.getOrient());
          put("pattern_orient", formatReal(d1, 6, 1));
        }
        if (aPatternSpec.getCenterPattern() != null) {
          put("center_pattern", (aPatternSpec.getCenterPattern().booleanValue() ? formatString("YES") : formatString("NO")));
        }
        put("comment", formatString(aPatternSpec.getComments()));

        if (aPatternSpec.getHasSubpattern()) {
          put("pattern_type2", formatString(aPatternSpec.getSecondaryPatternType()));
          put("pattern_shape2", formatString(aPatternSpec.getSecondaryShape()));
          put("pattern_purpose2", formatString(aPatternSpec.getSecondaryPurpose()));
          put("num_points2", formatNumber(aPatternSpec.getSecondaryNumberOfPoints()));
          if (aPatternSpec.getSecondaryPointSpacing() != null) {
            double d1 = doubleValue(aPatternSpec.getSecondaryPointSpacing());
            put("point_spacing2", formatReal(d1, 6, 1));
          }
          if (aPatternSpec.getSecondaryLineSpacing() != null) {
            double d1 = doubleValue(aPatternSpec.getSecondaryLineSpacing());
            put("line_spacing2", formatReal(d1, 6, 1));
          }
          put("sides_angle2", formatNumber(aPatternSpec.getSecondarySidesAngle()));
          put("pattern_frame2", formatString(aPatternSpec.getSecondaryCoordinateFrame()));
          if (aPatternSpec.getSecondaryOrient() != null) {
            double d1 = doubleValue(aPatternSpec.getSecondaryOrient());
            put("pattern_orient2", formatReal(d1, 6, 1));
          }
          if (aPatternSpec.getSecondaryCenterPattern() != null) {
            put("center_pattern2", (aPatternSpec.getSecondaryCenterPattern().booleanValue() ? formatString("YES") : formatString("NO")));
          }
        }
      }
    }
  }

  protected class TargetFluxRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "target_flux";
    }

    public TargetFluxRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("flux_num", "1");
      put("flux_type", formatString("BB"));
      put("flux_bands", formatString("V"));
      put("flux_wavelength", "-1");
      put("d_val_unc", "0.0");
      put("d_val", EMPTY_STRING);
      put("char_val", EMPTY_STRING);
    }

    /**
     * Only the magnitude and its uncertainty come from the target. Flux number 1, type BB and band
     * V stay at their fixed defaults.
     */
    public TargetFluxRecord(Target atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
      if (atarget.getMagnitudeUncertainty() != null) {
        double d = doubleValue(atarget.getMagnitudeUncertainty());
        put("d_val_unc", formatReal(d, 6, 1));
      }
      if (atarget.getMagnitude() != null) {
        double d = doubleValue(atarget.getMagnitude());
        put("d_val", formatReal(d, 6, 1));
      }
    }

    public boolean isValid() {
      // Valid only when a magnitude filled d_val. Targets without one get no target_flux row.
      return super.isValid() && !get("d_val").equalsIgnoreCase(EMPTY_STRING);
    }
  }

  protected class MovingTargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "moving_targets";
    }

    public MovingTargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("level_1", EMPTY_STRING);
      put("level_2", EMPTY_STRING);
      put("level_3", EMPTY_STRING);
      put("window", EMPTY_STRING);
    }

    public MovingTargetRecord(SolarSystemTarget atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
      put("level_1", formatString(atarget.getLevel1(false)));
      put("level_2", formatString(atarget.getLevel2(false)));
      put("level_3", formatString(atarget.getLevel3(false)));
      put("window", formatString(atarget.getWindowsString(false, true)));
      // ephemeris_center is not among the defaults, so it is appended as the last column and
      // appears only when the target has a centre.
      put("ephemeris_center", formatString(atarget.getEphemCenter()));
    }
  }

  protected class GenericTargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "generic_targets";
    }

    public GenericTargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("select_crit", EMPTY_STRING);
    }

    public GenericTargetRecord(GenericTarget gtarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(gtarget.getName()));
      if (gtarget.getPropFileCriteria() != null && gtarget.getPropFileCriteria().length() > 0) {
        put("select_crit", formatString(gtarget.getPropFileCriteria().toUpperCase()));
      }
    }
  }

  protected class QuadFixedTargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "quad_fixed_targets";
    }

    public QuadFixedTargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
    }

    /**
     * Only the proposal ID and target name are written for rectangular regions.
     */
    public QuadFixedTargetRecord(FixedTarget atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
    }
  }

  protected class CircFixedTargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "circ_fixed_targets";
    }

    public CircFixedTargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("radius", "0.0");
    }

    public CircFixedTargetRecord(FixedTarget atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
      if (atarget.getPosition() != null && atarget.getPosition() instanceof RegionPosition) {
        RegionPosition pos = (RegionPosition) atarget.getPosition();
        if (pos.getRadius() != null) {
          double d;
          // The radius is converted to degrees and written with 1 to 20 decimals, so 30 arcsec
          // gives about 0.0083333.
          d = toDegrees(Angles.getAngle(pos.getRadius()).doubleValue(), Angles.getHstUnitsString(pos.getRadius()));
          put("radius", formatReal(d, 20, 1));
        }
      }
    }
  }

  protected class J2000Record extends AbstractAssistRecord {
    public String getTableName() {
      return "tar_fixedpos_j2000";
    }

    public J2000Record() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("mu_ra", "0.0");
      put("mu_dec", "0.0");
      // A zero value in scientific form is written 0.000000000000000e+00.
      put("comp_ra", formatScientific(0.0));
      put("comp_dec", formatScientific(0.0));
    }

    public J2000Record(FixedTarget atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
      if( atarget.getPosition() != null ) {
        // getJ2000Position() can return null
        J2000Position pos = atarget.getPosition().getJ2000Position();
        if (pos != null) {
          // Zero proper motion is written as 0.0, not in scientific form. Other values are divided
          // by 3600 first.
          put("mu_ra", formatScientificCheck0(pos.RA_PM_J2000 / 3600.0));
          put("mu_dec", formatScientificCheck0(pos.DEC_PM_J2000 / 3600.0));
          put("comp_ra", formatScientific(pos.RA_J2000 ));
          put("comp_dec", formatScientific(pos.DEC_J2000));
        }
      }
    }
  }

  protected class FixedTargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "fixed_targets";
    }

    public FixedTargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("area_type", EMPTY_STRING);
      put("pos_type", formatString("P"));
      put("pos_ref", formatString("A"));
      put("mu_ra", "0.0");
      put("mu_dec", "0.0");
      put("ra", "0.0");
      put("ra_unc", "0.0");
      put("ra_off", "-1");
      put("ra_off_unc", "-1");
      put("dec", "0.0");
      put("dec_unc", "0.0");
      put("dec_off", "-1");
      put("dec_off_unc", "-1");
      put("comp_ra", "0.0");
      put("comp_dec", "0.0");
      // Defaults to equinox J2000 as a Julian Date, written 2451545.0.
      put("equinox", formatReal(Get_Equinox_In_JD(2000.0, "J"), 20, 1));
      put("epoch", "0.0");
      put("redshift", "-1");
      put("radvel", "-1");
      put("parallax", "0.0");
      put("parent_offset", EMPTY_STRING);
      put("plate_id", EMPTY_STRING);
      put("reference_frame", EMPTY_STRING);
    }

    /**
     * With no position or no coordinates, only the name and ID change from the defaults. An offset
     * position takes its values from the parent target; any other position uses the target's own
     * values.
     */
    public FixedTargetRecord(FixedTarget atarget, HSTProposalSpecification specification) {
      this();

      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));

      TargetPosition pos = atarget.getPosition();
      if (pos != null && pos.getCoordinates() != null) {
        if (pos instanceof OffsetPosition) {
          loadOffsetTargetValues(atarget, specification);
        }
        else {
          loadFixedTargetValues(atarget, specification);
        }
      }

    }

    protected void loadFixedTargetValues(FixedTarget atarget, ProposalSpecification specification) {
      TargetPosition pos = atarget.getPosition();

      if (pos != null && pos.getCoordinates() != null) {
        // area_type
        if (pos instanceof RegionPosition) {
          // A region position switches pos_type to A and sets area_type to Q for rectangular or C
          // for circular regions.
          put("pos_type", formatString("A"));
          RegionPosition regionPos =  (RegionPosition) pos;
          if (regionPos.getRegionType().equalsIgnoreCase("Rectangular")) {
            put("area_type", formatString("Q"));
          }
          else if (regionPos.getRegionType().equalsIgnoreCase("Circular")) {
            put("area_type", formatString("C"));
          }
        }
        // mu ra and mu dec
        double temppmra = 0.0;
        double temppmdec = 0.0;
        double cosDec = Math.abs(Math.cos(Math.toRadians(pos.getCoordinates().getDec())));
        if (atarget.getRAPM() != null)
          temppmra = doubleValue(atarget.getRAPM());
        if (atarget.getDecPM() != null)
          temppmdec = doubleValue(atarget.getDecPM());
        // The RA rate is multiplied by 15 and by |cos dec| before dividing by 3600. An RA rate of
        // 0.1 at dec 60 gives 0.75, then about 2.0833e-04.
        temppmra = temppmra * 15.0 * cosDec;
        put("mu_ra", formatScientificCheck0(temppmra / 3600.));
        put("mu_dec", formatScientificCheck0(temppmdec / 3600.));
        // ra and dec
        if (pos.getCoordinates() != null) {
          put("ra", formatReal(pos.getCoordinates().getRa(), 20, 1));
          put("dec", formatReal(pos.getCoordinates().getDec(), 20, 1));
        }
        // Uncertainties are skipped for circular regions. The comparison is against the quoted
        // literal, matching what put stored above.
        if (!get("area_type").equalsIgnoreCase(formatString("C"))) {
          // ra unc and dec unc
          double tempra = Double.NaN;
          if (atarget.getRaUncDegrees() != null) {
            tempra = doubleValue(atarget.getRaUncDegrees());
            // The RA uncertainty is scaled by |cos dec| and then formatted with a 0.0001
            // threshold. At dec 0, 0.0005 is written 0.0005, while 0.00005 falls below the
            // threshold and becomes 5.000000000000000e-05.
            tempra *= Math.abs(Math.cos(Math.toRadians(atarget.getCoordinates().getDec())));
          }
          if (!Double.isNaN(tempra)) {
            put("ra_unc", formatScientificOrRealOrInteger(tempra, .0001));
          }
          double tempdec = Double.NaN;
          if (atarget.getDecUncDegrees() != null) {
            tempdec = doubleValue(atarget.getDecUncDegrees());
            put("dec_unc", formatScientificOrRealOrInteger(tempdec, .0001));
          }
        }
        // computed position
        put("comp_ra", get("ra"));
        put("comp_dec", get("dec"));
        // equinox
        int nCoordinatesEquinox = pos.getCoordinates().getEquinox();
        double equi_year = Coordinates.equinoxIntToYear(nCoordinatesEquinox);
        String scoordSys = "";
        switch (nCoordinatesEquinox) {
        case 1:
          scoordSys = "B";
          break;
        case 2:
          scoordSys = "J";
          break;
        default:
          break;
        }
        put("equinox", formatReal(Get_Equinox_In_JD(equi_year, scoordSys), 6, 1));
        // epoch
        if (atarget.getEpoch() != null) {
          double epoch_val = doubleValue(atarget.getEpoch());
          epoch_val = Get_Epoch_In_JD(epoch_val);
          put("epoch", formatReal(epoch_val, 6, 1));
        }
        // rad vel, redshift, parallax
        if (atarget.getRadialVelocity() != null) {
          double tempRV = doubleValue(atarget.getRadialVelocity());
          put("radvel", formatReal(tempRV, 6, 1));
        }
        else if (atarget.getRedshift() != null) {
          double tempRV = doubleValue(atarget.getRedshift());
          put("redshift", formatReal(tempRV, 6, 1));
        }
        if (atarget.getAnnualParallax() != null) {
          double tempRV = doubleValue((atarget.getAnnualParallax()));
          put("parallax", formatReal(tempRV, 6, 1));
        }
      }
      // plateid
      put("plate_id", formatString(atarget.getPlateId()));

      // Reference Frame
      if (atarget.useReferenceFrame()) {
        // With a reference frame in use, an "other" frame writes OTHER_SOURCE here, and
        // TargetRecord stores the frame name in other_source instead.
        if (atarget.isOtherReferenceFrame()) {
          put("reference_frame", formatString("OTHER_SOURCE"));
        }
        else {
          put("reference_frame", formatString(atarget.getReferenceFrame()));
        }
      }
    }  // end loadFixedTargetValues

    /**
     * An offset target takes proper motion, base coordinates, uncertainties, equinox, epoch and
     * parallax from its parent. Its offsets and computed position come from the OffsetPosition
     * fields, and its radial velocity or redshift from itself. If the parent or its position is
     * missing, only plate_id and reference_frame are set.
     */
    protected void loadOffsetTargetValues(FixedTarget atarget, ProposalSpecification specification) {
      OffsetPosition pos = (OffsetPosition)atarget.getPosition();

      if (pos != null && pos.getCoordinates() != null) {

        FixedTarget parentTarget = (FixedTarget) pos.getTarget();
        if (parentTarget != null && parentTarget.getPosition() != null) {

          TargetPosition parentTargetPosition = parentTarget.getPosition();

          // pos_ref R marks the position as relative to a parent, instead of the default A.
          put("pos_ref", formatString("R"));

          // mu ra mu dec
          double temppmra = 0.0;
          double temppmdec = 0.0;
          double cosDec = Math.abs(Math.cos(Math.toRadians(parentTargetPosition.getCoordinates().getDec())));

          if (parentTarget.getRAPM() != null) {
            temppmra = doubleValue(parentTarget.getRAPM());
          }

          if (parentTarget.getDecPM() != null) {
            temppmdec = doubleValue(parentTarget.getDecPM());
          }

          // The same RA proper-motion scaling as in loadFixedTargetValues, using the parent's dec.
          temppmra = temppmra * 15.0 * cosDec;
          put("mu_ra", formatScientificCheck0(temppmra / 3600.));
          put("mu_dec", formatScientificCheck0(temppmdec / 3600.));

          // ra and dec
          if (parentTargetPosition.getCoordinates() != null) {
            put("ra", formatReal(parentTargetPosition.getCoordinates().getRa(), 20, 1));
            put("dec", formatReal(parentTargetPosition.getCoordinates().getDec(), 20, 1));
          }

          if (!get("area_type").equalsIgnoreCase("C")) {
            // ra unc and dec unc
            double tempra = Double.NaN;
            if (parentTarget.getRaUncDegrees() != null) {
              tempra = doubleValue(parentTarget.getRaUncDegrees());
              tempra *= Math.abs(Math.cos(Math.toRadians(parentTarget.getCoordinates().getDec())));
            }
            if (!Double.isNaN(tempra)) {
              put("ra_unc", formatScientificOrRealOrInteger(tempra, .0001));
            }
            double tempdec = Double.NaN;
            if (parentTarget.getDecUncDegrees() != null) {
              tempdec = doubleValue(parentTarget.getDecUncDegrees());
              put("dec_unc", formatScientificOrRealOrInteger(tempdec, .0001));
            }

          }

          // ra_off and dec_off
          put("ra_off", String.valueOf(pos.out_ra_off));
          put("ra_off_unc", String.valueOf(pos.unc1));
          put("dec_off", String.valueOf(pos.dec_off));
          put("dec_off_unc", String.valueOf(pos.unc2));

          // computed position
          put("comp_ra", String.valueOf(pos.RA));
          put("comp_dec", String.valueOf(pos.DEC));

          if (parentTargetPosition.getCoordinates() != null) {
            int nCoordinatesEquinox = parentTargetPosition.getCoordinates().getEquinox();
            String scoordSys = "";
            double equi_year = Coordinates.equinoxIntToYear(nCoordinatesEquinox);
            switch (nCoordinatesEquinox) {
            case 1:
              scoordSys = "B";
              break;
            case 2:
              scoordSys = "J";
              break;
            default:
              break;
            }
            put("equinox", formatReal(Get_Equinox_In_JD(equi_year, scoordSys), 20, 1));
          }

          // epoch
          if (parentTarget.getEpoch() != null) {
            double epoch_val = doubleValue(parentTarget.getEpoch());
            epoch_val = Get_Epoch_In_JD(epoch_val);
            put("epoch", formatReal(epoch_val, 6, 1));
          }

          // rad vel, redshift, parallax
          if (atarget.getRadialVelocity() != null) {
            double tempRV = doubleValue(atarget.getRadialVelocity());
            put("radvel", formatReal(tempRV, 6, 1));
          }
          else if (atarget.getRedshift() != null) {
            double tempRV = doubleValue(atarget.getRedshift());
            put("redshift", formatReal(tempRV, 6, 1));
          }

          if (parentTarget.getAnnualParallax() != null) {
            double tempRV = doubleValue(parentTarget.getAnnualParallax());
            put("parallax", formatReal(tempRV, 6, 1));
          }

          // Parent Target
          if (parentTarget.getName() != null) {
            // The parent's name becomes parent_offset, linking this row to the parent's own
            // fixed_targets row.
            put("parent_offset", formatString(parentTarget.getName()));
          }

        }

        put("plate_id", formatString(atarget.getPlateId()));

        // Reference Frame
        if (atarget.useReferenceFrame()) {
          if (atarget.isOtherReferenceFrame()) {
            put("reference_frame", formatString("OTHER_SOURCE"));
          }
          else {
            put("reference_frame", formatString(atarget.getReferenceFrame()));
          }
        }

      }

    }  // end loadOffsetTargetValues

  }

  protected class TargetRecord extends AbstractAssistRecord {
    public String getTableName() {
      return "targets";
    }

    public TargetRecord() {
      super();
      put("prop_id", "-1");
      put("targ_name", EMPTY_STRING);
      put("targ_type", EMPTY_STRING);
      put("targ_num", EMPTY_STRING);
      put("target_descript", EMPTY_STRING);
      put("alias1", EMPTY_STRING);
      put("alias2", EMPTY_STRING);
      put("comment", EMPTY_STRING);
      put("coordinate_source", EMPTY_STRING);
      put("other_source", EMPTY_STRING);
      put("other_fluxes", EMPTY_STRING);
    }

    public TargetRecord(Target atarget, HSTProposalSpecification specification) {
      this();
      put("prop_id", formatNumber(specification.getPhase2ID()));
      put("targ_name", formatString(atarget.getName()));
      // targ_type uses the same F, S and G codes as getTargetType.
      if (atarget instanceof FixedTarget) {
        put("targ_type", formatString("F"));
      }
      else if (atarget instanceof SolarSystemTarget) {
        put("targ_type", formatString("S"));
      }
      else if (atarget instanceof GenericTarget) {
        put("targ_type", formatString("G"));
      }
      if (atarget instanceof NumberedTarget && ((NumberedTarget) atarget).getNumber() != null) {
        // The target number is written with exactly three decimals and quoted, so 5 becomes
        // "5.000".
        put("targ_num", formatString(formatReal(((NumberedTarget) atarget).getNumber().doubleValue(), 3)));
      }
      String sDescript = null;
      // A solar-system target's description is its keyword plus "; " and the text description,
      // such as K; T. Other targets use their category followed by ";" and each description entry,
      // such as STAR;A;B. A null category leaves the column at its default.
      if (atarget instanceof SolarSystemTarget) {
        SolarSystemTarget solsys = (SolarSystemTarget) atarget;
        if (solsys.getKeyword() != null) {
          sDescript = solsys.getKeyword();
          if (solsys.getSSTextDescription() != null) {
            sDescript += "; " + solsys.getSSTextDescription();
          }
        }
      }
      else {
        sDescript = atarget.getCategory();
        if (sDescript != null) {
          Vector descriptionList = atarget.getDescription();
          if (descriptionList != null) {
            Object obj;
            for( Iterator dit = descriptionList.iterator() ; dit.hasNext() ; ) {
              obj = dit.next();
              sDescript += ";" + obj;
            }
          }
        }
      }
      put("target_descript", formatString(sDescript));
      put("comment", formatString(atarget.getComment()));
      if (atarget instanceof FixedTarget) {
        FixedTarget target = (FixedTarget) atarget;
        String sNames = target.getAlternateNames();
        // Aliases are the first two comma-separated alternate names, trimmed. Empty entries and
        // the text null are skipped, so "M1, X, Y" gives M1 and X.
        if( sNames != null && sNames.trim().length() > 0 ){
          String[] sNameList = sNames.split(",");
          if( sNameList.length > 0 && sNameList[0].trim().length() > 0 && !sNameList[0].trim().equalsIgnoreCase("null") ){
            put("alias1", formatString(sNameList[0].trim()));
          }
          if( sNameList.length > 1 && sNameList[1].trim().length() > 0 && !sNameList[1].trim().equalsIgnoreCase("null") ){
            put("alias2", formatString(sNameList[1].trim()));
          }
        }

        // Reference Frame instead of Coordinates_Source
        if (target.useReferenceFrame()) {
          if (target.isOtherReferenceFrame() && target.getReferenceFrame() != null) {
            put("other_source", formatString(target.getReferenceFrame()));
          }
        }
        else {
          // coordinate source
          if (target.getCoordinateSource() != null) {
            if (target.isOtherCoordinateSource()) {
              put("coordinate_source", formatString("OTHER_SOURCE"));
              put("other_source", formatString(target.getCoordinateSource()));
            }
            else {
              put("coordinate_source", formatString(target.getCoordinateSource()));
            }
          }
        }
      }
      put("other_fluxes", formatString(atarget.getFluxes()));
    }  // END TargetRecord constructor
  }

  /**
   *  Simple conversion of an equinox in years to JD.
   */
  protected static double Get_Equinox_In_JD(double dVal, String sSys) {
    // A year of 0 gives 0. With no system letter, years before 2000 are Besselian and the rest
    // Julian; B or J forces the system, and any other letter gives 0. For example, 1950 with B
    // gives about 2433282.42346.
    double dJD = 0;
    if (dVal != 0) {
      if (sSys == "") {
        if (dVal < 2000) {
          dJD = BYtoJD(dVal);
        }
        else {
          dJD = JYtoJD(dVal);
        }
      }
      else if (sSys.equalsIgnoreCase("B")) {
        dJD = BYtoJD(dVal);
      }
      else if (sSys.equalsIgnoreCase("J")) {
        dJD = JYtoJD(dVal);
      }
      else {
        dJD = 0;
      }
    }
    return dJD;
  }
  /**
   *  Simple conversion of an epoch in years to JD.
   */
  protected static double Get_Epoch_In_JD(double dVal) {
    // Uses the same split as Get_Equinox_In_JD without a letter: 2010.0 gives 2451545 + 10 ×
    // 365.25 = 2455197.5, and 0 gives 0.
    double dJD = 0;
    if (dVal != 0) {
      if (dVal < 2000) {
        dJD = BYtoJD(dVal);
      }
      else {
        dJD = JYtoJD(dVal);
      }
    }
    return dJD;
  }

  static final double BYr = 365.242198781; // days in a Besselian (tropical) year
  static final double JYr = 365.25; // days in a Julian year
  /**
   * Julian Date of the J2000.0 epoch.
   */
  static final double JD_J2000 = 2451545.0;
  /**
   * Julian Date of the B1900.0 epoch.
   */
  static final double JD_B1900 = 2415020.31352;
  /**
   * Computed during static initialisation. BYtoJD uses the compile-time constants above, so the
   * result is about 2433282.42346.
   */
  static final double JD_B1950 = BYtoJD(1950.0);

  /**
   * Converts a Julian year to a Julian Date.
   */
  protected static double JYtoJD(double jy) {
    // Julian years are exactly 365.25 days from J2000, so 2010.0 gives 2455197.5.
    return JD_J2000 + (jy - 2000.0) * JYr;
  }
  /**
   *  Converts a Besselian year to a Julian Date.
   */
  protected static double BYtoJD(double by) {
    // Besselian years count BYr days from B1900, so 1950.0 gives about 2433282.42346.
    return JD_B1900 + (by - 1900.0) * BYr;
  }
  /**
   *  Converts a Julian Date to a Julian year.
   */
  protected static double JDtoJY(double jd) {
    // Inverse of JYtoJD: 2455197.5 gives 2010.0.
    return 2000.0 + (jd - JD_J2000) / JYr;
  }
  /**
   *  Converts a Julian Date to a Besselian year.
   */
  protected static double JDtoBY(double jd) {
    return 1900.0 + (jd - JD_B1900) / JYr;
  }
  /**
   *  Converts a Besselian year to a Julian year.
   */
  protected static double BYtoJY(double by) {
    return JDtoJY(BYtoJD(by));
  }
  /**
   *  Converts a Julian year to a Besselian year.
   */
  protected static double JYtoBY(double jy) {
    return JDtoBY(JYtoJD(jy));
  }

  /**
   * this fn converts a proposal ID and a Visit String to a scheduling unit ID
   */
  protected String Visit2SU(Integer nID, String sVisitID) {
    // The visit part is normalised to two characters: "7" becomes "07", an empty string becomes
    // "00", and "A12" is cut to "A1". The part is then prefixed with the five-digit proposal ID,
    // so 12345 and "7" give 1234507. A null visit contributes nothing, and a null ID leaves just
    // the visit part.
    String sSUID = "";
    // add leading zero's to visit if necessary
    if (sVisitID != null) {
      if (sVisitID.length() == 2) {
        sSUID = sVisitID;
      }
      else if (sVisitID.length() == 1) { 
        sSUID = "0" + sVisitID;
      }
      else if (sVisitID.length() == 0) {
        sSUID = "00";
      }
      else {
        sSUID = sVisitID.substring(0, 2);
      }
    }

    if (nID != null) {
      sSUID = ID2SPSSID(nID.intValue()) + sSUID;
    }
    return sSUID;
  }

  /**
   * Get the SPSS version of this ID, padded with leading 0's.
   */
  protected String ID2SPSSID(int anID) {
    // Pads with leading zeros to five digits, so 42 gives 00042. Longer numbers are not shortened.
    String sSPSSID = formatInteger(anID, 5);
    return sSPSSID;
  }

  protected boolean isInteger(String astr) {
    // True only for one or more digits. The empty string, "-1" and "1.5" all give false.
    return astr.matches("\\d+");
  }

  protected String formatNumber(Object obj) {
    return formatNumber(obj, "");
  }

  /**
   * Drops a trailing .0 from the value's text, so 3.0 and 100.0 give 3 and 100, while 2.5 and 7
   * stay as they are. A null value returns the default's text, which by default is empty and so
   * ignored by put.
   */
  protected String formatNumber(Object obj, Object defaultString) {
    if (obj != null) {
      String valString = obj.toString();
      if (valString.endsWith(".0")) {
        int size = valString.length();
        valString = valString.substring(0, size-2);
        return valString;
      }
      else {
        return obj.toString();
      }
    }
    return defaultString.toString();
  }


  protected String formatChar(String aStr) {
    // Returns the first character in single quotes, so "Yes" gives 'Y'. Null or empty input gives
    // the empty string.
    if (aStr != null && aStr.length() > 0) {
      return "'" + aStr.charAt(0) + "'";
    }
    return "";
  }

  protected String formatString(String aStr, Object defaultString) {
    if (aStr != null) {
      return formatString(aStr);
    }
    return defaultString.toString();
  }

  /**
   * Turns newlines into spaces, collapses whitespace runs, adds a space after a comma directly
   * followed by another character, and deletes every "!", then quotes the result with sqlString.
   * For example, "a,b!\n c" becomes "a, b c". Null gives the empty string, and empty text gives
   * the quoted empty literal.
   */
  protected String formatString(String aStr) {
    String resultStr = "";
    String replStr = "";
    if (aStr != null) {
      if (aStr.length() > 0) {
        replStr = new String(aStr.replaceAll("\n", " "));
        replStr = replStr.replaceAll("\\s+", " ");
        StringBuffer strBuffer = new StringBuffer(0);
        char c1, c2;
        for (int i = 0; i < replStr.length(); i++) {
          c1 = replStr.charAt(i);
          strBuffer.append(c1);
          if (i + 1 < replStr.length()) {
            c2 = replStr.charAt(i + 1);
            if (c1 == ',' && c2 != ' ') {
              strBuffer.append(' ');
            }
          }
        }
        replStr = new String(strBuffer.toString());
        replStr = new String(replStr.replaceAll("!", ""));
      }

      resultStr = sqlString(replStr);
    }
    return resultStr;
  }

  /**
   * Parentheses become braces and double quotes are doubled, and the whole is wrapped in double
   * quotes. For example, x ("y") becomes "x {""y""}". Null gives the empty string.
   */
  protected String sqlString(String max) {
    String resultStr = "";
    String replStr = "";
    if (max != null) {
      if (max.length() > 0) {
        replStr = new String(max.replace('(', '{'));
        replStr = new String(replStr.replace(')', '}'));
        replStr = new String(replStr.replaceAll("\"", "\"\""));
      }
      resultStr = '"' + replStr + '"';
    }
    return resultStr;
  }

  protected String formatExposureNumber(ExposureSpecification expspec) {
    return formatExposureNumber(expspec, "");
  }

  /**
   * Parses the number as an int and pads it to three digits, so "5" gives 005. Text that is not an
   * integer makes Integer.parseInt throw NumberFormatException out of the record constructor.
   */
  protected String formatExposureNumber(ExposureSpecification expspec, String defaultString) {
    if (expspec != null && expspec.getNumber() != null) {
        int exposureKey = Integer.parseInt(expspec.getNumber());
        return formatInteger(exposureKey, 3);
    }
    return defaultString;
  }

  protected String formatLineNumber(ExposureSpecification expspec){
    return formatLineNumber(expspec, "");
  }
  
  /**
   * Combines the visit number and the padded exposure number, so visit 01 and exposure 5 give
   * 01.005. Either missing returns the default.
   */
  protected String formatLineNumber(ExposureSpecification expspec, String defaultValue) {
    String ret_val = defaultValue;
    if( (expspec != null) && (expspec.getVisitNumber() != null) && expspec.getNumber() != null ){
      ret_val = (expspec.getVisitNumber()) + "." + formatExposureNumber( expspec, null );
    }
    return ret_val;
  }
  
  /**
   * The mask sets a minimum, not a maximum, number of digits: 7 with 3 gives 007, and 1234 with 3
   * stays 1234. A maxDigits of zero or less gives the empty string.
   */
  protected String formatInteger(int n, int maxDigits) {
    String resultStr = "";
    String mask = "";
    if (maxDigits > 0) {
      for (int i = 0; i < maxDigits; i++) {
        mask += "0";
      }
      DecimalFormat df = new DecimalFormat(mask);
      df.setMaximumFractionDigits(0);
      resultStr = df.format(n);
    }
    return resultStr;
  }

  protected String formatInteger(double d) {
    // Math.rint rounds halves to the even neighbour, so 2.5 gives 2 and 3.5 gives 4. Values beyond
    // the int range are clamped by the cast.
    int ival = (int) (Math.rint(d));
    String sval = Integer.toString(ival);
    return sval;
  }


  protected String formatReal(double val, int decimals) {
    return formatReal(val, decimals, -1);
  }


  /**
   * Allows up to decimals fraction digits, with a minimum of minFractionDigits, or of decimals
   * when that is zero or less. Locale.US forces a dot as separator. For example, 12.5 with (6, 1)
   * gives 12.5, and 12 gives 12.0; a negative decimals gives the empty string.
   */
  protected String formatReal(double val, int decimals, int minFractionDigits) {
    String resultStr = "";
    String mask = "0.";
    if (decimals >= 0) {
      for (int i = 0; i < decimals; i++) {
        mask += "#";
      }
      DecimalFormat df = new DecimalFormat(mask, DecimalFormatSymbols.getInstance(Locale.US));
      if (minFractionDigits > 0) {
        df.setMinimumFractionDigits(minFractionDigits);
      }
      else {
        df.setMinimumFractionDigits(decimals);
      }
      resultStr = df.format(val);
    }
    return resultStr;
  }

  protected String formatScientificOrRealOrInteger(double val, double threshold){
    // Values below the threshold, including all negatives, use scientific form. Others use plain
    // form without a trailing .0, so 0.5 stays 0.5 and 3.0 becomes 3.
    if( val < threshold ){
      return formatScientific( val );
    }
    else {
      return formatRealOrInteger(val, 20, 1);
    }    
  }
  
  protected String formatRealOrInteger(double val){
    return formatRealOrInteger(val, 20, 1);
  }
  
  protected String formatRealOrInteger(double val, int nWholePart, int nFractionPart){
    String resultStr = "";
    resultStr = formatReal( val, nWholePart, nFractionPart );
    // Strips a trailing .0, so 500.0 becomes 500 while 12.5 is unchanged. formatReal always puts a
    // digit before the point, so the length test only guards the substring.
    if( resultStr.endsWith(".0") ){
      int strLength = resultStr.length();
      if( strLength > 2 ){
        resultStr = resultStr.substring(0, strLength-2);
      }
    }
    return resultStr;
  }

  protected String formatScientificCheck0(double val) {
    // Exact zero is written as 0.0 instead of 0.000000000000000e+00.
    if (val == 0.0) {
      return "0.0";
    }
    else {
      return formatScientific(val);
    }
  }

  protected String formatScientific(double val) {
    return formatScientific(val, 15);
  }

  /**
   * Writes a mantissa with at least fractionDigits decimals and an exponent of at least two
   * digits, with a lowercase e. A plus sign is added to non-negative exponents, so 1.0 gives
   * 1.000000000000000e+00 and 0.00005 gives 5.000000000000000e-05.
   */
  protected String formatScientific(double val, int fractionDigits) {
    DecimalFormat df = new DecimalFormat("0.###############E00", DecimalFormatSymbols.getInstance(Locale.US));
    df.setMinimumFractionDigits(fractionDigits);
    String resultStr = df.format(val).replaceAll("E", "e");
    if (resultStr.indexOf("e-") < 0) {
      resultStr = resultStr.replaceAll("e", "e+");
    }
    return resultStr;
  }

  /**
   * Parseable text is normalised through Double, so "500" gives "500" after formatNumber strips
   * ".0". Unparseable text is returned as a quoted string literal, and empty text as is. Null
   * returns null, which put ignores.
   */
  protected String formatStringAsNumber(String val) {
    if (val == null) {
      return null;
    }

    String formattedVal = val;
    try {
      Double dval = new Double(Double.parseDouble(val));
      // Double's text is what formatNumber receives, so 500 becomes 500.0 and then 500, while 1e7
      // becomes 1.0E7 and stays that way because it does not end in .0.
      formattedVal = dval.toString();
    }
    catch (NumberFormatException ex) {
      // Empty text does not return here. It falls through with formattedVal still empty, and
      // formatNumber then returns the empty string, which put ignores.
      if (val.length() > 0) {
        return formatString(val);
      }
    }

    return formatNumber(formattedVal);
  }


  /**
   * Unboxes the value; a null argument throws NullPointerException, which is why the callers test
   * for null first.
   */
  protected double doubleValue(Double val) {
    double dval = val.doubleValue();
    return dval;
  }

}
