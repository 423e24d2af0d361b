/*
 * Builds a SQL script that loads one HST proposal into the ASSIST database. exportProposal first
 * resets the record list. It then runs a fixed sequence of process_ methods, each turning one part
 * of the proposal into typed records, and finally writeFile renders the script. Every record is an
 * inner AbstractAssistRecord that keeps its columns in an insertion-ordered map: its no-argument
 * constructor seeds default values, the model then overwrites them, and the record renders itself
 * as one INSERT statement. The script opens a transaction, deletes this proposal's rows from every
 * listed table, writes the inserts sorted so that each table's rows form one block, and commits
 * only if the summed error counter stays zero. Group ids for parallel, group-within,
 * sequential-within and exposure-group requirements come from instance counters shared across the
 * process_ methods, so the order in which visits and exposures are walked decides the numbers.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.utilities.io.SqlFormatter;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.hst.apt.model.InstrumentParameters;
import edu.belsavel.hst.apt.model.InstrumentUsage;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.Qasistates;
import edu.belsavel.hst.apt.model.Qelogsheet;
import edu.belsavel.hst.apt.model.Qesiparm;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Converter;
import edu.belsavel.util.astropos.J2000Position;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * ASSIST/SQL Exporter class.
 * <p>
 * Responsibility of this class is to load and validate field data from an HST-
 * Proposal specification and then export to ASSIST-compliant data first into
 * a list of AssistRecord objects, and then out to a SQL file that can be
 * run against the ASSIST database.
 *
 */

public class HstSqlExporter {

    //////////////////////////////////////////////////
    // Instance Variables                           //
    //////////////////////////////////////////////////

    /**
     * List of ASSIST exported records.
     * <p>
     * This object contains HstSqlExporter.AssistRecord objects.
     *
     * @see edu.belsavel.hst.apt.io.HstSqlExporter.AssistRecord
     */
    protected ArrayList<AssistRecord> recordVector = null;

    /** A group-id generator. */
    protected int fGroupWithinGroupID = 0;

    /** A sequential-within group-id generator. */
    protected int fSeqWithinGroupID = 0;

    /** A parallel exposure group-id generator. */
    int nParallelGroupID = 0;

    /** An indicator for the current group of parallel configurations. */
    String sLastParallelConfig = "";

    /** A group-id generator for same-alignment, same guide stars and same obset. */
    protected int nGroupID = 0;

    /**
     * Maps all of the known ASSIST predefined target modes to their one letter
     * abbreviations.
     *
     * @see edu.belsavel.hst.apt.model.PredefinedTarget
     *
     */
    static HashMap<String, String> predefinedTargetType = new HashMap<>();

    //
    // support for view calculations
    //
    static final double BYr = 365.242198781;
    /**
     * Days in a Julian year. JYtoJD adds (year - 2000) of these to JD_J2000, so the Julian year
     * 2015.5 becomes 2451545.0 + 15.5 * 365.25 = 2457206.375.
     */
    static final double  JYr = 365.25;
    /**
     * Julian date of epoch J2000.0. Get_Equinox_In_JD(2000.0, "J") returns exactly this value, and
     * the fixed-target records write it as 2451545.0 for their equinox column.
     */
    static final double JD_J2000 = 2451545.0;
    /**
     * Julian date at Besselian year 1900.0. BYtoJD counts whole and fractional Besselian years of
     * BYr days from this point.
     */
    static final double JD_B1900 = 2415020.31352;
    /**
     * Computed by calling BYtoJD while the class is initialised. This works because BYr and
     * JD_B1900 are compile-time constants that already hold their values. The result is
     * 2415020.31352 + 50 * 365.242198781, about 2433282.42346.
     */
    static final double JD_B1950 = BYtoJD(1950.0);

    /** The SQL representation of an empty string. */
    public final String EMPTY_STRING;


    //////////////////////////////////////////////////
    // Class methods                                //
    //////////////////////////////////////////////////

    /**
     * Returns the list of exported records.
     * @return A list of records built during the export.
     * @see edu.belsavel.hst.apt.io.HstSqlExporter#process_coverpage
     */
    public List<AssistRecord> getRecords() {
        // Returns the field itself, not a copy, so callers see the same list that writeFile will
        // render. The value is null until initialize or exportProposal has run on this instance.
        return recordVector;
    }


    /**
     * The system property is read again on every call rather than cached, so every formatString,
     * sqlString, header and footer call follows the property's current value. EMPTY_STRING,
     * however, is fixed by the dialect in force when the exporter was constructed.
     */
    public static SqlFormatter getSqlFormatter()
    {
        // Use SqlFormatter.DBType.SQLSERVER unless system property is "sybase"
        SqlFormatter.DBType dbType = "sybase".equalsIgnoreCase(System.getProperty("hst.sql.format")) ? SqlFormatter.DBType.SYBASE : SqlFormatter.DBType.SQLSERVER;
        return SqlFormatter.get(dbType);
    }


    //////////////////////////////////////////////////
    // Constructor(s)                               //
    //////////////////////////////////////////////////

    /**
     * Default constructor. Fills the predefined target type map and
     * sets up the SQL representation of an empty string.
     */
    public HstSqlExporter()
    {
        // The map is static but is refilled by every constructor call. The same names always map
        // to the same letters, so constructing more exporters leaves its contents unchanged.
        // ExposureRecord looks exposure target names up here to fill intern_tar_type.
        predefinedTargetType.put(PredefinedTarget.EARTHCALIB.getName(), "E");
        predefinedTargetType.put(PredefinedTarget.DARKEARTHCALIB.getName(), "D");
        predefinedTargetType.put(PredefinedTarget.ANTISUN.getName(), "A");
        predefinedTargetType.put(PredefinedTarget.ORBITPOLE.getName(), "P");
        // Several names share a letter here: the plain, north and south orbit-pole names all map
        // to P, so the exported letter alone cannot tell them apart.
        predefinedTargetType.put(PredefinedTarget.ORBITPOLENORTH.getName(), "P");
        predefinedTargetType.put(PredefinedTarget.ORBITPOLESOUTH.getName(), "P");
        predefinedTargetType.put(PredefinedTarget.ANY.getName(), "B");

        // Every name from here to the end of the block maps to the same letter, I. A name missing
        // from the map leaves intern_tar_type at its empty default in ExposureRecord.
        predefinedTargetType.put(PredefinedTarget.NONE.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.BIAS.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.CCDFLAT.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.DARK.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.DARK_NM.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.DEUTERIUM.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.TUNGSTEN.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.WAVE.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.INTFLAT.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.KSPOTS.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.UVFLAT.getName(), "I");
        predefinedTargetType.put(PredefinedTarget.VISFLAT.getName(), "I");

        // Computed once per instance with the dialect selected at construction. Record defaults
        // use it as the placeholder for text columns, and the isValid overrides compare against it
        // to tell whether a column was ever filled from the model.
        EMPTY_STRING = formatString("");
    }


    /**
     * The public export method for exporting the specified proposal.
     * Record generation is tracked in a master list for later
     * export to an ascii file.
     *
     * @param F                 The file to which the SQL statements will be written
     * @param selectedProposal  The proposal to export to SQL (a Phase 2 ID is required)
     *
     * @exception   IOException The file could not be written.
     */
    public boolean exportProposal(File F, HstProposalSpecification selectedProposal) throws IOException
    {
        // Starts a fresh record list so that records from an earlier export on this instance are
        // not written again. The group-id counters are not reset here, so their numbering
        // continues across exports made with the same instance.
        initialize();

        // A null proposal falls straight through to return false, with no log entry or dialog.
        if (selectedProposal != null)
        {
            // Every record and every DELETE uses the Phase 2 ID as prop_id. Without that ID the
            // export logs an error, shows a dialog and returns false, and it never opens or
            // touches the file.
            if (selectedProposal.getPhase2ID() != null)
            {
                // In Phase 1 mode only the coverpage, abstract and description records are built
                // before the file is written; visits, targets and requirements are not exported.
                boolean bPhase1Mode = (selectedProposal.getProposalPhase() == HstProposalPhase.PHASE1MODE);

                //////////////////////
                // COVERPAGE RECORD //
                //////////////////////
                process_coverpage(selectedProposal);

                /////////////////////
                // ABSTRACT RECORD //
                /////////////////////
                process_abstract(selectedProposal);

                //////////////////////////
                // DESCRIPTION TEXT REC //
                //////////////////////////
                process_description_text(selectedProposal);

                // Everything in this block reads Phase 2 content such as visits, exposures, link
                // sets, patterns and fixed target positions.
                if (!bPhase1Mode)
                {
                    /////////////////////////////
                    // PARALLEL PROPOSAL INFO  //
                    /////////////////////////////
                    process_parallel_proposal(selectedProposal);

                    ///////////////////////
                    // TARGET INFORMATION //
                    ///////////////////////

                    // Resolve the target positions here so that they are
                    // resolved when the SQL is generated.
                    if (selectedProposal.getTargets() != null && selectedProposal.getTargets().getFixedTargets() != null)
                    {
                        // This runs before process_targets, which reads the resolved coordinates
                        // and the public OffsetPosition fields when it builds the fixed-target
                        // rows.
                        Resolve_Target_Positions(selectedProposal.getTargets().getFixedTargets());
                    }
                    // Target rows do not depend on the exposure pass that follows. Any flux rows
                    // are created separately by process_target_fluxes.
                    process_targets(selectedProposal);

                    ///////////////////////
                    // TARGET FLUXES     //
                    ///////////////////////
                    process_target_fluxes(selectedProposal);

                    ////////////////////////
                    // EXPOSURE RECORDS   //
                    ////////////////////////
                    process_exposures(selectedProposal);

                    ////////////////////////
                    // VISIT COMMENTS     //
                    ////////////////////////
                    process_visit_comments(selectedProposal);

                    ///////////////////////
                    // LINKSETS          //
                    ///////////////////////
                    process_linksets(selectedProposal);

                    /////////////////////////
                    // SPECIAL REQUIREMENTS
                    /////////////////////////
                    process_special_requirements(selectedProposal);

                    ////////////////////////
                    // EXPOSURE GROUPS    //
                    ////////////////////////
                    process_exposure_groups(selectedProposal);

                    ///////////////////////
                    // PATTERN DATA      //
                    ///////////////////////
                    process_pattern_data(selectedProposal);

                    ///////////////////////
                    // DIAGNOSTICS       //
                    ///////////////////////
                    process_diagnostics(selectedProposal);

                    ///////////////////////
                    // SNAP PRIORITY     //
                    ///////////////////////
                    process_snap_priority(selectedProposal);
                }

                // The order of rows in the file comes from the sort inside writeFile, not from the
                // order of the process_ calls above. The call order still matters for the shared
                // group-id counters and for the same-orient id assignment.
                writeFile(F, selectedProposal);

                // Reaching this point means the file was written. writeFile would skip writing
                // only for an empty list, but the coverpage record is always added first.
                return true;
            }

            String message = "Unable to export SQL without a Phase 2 proposal ID.";
            MessageLogger.getInstance().writeError(this, message);
            TinaOptionPane.showMessageDialog(null, message);
        }
        return false;
    }


    /**
     * Initializes the record list.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    public void initialize() {
        // The list is replaced rather than cleared. A list obtained earlier from getRecords
        // therefore keeps the previous export's records.
        recordVector = new ArrayList<>();
    }


    /**
     * Process linkset records.
     * <p>
     * Traverses the linkset records.
     */
    private void process_linksets(HstProposalSpecification selectedProposal) {
        LinkSetMemberRecord cur_record = null;

        // One link_set row is written for each pair of link set and member visit. A visit that
        // belongs to two link sets therefore yields two rows, each keyed by its own link set's
        // unique id.
        for (VisitLinkSet cur_linkset : selectedProposal.getVisits().getLinkSets())
        {
            for (VisitSpecification cur_visit : cur_linkset.getVertexes())
            {
                cur_record = new LinkSetMemberRecord(cur_linkset, cur_visit, selectedProposal);
                recordVector.add(cur_record);
            }
        }

    }


    /**
     * Writes according to the recordVector.
     * <p>
     * Called from exportProposal.
     *
     * @exception   IOException The file could not be written.
     * @param file The file to which records are written.
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void writeFile(File file, HstProposalSpecification selectedProposal) throws IOException {
        TimeZone est = TimeZone.getTimeZone("EST");
        DateFormat.getDateTimeInstance().setTimeZone(est);

        FileWriter writer = null;
        // The header holds the formatter's editor hint, a comment block naming the file and the
        // proposal, the shared standard header lines and a usage line built from the Phase 2 ID.
        String header =
                getSqlFormatter().getEditorHint() +
                "/*\n" +
                "** " + file.getName() + ": SQL to load proposal " + selectedProposal.getPhase2ID() + " into ASSIST.\n" +
                AbstractTinaController.getStandardHeaderString("**") +
                "** USAGE: isql -D [database] -S [server] -i " + selectedProposal.getPhase2ID() + ".sql\n" +
                "*/\n\n";
        // Appended after every statement. Each go-separated batch adds its @@error code to the
        // single row of #AOK, so the footer can tell whether any statement anywhere in the script
        // failed.
        String bookMark = "update #AOK set aok = aok+@@error\ngo\n";
        // Creates the temporary counter table, opens one transaction and seeds the counter with 0.
        // All deletes and inserts below are therefore committed or rolled back together.
        String initializeAOK = "create table #AOK (aok int)\ngo\nbegin transaction\ngo\ninsert into #AOK values (0)\ngo\n\n";
        // Reads the summed error code. A non-zero total rolls the whole transaction back and
        // raises the dialect-specific error from the formatter; otherwise the transaction is
        // committed. The temporary table is dropped in both cases, then the script exits.
        String footer = "\ndeclare @aok int\nselect @aok = aok from #AOK\nif @aok != 0\nbegin\n   rollback transaction\n" + getSqlFormatter().getRaiseErrorCommand() +
            "end\nelse\nbegin\n   commit transaction\n   print 'No SQL Errors occurred...The transaction has been committed.'\nend\ngo\ndrop table #AOK\ngo\nexit";
        // Banner lines printed at the start of the insert section and, below, the delete section.
        // Their text is quoted through sqlString so it matches the active dialect.
        String inserts = "print " + sqlString("##############") + "\nprint " + sqlString("### INSERT ###") + "\nprint " + sqlString("##############") + "\ngo\n";
        String deletes = "print " + sqlString("##############") + "\nprint " + sqlString("### DELETE ###") + "\nprint " + sqlString("##############") + "\ngo\n";

        // An empty list writes no file at all, not even the header, so an existing file at this
        // path is left as it was.
        if (recordVector.size() > 0) {
            // FileWriter truncates any existing file at this path. An IOException from here or
            // from any later write propagates to exportProposal's caller.
            writer = new FileWriter(file);
            writer.write(header);
            writer.write(initializeAOK);

            writer.write(deletes);
            String deleteStmt;
            String tableHeader;
            // Every listed table gets a DELETE for the proposal ID, whether or not a record was
            // built for it. A table with no new rows therefore ends up empty for this proposal
            // after the script commits.
            for (AssistDatabaseTable table : AssistDatabaseTable.values()) {
                tableHeader = "PRINT " + sqlString("### " + table.getTableName() + " ###") + "\ngo\n";
                deleteStmt = "DELETE from " + table.getTableName() + " WHERE prop_id = " + selectedProposal.getPhase2ID() + "\ngo\n";
                writer.write(tableHeader);
                writer.write(deleteStmt);
                writer.write(bookMark);
            }

            writer.write(inserts);

            // Convert records to SQL strings
            // so that they can be sorted
            //

            String[] recordStrings = new String[recordVector.size()];
            for (int i = 0; i < recordVector.size(); i++)
            {
                // Every record in the list is an AbstractAssistRecord subclass, which is what
                // makes this cast hold. Rendering the records to strings first lets the statements
                // be sorted as plain text.
                recordStrings[i] = ((AbstractAssistRecord) recordVector.get(i)).toSqlString();
            }

            // Write out SQL statements and add
            // print statements for each table
            //
            Arrays.sort(recordStrings, String.CASE_INSENSITIVE_ORDER);
            // Every statement begins with INSERT INTO, the table name and a space, so the
            // case-insensitive sort puts each table's statements in one contiguous block, and this
            // tracker prints one banner per block. Within a block the order follows the column
            // list and then the values, not the order in which the records were built.
            String previousTable = "";
            for (String recordString : recordStrings)
            {
                String currentTable = getTableNameFromSql(recordString);
                // Compared ignoring case, matching the collation used by the sort.
                if (!currentTable.equalsIgnoreCase(previousTable))
                {
                    writer.write("PRINT " + sqlString("### " + currentTable + " ###") + "\ngo\n");
                    previousTable = currentTable;
                }
                // Each statement already ends with a newline from toSqlString, so go always lands
                // on a line of its own.
                writer.write(recordString + "go\n");
                writer.write(bookMark);

            }

            writer.write(footer);
            writer.close();
        }
    }


    /**
     * Recovers the table name as the third space-separated token of an INSERT INTO statement, so
     * INSERT INTO exposure (prop_id, ...) gives exposure. Anything else gives an empty name,
     * including the empty string an empty record renders. It relies on toSqlString putting a space
     * between the table name and the opening parenthesis.
     */
    protected String getTableNameFromSql(String recordSql)
    {
        String tableName = "";
        String[] tokens = recordSql.split(" ");
        if (tokens.length >= 3)
        {
            if (tokens[0].equalsIgnoreCase("INSERT") && tokens[1].equalsIgnoreCase("INTO") && tokens[2].length() > 0)
            {
                tableName = tokens[2];
            }
        }
        return tableName;
    }


    /**
     * Writes records for the proposal's coverpage information.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_coverpage(HstProposalSpecification selectedProposal) {
        CoverpageRecord coverRecord = new CoverpageRecord(selectedProposal);
        recordVector.add(coverRecord);
    }


    /**
     * Writes records for the proposal's abstract text.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_abstract(HstProposalSpecification selectedProposal) {
        AbstractRecord abstractRecord = new AbstractRecord(selectedProposal);
        recordVector.add(abstractRecord);
    }


    /**
     * Writes records for the observing description text.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_description_text(HstProposalSpecification selectedProposal) {
        DescriptionTextRecord recDescText = new DescriptionTextRecord(selectedProposal);
        recordVector.add(recDescText);
    }

    /**
     * Writes records for the proposal's parallel information.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_parallel_proposal(ProposalSpecification selectedProposal) {
        ParallelProposalRecord parallelRecord = new ParallelProposalRecord(selectedProposal);
        // The parallel_proposal table is still cleared for this proposal by the DELETE loop in
        // writeFile, whether or not a row is added here.
        if(parallelRecord.isValid()) {
            recordVector.add(parallelRecord);
        }
    }


    /**
     * Process all of the proposal's targets, fixed, moving, etc.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_targets(HstProposalSpecification selectedProposal) {
        // Targets with a null or empty name are skipped for every target table.
        // process_target_fluxes applies the same filter, so such targets also get no flux row.
        if (selectedProposal.getTargets() != null) {
            List children = selectedProposal.getTargets().getChildren(Target.class);
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                if(child instanceof Target) {
                    Target t = (Target) child;
                    if(t.getName() != null && t.getName().length() > 0) {
                        // Every named target gets a targets row, and the type-specific rows below
                        // are added on top of it.
                        process_target(t, selectedProposal);

                        // A fixed target always yields a fixed_targets row and a
                        // tar_fixedpos_j2000 row. It also gets a circular or quadrilateral row
                        // when its position is a region of that type; other region types get
                        // neither.
                        if(t instanceof FixedTarget) {
                            FixedTarget tf = (FixedTarget) t;
                            process_fixed_target(tf, selectedProposal);
                            process_J2000(tf, selectedProposal);
                            if(tf.getPosition() != null && tf.getPosition() instanceof RegionPosition) {
                                RegionPosition rp = (RegionPosition)tf.getPosition();
                                // Region type names are compared ignoring case, and getRegionType
                                // must not return null here.
                                if(rp.getRegionType().equalsIgnoreCase("Circular")) {
                                    process_circ_fixed_target(tf, selectedProposal);
                                }
                                else if(rp.getRegionType().equalsIgnoreCase("Rectangular")) {
                                    process_quad_fixed_target(tf, selectedProposal);
                                }
                            }
                        } else if(t instanceof GenericTarget) {
                            process_generic_target((GenericTarget) t, selectedProposal);
                        } else if (t instanceof HstSolarSystemTarget) {
                            // Only HstSolarSystemTarget is tested here, while TargetRecord and
                            // getTargetType test the broader SolarSystemTarget. A solar-system
                            // target of another class gets a targets row but no moving_targets
                            // row.
                            process_moving_target((HstSolarSystemTarget) t, selectedProposal);
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes the all of the observations by visit and then by exposure.
     * <p>
     * Called from exportProposal.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_exposures(HstProposalSpecification selectedProposal) {
        // A null visit container, visit list or exposure list simply ends that level of the walk
        // without adding records.
        Visits visits = selectedProposal.getVisits();
        if(visits != null) {
            List visitList = visits.getChildren(VisitSpecification.class);
            if(visitList != null) {
                for (int i = 0; i < visitList.size(); i++) {
                    VisitSpecification visit = (VisitSpecification) visitList.get(i);
                    List exposureList = visit.getExposures();
                    if(exposureList != null) {
                        for (int j = 0; j < exposureList.size(); j++) {
                            ExposureSpecification exp = (ExposureSpecification) exposureList.get(j);
                            // For each exposure, in visit order, the code adds the instrument
                            // parameters, the exposure row, the comment row when there is a
                            // comment, and one sub_exposure row for each copy.
                            process_exp_opparm(exp, selectedProposal);
                            process_exposure(exp, selectedProposal);
                            process_exposure_comment(exp, selectedProposal);
                            process_sub_exposure(exp, selectedProposal);
                        }
                    }
                }
            }
        }
    }


    /**
     * Process an exposure's instrument parameters by exposure.
     * <p>
     * Called from process_exposures().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_exposures
     */
    protected void process_exp_opparm(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
        // puts extended target value in the exp_opparm table
        Target target = selectedExposure.getTarget();
        // The EXTENDED parameter is taken from the exposure's target rather than from the
        // exposure's own parameter map. That is why the loop below skips that key, so the value is
        // never written twice.
        if (target != null && target.getExtended() != null) {
            ExpOpparmRecord opparmRecord =  new ExpOpparmRecord(selectedExposure, selectedProposal, "EXTENDED", target.getExtended());
            recordVector.add(opparmRecord);
        }

        // getOptionalParameters must not return null here.
        InstrumentParameters opParms = selectedExposure.getOptionalParameters();
        // One exp_opparm row is written per entry whose name and value are both non-empty. The
        // entry order follows the map that getOpsForOcm returns, and values are turned into text
        // with toString before formatting.
        for (Map.Entry<String, Object> param : opParms.getOpsForOcm().entrySet()) {
            String value = param.getValue() == null ? null : param.getValue().toString();
            if(!"EXTENDED".equals(param.getKey()) && (param.getKey() != null  && param.getKey().length() > 0) && (value != null && value.length() > 0)) {
                ExpOpparmRecord record = new ExpOpparmRecord(selectedExposure, selectedProposal, param.getKey(), value);
                recordVector.add(record);
            }
        }
    }


    /**
     * Process an exposure's parameters by exposure.
     * <p>
     * Called from process_exposures().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_exposures
     */
    protected void process_exposure(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
        ExposureRecord exposureRecord = new ExposureRecord(selectedExposure, selectedProposal);
        recordVector.add(exposureRecord);
    }

    /**
     * Process an exposure's comments by exposure.
     * <p>
     * Called from process_exposures().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_exposures
     */
    protected void process_exposure_comment(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
        ExposureCommentRecord exposureCommentRecord = new ExposureCommentRecord(selectedExposure, selectedProposal);
        // ExposureCommentRecord.isValid is false when no comment was set, so exposures without a
        // comment add nothing.
        if (exposureCommentRecord.isValid()) {
            recordVector.add(exposureCommentRecord);
        }
    }

    
    /**
     * Writes one sub_exposure row for each copy of the exposure. A null or empty copy list writes
     * none.
     */
    protected void process_sub_exposure(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
        List<ExposureCopy> exposureCopies = selectedExposure.getExposureCopies();
        if (exposureCopies != null && !exposureCopies.isEmpty()) {
            for (ExposureCopy exposureCopy : exposureCopies) {
                SubExposureRecord subExposureRecord = new SubExposureRecord(selectedExposure, exposureCopy, selectedProposal);
                recordVector.add(subExposureRecord);
            }
        }
    }


    /**
     * Process the visit comments.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_visit_comments(HstProposalSpecification selectedProposal) {
        Visits visits = selectedProposal.getVisits();
        if(visits != null) {
            List visitList = visits.getChildren(VisitSpecification.class);
            if(visitList != null) {
                for(VisitSpecification cur_visit : (List<VisitSpecification>) visitList) {
                    // A visit gets a row if it has on-hold comments, ordinary comments or a label.
                    // When only the label is set, the row carries the label while the comment flag
                    // and comment text keep their empty defaults.
                    if((cur_visit.getOnHoldComments() != null && cur_visit.getOnHoldComments().length() > 0) || (cur_visit.getComments() != null && cur_visit.getComments().length() > 0) || (cur_visit.getLabel() != null && cur_visit.getLabel().length() > 0)) {
                        VisitCommentRecord cur_visitRecord =  new VisitCommentRecord(cur_visit, selectedProposal);
                        recordVector.add(cur_visitRecord);
                    }
                }
            }
        }
    }


    /**
     * Process special requirements for visit and exposures.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_special_requirements(HstProposalSpecification selectedProposal) {
        // Set same orient group ids.
        setSameOrientAsGroupIDs(selectedProposal);

        // setSameOrientAsGroupIDs must run first, because the visit pass below reads each visit's
        // same-orient group id and writes a SAME ORIENT row only when that id is non-zero.
        Visits visits = selectedProposal.getVisits();
        if(visits != null) {
            List visitList = visits.getChildren(VisitSpecification.class);
            if(visitList != null) {
                for (int i = 0; i < visitList.size(); i++) {
                    // The parallel configuration tracker is cleared for each visit. The first
                    // primary exposure of a visit that has a non-empty configuration therefore
                    // always opens a new parallel group id, even if the previous visit ended with
                    // the same configuration.
                    sLastParallelConfig = "";
                    VisitSpecification cur_visit = (VisitSpecification) visitList.get(i);
                    // Visit requirements are handled before that visit's exposures. Only the
                    // shared counters and the parallel tracker depend on this order; the file
                    // order is set later by the sort.
                    process_visit_special_requirements(cur_visit, selectedProposal);

                    // Special Requirements for exposures
                    List expList = cur_visit.getExposures();
                    if(expList != null) {
                        for (int j = 0; j < expList.size(); j++) {
                            ExposureSpecification cur_exp = (ExposureSpecification) expList.get(j);
                            process_exposure_special_requirements(cur_visit, cur_exp, selectedProposal);
                        }
                    }
                }
            }
        }
    }


    /**
     * Process the exposure groups.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_exposure_groups(HstProposalSpecification selectedProposal) {
        Visits visits = selectedProposal.getVisits();
        if(visits != null) {
            List visitList = visits.getChildren(VisitSpecification.class);
            if(visitList != null) {
                for (int i = 0; i < visitList.size(); i++) {
                    VisitSpecification cur_visit = (VisitSpecification) visitList.get(i);
                    // getExposureGroups is called with null. Each group returned then gets its own
                    // nGroupID in process_exposure_group, numbered in visit order and group order
                    // across the whole proposal.
                    List groupList = cur_visit.getExposureGroups(null);
                    if (groupList != null) {
                        for (int j = 0; j < groupList.size(); j++) {
                            ExposureGroup cur_group = (ExposureGroup) groupList.get(j);
                            process_exposure_group(cur_visit, cur_group, selectedProposal);
                        }
                    }
                }
            }
        }
    }


    /**
     * Process pattern data.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_pattern_data(HstProposalSpecification selectedProposal) {
        Patterns patterns = selectedProposal.getPatterns();
        if (patterns != null) {
            List patternList = patterns.getChildren(HstPatternSpecification.class);
            if (patternList != null) {
                for (int i = 0; i < patternList.size(); i++) {
                    HstPatternSpecification cur_pattern = (HstPatternSpecification) patternList.get(i);
                    // One pattern_data row is written per pattern specification, whether or not
                    // any exposure group refers to that pattern.
                    PatternRecord patternRecord = new PatternRecord(cur_pattern, selectedProposal);
                    recordVector.add(patternRecord);
                }
            }
        }
    }


    /**
     * Generate group ids for same-orient-as relationships.
     * <p>
     * Called from process_special_requirements().
     *
     * @see HstSqlExporter#process_special_requirements
     */
    protected void setSameOrientAsGroupIDs(HstProposalSpecification selectedProposal) {
        // Resets the id sequence kept by VisitRequirements so that ids restart for each export.
        // Only visits whose getSameOrientAs_2 is set are assigned an id here, and
        // process_visit_special_requirements treats an id of 0 as having none.
        VisitRequirements.resetSameOrientAsGroupID();

        List visitList = selectedProposal.getVisits().getChildren(VisitSpecification.class);
        if(visitList != null) {
            for (int i = 0; i < visitList.size(); i++) {
                VisitSpecification cur_visit = (VisitSpecification) visitList.get(i);
                if(cur_visit.getRequirements().getSameOrientAs_2() != null) {
                    cur_visit.getRequirements().setSameOrientAsGroupID();
                }
            }
        }
    }


    /**
     * Process visit special requirements.
     * <p>
     * Called from process_special_requirements().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_special_requirements
     */
    protected void process_visit_special_requirements(VisitSpecification cur_visit, HstProposalSpecification selectedProposal) {
        // These locals are reused from one requirement block to the next. Each block passes only
        // the arguments it has just set. A block that needs no sr_id either leaves spec_req_id
        // empty or sets it to EMPTY_STRING, and either way the sr_id column ends up as the default
        // seeds it.
        String spec_req_id = "";
        String argument_1 = "";
        String argument_2 = "";
        String argument_3 = "";
        String spec_req_tag = "";

        VisitRequirements reqs = cur_visit.getRequirements();
        // A visit without a requirements object adds no visit special-requirement rows.
        if (reqs != null) {
            if (reqs.getAfter() != null) {
                spec_req_tag = formatString("AFTER");
                // The date goes through Converter.convertDateToJD and is written in Java's own
                // string form for a number. BEFORE and BETWEEN below follow the same path.
                argument_1 = formatString(String.valueOf(Converter.convertDateToJD(reqs.getAfter())));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // AFTER BY puts the earlier visit's number in argument_1. When no complete window is
            // given, the bounds default to 0 and :plus-infinity.
            if(reqs.getAfterVisit() != null) {
                spec_req_tag = formatString("AFTER BY");
                argument_1 = formatString(reqs.getAfterVisit().getNumber());
                argument_2 = formatString("0");
                argument_3 = formatString(":plus-infinity");

                // Both limits are needed. A lower limit without an upper one is dropped and the
                // defaults stay. Each limit is taken in seconds and rounded half to even, so 90.5
                // becomes 90 and 91.5 becomes 92.
                if(reqs.getAfterVisitBy() != null && reqs.getAfterVisitBy().isSpecified()) {
                    if(reqs.getAfterVisitTo() != null && reqs.getAfterVisitTo().isSpecified()) {
                        double lowlimit = doubleValue(reqs.getAfterVisitBy().getValueInUnits("Secs"));
                        double highlimit = doubleValue(reqs.getAfterVisitTo().getValueInUnits("Secs"));
                        argument_2 = formatString(formatInteger(lowlimit));
                        argument_3 = formatString(formatInteger(highlimit));
                    }
                }

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2, argument_3);
                recordVector.add(specRequirementsRecord);
            }

            if (reqs.getBefore() != null) {
                spec_req_tag = formatString("BEFORE");
                argument_1 = formatString(String.valueOf(Converter.convertDateToJD(reqs.getBefore())));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // One BETWEEN row is written per interval that has both a start and an end date. An
            // interval missing either date is skipped without any message.
            if (reqs.getBetweens() != null) {
                for(CosiBetween cosiBetween : reqs.getBetweens()) {
                    Date firstDate = cosiBetween.getStart();
                    Date secondDate = cosiBetween.getEnd();
                    if (firstDate != null && secondDate != null) {
                        spec_req_tag = formatString("BETWEEN");
                        argument_1 = formatString(String.valueOf(Converter.convertDateToJD(firstDate)));
                        argument_2 = formatString(String.valueOf(Converter.convertDateToJD(secondDate)));

                        VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                        recordVector.add(specRequirementsRecord);
                    }
                }
            }
            if(reqs.getBrightEarthAvoid() != null ) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("BRIGHT EARTH AVOID");
                argument_1 = formatString(String.valueOf(reqs.getBrightEarthAvoid()));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            // Boolean flags such as CVZ write a row only when the flag is non-null and true, and
            // their rows carry no arguments.
            if (reqs.getCvz() != null && reqs.getCvz()) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("CVZ");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }

            // The NO REACQ row is written only together with DROP TO GYRO IF NECESSARY. A NoReacq
            // flag set without DropToGyro writes nothing.
            if(reqs.getDropToGyro() != null && reqs.getDropToGyro()) {

                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("DROP TO GYRO IF NECESSARY");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);

                if(reqs.getNoReacq() != null && reqs.getNoReacq()) {
                    spec_req_id = EMPTY_STRING;
                    spec_req_tag = formatString("DROP TO GYRO IF NECESSARY NO REACQ");

                    VisitSpecialRequirementRecord specRequirementsRecordReqt = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                    recordVector.add(specRequirementsRecordReqt);
                }
            }
            // fGroupWithinGroupID advances once for each group-within entry, even when the entry
            // is skipped for lacking visits or a time, so the ids can have gaps.
            if (reqs.getGroupWithins() != null) {
                List<GroupWithin> gwList = reqs.getGroupWithins();
                for (int i = 0; i < gwList.size(); i++) {
                    // increment the groupWithinGroupID so that we can group related visits.
                    fGroupWithinGroupID++;

                    GroupWithin gw = (GroupWithin) gwList.get(i);
                    List<VisitSpecification> gwVisits = gw.getVisits();
                    Time groupTime = gw.getWithin();
                    if (gwVisits != null && gwVisits.size() > 0 && groupTime != null) {
                        // each visit of the group gets a record sharing the common id.
                        for (int j = 0; j < gwVisits.size(); j++) {
                            VisitSpecification currVisit = (VisitSpecification) gwVisits.get(j);
                            spec_req_id = formatString(String.valueOf(fGroupWithinGroupID));
                            spec_req_tag = formatString("GROUP WITHIN");
                            // The within time is rounded to whole seconds, so 3600.4 becomes 3600
                            // and 3600.5 becomes 3600 under half-even rounding.
                            argument_1 = formatString(formatInteger(doubleValue(groupTime.getValueInUnits("Secs"))));

                            // currVisit, not the visit being processed, supplies visit_id and
                            // sunit_id, so each row lands under its member visit.
                            VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(currVisit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                            recordVector.add(specRequirementsRecord);
                        }
                    }
                }
            }
            // The tolerance is converted to degrees from its stated units, and unknown units give
            // 0. For 0.5 Arcsec, 0.5/3600 is about 0.000139 degrees; its Double string uses
            // exponent form, so it is rewritten as 1.388888888888889e-04. A tolerance of 0.01
            // degrees stays 0.01.
            if (reqs.getGuidingTolerance() != null && Angles.getAngle(reqs.getGuidingTolerance()) != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("GUID TOL");
                double tol = toDegrees(Angles.getAngle(reqs.getGuidingTolerance()), Angles.getHstUnitsString(reqs.getGuidingTolerance()));
                String tmpStr = String.valueOf(tol);
                if (tmpStr.indexOf("E") > 0) {
                    // String.valueOf gave exponent notation, so use
                    // formatScientific instead.
                    tmpStr = formatScientific(tol);
                }
                argument_1 = formatString(tmpStr);

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            if (reqs.getNoTrack() != null && reqs.getNoTrack()) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("NOTRACK");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }

            if (reqs.getGyroMode() != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("GYRO MODE");
                argument_1 = formatString(reqs.getGyroMode());

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if(reqs.getTargetOfOpportunityTime()!= null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("TARGET OF OPPORTUNITY");
                // The time-of-opportunity window is written in days through Double.toString, so
                // 1.5 days gives 1.5 and 2 days gives 2.0.
                argument_1 = formatString(Double.toString(reqs.getTargetOfOpportunityTime().inDays()));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            // The follow-up row carries the AFTER visit's number in argument_1 when there is one.
            // Otherwise argument_1 is empty, put skips it, and no argument column is written.
            if(reqs.isTargetOfOppFollowup()) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("TARGET OF OPPORTUNITY FOLLOW-UP");
                argument_1 = "";

                if(reqs.getAfterVisit() != null) {
                    argument_1 = formatString(reqs.getAfterVisit().getNumber());
                }

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if (reqs.getOnHold() != null && reqs.getOnHold()) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("ON HOLD");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
            VisitSpecification onHoldFor = reqs.getOnHoldFor();
            if (onHoldFor != null) {
                spec_req_tag = formatString("ON HOLD FOR");
                argument_1 = formatString(onHoldFor.getNumber());
                spec_req_id = EMPTY_STRING;

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            // One ORIENT row is written per OrientRange, with the minimum and maximum spacecraft
            // orient in that order. List entries of any other type are ignored.
            if (reqs.getOrientRanges() != null) {
                List orientRanges = reqs.getOrientRanges();
                for (int i = 0; i < orientRanges.size(); i++) {
                    Object obj = orientRanges.get(i);
                    if(obj instanceof OrientRange) {
                        OrientRange or = (OrientRange) obj;
                        spec_req_id = EMPTY_STRING;
                        spec_req_tag = formatString("ORIENT");
                        argument_1 = formatString(String.valueOf(or.getMinSpacecraftOrientDegrees()));
                        argument_2 = formatString(String.valueOf(or.getMaxSpacecraftOrientDegrees()));

                        VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                        recordVector.add(specRequirementsRecord);
                    }
                }
            }
            // ORIENT FROM needs the reference visit and both bounds. The bounds go in argument_1
            // and argument_2, and the reference visit's number goes in argument_3.
            if(reqs.getOrientFrom_2() != null && reqs.getOrientFromMin() != null && reqs.getOrientFromMax() != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("ORIENT FROM");
                argument_1 = formatString(reqs.getOrientFromMin().toString());
                argument_2 = formatString(reqs.getOrientFromMax().toString());
                argument_3 = formatString(reqs.getOrientFrom_2().getNumber());

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2, argument_3);
                recordVector.add(specRequirementsRecord);
            }
            // PAR is written when the whole proposal is pure parallel or this visit's own
            // requirements say so, and at most one PAR row results. getProposalInformation must be
            // non-null for the visit.
            boolean primaryParallel = (cur_visit.getProposalInformation().getPureParallelProposal() != null) && cur_visit.getProposalInformation().getPureParallelProposal();
            boolean secondaryParallel = reqs.getPureParallel() != null && reqs.getPureParallel();

            if (primaryParallel || secondaryParallel) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("PAR");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
            if (reqs.getPcsMode() != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("PCS MODE");
                // Only the first character of the PCS mode is exported, so a mode string must be
                // non-empty; a value starting with F is written as F.
                argument_1 = formatString(String.valueOf(reqs.getPcsMode().charAt(0)));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            // Both the period and the zero phase are needed. The period in days keeps at least one
            // decimal, so 2.5 gives 2.5 and 3 gives 3.0. The zero phase drops a trailing .0, so
            // 2451545.0 gives 2451545.
            if(reqs.getPeriod() != null && reqs.getZeroPhase() != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("PERIOD AND ZERO PHASE");
                argument_1 = formatString(formatReal(doubleValue(reqs.getPeriod().getValueInUnits("Days")), 20, 1));
                argument_2 = formatString(formatRealOrInteger(doubleValue(reqs.getZeroPhase())));

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            // The ids were assigned by setSameOrientAsGroupIDs before this pass. A value of 0
            // means the visit belongs to no same-orient group.
            if(reqs.getSameOrientAsGroupID() != 0) {
                spec_req_id = formatString(String.valueOf(reqs.getSameOrientAsGroupID()));
                spec_req_tag = formatString("SAME ORIENT");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
            if(reqs.getSchedulability() != null) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("SCHED");
                argument_1 = formatString(reqs.getSchedulability());

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if (reqs.getSeqWithin() != null) {
                Iterator i = reqs.getSeqWithin().iterator();
                if (i.hasNext()) {
                    // The visit has at least one 'SeqWithin' member.
                    // All members of this set share the same group id.
                    fSeqWithinGroupID++;

                    // Each member with a non-empty number gets a row under its own visit number.
                    // The time comes from the visit being processed, so when that time is missing
                    // every member is skipped, though the group id has still been used up.
                    while(i.hasNext()) {
                        VisitSpecification oneVisit = (VisitSpecification) i.next();
                        String visit_id = oneVisit.getNumber();
                        Time withinDuration = reqs.getSeqWithinTime();
                        if (visit_id != null && visit_id.length() > 0 && withinDuration != null) {
                            spec_req_id = formatString(String.valueOf(fSeqWithinGroupID));
                            spec_req_tag = formatString("SEQUENTIAL WITHIN");
                            // The sequence window is rounded half to even into whole seconds, the
                            // same way as GROUP WITHIN.
                            argument_1 = formatString(formatInteger(doubleValue(withinDuration.getValueInUnits("Secs"))));

                            VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(oneVisit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                            recordVector.add(specRequirementsRecord);
                        }
                    }
                }
            }

            // The interval is written in seconds using Double's own string form, so 2400 seconds
            // gives 2400.0.
            if (reqs.getVisibilityInterval() != null) {
                Double vis = reqs.getVisibilityInterval().getValueInUnits("Secs");
                argument_1 = formatString(vis == null ? null : vis.toString());
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("VISIBILITY INTERVAL");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // The CORON flag is written under the VISIBILITY INTERVAL tag with the literal CORON
            // as its argument, so a visit can carry two rows with that tag.
            if (reqs.getCoron() != null && reqs.getCoron()) {
                spec_req_id = EMPTY_STRING;
                spec_req_tag = formatString("VISIBILITY INTERVAL");
                argument_1 = formatString("CORON");

                VisitSpecialRequirementRecord specRequirementsRecord = new VisitSpecialRequirementRecord(cur_visit, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
        }
    }



    /**
     * A helper method for getting the previous non-parallel exposure for use in AFTER BY calculations.
     * @param cur_visit The current visit specification.
     * @param exp The exposure of interest.
     * @return The closest non-parallel exposure preceding exp.
     */
    protected ExposureSpecification getPreviousExposure(VisitSpecification cur_visit, ExposureSpecification exp) {
        ExposureSpecification result = null;

        // Find the current location in the list.
        // Start from the end.
        int start = -1;
        List expList = cur_visit.getExposures();
        // Finds exp's index by scanning backwards with equals. If exp is not in this visit, start
        // stays -1, drops to -2 below, and the method returns null.
        for (int j = expList.size() - 1; j >= 0; j--) {
            ExposureSpecification cur_exp = (ExposureSpecification) expList.get(j);
            if (cur_exp != null && exp.equals(cur_exp)) {
                start = j;
                break;
            }
        }

        // Search backwards for the previous non-parallel exposure.
        start = start - 1;
        // Example: a visit has exposures 1, 2 (parallel) and 3. For exposure 3, start is 2, so the
        // search begins at index 1, skips the parallel exposure and returns exposure 1. The first
        // exposure of a visit has no predecessor and gets null.
        if (start >= 0) {
            for (int i = start; i >= 0; i--) {
                ExposureSpecification cur_exp = (ExposureSpecification) expList.get(i);
                if (cur_exp != null && cur_exp.isParallel() == false) {
                    result = cur_exp;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Process exposure special requirements.
     * <p>
     * Called from process_special_requirements().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_special_requirements
     */
    protected void process_exposure_special_requirements(VisitSpecification cur_visit, ExposureSpecification cur_exp, HstProposalSpecification selectedProposal) {
        // spec_req_id is never set in this method, so every row here keeps the default sr_id. The
        // exceptions are PRIMARY and PAR WITH, which pass the parallel group id in that position.
        String spec_req_id = "";
        String argument_1 = "";
        String argument_2 = "";
        String argument_3 = "";
        String argument_4 = "";
        String argument_5 = "";
        String spec_req_tag = "";

        ExposureRequirements expReq = cur_exp.getSpecialRequirements();
        if (expReq != null) {
            // AFTER BY START AND AFTER BY END
            if(expReq.getAfterByStart() != null && expReq.getAfterByStart().isSpecified()) {
                // The AFTER BY start is taken in days with twenty decimals, the minimum equal to
                // the maximum, so 1.25 days is written as 1.25000000000000000000.
                spec_req_tag = formatString("AFTER BY");
                argument_1 = formatString(formatReal(doubleValue(((HstTime)expReq.getAfterByStart()).getValueInUnits("Days")), 20));
                // Without a specified end, the upper bound is written as 0.0.
                argument_2 = formatString("0.0");

                if(expReq.getAfterByEnd() != null && expReq.getAfterByEnd().isSpecified()) {
                    argument_2 = formatString(formatReal(doubleValue(((HstTime)expReq.getAfterByEnd()).getValueInUnits("Days")), 20));
                }

                argument_3 = EMPTY_STRING;
                // The previous non-parallel exposure in the same visit supplies the reference.
                // When there is none, that argument stays EMPTY_STRING.
                ExposureSpecification prevExp = getPreviousExposure(cur_visit, cur_exp);
                if (prevExp != null && prevExp.getNumber() != null) {
                    argument_3 = formatString(prevExp.getNumber());
                }

                // The arguments are passed in the order argument_3, argument_1, argument_2. The
                // columns therefore come out as argument_1 = previous exposure number, argument_2
                // = start in days and argument_3 = end in days.
                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_3, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }

            // EXPOSURE PCS MODE
            if(expReq.getExpPCSMode()  != null) {
                spec_req_tag = formatString("EXP PCS MODE");
                // As with the visit-level PCS MODE, only the first character is written, so the
                // mode string must be non-empty.
                argument_1 = formatString(String.valueOf(expReq.getExpPCSMode() .charAt(0)));

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // EXPAND
             if( expReq.getExpand() != null && expReq.getExpand()) {
                 spec_req_tag = formatString("EXPAND");

                 ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                 recordVector.add(specRequirementsRecord);
             }

             // FORMAT
            if(expReq.getFormat() != null ) {
                spec_req_tag = formatString("FORMAT");
                argument_1 = formatString(expReq.getFormat());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // GSACQSCENARIO
            if(expReq.getGSAcqScenario() != null) {
                spec_req_tag = formatString("GS ACQ SCENARIO");
                argument_1 = formatString(expReq.getGSAcqScenario());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            // GSPAIR
            if(expReq.getGSPair() != null ) {
                spec_req_tag = formatString("GSPAIR");
                argument_1 = formatString(expReq.getGSPair());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getLowSky()!= null && expReq.getLowSky()) {
                spec_req_tag = formatString("LOW-SKY");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
           // A specified maximum duration time wins, and the percentage form is used only when no
           // time is given. The time is rounded to whole seconds with the unit secs. The
           // percentage is divided by 100 and written with two decimals, so 90 becomes 0.90 and
           // 12.5 becomes 0.12 under half-even rounding.
           if( expReq.getMaxDurTime() != null && expReq.getMaxDurTime().isSpecified()) {
                spec_req_tag = formatString("MAX DUR");
                argument_1 = formatString(formatInteger(doubleValue(((HstTime) expReq.getMaxDurTime()).getValueInUnits("Secs"))));
                argument_2 = formatString("secs");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            else if (expReq.getMaxDurPercent() !=null) {
                spec_req_tag = formatString("MAX DUR");
                argument_1 = formatString(formatReal(doubleValue(expReq.getMaxDurPercent()) / 100.0, 0, 2));
                argument_2 = formatString("%");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
           // MIN DUR uses the same rules and formats as MAX DUR: a specified time wins over a
           // percentage.
           if( expReq.getMinDurTime()!= null  && expReq.getMinDurTime().isSpecified()) {
                spec_req_tag = formatString("MIN DUR");
                argument_1 = formatString(formatInteger(doubleValue(((HstTime) expReq.getMinDurTime()).getValueInUnits("Secs"))));
                argument_2 = formatString("secs");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            else if (expReq.getMinDurPercent() != null) {
               spec_req_tag = formatString("MIN DUR");
               argument_1 = formatString(formatReal(doubleValue(expReq.getMinDurPercent()) / 100.0, 0, 2));
               argument_2 = formatString("%");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getNewAlignment()!= null && expReq.getNewAlignment()) {
                spec_req_tag = formatString("NEW ALIGNMENT");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
             // NEW OBSET FULL ACQ takes precedence. A plain NEW OBSET row is written only when the
             // full-acquisition flag is null or false.
             if(expReq.getNewObsetFullAcq()!= null && expReq.getNewObsetFullAcq()) {
                 spec_req_tag = formatString("NEW OBSET FULL ACQ");

                 ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                 recordVector.add(specRequirementsRecord);
             }
            else  if (expReq.getNewObset() != null && expReq.getNewObset()) {
                spec_req_tag = formatString("NEW OBSET");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getObsetID()!= null) {
                spec_req_tag = formatString("OBSET ID");
                argument_1 = formatString(expReq.getObsetID());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }

            if (cur_exp.isPrimaryParallel()) {
                // A primary exposure starts a new parallel group when its configuration differs,
                // ignoring case, from the last primary or parallel configuration seen in this
                // visit. Example within one visit: primary A with config X gets id n+1. Parallel B
                // with config Y writes PAR WITH n+1 and makes Y the last configuration. Primary C
                // with config X then differs from Y and gets n+2.
                if (!cur_exp.getConfig().equalsIgnoreCase(sLastParallelConfig))
                {
                    nParallelGroupID++;
                    sLastParallelConfig = cur_exp.getConfig();
                }
                String parallel_id = formatString(String.valueOf(nParallelGroupID));
                spec_req_tag = formatString("PRIMARY");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, parallel_id);
                recordVector.add(specRequirementsRecord);
            }
            // A parallel exposure joins the group id set by the most recent primary and records
            // its own configuration. The next primary therefore opens a new group unless its
            // configuration matches this one.
            if (cur_exp.isParallel()) {
                sLastParallelConfig = cur_exp.getConfig();

                String parallel_id = formatString(String.valueOf(nParallelGroupID));
                spec_req_tag = formatString("PAR WITH");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, parallel_id);
                recordVector.add(specRequirementsRecord);
            }

             // The phase range is converted to a centre and a half-width, wrapping around at 1.
             // Start 0.9 and end 0.3 give half-width 0.2 and centre 1.1, which is reduced to 0.1;
             // they are written as 0.1 and 0.2. Start 0.2 and end 0.4 give 0.3 and 0.1.
             if(expReq.getPhaseStart() != null && expReq.getPhaseEnd() != null) {
                double phaseArg1 = doubleValue(expReq.getPhaseStart());
                double phaseArg2 = doubleValue(expReq.getPhaseEnd());

                Point2D.Double tmpPoint = Range_To_Base_And_Range(new Point2D.Double(phaseArg1,phaseArg2), "around-zero");

                spec_req_tag = formatString("PHASE");
                argument_1 = formatString(formatReal(tmpPoint.x, 6, 1));
                argument_2 = formatString(formatReal(tmpPoint.y, 6, 1));

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            if(expReq.getPosTarg() != null ) {
                XYOffset offset = expReq.getPosTarg();
                spec_req_tag = formatString("POS TARG");
                // Offsets are taken in arcseconds and a trailing .0 is dropped, so 1.0 gives 1 and
                // -0.25 gives -0.25.
                argument_1 = formatString(formatRealOrInteger(offset.getX("ARCSEC"), 6, 1));
                argument_2 = formatString(formatRealOrInteger(offset.getY("ARCSEC"), 6, 1));

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }

            // getSpatialScan must not return null. The scan row uses five arguments, the most an
            // exposure special-requirement record accepts.
            SpatialScan scan = expReq.getSpatialScan();
            if(scan.isSpatialScan()) {
                spec_req_tag = formatString("SPATIAL SCAN");
                argument_1 = formatString(scan.getRateAsString());
                argument_2 = formatString(scan.getOrientAsString());
                argument_3 = formatString(scan.getDirectionAsString());
                argument_4 = formatString(scan.getNumLinesAsString());
                argument_5 = formatString(scan.getLineSeparationAsString());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2, argument_3, argument_4, argument_5);
                recordVector.add(specRequirementsRecord);
            }
            if(expReq.getRequiresEphemerisCorrection() != null) {
                spec_req_tag = formatString("REQ EPHEM CORR");
                argument_1 = formatString(expReq.getRequiresEphemerisCorrection());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getRequiresUplink() != null && expReq.getRequiresUplink()) {
                spec_req_tag = formatString("REQ UPLINK");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
            }
             if( expReq.getRealtimeAnalysis() != null && expReq.getRealtimeAnalysis()) {
              spec_req_tag = formatString("RT ANALYSIS");

             ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
             recordVector.add(specRequirementsRecord);
         }

            if( expReq.getSAAContour() != null) {
              spec_req_tag = formatString("SAA CONTOUR");
              argument_1 = formatString(expReq.getSAAContour());

             ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
             recordVector.add(specRequirementsRecord);
         }
            if(expReq.getSaveOffset() != null) {
               spec_req_tag = formatString("SAVE OFFSET");
               argument_1 = formatString(expReq.getSaveOffset());

               ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
               recordVector.add(specRequirementsRecord);
           }
            if( expReq.getSamePosAs() != null) {
                spec_req_tag = formatString("SAME POS");
                // The argument is the referenced exposure's number as returned by getNumber,
                // without the zero padding used for exp_num.
                argument_1 = formatString(expReq.getSamePosAs().getNumber());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getShadow() != null && expReq.getShadow()) {
                spec_req_tag = formatString("SHADOW");

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                recordVector.add(specRequirementsRecord);
           }
            if( expReq.getSpecCom() != null && expReq.getSpecCom()) {
                spec_req_tag = formatString("SPEC COM");

                // SPEC COM is written even without instructions. argument_1 is then empty, put
                // skips it, and the row has no argument column.
                String scInstructs = "";
                if (expReq.getSCInstruct() != null && expReq.getSCInstruct().length() > 0) {
                    scInstructs = formatString(expReq.getSCInstruct());
                }
                argument_1 = scInstructs;

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
            }
            // Each QASISTATES, QESIPARM and QELOGSHEET entry writes its own row. These three lists
            // must not be null.
            List<Qasistates> qasistates = expReq.getQasistates();
            for (Qasistates qasi : qasistates) {
                spec_req_tag = formatString("QASISTATES");
                argument_1 = formatString(qasi.getSI());
                argument_2 = formatString(qasi.getDetector());
                argument_3 = formatString(qasi.getStart());
                argument_4 = formatString(qasi.getEnd());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2, argument_3, argument_4);
                recordVector.add(specRequirementsRecord);
            }
            List<Qesiparm> qesiparms = expReq.getQesiparms();
            for (Qesiparm qesi : qesiparms) {
                spec_req_tag = formatString("QESIPARM");
                argument_1 = formatString(qesi.getParam());
                argument_2 = formatString(qesi.getValue());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            List<Qelogsheet> qelogsheetStates = expReq.getQelogsheet();
            for (Qelogsheet qelogsheet : qelogsheetStates) {
                spec_req_tag = formatString("QELOGSHEET");
                argument_1 = formatString(qelogsheet.getParam());
                argument_2 = formatString(qelogsheet.getValue());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1, argument_2);
                recordVector.add(specRequirementsRecord);
            }
            if( expReq.getUseOffset() != null ) {
                spec_req_tag = formatString("USE OFFSET");
                argument_1 = formatString(expReq.getUseOffset());

                ExposureSpecialRequirementRecord specRequirementsRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id, argument_1);
                recordVector.add(specRequirementsRecord);
           }
        }
    }

    /**
     * Process exposure groups
     * <p>
     * Called from process_exposure_groups().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_exposure_groups
     */
    void process_exposure_group(VisitSpecification cur_visit, ExposureGroup cur_group, HstProposalSpecification selectedProposal) {
        if(cur_group != null) {
            String spec_req_id = "";
            String spec_req_tag = "";
            // Only the Pattern branch replaces this initial value, and only the Pattern branch
            // passes it to a record.
            String spec_req_argument = "0";
            String groupType = cur_group.getType();

            // A group with a null or empty type gets no id and no rows.
            if(groupType != null && groupType.length() > 0) {
                // Assign a new group id to this set of elements and assign it to
                // each element in the group.
                nGroupID++;
                // Each type block below builds its own id prefix from the same nGroupID, but only
                // the block whose type matches, ignoring case, writes rows. When nGroupID reaches
                // 4 for a Same Obset group, each of its exposures gets SAMEOB004. A type that
                // matches none of the blocks still uses up a number.
                spec_req_id = formatString("SAMEAL" + formatInteger(nGroupID, 3));
                if(groupType.equalsIgnoreCase("Same Alignment")) {
                    Vector tmpExps = cur_group.getExposures();
                    for (int i = 0; i < tmpExps.size(); i++) {
                        ExposureSpecification cur_exp = (ExposureSpecification) tmpExps.get(i);
                        spec_req_tag = formatString("SAME ALIGNMENT");
                        ExposureSpecialRequirementRecord sameAlignRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                        recordVector.add(sameAlignRecord);
                    }
                }
                spec_req_id = formatString("SAMEGS" + formatInteger(nGroupID, 3));
                if(groupType.equalsIgnoreCase("Same Guide Stars")) {
                    Vector tmpExps = cur_group.getExposures();
                    for (int i = 0; i < tmpExps.size(); i++) {
                        ExposureSpecification cur_exp = (ExposureSpecification) tmpExps.get(i);
                        spec_req_tag = formatString("SAME GUIDE STARS");
                        ExposureSpecialRequirementRecord sameGuideRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                        recordVector.add(sameGuideRecord);
                    }
                }
                spec_req_id = formatString("SAMEOB" + formatInteger(nGroupID, 3));
                if(groupType.equalsIgnoreCase("Same Obset")) {
                    Vector tmpExps = cur_group.getExposures();
                    for (int i = 0; i < tmpExps.size(); i++) {
                        ExposureSpecification cur_exp = (ExposureSpecification) tmpExps.get(i);
                        spec_req_tag = formatString("SAME OBSET");
                        ExposureSpecialRequirementRecord sameOnRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                        recordVector.add(sameOnRecord);
                    }
                }
                spec_req_id = formatString("SEQ" + formatInteger(nGroupID, 3));
                if(groupType.equalsIgnoreCase("Non-Interruptible Sequence")) {
                    Vector tmpExps = cur_group.getExposures();
                    for (int i = 0; i < tmpExps.size(); i++) {
                        ExposureSpecification cur_exp = (ExposureSpecification) tmpExps.get(i);
                        spec_req_tag = formatString("SEQ NON-INT");
                        ExposureSpecialRequirementRecord seqNonRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id);
                        recordVector.add(seqNonRecord);
                    }
                }
                spec_req_id = formatString("PAT" + formatInteger(nGroupID, 3));
                if(groupType.equalsIgnoreCase("Pattern")) {
                    Vector tmpExps = cur_group.getExposures();
                    for (int i = 0; i < tmpExps.size(); i++) {
                        ExposureSpecification cur_exp = (ExposureSpecification) tmpExps.get(i);
                        // The group's pattern number must not be null. It becomes argument_1 of
                        // each PATTERN row.
                        spec_req_argument = formatString(cur_group.getPatternNumber().toString());
                        spec_req_tag = formatString("PATTERN");
                        ExposureSpecialRequirementRecord patternRecord = new ExposureSpecialRequirementRecord(cur_visit, cur_exp, selectedProposal, spec_req_tag, spec_req_id,  spec_req_argument);
                        recordVector.add(patternRecord);
                    }
                }
            }
        }
    }

    /**
     * Processes the table for the target (fixed, moving, generic)
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_target(Target cur_target, HstProposalSpecification selectedProposal) {
        TargetRecord targRecord = new TargetRecord(cur_target, selectedProposal);
        recordVector.add(targRecord);
    }


    /**
     * Processes the Fixed Target parameters for the proposal.
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_fixed_target(FixedTarget fixed_target, HstProposalSpecification selectedProposal) {
        FixedTargetRecord FixedTargetRecord = new FixedTargetRecord(fixed_target, selectedProposal);
        recordVector.add(FixedTargetRecord);
    }


    /**
     * Adds a tar_fixedpos_j2000 row for every named fixed target, whether or not its position is a
     * region.
     */
    protected void process_J2000(FixedTarget fixed_target, HstProposalSpecification selectedProposal)
    {
        J2000Record j2000Record = new J2000Record(fixed_target, selectedProposal);
        recordVector.add(j2000Record);
    }

    /**
     * Processes the circular Fixed Target parameters for the proposal.
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_circ_fixed_target(FixedTarget fixed_target, HstProposalSpecification selectedProposal) {
        CircFixedTargetRecord CircFixedTargetRecord = new CircFixedTargetRecord(fixed_target, selectedProposal);
        recordVector.add(CircFixedTargetRecord);
    }


    /**
     * Processes the rectangular Fixed Target parameters for the proposal.
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_quad_fixed_target(FixedTarget fixed_target, HstProposalSpecification selectedProposal) {
        QuadFixedTargetRecord QuadFixedTargetRecord = new QuadFixedTargetRecord(fixed_target, selectedProposal);
        recordVector.add(QuadFixedTargetRecord);
    }

    /**
     * Processes the Generic Target parameters for the proposal.
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_generic_target(GenericTarget generic_target, HstProposalSpecification selectedProposal) {
        GenericTargetRecord GenericTargetRecord = new GenericTargetRecord(generic_target, selectedProposal);
        recordVector.add(GenericTargetRecord);
    }


    /**
     * Processes the Moving Target parameters for the proposal.
     * <p>
     * Called from process_targets().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_targets
     */
    protected void process_moving_target(HstSolarSystemTarget moving_target, HstProposalSpecification selectedProposal) {
        MovingTargetRecord MovingTargetRecord = new MovingTargetRecord(moving_target, selectedProposal);
        recordVector.add(MovingTargetRecord);
    }


    /**
     * Processes the target's flux information.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_target_fluxes(HstProposalSpecification selectedProposal) {
        // Walks the same named targets as process_targets. A row is added only when
        // TargetFluxRecord finds a magnitude.
        if(selectedProposal.getTargets() != null && selectedProposal.getTargets().getChildren(Target.class) != null) {
            List childList =  selectedProposal.getTargets().getChildren(Target.class);
            for (int i = 0; i < childList.size(); i++) {
                Object child = (Object) childList.get(i);
                if(child instanceof Target) {
                    Target t = (Target) child;
                    if(t.getName() != null && t.getName().length() > 0) {
                        process_target_flux(t, selectedProposal);
                    }
                }
            }
        }
    }


    /**
     * Processes the target's flux information for the specified proposal.
     * <p>
     * Called from process_target_fluxes.
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_target_fluxes
     */
    protected void process_target_flux(Target cur_target,HstProposalSpecification selectedProposal ) {
        TargetFluxRecord fluxRecord = new TargetFluxRecord(cur_target, selectedProposal);
        if(fluxRecord.isValid()) {
            recordVector.add(fluxRecord);
        }
    }

    /**
     * Process the diagnostics associated with the proposal.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    @SuppressWarnings("unchecked")
    protected void process_diagnostics(HstProposalSpecification selectedProposal) {
        // The double cast through a raw List changes only the static type, so each element is then
        // used as a Diagnostic. Each diagnostic, including those of child objects, becomes one
        // row.
        List<Diagnostic> diagnostics = (List<Diagnostic>) (List) selectedProposal.getDiagnosticsIncludingChildren();
        for (Diagnostic diag : diagnostics) {
            process_diagnostic(diag, selectedProposal);
        }
    }


    /**
     * Process the diagnostics associated with the proposal.
     * <p>
     * Called from process_diagnostics().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#process_diagnostics
     */
    protected void process_diagnostic(Diagnostic diag, HstProposalSpecification selectedProposal) {
        AptDiagnosticRecord diagnosticRecord = new AptDiagnosticRecord(diag, selectedProposal);
        recordVector.add(diagnosticRecord);
    }


    /**
     * Process the snap priority level.
     * <p>
     * Called from exportProposal().
     *
     * @see   edu.belsavel.hst.apt.io.HstSqlExporter#exportProposal
     */
    protected void process_snap_priority(HstProposalSpecification selectedProposal) {
        // Non-SNAP proposals get no snap_priority row, though the table is still cleared by
        // writeFile.
        if (selectedProposal.isSnapProposal()) {
            SnapPriorityRecord snapPriorityRecord = new SnapPriorityRecord(selectedProposal);
            recordVector.add(snapPriorityRecord);
        }
    }

    /**
     * Maps an exposure copy's scan direction text to one of the three values written to
     * scan_roundtrip_split. Null or empty text gives NONE. Text equal, case-sensitively, to the
     * string form of the REVERSE or FORWARD SpatialScan values gives that value. Any other text is
     * logged as an error and also gives NONE, so an unexpected value never stops the export.
     */
    static SubExpScanDirection getScanDirection(ExposureCopy exposureCopy) {
        SubExpScanDirection direction;
        if ((exposureCopy.getScanDirection() == null) || (exposureCopy.getScanDirection().isEmpty())) {
            direction = SubExpScanDirection.NONE;
        } else if (SpatialScan.ScanDirection.REVERSE.toString().equals(exposureCopy.getScanDirection())) {
            direction = SubExpScanDirection.REVERSE;
        } else if (SpatialScan.ScanDirection.FORWARD.toString().equals(exposureCopy.getScanDirection())) {
            direction = SubExpScanDirection.FORWARD;
        } else {
            MessageLogger.getInstance().writeError(SubExposureRecord.class.getSimpleName(), "Uknown scan direction value: " + exposureCopy.getScanDirection() + " for " + exposureCopy);
            direction = SubExpScanDirection.NONE;
        }
        return direction;
    }


    //////////////////////////////////////////////////
    // Inner Classes                                //
    //////////////////////////////////////////////////

    /**
     * Contains the assist/sql table record names.
     * <p>
     * writeFile() issues a delete statement for every table listed here.
     *
     */
    private enum AssistDatabaseTable
    {
        /**
         * Each constant's lower-cased name is the table name used in both the DELETE and the
         * INSERT statements, so renaming a constant renames its table in the script. writeFile
         * deletes from all 23 tables in this declared order.
         */
        ABSTRACT, APT_DIAGNOSTICS, CIRC_FIXED_TARGETS, COVERPAGE, DESCRIPTION_TEXT,
        EXP_OPPARM, EXPOSURE, EXPOSURE_COMMENT, EXPOSURE_SPECIAL_REQS,
        FIXED_TARGETS, GENERIC_TARGETS, LINK_SET, MOVING_TARGETS,
        PARALLEL_PROPOSAL, PATTERN_DATA, QUAD_FIXED_TARGETS,
        SNAP_PRIORITY, SUB_EXPOSURE, TAR_FIXEDPOS_J2000, TARGET_FLUX, TARGETS, VISIT_COMMENT,
        VISIT_SPECIAL_REQS;


        public String getTableName() {
            // TAR_FIXEDPOS_J2000, for example, gives tar_fixedpos_j2000. toAdfString additionally
            // turns the underscores into hyphens.
            return this.name().toLowerCase();
        }
    }

    /**
     * The minimal view of a record that the exporter's list holds: the table it belongs to and a
     * lookup of a column value by name.
     */
    protected interface AssistRecord
    {
        AssistDatabaseTable getTable();

        String get(String attribute);
    }

    /**
     * Base class for ASSIST records.
     * <p>
     */
    protected abstract class AbstractAssistRecord implements AssistRecord
    {
        /**
         * The insertion order of this map is the column order in the INSERT statement. Re-putting
         * an existing key keeps its original position, so the defaults set by each no-argument
         * constructor fix the column order, and keys first added later, such as argument_n or
         * scan_roundtrip_split, go at the end.
         */
        protected LinkedHashMap<String,String> fieldMap = new LinkedHashMap<String,String>();

        public boolean isValid()
        {
            // A record counts as valid as soon as any column has been put, which every record with
            // a seeding constructor satisfies. Subclasses that must carry one particular column
            // narrow this test.
            return fieldMap.size() > 0;
        }


        public void put(String attribute, String value)
        {
            // Null or empty names and values are ignored rather than stored. An empty value
            // therefore never overwrites a default: the column keeps what it had, or stays absent
            // if it was never seeded.
            if (attribute != null && attribute.length() > 0 && value != null && value.length() > 0)
            {
                fieldMap.put(attribute, value);
            }
        }


        /**
         * Returns an empty string for a missing column, so callers can compare the result without
         * a null check.
         */
        public String get(String attribute)
        {
            if (attribute != null && fieldMap.containsKey(attribute))
            {
                return fieldMap.get(attribute);
            }
            return "";
        }


        /**
         * A removed column is left out of both the column list and the value list of the INSERT.
         * Putting it back later appends it at the end of the order.
         */
        public void remove(String attribute)
        {
            if (attribute != null && fieldMap.containsKey(attribute))
            {
                fieldMap.remove(attribute);
            }
        }


        /**
         * Produces an ADF-formatted string for this record.
         *
         * @return A string containing this record's contents in ADF tuple format.
         */
        public String toAdfString() {
            // For a coverpage record this yields a block that starts with (define-coverpage, then
            // one indented :column value line per field, with a closing parenthesis and a blank
            // line after the last field. An empty record yields an empty string.
            String result = "";

            if (fieldMap.size() > 0)
            {
                result += ("(define-" + getTable().getTableName().replace('_', '-') + "\n");
                Iterator iterator = fieldMap.keySet().iterator();
                while (iterator.hasNext())
                {
                    String attribute = (String) iterator.next();
                    result += "   :" + attribute + " " + fieldMap.get(attribute);
                    if (iterator.hasNext())
                    {
                        result += "\n";
                    }
                    else
                    {
                        result += ")\n\n";
                    }
                }
            }
            return result;
        }


        /**
         * Produces a string for this object in SQL insert statement format.
         * This is the format that ASSIST expects to see when a record is imported.
         *
         * @return A string containing an SQL statement for this record.
         */
        public String toSqlString()
        {
            // The column and value lists come from two passes over the same key set, so they line
            // up position by position. Values are inserted raw, already formatted by the record's
            // constructor. A snap-priority record renders as INSERT INTO snap_priority (prop_id,
            // priority), a newline, and VALUES with those two values in the same order, ending in
            // a newline.
            String result = "";

            if (fieldMap.size() > 0)
            {
                result += ("INSERT INTO " + getTable().getTableName() + " (");
                Iterator iterator = fieldMap.keySet().iterator();
                while (iterator.hasNext())
                {
                    String attribute = (String) iterator.next();
                    result += attribute;
                    if (iterator.hasNext())
                    {
                        result += ", ";
                    }
                    else
                    {
                        result += ")";
                    }
                }
                result += "\nVALUES (";
                iterator = fieldMap.keySet().iterator();
                while (iterator.hasNext())
                {
                    String attribute = (String) iterator.next();
                    result += fieldMap.get(attribute);
                    if (iterator.hasNext())
                    {
                        result += ", ";
                    }
                    else
                    {
                        result += ")";
                    }
                }
                result += "\n";
            }
            return result;
        }
    }


    //////////////////////////////////////////////////
    // AssistRecord type definitions                //
    //////////////////////////////////////////////////

    /**
     * LinkSet Member Add object.
     * Can be instantiated with blanks and strings.
     */
    protected class LinkSetMemberRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.LINK_SET; }

        /**
         * This seeding constructor is not called by the proposal constructor below.
         */
        public LinkSetMemberRecord() {
            super();

            put("link_set_id", "-1");
            put("prop_id",     "-1");
            put("visit",       "-1");
        }

        /**
         * Calls super rather than this, so no defaults are seeded; the row's columns are exactly
         * link_set_id, prop_id and visit_id, in that order. prop_id comes from getProposalID and
         * is put without formatting.
         */
        public LinkSetMemberRecord(VisitLinkSet selectedLinkSet, VisitSpecification selectedVisitSpec, HstProposalSpecification selectedProposal) {
            super();
            put("link_set_id", formatString(selectedLinkSet.getUniqueID()));
            put("prop_id",     selectedProposal.getProposalID());
            put("visit_id",    formatString(selectedVisitSpec.getNumber()));
        }
    }

    protected class CoverpageRecord extends AbstractAssistRecord {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.COVERPAGE; }

        public CoverpageRecord() {
            super();

            put("prop_id", "-1");
            put("title", EMPTY_STRING);
            put("type", EMPTY_STRING);
        }

        /**
         * Starts from the defaults, so an absent title or type still writes its placeholder
         * column.
         */
        public CoverpageRecord(HstProposalSpecification selectedProposal) {
            this();

            // prop_id is the Phase 2 ID passed through formatNumber, which drops any trailing .0
            // and leaves the value unquoted. Every record type below fills prop_id the same way.
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));

            if (selectedProposal.getProposalInformation() != null && selectedProposal.getProposalInformation().getTitle() != null) {
                put("title", formatString(selectedProposal.getProposalInformation().getTitle()));
            }

            if (selectedProposal.getProposalType() != null)
            {
                String proposalType = selectedProposal.getProposalType();
                if ((selectedProposal.getProposalInformation() != null) &&
                     (selectedProposal.getProposalInformation().getPureParallelProposal() != null) && (selectedProposal.getProposalInformation().getPureParallelProposal()))
                {
                    // A pure-parallel proposal appends /PAR to its type, so a type T is written as
                    // T/PAR.
                    proposalType = proposalType + "/PAR";
                }
                put("type", formatString(proposalType));
            }
       }
    }

    /**
     * Abstract object.
     * Can be instantiated with blanks and strings.
     */
    protected class AbstractRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.ABSTRACT; }

        public AbstractRecord() {
            super();

            put("prop_id", "-1");
            put("abstract", EMPTY_STRING);
        }

        public AbstractRecord(HstProposalSpecification selectedProposal) {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));

            if (selectedProposal.getProposalInformation() != null) {
                // The abstract goes through sqlString rather than formatString, as the observing
                // description does in DescriptionTextRecord. A null abstract is handed to
                // sqlString as it is.
                put("abstract", sqlString(selectedProposal.getProposalInformation().getAbstract()));
            }
        }
    }

    /**
     * Description text object.
     * Can be instantiated with blanks and strings.
     */
    protected class DescriptionTextRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.DESCRIPTION_TEXT; }

        public DescriptionTextRecord() {
            super();

            put("prop_id", "-1");
            put("observations_description", EMPTY_STRING);
        }

        public DescriptionTextRecord(HstProposalSpecification selectedProposal) {
            this ();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));

            if (selectedProposal.getProposalInformation() != null && selectedProposal.getProposalInformation().getProposalDescription()!= null) {
                ProposalDescription proposalDescription = selectedProposal.getProposalInformation().getProposalDescription();

                // An empty or missing observing description keeps the EMPTY_STRING default.
                if (proposalDescription.getObservingDescription() != null && !proposalDescription.getObservingDescription().isEmpty()) {
                    put("observations_description", sqlString(selectedProposal.getProposalInformation().getProposalDescription().getObservingDescription()));
                }
            }
        }
    }


    /**
     * ParallelProposal object.
     * <p>
     * Holds no fields, so it is never valid and never written.
     *
     */
    protected class ParallelProposalRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.PARALLEL_PROPOSAL; }

        public ParallelProposalRecord() {
            super();
        }

        public ParallelProposalRecord(ProposalSpecification selectedProposal) {
            this();
        }
    }


    /**
     * Instrument parameter object.
     * Can be instantiated with blanks and record-attributed strings.
     */
    protected class ExpOpparmRecord extends AbstractAssistRecord {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.EXP_OPPARM; }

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
         * Both public paths end in the private constructor, so every opparm row carries the
         * exposure's visit, exposure number and line number.
         */
        public ExpOpparmRecord(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal, InstrumentParameter param){
            this(selectedExposure, selectedProposal, param.getName(), param.getValue());
        }

        private ExpOpparmRecord(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal, String opparm, String value) {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));

            put("visit_id", formatString(selectedExposure.getVisitNumber()));
            // exp_num is the exposure number zero-padded to three digits by formatExposureNumber
            // and left unformatted. line_num, such as 05.003, is passed through formatString.
            put("exp_num", formatExposureNumber(selectedExposure));
            put("line_num", formatString(formatLineNumber(selectedExposure)));
            put("opparm", formatString(opparm));
            put("value", formatString(value));
        }
    }


    /**
     * Exposure object.
     * Used to store exposure attributes.
     */
    protected class ExposureRecord extends AbstractAssistRecord {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.EXPOSURE; }

        public ExposureRecord() {
            super();
            put("prop_id", "-1");
            put("visit_id", "-1");
            put("label", EMPTY_STRING);
            put("exp_num", "-1");
            put("line_num", EMPTY_STRING);
            put("targ_name", EMPTY_STRING);
            put("intern_tar_type", EMPTY_STRING);
            // The external target type defaults to F, so an exposure whose target cannot be found
            // by name is exported as a fixed target.
            put("extern_tar_type", formatString("F"));
            put("config", EMPTY_STRING);
            put("opmode", EMPTY_STRING);
            put("ap", EMPTY_STRING);
            put("sp", EMPTY_STRING);
            put("minwave", "-1");
            put("maxwave", "-1");
            put("nexp", "1");
            put("exp_time", "0");
            // def_exptime Y is kept only when no exposure time is specified; the constructor
            // removes it otherwise.
            put("def_exptime", formatString("Y"));
            put("actual_total_exposure_time", "0");
            put("scan_id", "-1");
        }

        public ExposureRecord(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(selectedExposure.getVisitNumber()));
            put("label", formatString(selectedExposure.getLabel()));
            put("exp_num", formatExposureNumber(selectedExposure));

            put("line_num", formatString(formatLineNumber(selectedExposure)));
            put("targ_name", formatString(selectedExposure.getTargetName()));

            // determine external/internal target type
            if(selectedExposure.isPredefinedTarget()) {
                // compute intern_tar_type if necessary
                if(selectedExposure.getTargetName() != null && selectedExposure.getTargetName().length() > 0) {
                    // A predefined target is not an external target, so the external type is
                    // blanked and the internal type comes from predefinedTargetType. A name
                    // missing from that map leaves intern_tar_type at its empty default.
                    put("extern_tar_type", EMPTY_STRING);

                    if(predefinedTargetType.containsKey(selectedExposure.getTargetName())) {
                        put("intern_tar_type", formatString((String) predefinedTargetType.get(selectedExposure.getTargetName())));
                    }
                }
            } else {
                put("intern_tar_type", EMPTY_STRING);

                // getTargets must not be null here. A name with no matching target keeps the F
                // default for the external type.
                Target target = selectedProposal.getTargets().getTargetByName(selectedExposure.getTargetName());
                if (target != null) {
                    put("extern_tar_type", formatString(getTargetType(target)));
                }
            }

            put("config", formatString(selectedExposure.getConfig()));

            put("opmode", formatString(getOpmodeSpecial(selectedExposure)));

            if (selectedExposure.getAperture() != null) {
                put("ap", formatString(selectedExposure.getAperture()));
            }

            // Two spectral elements are joined with a space, so elements A and B are written as A
            // B. The second element is ignored when the first is missing or empty.
            if (selectedExposure.getSpectralElement() != null && selectedExposure.getSpectralElement().length() > 0) {
                String tmpSP = selectedExposure.getSpectralElement();
                if (selectedExposure.getSpectralElement2() != null && selectedExposure.getSpectralElement2().length() > 0) {
                    tmpSP = tmpSP + " " + selectedExposure.getSpectralElement2();
                }
                put("sp", formatString(tmpSP));
            }

            // Both wavelength columns get the same value. A numeric wavelength such as 500.0 is
            // written unquoted as 500; any other text is written as a formatted string.
            put("minwave", formatStringAsNumber(selectedExposure.getWavelength()));
            put("maxwave", formatStringAsNumber(selectedExposure.getWavelength()));

            put("nexp", formatNumber(selectedExposure.getNumberOfIterations()));

            // An unspecified exposure time is left out of the record.
            if((selectedExposure.getExposureTime() != null) && selectedExposure.getExposureTime().isSpecified()) {
                // 300.0 seconds is written as 300 and 12.5 seconds as 12.5. Removing def_exptime
                // drops that column from this row's insert.
                put("exp_time", formatRealOrInteger(doubleValue(selectedExposure.getExposureTime().getValueInUnits("Secs"))));
                remove("def_exptime");
            } else {
                // Removing exp_time here means the 0 default is never written; the row carries
                // def_exptime instead.
                remove("exp_time");
            }

            put("actual_total_exposure_time", formatNumber(selectedExposure.getActualTotalExposureTimeInSeconds()));
        }

        /**
         * Returns the exposure's opmode unchanged, except that ACQ/PEAKXD with a NUM-POS optional
         * parameter other than 1 is written as ACQ/PEAKD(XD). A missing NUM-POS, or a value of 1,
         * keeps the original opmode.
         */
        private String getOpmodeSpecial(ExposureSpecification exposure)
        {
            final String sOpmode = exposure.getOpmode();
            if ((sOpmode != null) && "ACQ/PEAKXD".equals(sOpmode))
            {
                // The optional parameter is cast to String, so the value stored under NUM-POS must
                // be a String or null.
                final String numPosition = (String) exposure.getOptionalParameterByName("NUM-POS");
                if ((numPosition != null) && !"1".equals(numPosition))
                {
                    return "ACQ/PEAKD(XD)";
                }
            }
            return sOpmode;
        }
    }



    protected class ExposureCommentRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.EXPOSURE_COMMENT; }

        public ExposureCommentRecord() {
            super();

            put("prop_id", "-1");
            put("visit_id", "-1");
            put("exp_num", "-1");
            put("line_num", EMPTY_STRING);
            put("exp_comment", EMPTY_STRING);
        }

        public ExposureCommentRecord(ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal) {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(selectedExposure.getVisitNumber()));
            put("exp_num", formatExposureNumber(selectedExposure));
            put("line_num", formatString(formatLineNumber(selectedExposure)));

            if (selectedExposure.getComments() != null && selectedExposure.getComments().length() > 0) {
                put("exp_comment", formatString(selectedExposure.getComments()));
            }
        }

        /**
         * Besides having fields, the comment column must differ, ignoring case, from EMPTY_STRING.
         * The constructor seeds it with EMPTY_STRING, so this is false whenever the exposure has
         * no comment.
         */
        public boolean isValid() {
            return super.isValid() && !get("exp_comment").equalsIgnoreCase(EMPTY_STRING);
        }
    }

    enum SubExpScanDirection
    {
        NONE, REVERSE, FORWARD
    }

    protected class SubExposureRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.SUB_EXPOSURE; }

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
            // A zero duration renders as 0.000000, because formatReal with only a maximum also
            // uses that maximum as the minimum number of decimals.
            put("duration", formatReal(0, 6));
        }

        public SubExposureRecord(ExposureSpecification selectedExposure, ExposureCopy exposureCopy, HstProposalSpecification selectedProposal)
        {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(selectedExposure.getVisitNumber()));
            put("exp_num", formatExposureNumber(selectedExposure));

            put("primary_pattern_pos", formatNumber(exposureCopy.getPrimaryPatternPosition()));
            put("secondary_pattern_pos", formatNumber(exposureCopy.getSecondaryPatternPosition()));
            put("iteration_num", formatNumber(exposureCopy.getCopyNumber()));
            put("cr_split_num", formatNumber(exposureCopy.getSplitNumber()));
            // This column is not seeded by the no-argument constructor, so it is appended after
            // duration in the column list.
            put("scan_roundtrip_split", formatString(getScanDirection(exposureCopy).toString()));
            put("orbit_num", formatNumber(exposureCopy.getOrbitNumber()));

            if((exposureCopy.getActualTime() != null) && exposureCopy.getActualTime().isSpecified())
            {
                // Durations always carry six decimals, so 12.5 seconds is written as 12.500000. An
                // unspecified actual time keeps the zero default.
                put("duration", formatReal(exposureCopy.getActualTime().getValueInUnits("Secs").doubleValue(), 6));
            }
        }
    }

    protected class VisitCommentRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.VISIT_COMMENT; }

        public VisitCommentRecord() {
            super();

            put("prop_id", "-1");
            put("visit_id", "-1");
            put("sunit_id", EMPTY_STRING);
            put("label", EMPTY_STRING);
            put("su_comment_flg", EMPTY_STRING);
            put("visit_comment", EMPTY_STRING);
        }

        public VisitCommentRecord(VisitSpecification selectedVisit, HstProposalSpecification selectedProposal) {
            this();

            if (selectedVisit != null && selectedProposal != null) {
                put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
                put("visit_id", formatString(selectedVisit.getNumber()));
                // sunit_id is built by Visit2SU from the Phase 2 ID and the visit number. Both
                // special-requirement record types build it the same way.
                put("sunit_id", formatString(Visit2SU(selectedProposal.getPhase2ID(), selectedVisit.getNumber())));
                put("label", formatString(selectedVisit.getLabel()));

                // On-hold comments take precedence: they are written with flag O. Otherwise
                // ordinary comments are written with flag V. Only one comment is exported per
                // visit.
                if (selectedVisit.getOnHoldComments() != null && selectedVisit.getOnHoldComments().length() > 0) {
                    put("su_comment_flg", formatString("O"));
                    put("visit_comment", formatString(selectedVisit.getOnHoldComments()));
                } else if(selectedVisit.getComments() != null && selectedVisit.getComments().length() > 0) {
                    put("su_comment_flg", formatString("V"));
                    put("visit_comment", formatString(selectedVisit.getComments()));
                }
            }
        }
    }

    protected abstract class SpecialRequirementRecord extends AbstractAssistRecord {

        public SpecialRequirementRecord() {
            super();

            put("prop_id", "-1");
            put("visit_id", "-1");
            put("sunit_id", EMPTY_STRING);

            // During this constructor the object already has its final subclass type, so the
            // instanceof test works. It seeds exp_num and line_num only for exposure records,
            // placing them before special_requirement and sr_id in the column order.
            if (this instanceof ExposureSpecialRequirementRecord)
            {
                put("exp_num", "-1");
                put("line_num", EMPTY_STRING);
            }
            put("special_requirement", EMPTY_STRING);
            put("sr_id", EMPTY_STRING);
        }
    }

    public class ExposureSpecialRequirementRecord extends SpecialRequirementRecord {

        public AssistDatabaseTable getTable() {
            return AssistDatabaseTable.EXPOSURE_SPECIAL_REQS;
        }

        public ExposureSpecialRequirementRecord(VisitSpecification selectedVisit, ExposureSpecification selectedExposure, HstProposalSpecification selectedProposal,
                                                String spRequirement, String srId, String... arguments) {
            super();

            // At most five arguments are accepted. More throws IllegalArgumentException after the
            // defaults have been seeded, so the caller adds no record.
            if (arguments.length > 5) {
                throw new IllegalArgumentException("Only 5 arguments are allowed in exposure_special_requirement");
            }

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(selectedVisit.getNumber()));
            put("exp_num", formatExposureNumber(selectedExposure));
            put("line_num", formatString(formatLineNumber(selectedExposure)));

            put("sunit_id", formatString(Visit2SU(selectedProposal.getPhase2ID(), selectedVisit.getNumber())));
            put("special_requirement", spRequirement);
            put("sr_id", srId);

            // Arguments map by position to argument_1 through argument_5. An empty argument is
            // skipped by put, leaving a gap in the numbering rather than shifting the later
            // arguments down.
            for (int i = 0; i < arguments.length; i++) {
                put("argument_" + (i + 1), arguments[i]);
            }

        }
    }

    public class VisitSpecialRequirementRecord extends SpecialRequirementRecord {
        public AssistDatabaseTable getTable() {
            return AssistDatabaseTable.VISIT_SPECIAL_REQS;
        }

        public VisitSpecialRequirementRecord(VisitSpecification cur_visit, HstProposalSpecification selectedProposal,
                                             String spRequirement, String srId, String... arguments) {
            super();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(cur_visit.getNumber()));
            put("sunit_id", formatString(Visit2SU(selectedProposal.getPhase2ID(), cur_visit.getNumber())));

            put("special_requirement", spRequirement);
            put("sr_id", srId);

            // No argument count is checked here; the visit requirement blocks pass at most three
            // arguments.
            for (int i = 0; i < arguments.length; i++) {
                put("argument_" + (i + 1), arguments[i]);
            }
        }
    }


    // /////////////////////////////////////////////
    // Pattern Data
    // /////////////////////////////////////////////
    protected class PatternRecord extends AbstractAssistRecord {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.PATTERN_DATA; }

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
            // The primary orient defaults to 0.0, while the secondary orient further down defaults
            // to -1.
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

        public PatternRecord(HstPatternSpecification selectedPattern, HstProposalSpecification selectedProposal) {
            this();

            if(selectedPattern != null) {
                put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
                // pattern_id is the pattern number's plain string form, unquoted and not padded.
                put("pattern_id", String.valueOf(selectedPattern.getNumber()));
                put("pattern_type", formatString(selectedPattern.getPatternType()));
                put("pattern_shape", formatString(selectedPattern.getShape()));
                put("pattern_purpose", formatString(selectedPattern.getPurpose()));
                put("num_points", formatNumber(selectedPattern.getNumberOfPoints()));
                if (selectedPattern.getPointSpacing() != null) {
                    put("point_spacing", formatReal(doubleValue(selectedPattern.getPointSpacing()), 6, 1));
                }
                if (selectedPattern.getLineSpacing() != null) {
                    put("line_spacing", formatReal(doubleValue(selectedPattern.getLineSpacing()), 6, 1));
                }
                put("sides_angle", formatNumber(selectedPattern.getSidesAngle()));
                put("pattern_frame", formatString(selectedPattern.getCoordinateFrame()));
                if (selectedPattern.getOrient() != null) {
                    put("pattern_orient", formatReal(doubleValue(selectedPattern.getOrient()), 6, 1));
                }
                if (selectedPattern.getCenterPattern() != null) {
                    // The centre flag is written as YES or NO; a null flag leaves the empty
                    // default.
                    put("center_pattern", selectedPattern.getCenterPattern() ? formatString("YES") : formatString("NO"));
                }
                put("comment", formatString(selectedPattern.getComments()));
                // The secondary columns are filled only when the pattern has a subpattern.
                // Otherwise they keep their -1 and empty defaults.
                if (selectedPattern.getHasSubpattern()) {
                    put("pattern_type2", formatString(selectedPattern.getSecondaryPatternType()));
                    put("pattern_shape2", formatString(selectedPattern.getSecondaryShape()));
                    put("pattern_purpose2", formatString(selectedPattern.getSecondaryPurpose()));
                    put("num_points2", formatNumber(selectedPattern.getSecondaryNumberOfPoints()));
                    if (selectedPattern.getSecondaryPointSpacing() != null) {
                        put("point_spacing2", formatReal(doubleValue(selectedPattern.getSecondaryPointSpacing()), 6, 1));
                    }
                    if (selectedPattern.getSecondaryLineSpacing() != null) {
                        put("line_spacing2", formatReal(doubleValue(selectedPattern.getSecondaryLineSpacing()), 6, 1));
                    }
                    put("sides_angle2", formatNumber(selectedPattern.getSecondarySidesAngle()));
                    put("pattern_frame2", formatString(selectedPattern.getSecondaryCoordinateFrame()));
                    if (selectedPattern.getSecondaryOrient() != null) {
                        put("pattern_orient2", formatReal(doubleValue(selectedPattern.getSecondaryOrient()), 6, 1));
                    }
                    if (selectedPattern.getSecondaryCenterPattern() != null) {
                        put("center_pattern2", selectedPattern.getSecondaryCenterPattern() ? formatString("YES") : formatString("NO"));
                    }
                }
            }
        }
    }

    protected class TargetRecord extends AbstractAssistRecord {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.TARGETS; }

        public TargetRecord() {
            super();

            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("targ_type", EMPTY_STRING);
            put("targ_num", "0");
            put("target_descript", EMPTY_STRING);
            put("alias1", EMPTY_STRING);
            put("alias2", EMPTY_STRING);
            put("comment", EMPTY_STRING);
            put("coordinate_source", EMPTY_STRING);
            put("other_fluxes", EMPTY_STRING);
        }

        public TargetRecord(Target selectedTarget, HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(selectedTarget.getName()));

            // The type letters match getTargetType: F, S or G. Any other target class keeps the
            // empty default.
            if(selectedTarget instanceof FixedTarget) {
                put("targ_type", formatString("F"));
            } else if(selectedTarget instanceof SolarSystemTarget) {
                put("targ_type", formatString("S"));
            } else if(selectedTarget instanceof GenericTarget) {
                put("targ_type", formatString("G"));
            }

            if(selectedTarget instanceof NumberedTarget) {
                Integer inum = ((NumberedTarget) selectedTarget).getNumber();
                if(inum != null) {
                    put("targ_num", formatInteger(inum.intValue()));
                }
            }

            // For category C with description values a and b, a non-solar target writes C;a;b. A
            // solar-system target writes its keyword, then a semicolon, a space and its text
            // description, or just the keyword. With no category or no keyword, formatString
            // receives null.
            String target_description = null;
            // Handle Solar System differently from the others,
            // using the keyword and the text description.
            if(selectedTarget instanceof SolarSystemTarget) {
                SolarSystemTarget t = (SolarSystemTarget)selectedTarget;
                if(t.getKeyword() != null) {
                    target_description = t.getKeyword();
                    if(t.getSSTextDescription() != null) {
                        target_description = target_description + "; " + t.getSSTextDescription();
                    }
                }
            } else {
                target_description = selectedTarget.getCategory();
                if(target_description != null) {
                    List descrip_values = selectedTarget.getDescription();
                    if(descrip_values != null) {
                        for (Iterator it = descrip_values.iterator(); it.hasNext();) {
                            target_description = target_description + ";" + it.next();
                        }
                    }
                }
            }
            put("target_descript", formatString(target_description));
            put("comment", formatString(selectedTarget.getComment()));

            // Include the two potential aliases.
            if(selectedTarget instanceof FixedTarget) {
                FixedTarget ft = (FixedTarget)selectedTarget;
                String altNames = ft.getAlternateNames();
                if(altNames != null && altNames.trim().length() > 0) {
                    // Alternate names are split on commas and trimmed. For A, B, C only A and B
                    // are kept, as alias1 and alias2, and a token that reads null in any case is
                    // skipped. Other target types keep the empty alias defaults.
                    String[] tokens = altNames.split(",");
                    if(tokens.length > 0 && tokens[0].trim().length() > 0 && !tokens[0].trim().equalsIgnoreCase("null")) {
                        put("alias1", formatString(tokens[0].trim()));
                    }
                    if(tokens.length > 1 && tokens[1].trim().length() > 0 && !tokens[1].trim().equalsIgnoreCase("null")) {
                        put("alias2", formatString(tokens[1].trim()));
                    }
                }
           }

            // Assumes that the target's flux information is an HstFluxInformation; its fluxes text
            // fills other_fluxes.
            put("other_fluxes", formatString(((HstFluxInformation)selectedTarget.getFluxInformation()).getFluxes()));
        }
    }

    protected class FixedTargetRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.FIXED_TARGETS; }

        public FixedTargetRecord() {
            super();

            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("area_type", EMPTY_STRING);
            // The defaults describe a point position (P) given absolutely (A). Region targets
            // switch pos_type to A, and offset targets switch pos_ref to R.
            put("pos_type", formatString("P"));
            put("pos_ref", formatString("A"));
            put("mu_ra", "0.0");
            put("mu_dec", "0.0");
            put("ra", "0.0");
            put("ra_unc", "0.0");
            // -1 is the default for the offset columns; only offset targets overwrite them.
            put("ra_off", "-1");
            put("ra_off_unc", "-1");
            put("dec", "0.0");
            put("dec_unc", "0.0");
            put("dec_off", "-1");
            put("dec_off_unc", "-1");
            put("comp_ra", "0.0");
            put("comp_dec", "0.0");
            // The default equinox is J2000 expressed as a Julian date and is written as 2451545.0.
            put("equinox", formatReal(Get_Equinox_In_JD(2000.0, "J"), 20, 1));
            put("epoch", "0.0");
            put("redshift", "-1");
            put("radvel", "-1");
            put("parallax", "0.0");
            put("parent_offset", EMPTY_STRING);
            put("plate_id", EMPTY_STRING);
            put("reference_frame", EMPTY_STRING);
            put("other_source", EMPTY_STRING);
        }

        public FixedTargetRecord(FixedTarget tf, HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(tf.getName()));
            TargetPosition tp = tf.getPosition();
            // Offset positions take their base values from the reference target; any other
            // position with coordinates is loaded directly. A position without coordinates leaves
            // every positional default in place.
            if(tp != null && tp.getCoordinates() != null) {
                if(tp instanceof OffsetPosition) {
                    loadOffsetTargetValues(tf, selectedProposal);
                } else {
                    loadFixedTargetValues(tf, selectedProposal);
                }
            }

            // A custom frame name goes to other_source only when isOtherReferenceFrame reports the
            // frame as not a listed one. The loaders then set reference_frame to OTHER_SOURCE for
            // such a frame.
            if(tf.useReferenceFrame()) {
                String refFrm = tf.getReferenceFrame(false);
                if(tf.isOtherReferenceFrame(refFrm) && refFrm != null) {
                    put("other_source", formatString(refFrm));
                }
            }
        }


        protected void loadFixedTargetValues(FixedTarget selectedTarget, ProposalSpecification selectedProposal)
        {
            TargetPosition tp = selectedTarget.getPosition();

            if(tp != null && tp.getCoordinates() != null) {
                // Region positions are area positions.
                if(tp instanceof RegionPosition) {
                    // A rectangular region gives area type Q and a circular one gives C, with
                    // names compared ignoring case.
                    put("pos_type", formatString("A"));

                    RegionPosition rp = (RegionPosition) tp;
                    if(rp.getRegionType().equalsIgnoreCase("Rectangular")) {
                        put("area_type", formatString("Q"));
                    } else if(rp.getRegionType().equalsIgnoreCase("Circular")) {
                        put("area_type", formatString("C"));
                    }
                }

                // Astronomical proper motion = PM_coordinate * cos(dec).
                double cos_dec = Math.abs(Math.cos(tp.getCoordinates().dec().inRadians()));
                double ramuas = 0.0;
                double decmuas = 0.0;
                if(selectedTarget.getRAPM() != null) {
                    ramuas = doubleValue(selectedTarget.getRAPM());
                }
                if(selectedTarget.getDecPM() != null) {
                    decmuas = doubleValue(selectedTarget.getDecPM());
                }
                // Example: an RA proper-motion value of 2 at declination 60 degrees gives 2 * 15 *
                // 0.5 / 3600, about 0.0041667. The declination value is simply divided by 3600.
                // Zero values are written as 0.0 rather than in scientific form.
                double mu_ra = ramuas * 15.0 * cos_dec / 3600.0;
                double mu_dec = (decmuas / 3600.0);

                put("mu_ra", formatScientificCheck0(mu_ra));
                put("mu_dec", formatScientificCheck0(mu_dec));

                if(tp.getCoordinates() != null) {
                    // Coordinates are written in degrees with up to 20 decimals and at least one.
                    put("ra", formatReal(tp.getCoordinates().ra().inDegrees(), 20, 1));
                    put("dec", formatReal(tp.getCoordinates().dec().inDegrees(), 20, 1));
                }

                String area_type = get("area_type");
                // Uncertainties are not loaded for circular regions, which keep the 0.0 defaults.
                if(!area_type.equalsIgnoreCase(formatString("C"))) {
                    double local_ra_unc = Double.NaN;
                    if(selectedTarget.getRaUncertaintyDegrees() != null) {
                        local_ra_unc = doubleValue(selectedTarget.getRaUncertaintyDegrees());
                        // The RA uncertainty is scaled by the absolute cosine of the declination;
                        // without coordinates the product is NaN and ra_unc keeps its default. At
                        // declination 0 the factor is 1, so 0.00005 falls below the 0.0001
                        // threshold and is written as 5.000000000000000e-05, while 0.002 is
                        // written as 0.002.
                        local_ra_unc = Math.abs(Math.cos(selectedTarget.getCoordinates() == null ? Double.NaN : selectedTarget.getCoordinates().dec().inRadians())) * local_ra_unc;
                    }
                    if(!Double.isNaN(local_ra_unc)) {
                        put("ra_unc", formatScientificOrRealOrInteger(local_ra_unc, 0.0001));
                    }
                    if(selectedTarget.getDecUncertaintyDegrees() != null) {
                        double local_dec_unc = doubleValue(selectedTarget.getDecUncertaintyDegrees());
                        put("dec_unc", formatScientificOrRealOrInteger(local_dec_unc, 0.0001));
                    }
                }

                // For a directly loaded target, comp_ra and comp_dec copy the ra and dec just
                // written. Offset targets take them from the OffsetPosition instead.
                put("comp_ra", get("ra"));
                put("comp_dec", get("dec"));

                // equinox here is the default Julian value, 2000.0
                put("equinox", formatReal(Get_Equinox_In_JD(2000.0, "J"), 6, 1));
                if(selectedTarget.getEpoch() != null) {
                    // Epochs before 2000 are treated as Besselian and later ones as Julian. 1950.0
                    // gives about 2433282.42346, 2015.5 gives 2457206.375, and an epoch of 0 gives
                    // 0.
                    double epoch = Get_Epoch_In_JD(doubleValue(selectedTarget.getEpoch()));
                    put("epoch", formatReal(epoch, 6, 1));
                }
                // put radial velocity (or redshift) in the correct field
                if(selectedTarget.getRadialVelocity() != null) {
                    // Radial velocity wins: redshift is written only when no radial velocity is
                    // given, so at least one of the two keeps its -1 default.
                    double temp = doubleValue(selectedTarget.getRadialVelocity());
                    put("radvel", formatReal(temp, 6, 1));
                } else if(selectedTarget.getRedshift() != null) {
                    double temp = doubleValue(selectedTarget.getRedshift());
                    put("redshift", formatReal(temp, 6, 1));
                }

                if(selectedTarget.getParallax() != null) {
                    double temp = doubleValue(selectedTarget.getParallax());
                    put("parallax", formatReal(temp, 6, 1));
                }
            }

            put("plate_id", formatString(selectedTarget.getPlateId()));
            if(selectedTarget.useReferenceFrame()) {
                String refFrm = selectedTarget.getReferenceFrame(false);
                // A frame outside the known list is exported here as OTHER_SOURCE, and the
                // constructor puts its actual name in other_source.
                if(selectedTarget.isOtherReferenceFrame(refFrm)) {
                    put("reference_frame", formatString("OTHER_SOURCE"));
                } else {
                    put("reference_frame", formatString(refFrm));
                }
            }

        }


        protected void loadOffsetTargetValues(FixedTarget selectedTarget, ProposalSpecification selectedProposal)
        {
            // Offset position: the reference target supplies the base values,
            // the offset itself is loaded into the record as well.
            OffsetPosition offp = (OffsetPosition) selectedTarget.getPosition();

            if(offp != null && offp.getCoordinates() != null) {
                // The reference target must be a FixedTarget. A missing reference, or a reference
                // without a position, skips every positional field, but plate_id and
                // reference_frame are still set below.
                FixedTarget refT = (FixedTarget) offp.getTarget();
                if(refT != null && refT.getPosition() != null) {
                    TargetPosition rp = refT.getPosition();
                    // position is relative to a reference target.
                    put("pos_ref", formatString("R"));
                    // Astronomical proper motion = PM_coordinate * cos(dec).
                    double cos_dec = Math.abs(Math.cos(rp.getCoordinates().dec().inRadians()));
                    double ramuas = 0.0;
                    double decmuas = 0.0;
                    if(refT.getRAPM() != null) {
                        ramuas = doubleValue(refT.getRAPM());
                    }
                    if(refT.getDecPM() != null) {
                        decmuas = doubleValue(refT.getDecPM());
                    }
                    // Proper motion, coordinates, uncertainties, epoch and parallax all come from
                    // the reference target. Radial velocity and redshift further down come from
                    // the offset target itself.
                    double mu_ra = ramuas * 15.0 * cos_dec / 3600.0;
                    double mu_dec = (decmuas / 3600.0);

                    put("mu_ra", formatScientificCheck0(mu_ra));
                    put("mu_dec", formatScientificCheck0(mu_dec));

                    if(rp.getCoordinates() != null) {
                        put("ra", formatReal(rp.getCoordinates().ra().inDegrees(), 20, 1));
                        put("dec", formatReal(rp.getCoordinates().dec().inDegrees(), 20, 1));
                    }

                    String area_type = get("area_type");
                    if(!area_type.equalsIgnoreCase("C")) {
                        double local_ra_unc = Double.NaN;
                        if(refT.getRaUncertaintyDegrees() != null) {
                            local_ra_unc = doubleValue(refT.getRaUncertaintyDegrees());
                            local_ra_unc = Math.abs(Math.cos(refT.getCoordinates() == null ? Double.NaN : refT.getCoordinates().dec().inRadians())) * local_ra_unc;
                        }
                        if(!Double.isNaN(local_ra_unc)) {
                            put("ra_unc", formatScientificOrRealOrInteger(local_ra_unc, 0.0001));
                        }
                        if(refT.getDecUncertaintyDegrees() != null) {
                            double local_dec_unc = doubleValue(refT.getDecUncertaintyDegrees());
                            put("dec_unc", formatScientificOrRealOrInteger(local_dec_unc, 0.0001));
                        }
                    }

                    // The offset, its uncertainties and the computed position are read from public
                    // fields of the OffsetPosition, which Resolve_Target_Positions resolves before
                    // the export. They are written in Java's own double format, unquoted.
                    put("ra_off", String.valueOf(offp.out_ra_off));
                    put("ra_off_unc", String.valueOf(offp.unc1));
                    put("dec_off", String.valueOf(offp.dec_off));
                    put("dec_off_unc", String.valueOf(offp.unc2));
                    put("comp_ra", String.valueOf(offp.RA));
                    put("comp_dec", String.valueOf(offp.DEC));

                    // equinox here is the default Julian value, 2000.0
                    if(rp.getCoordinates() != null) {
                        put("equinox", formatReal(Get_Equinox_In_JD(2000.0, "J"), 20, 1));
                    }
                    if(refT.getEpoch() != null) {
                        double epoch = Get_Epoch_In_JD(doubleValue(refT.getEpoch()));
                        put("epoch", formatReal(epoch, 6, 1));
                    }
                    // put radial velocity (or redshift) in the correct field
                    if(selectedTarget.getRadialVelocity() != null) {
                        double temp = doubleValue(selectedTarget.getRadialVelocity());
                        put("radvel", formatReal(temp, 6, 1));
                    } else if(selectedTarget.getRedshift() != null) {
                        double temp = doubleValue(selectedTarget.getRedshift());
                        put("redshift", formatReal(temp, 6, 1));
                    }

                    if(refT.getParallax() != null) {
                        double temp = doubleValue(refT.getParallax());
                        put("parallax", formatReal(temp, 6, 1));
                    }
                    if(refT.getName() != null) {
                        // The reference target's name goes into parent_offset, tying this row to
                        // the reference target's own rows.
                        put("parent_offset", formatString(refT.getName()));
                    }
                }
                put("plate_id", formatString(selectedTarget.getPlateId()));
                if(selectedTarget.useReferenceFrame()) {
                    String refFrm = selectedTarget.getReferenceFrame(false);
                    if(selectedTarget.isOtherReferenceFrame(refFrm)) {
                        put("reference_frame", formatString("OTHER_SOURCE"));
                    } else {
                        put("reference_frame", formatString(refFrm));
                    }
                }
            }
        }
    }

    /**
     * Generate records for the tar_fixedpos_j2000 table.
     */
    protected class J2000Record extends AbstractAssistRecord
    {
        public AssistDatabaseTable getTable() { return AssistDatabaseTable.TAR_FIXEDPOS_J2000; }

        public J2000Record()
        {
            super();

            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("mu_ra", "0.0");
            put("mu_dec", "0.0");
            // Computed positions default to zero in scientific form, 0.000000000000000e+00, while
            // the proper motions default to 0.0.
            put("comp_ra", formatScientific(0));
            put("comp_dec", formatScientific(0));
        }

        public J2000Record(FixedTarget t, HstProposalSpecification selectedProposal)
        {
            this();

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));

            if (t.getPosition() != null)
            {
                // A position that has no J2000 form keeps these defaults.
                J2000Position aPos = t.getPosition().getJ2000Position();
                if (aPos != null)
                {
                    // J2000 proper motions are divided by 3600, with zero written as 0.0. The
                    // positions are always written in scientific form with 15 decimals.
                    put("mu_ra", formatScientificCheck0(aPos.RA_PM_J2000 / 3600.0));
                    put("mu_dec", formatScientificCheck0(aPos.DEC_PM_J2000 / 3600.0));
                    put("comp_ra", formatScientific(aPos.RA_J2000));
                    put("comp_dec", formatScientific(aPos.DEC_J2000));
                }
            }
        }
    }

    /**
     * Circular Fixed target object.
     * Can be instantiated with blanks and strings.
     */
    protected class CircFixedTargetRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() {
            return AssistDatabaseTable.CIRC_FIXED_TARGETS;
        }

        public CircFixedTargetRecord() {
            super();
            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("radius", "0.0");
        }

        public CircFixedTargetRecord(FixedTarget t, HstProposalSpecification selectedProposal) {
            this();
            double radius;

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));

            if(t.getPosition() != null && t.getPosition() instanceof RegionPosition) {
                RegionPosition rp = (RegionPosition) t.getPosition();
                if(rp.getRadius() != null) {
                    // The radius is converted to degrees from its units, so 30 Arcsec gives
                    // 30/3600, about 0.0083333, written with up to 20 decimals. Unrecognised units
                    // give 0.
                    radius = toDegrees(Angles.getAngle(rp.getRadius()), Angles.getHstUnitsString(rp.getRadius()));
                    put("radius", formatReal(radius, 20, 1));
                }
            }
        }
    }

    /**
     * Quadrilateral Fixed target object.
     * Can be instantiated with blanks and strings.
     */
    protected class QuadFixedTargetRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.QUAD_FIXED_TARGETS; }

        public QuadFixedTargetRecord() {
            super();
            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("corner_ra_1", EMPTY_STRING);
            put("corner_dec_1", EMPTY_STRING);
            put("corner_ra_2", EMPTY_STRING);
            put("corner_dec_2", EMPTY_STRING);
            put("corner_ra_3", EMPTY_STRING);
            put("corner_dec_3", EMPTY_STRING);
            put("corner_ra_4", EMPTY_STRING);
            put("corner_dec_4", EMPTY_STRING);
        }

        public QuadFixedTargetRecord(FixedTarget t, HstProposalSpecification selectedProposal) {
            this();

            // The cast assumes a RegionPosition. process_targets guarantees this by creating this
            // record only for Rectangular regions.
            RegionPosition rp = (RegionPosition) t.getPosition();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));
            if (rp.getCoordinates() != null && rp.getCoordinates().ra() != null && rp.getCoordinates().dec() != null) {
                double ra = rp.getCoordinates().ra().inDegrees();
                double dec = rp.getCoordinates().dec().inDegrees();
                double ra_unc = rp.getRaUncertaintyDegrees();
                double dec_unc = rp.getDecUncertaintyDegrees();
                // Corners are the centre plus or minus the uncertainties, in the order (+,+),
                // (-,+), (-,-), (+,-). A centre of 10, 20 with uncertainties 0.5 and 0.25 gives
                // 10.5/20.25, 9.5/20.25, 9.5/19.75 and 10.5/19.75. RA is not scaled by the cosine
                // of the declination here.
                double corner_ra_1 = ra + ra_unc;
                double corner_dec_1 = dec + dec_unc;
                double corner_ra_2 = ra - ra_unc;
                double corner_dec_2 = dec + dec_unc;
                double corner_ra_3 = ra - ra_unc;
                double corner_dec_3 = dec - dec_unc;
                double corner_ra_4 = ra + ra_unc;
                double corner_dec_4 = dec - dec_unc;

                // Corners use Java's double string form, unquoted. Without coordinates, the
                // EMPTY_STRING defaults stay.
                put("corner_ra_1", String.valueOf(corner_ra_1));
                put("corner_dec_1", String.valueOf(corner_dec_1));
                put("corner_ra_2", String.valueOf(corner_ra_2));
                put("corner_dec_2", String.valueOf(corner_dec_2));
                put("corner_ra_3", String.valueOf(corner_ra_3));
                put("corner_dec_3", String.valueOf(corner_dec_3));
                put("corner_ra_4", String.valueOf(corner_ra_4));
                put("corner_dec_4", String.valueOf(corner_dec_4));
            }
        }
    }

    /**
     * Generic target object.
     * Can be instantiated with blanks and strings.
     */
    protected class GenericTargetRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.GENERIC_TARGETS; }

        public GenericTargetRecord() {
            super();
            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("select_crit", EMPTY_STRING);
        }

        public GenericTargetRecord(GenericTarget t, HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));

            // An empty or missing criterion keeps the empty default.
            if(t.getPropFileCriteria() != null && t.getPropFileCriteria().length() > 0) {
                // Selection criteria are exported in upper case.
                put("select_crit", formatString(t.getPropFileCriteria().toUpperCase()));
            }
        }
    }

    /**
     * Moving target object.
     * Can be instantiated with blanks and strings.
     */
    protected class MovingTargetRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.MOVING_TARGETS; }

        public MovingTargetRecord() {
            super();
            put("prop_id", "-1");
            put("targ_name", EMPTY_STRING);
            put("level_1", EMPTY_STRING);
            put("level_2", EMPTY_STRING);
            put("level_3", EMPTY_STRING);
            put("window", EMPTY_STRING);
        }

        public MovingTargetRecord(HstSolarSystemTarget t, HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));
            put("level_1", formatString(t.getLevel1(false)));
            put("level_2", formatString(t.getLevel2(false)));
            put("level_3", formatString(t.getLevel3(false)));
            put("window", formatString(t.getWindowsString(false, true)));

            // ephemeris_center is not seeded by the no-argument constructor, so it is the last
            // column of the row.
            put("ephemeris_center", formatString(t.getEphemCenter()));
        }
    }

    /**
     * Target flux object.
     * Can be instantiated with blanks and strings.
     */
    protected class TargetFluxRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.TARGET_FLUX; }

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

        public TargetFluxRecord(Target t, HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("targ_name", formatString(t.getName()));

            // Assumes HstFluxInformation. Only the magnitude and its uncertainty are exported; the
            // flux type, band and number keep their BB, V and 1 defaults.
            HstFluxInformation fluxInfo = (HstFluxInformation)t.getFluxInformation();
            Double flux_unc = null;
            Double flux_val = null;

            flux_unc = fluxInfo.getMagnitudeUncertainty();
            if(flux_unc != null) {
                // Magnitudes keep at least one decimal, so 15 is written as 15.0 and 15.25 as
                // 15.25.
                put("d_val_unc", formatReal(doubleValue(flux_unc), 6, 1));
            }
            flux_val = fluxInfo.getMagnitude();
            if(flux_val != null) {
                put("d_val", formatReal(doubleValue(flux_val), 6, 1));
            }
        }

        public boolean isValid() {
            // Valid only when a magnitude has filled d_val; process_target_flux drops every other
            // record.
            return super.isValid() && !get("d_val").equalsIgnoreCase(EMPTY_STRING);
        }
    }

    /**
     * APT diagnostic record.
     * Can be instantiated with blanks and record-attributed strings.
     */
    protected class AptDiagnosticRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.APT_DIAGNOSTICS; }

        public AptDiagnosticRecord() {
            super();

            put("prop_id", "-1");
            put("visit_id", EMPTY_STRING);
            put("targ_num", "0");
            put("instrument", EMPTY_STRING);
            put("diagnostic_text", EMPTY_STRING);
            put("explanation", EMPTY_STRING);
            put("severity", EMPTY_STRING);
        }

        public AptDiagnosticRecord(Diagnostic theDiagnostic, HstProposalSpecification selectedProposal) {
            this();
            // Defaults used when the diagnosed object is none of the listed kinds: no visit,
            // target number 0 and no instrument.
            String visitId = "";
            Integer targetNumber = 0;
            String instrument = "";

            // Find the visit, target or exposure the diagnostic belongs to.
            Object d = theDiagnostic.getDiagnosable();

            // First hook the tina fields
            if (d instanceof TinaField) { d = ((TinaField) d).getContainer(); }

            // A TinaField is replaced by its container once; then the first matching type decides
            // which context is filled. Numbered targets give targ_num, visit-level objects give
            // visit_id, and exposure-level objects give both visit_id and the exposure's
            // instrument.
            if (d instanceof NumberedTarget) { Integer num = ((NumberedTarget) d).getNumber(); if (num != null) { targetNumber = num; } }
            else if (d instanceof VisitSpecification) { visitId = ((VisitSpecification) d).getNumber(); }
            else if (d instanceof VisitRequirements) { visitId = ((VisitRequirements) d).getParent().getNumber(); }
            else if (d instanceof ExposureGroup) { visitId = ((ExposureGroup) d).getVisit_2().getNumber(); }
            else if (d instanceof ExposureSpecification) { visitId = ((ExposureSpecification) d).getVisit().getNumber(); instrument = ((ExposureSpecification) d).getInstrument(); }
            else if (d instanceof InstrumentParameter) { ExposureSpecification exp = ((InstrumentParameter) d).getExposureSpec_2(); visitId = exp.getVisit().getNumber(); instrument = exp.getInstrument(); }
            else if (d instanceof InstrumentParameters) { ExposureSpecification exp = ((InstrumentParameters) d).getExposureSpec_2(); visitId = exp.getVisit().getNumber(); instrument = exp.getInstrument(); }
            else if(d instanceof InstrumentUsage) { ExposureSpecification exp = ((InstrumentUsage)d).getExposureSpec_2(); visitId = exp.getVisit().getNumber(); instrument = exp.getInstrument(); }
            else if (d instanceof ExposureRequirements) { ExposureSpecification exp = ((ExposureRequirements) d).getExposureSpec(); visitId = exp.getVisit().getNumber(); instrument = exp.getInstrument(); }
            else if (d instanceof ExposureCopy) { ExposureSpecification exp = ((ExposureCopy) d).getExposureSpecification(); visitId = exp.getVisit().getNumber(); instrument = exp.getInstrument(); }

            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            put("visit_id", formatString(visitId));
            put("targ_num", formatInteger(targetNumber.intValue()));
            put("instrument", formatString(instrument));
            put("diagnostic_text", formatString(theDiagnostic.getText()));
            if (theDiagnostic.getExplanation() != null) {
                put("explanation", formatString(theDiagnostic.getExplanation()));
            }
            // Severity is written as the enum constant's name, so getSeverity must not return
            // null.
            put("severity", formatString(theDiagnostic.getSeverity().name()));
        }
    }

    /**
     * SNAP priority object.
     * Can be instantiated with blanks and record-attributed strings.
     */
    protected class SnapPriorityRecord extends AbstractAssistRecord {

        public AssistDatabaseTable getTable() { return AssistDatabaseTable.SNAP_PRIORITY; }

        public SnapPriorityRecord() {
            super();

            put("prop_id", "-1");
            put("priority", EMPTY_STRING);
        }

        public SnapPriorityRecord(HstProposalSpecification selectedProposal) {
            this();
            put("prop_id", formatNumber(selectedProposal.getPhase2ID()));
            // getProposalInformation must not be null here. A null priority keeps the empty
            // default.
            HstProposalInformation.SnapPriority snapPrio = selectedProposal.getProposalInformation().getSnapPriority();
            if(snapPrio != null ) {
                put("priority", formatString(snapPrio.name()));
            }
        }
    }


    //////////////////////////////////////////////////
    // Instance Calculation Methods                 //
    //////////////////////////////////////////////////

    double toDegrees(double d, String units) {
        // Units are matched ignoring case: Arcsec divides by 3600, Arcmin divides by 60, and
        // Degrees is returned unchanged. Any other unit name returns 0, and units must not be
        // null.
        double result = 0;
        if(units.equalsIgnoreCase("Arcsec")) {
            result = d / 3600.0;
        } else if(units.equalsIgnoreCase("Arcmin")) {
            result = d / 60.0;
        } else if(units.equalsIgnoreCase("Degrees")) {
            result = d;
        }
        return result;
    }


    /**
     * Converter method to convert a range into base and range
     * (base=center,range=1/2 full range).
     * In addition to the normal case, this method can handle
     * ranges that pass through zero or pass through 360, which
     * happens when the first value is bigger than the second.
     *
     * @param theRange Range to be converted into Center and Range
     * @param theCase  optional parameter to specify a special case method
     * @return Point2D.Double, having x: base and y: range; null for an unknown special case
     */
    Point2D.Double Range_To_Base_And_Range(Point2D.Double theRange, String theCase) {
        // A null range returns this (0, 0) point unchanged.
        Point2D.Double result = new Point2D.Double(0,0);

        if(theRange != null) {
            // First sort out the normal cases.
            if(!(theRange.x > theRange.y) || theCase == null || theCase.length() <= 0) {
                // From 10 to 20 = between 10.0 and 20.0, See below:
                // (10+20)/2 = 15.0 center, (|10-20|)/2 = 5.0 range.
                double base = (theRange.x + theRange.y) / (double) 2;
                double range = (Math.abs(theRange.x - theRange.y)) / (double) 2;
                result.x = base;
                result.y = range;
            } else {
                // There are therefore two special cases: the range passes
                // through zero, or the range passes through 360.
                if(theCase.equalsIgnoreCase("around-zero")) {
                    // The range wraps around 1:
                    // ((1 - first) + second) / 2
                    double range = ((1 - theRange.x) + (theRange.y)) / (double) 2;
                    // Start 0.9 and end 0.3 give range (0.1 + 0.3)/2 = 0.2 and base 0.9 + 0.2 =
                    // 1.1, which the remainder below brings back to about 0.1.
                    double base = theRange.x + range;
                    // IEEEremainder rounds to the nearest multiple of 1, so a base above 1.5 would
                    // come back negative. When start and end both lie between 0 and 1, the base
                    // stays below 1.5.
                    if(base > 1) {
                        // Won't be bigger than 2, but it might be bigger than 1.
                        base = Math.IEEEremainder(base,1);
                    }
                    // In correct form, return the values.
                    result.x = base;
                    result.y = range;
                } else if(theCase.equalsIgnoreCase("around-circle")) {
                    // Same as above, but the range wraps around 360:
                    // ((360 - first) + second) / 2
                    double range = ((360 - theRange.x) + (theRange.y)) / (double) 2;
                    // Start 300 and end 20 give range (60 + 20)/2 = 40 and base 20 - 40 = -20,
                    // which becomes 340.
                    double base = theRange.y - range;
                    if(base < 0) {
                        // Won't be less than -360.
                        base = 360 + base;
                    }
                    result.x = base;
                    result.y = range;
                } else {
                    System.err.println("Range_To_Base_And_Range: unknown special case");
                    // Only a case name other than the two handled, with start above end, yields
                    // null; every caller in this class passes around-zero.
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Resolves the positions of the targets, offset positions last.
     */
    protected void Resolve_Target_Positions(List fixedTargets)
    {
        // Two passes over the same list: the first resolves every non-offset position and the
        // second every offset position. Within one call, no offset position is resolved before a
        // non-offset one. Both passes pass null for both arguments of resolvePosition.
        if (fixedTargets != null)
        {
            for (FixedTarget ft : (List<FixedTarget>) fixedTargets)
            {
                final TargetPosition p = ft.getPosition();
                if ((p != null) && !(p instanceof OffsetPosition))
                {
                    p.resolvePosition(null, null);
                }
            }

            for (FixedTarget ft : (List<FixedTarget>) fixedTargets)
            {
                final TargetPosition p = ft.getPosition();
                if ((p != null) && (p instanceof OffsetPosition))
                {
                    p.resolvePosition(null, null);
                }
            }
        }
    }

    /* returns the target type as described in the ASSIST proposal record */
    protected String getTargetType(Target target) {
        String result =  "";
        if(target != null) {
            if(target instanceof FixedTarget) {
                result =  "F";
            } else if(target instanceof SolarSystemTarget) {
                result =  "S";
            } else if(target instanceof GenericTarget) {
                result =  "G";
            }
        }
        return result;
    }

    protected static double Get_Equinox_In_JD(double theEquinox, String theSystem) {
        double result = 0;

        // 0 signifies "not provided", which translates to 0 in JD.
        if(theEquinox != 0) {
            if(theSystem == "") {
                if(theEquinox < 2000) theSystem = "B";
                else theSystem = "J";
            }
            // Systems are matched ignoring case, and any system other than B or J gives 0. The
            // equinox 2000.0 with J gives 2451545.0; 1950.0 with B gives about 2433282.42346.
            if(theSystem.equalsIgnoreCase("B")) {
                result = BYtoJD(theEquinox);
            } else if(theSystem.equalsIgnoreCase("J")) {
                result = JYtoJD(theEquinox);
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * The ASSIST way to determine if the year should be
     * for Besselian or Julian calculations.  At this time,
     * that is decided by knowing if the year is less than,
     * or greater than 2000.
     */
    protected static double Get_Epoch_In_JD(double theEpoch) {
        double result = 0;

        // 0 signifies "not provided", which translates to 0 in JD.
        if(theEpoch != 0) {
            // The switch is at exactly 2000: 1999.9 is Besselian and 2000.0 is Julian, giving
            // exactly 2451545.0.
            if(theEpoch < 2000) {
                result = BYtoJD(theEpoch);
            } else {
                result = JYtoJD(theEpoch);
            }
        }

        return result;
    }

    /**
     * Converts a Julian year to a Julian date.
     */
    protected static double JYtoJD(double theJY) {
        return (JD_J2000 + (theJY-2000.0)*JYr);
    }

    /**
     * Converts a Besselian year to a Julian date.
     */
    protected static double BYtoJD(double theBY) {
        return (JD_B1900 + (theBY-1900.0)*BYr);
    }

    /**
     * Converts a Julian date to a Julian year.
     */
    protected static double JDtoJY(double theJD) {
        // The inverse of JYtoJD: 2457206.375 gives back 2015.5.
        return (2000.0 + (theJD-JD_J2000)/JYr);
    }

    /**
     * Converts a Julian date to a Besselian year.
     */
    protected static double JDtoBY(double theJD) {
        // The inverse of BYtoJD: JD_B1900 gives back 1900.0.
        return (1900.0 + (theJD-JD_B1900)/BYr);
    }

    /**
     * Converts a Besselian year to a Julian year.
     */
    protected static double BYtoJY(double theBY) {
        // Goes through a Julian date. BYtoJY(1950.0) = 2000 + (2433282.42346 - 2451545) / 365.25,
        // about 1949.99979.
        return JDtoJY(BYtoJD(theBY));
    }

    /**
     * Converts a Julian year to a Besselian year.
     */
    protected static double JYtoBY(double theJY) {
        return JDtoBY(JYtoJD(theJY));
    }

    /**
     * Utility method Visit2SU. Returns an SU ID from a Visit ID.
     *
     * @param selectedProposalID The Phase 2 ID of the proposal.
     * @param visit_id The ID for the visit.
     * @return A string that represents the corresponding SUID in the ASSIST DB.
     */
    protected String Visit2SU(Integer selectedProposalID, String visit_id) {
        String result = "";
        String st_visit_id = "";

        //////////////////////////////
        // VISIT_ID => SUNIT FORMAT //
        //////////////////////////////
        // create an sunit id the visit id.  SUNIT-ID is of the form:
        //
        // SUNIT_ID = <(SP_SS_ID)> + <(VISITS.VISIT_ID)>
        //
        // SP_SS_ID:
        //   a five-character string, uniquely identifying a proposal,
        //   right justified, and prepended with 0's
        //
        // VISITS ID string:
        //   1 or 2 characters, right justified, prepended with 0's
        //
        // Ex: VISITS. SP_SS_ID = 917 + VISITS.VISIT_ID = 2 => SUNIT_ID = "0091702"
        //
        if(visit_id != null) {
            // Only the first two characters of a longer visit id are kept, so 123 becomes 12. A
            // null id contributes nothing, leaving just the five-digit proposal part.
            if(visit_id.length() == 2) {
                st_visit_id = visit_id;
            } else if(visit_id.length() == 1) {
                st_visit_id = "0" + visit_id;
            } else if(visit_id.length() == 0) {
                // This would be bad, but we have to prevent exceptions!
                st_visit_id = "00";
            } else {
                // 3 or more characters
                st_visit_id = visit_id.substring(0, 2);
            }
        }

        // append the proposal's Phase 2 ID value
        if(selectedProposalID != null) {
            // A null proposal ID yields an empty sunit id whatever the visit id is.
            result = ID2SPSSID(selectedProposalID) + st_visit_id;
        }

        return result;
    }

    /**
     * Zero-pads to at least five digits: 917 gives 00917, and 123456 stays 123456 because the
     * pattern sets a minimum width, not a maximum.
     */
    protected String ID2SPSSID(int selectedID) {
        return formatInteger(selectedID, 5);
    }

    /**
     * True only for one or more of the digits 0-9 and nothing else, so an empty string, -1 and 1.0
     * all give false. A null argument throws NullPointerException.
     */
    protected boolean isInteger(String aString) {
        return aString.matches("\\d+");
    }


    //////////////////////////////////////////////////
    // Formatting vargaries                         //
    //////////////////////////////////////////////////


    /**
     * Simply call formatNumber(Object obj, Object defaultStr) with just the
     * "obj" to format.
     */
    protected String formatNumber(Object numberObj) {
        return formatNumber(numberObj, "");
    }

    /**
     * Returns a formatted number for assist.
     * <p>
     * The string form of the number is returned, with a trailing ".0"
     * removed.
     * <p>
     * If the number is null, then we return the default string
     * provided by defaultStr. Normally this default string contains an empty
     * string, but it could also hold an integer -1 or whatever.
     *
     *
     * @param numberObj   A numeric-based object to be converted into
     *                    a String instance.
     *
     * @param defaultStr  This default string or object is converted into
     *                    something by using the Object.toString() function.
     *                    This string will be returned if numberObj is null.
     */
    protected String formatNumber(Object numberObj, Object defaultStr) {
        String result = "";

        // First, check for a non-null string.
        if(numberObj != null) {
            // Uses toString, so an Integer 42 gives 42, a Double 12.0 gives 12 and 3.5 stays 3.5.
            // A Double large enough for exponent form, such as 1.0E7, keeps its exponent because
            // it does not end in .0.
            result = numberObj.toString();

            // Remove that trailing .0.
            if(result.endsWith(".0")) {
                result = result.substring(0,result.length()-2);
            }

            return(result);
        }

        // numberObj was null.
        result = defaultStr.toString();

        // The default's string form is returned raw, so a default of -1 goes in unquoted.
        // defaultStr must not be null when numberObj is null.
        return(result);
    }

    //
    //   Format a one-character string
    protected String formatChar(String theChar) {
        String result = "";

        if(theChar != null) {
            if(theChar.length() > 0) {
                // Single-quotes only the first character, so XYZ gives 'X'. Null or empty input
                // gives an empty string, which put would skip.
                result = "'" + theChar.charAt(0) + "'";
            }
        }

        return result;
    }

    /**
     * Calls into simpler formatString(String) version.
     */
    protected String formatString(String inString, Object defaultObj) {

        String result = "";

        // Null input returns the default's string form without formatting, so a default such as -1
        // goes into the SQL bare. defaultObj must not be null in that case.
        if (inString != null) {
            result = formatString(inString);
        } else {
            // Take default string and output it raw as a Sql object
            result = defaultObj.toString();
        }

        return(result);
    }


    /**
     * Formats the values of a string for SQL as a varchar representation.
     *
     * @param aString   The DB string to be stored.
     *
     * @return the SQL representation of the string.
     */
    protected String formatString(String aString)
    {
        // All quoting and escaping is left to the dialect formatter chosen by getSqlFormatter,
        // called with false as its second argument.
        return getSqlFormatter().formatString(aString, false);
    }


    protected String sqlString(String inString)
    {
        // A separate entry point on the same formatter, used for the banner text, the abstract and
        // the observing description.
        return getSqlFormatter().sqlString(inString);
    }


    protected String formatExposureNumber(ExposureSpecification exposure)
    {
        return formatExposureNumber(exposure, "");
    }


    protected String formatExposureNumber(ExposureSpecification exposure, String defaultStr)
    {
        String formattedExposureNum = null;

        if ((exposure != null) && (exposure.getNumber() != null))
        {
            // The exposure number must parse as a decimal int: 3 gives 003 and 1234 gives 1234. A
            // null exposure or null number returns the default instead.
            formattedExposureNum = formatInteger(Integer.parseInt(exposure.getNumber()), 3);
        }

        if (formattedExposureNum == null)
        {
            formattedExposureNum = defaultStr;
        }

        return formattedExposureNum;
    }


    protected String formatLineNumber(ExposureSpecification exposure)
    {
        return formatLineNumber(exposure, "");
    }


    protected String formatLineNumber(ExposureSpecification exposure, String defaultStr)
    {
        String formattedLineNum = null;

        if ((exposure != null) && (exposure.getVisitNumber() != null) && (exposure.getNumber() != null))
        {
            // Visit number, a dot, then the padded exposure number: visit 05 with exposure 3 gives
            // 05.003. The inner default of null is never used, because getNumber was checked
            // above.
            formattedLineNum = exposure.getVisitNumber() + "." + formatExposureNumber(exposure, null);
        }

        if (formattedLineNum == null)
        {
            formattedLineNum = defaultStr;
        }

        return formattedLineNum;
    }


    /**
     * Formats a zero-padded integer to a specified character length.
     * If length is not positive, an empty string is returned.
     *
     */
    protected String formatInteger(int theInt, int length) {
        String result = "";
        String temp = "";
        DecimalFormat df = null;
        int i = 0;

        if(length > 0) {
            // Builds a pattern of length zeros, so formatInteger(7, 3) gives 007 and -7 gives
            // -007. The pattern sets a minimum digit count, so longer values are not cut.
            for(i=0;i<length;i++) temp = temp + "0";
            df = new DecimalFormat(temp);
            df.setMaximumFractionDigits(0);
            result = df.format(theInt);
        }

        return result;
    }


    /**
     * Converts a double into an integer String.
     *
     */
    protected String formatInteger(double theDouble) {
        String results = "";

        // Math.rint rounds half to even: 2.5 gives 2, 3.5 gives 4 and -1.5 gives -2. Values
        // outside the int range become Integer.MAX_VALUE or MIN_VALUE through the narrowing cast,
        // and NaN becomes 0.
        int toInt = (int) Math.rint(theDouble);
        results = Integer.toString(toInt);

        return results;
    }


    /**
     * Formats a double into a string based on the number of
     * expected decimal places.
     *
     * @param theDouble    The double value to reformat.
     * @param maxDecimals  The max number of decimal places the number can handle.
     */
    protected String formatReal(double theDouble, int maxDecimals) {
        // Passing -1 as the minimum makes formatReal use maxDecimals as the minimum too, so
        // formatReal(12.5, 6) gives 12.500000.
        return formatReal(theDouble, maxDecimals, -1);
    }


    /**
     * Formats a double into a string based on the number of
     * expected decimal places.
     *
     * @param theDouble    The double-float value to reformat.
     * @param maxDecimals  The max number of decimal places the number can handle.
     * @param minDecimals  The enforced min number of decimal places to output.
     *                     If not positive, then minDecimals = maxDecimals.
     */
    protected String formatReal(double theDouble, int maxDecimals, int minDecimals) {
        String result = "";
        String temp = "0.";
        DecimalFormat df = null;
        int i = 0;

        if(maxDecimals >= 0) {
            for(i=0;i<maxDecimals;i++) temp = temp + "#";
            // The pattern is "0." followed by maxDecimals '#'. A larger minimum also raises the
            // maximum, which is how (0.8, 0, 2) gives "0.80". Further examples: (2.0, 6, 1) gives
            // "2.0", (0.125, 6, 1) gives "0.125", and (0.5, 20) gives twenty decimals.
            // DecimalFormat uses US symbols and rounds half-even. A negative
            // maxDecimals returns "".
            df = new DecimalFormat(temp, DecimalFormatSymbols.getInstance(Locale.US));
            // With a minimum of 1 and a maximum of 6, one third gives 0.333333 and 2 gives 2.0.
            if(minDecimals > 0) {
                df.setMinimumFractionDigits(minDecimals);
            } else {
                df.setMinimumFractionDigits(maxDecimals);
            }
            result = df.format(theDouble);
        }

        return result;
    }

    /**
     * Formats a double in scientific notation if it is below a
     * threshold, and as a real or integer otherwise.
     *
     * @param theDouble       The double value to reformat.
     * @param value_to_check  Values below this are put out in scientific notation.
     */
    protected String formatScientificOrRealOrInteger(double theDouble, double value_to_check) {
        String results = "";

        // Put it into scientific format...
        if(theDouble < value_to_check) {
            // Any value below the threshold, including zero and every negative value, is written
            // in scientific form. With the 0.0001 threshold used by the target records, 0.00005
            // gives 5.000000000000000e-05 and 0.25 gives 0.25.
            results = formatScientific(theDouble);
        } else {
            results = formatRealOrInteger(theDouble, 20, 1);
        }

        return results;
    }

    /**
     * Formats a double as a real, dropping a trailing ".0",
     * with up to 20 decimal places.
     *
     * @param theDouble    The double value to reformat.
     */
    protected String formatRealOrInteger(double theDouble) {
        return (formatRealOrInteger(theDouble, 20, 1));
    }

    /**
     * Formats a double as a real, dropping a trailing ".0".
     *
     * @param theDouble    The double value to reformat.
     * @param maxDecimals  The max number of decimal places the number can handle.
     * @param minDecimals  The enforced min number of decimal places to output.
     */
    protected String formatRealOrInteger(double theDouble, int maxDecimals, int minDecimals) {
        String result = "";
        String temp = formatReal(theDouble,maxDecimals,minDecimals);
        // Only a trailing .0 is dropped, so 10.0 gives 10 while 10.5 stays 10.5. The length check
        // guards against a bare .0, which is returned as an empty string.
        if(temp.endsWith(".0")) {
            int localLength = temp.length();
            if(localLength > 2) {
                result = temp.substring(0,localLength-2);
            }
            // No else.  Altering result means just returning the empty string.
        } else {
            // If it doesn't end with .0, just return it.
            result = temp;
        }

        return result;
    }

    /**
     * Allows us to process "0" as "0.0", but all others are put
     * out in scientific format.
     *
     * @param theDouble    The double value to reformat.
     */
    protected String formatScientificCheck0(double theDouble) {
        String result = "";

        // ASSIST needs 0.0 not 0.00E000...
        if(theDouble == 0) {
            // -0.0 also compares equal to 0, so it is written as 0.0 too.
            result = "0.0";
        } else {
            result = formatScientific(theDouble);
        }

        return result;
    }

    /**
     * Formats a double in scientific notation with 15 decimal places.
     *
     * @param theDouble    The double value to reformat.
     */
    protected String formatScientific(double theDouble) {
        return (formatScientific(theDouble, 15));
    }

    /**
     * Turns theDouble into scientific notation.
     *
     * @param theDouble    The double value to reformat.
     * @param maxDecimals  The min number of decimal places to output.
     */
    protected String formatScientific(double theDouble, int maxDecimals) {
        String result = "";
        String temp = "0.###############E00";
        DecimalFormat df = null;

        // US symbols keep the decimal separator a dot in any locale. The pattern allows 15
        // fraction digits and maxDecimals sets the minimum, so with 15 every mantissa shows
        // exactly 15 digits: 1.5 gives 1.500000000000000e+00 and 0.00025 gives
        // 2.500000000000000e-04.
        df = new DecimalFormat(temp, DecimalFormatSymbols.getInstance(Locale.US));
        df.setMinimumFractionDigits(maxDecimals);
        result = df.format(theDouble);
        // With US symbols the exponent marker is the only E in the output, so this replacement
        // changes nothing else.
        result = result.replaceAll("E","e");
        // Positive exponents get an explicit '+' sign.
        if(result.indexOf("e-")<0) {
            // Any output without e- gets e+, so zero becomes 0.000000000000000e+00 and 20 becomes
            // 2.000000000000000e+01; a minus sign in front of the mantissa does not affect this.
            result = result.replaceAll("e","e+");
        }

        return result;
    }


    /**
      * Helper method to formatString.  A numeric string is put out
      * through its Double representation and formatNumber; any other
      * string is put out as an SQL string literal by formatString.
      */
    protected String formatStringAsNumber(String aString) {
        // A null string returns null, which put then ignores.
        if (aString == null) return null;

        String result = aString;

        // Parse the string by getting a double and calling its toString method
        try
        {
            // parseDouble trims surrounding whitespace and accepts exponents, so 500 gives 500,
            // 4.5e2 gives 450 and 1e7 gives 1.0E7. NaN and Infinity also parse, and are passed on
            // as that text.
            Double fAString = Double.valueOf(Double.parseDouble(aString));
            result = fAString.toString();
        }
        catch (NumberFormatException nfE)
        {
            // Put it out as an SQL string literal
            return formatString(aString);
        }

        // formatNumber strips the .0 that Double.toString adds to whole numbers, so 500.0 is
        // written as 500.
        return formatNumber(result);
    }


    /**
     * Helper method to unbox a Double into a primitive double.
     */
    protected double doubleValue(Double aDouble) {
        // Auto-unboxing throws NullPointerException for a null argument, which is why every caller
        // tests for null first.
        return aDouble;
    }
}
