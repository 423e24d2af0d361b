/*
 * Builds a SQL script that loads one proposal into a database, replacing any rows already stored
 * for its program number. export first checks the file and the proposal. The process methods then
 * walk the proposal's observations, fixed targets, reference stars, visits and visit templates,
 * appending one record object per table row to the shared fRecords list. Only after every record
 * exists is the file opened and written: a header, a transaction, one delete per table, then each
 * record's insert statement in list order, ending with commit or rollback depending on an
 * accumulated error flag. The string constants are column names handed to the records' put calls.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.tfi.TfiDarkTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiExposureSpecification;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusDelta;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiImagingTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiTemplate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SqlExporter {

    /**
     * Column names used as keys when filling records through put; they are package-private, so
     * other classes in this package can refer to the same names. Some constants share one string
     * value and therefore address the same column.
     */
    final static String ABSTRACT = "abstract";

    final static String ACTUAL_EXPOSURE_TIME = "actual_exposure_duration";
    final static String REQUESTED_EXPOSURE_DURATION = "requested_exposure_duration";

    final static String COMMENT = "comment";
    final static String CONFIRM_GRPS = "confirmation_number_of_groups";
    final static String CONFIRM_PATT = "confirmation_readout_pattern";
    final static String CORONAGRAPH = "coronagraph";

    final static String DEC = "declination";
    final static String DEC_COMPUTED = "dec_computed";
    final static String DEC_LITERAL = "dec_literal";
    final static String DEC_PROPER_MOTINO = "dec_proper_motion";
    final static String DEC_UNC_LITERAL = "dec_uncertainty_literal";
    final static String DEC_UNCERTAINTY_COMPUTED = "dec_uncertainty_computed";

    final static String DETECTOR = "detector";
    final static String DIRECTION = "focus_reference_direction";

    final static String EPOCH = "epoch";
    final static String EXPTIME_OVERRIDE = "override_exptime_parameters";
    final static String EXTERNAL_TARGET = "external_target";

    final static String FILTER = "filter";
    final static String FILTER_LONG = "filter_long";
    final static String FILTER_SHORT = "filter_short";
    final static String FLAT_SUITE = "flat_suite";
    final static String FLUX_ID = "flux_id";
    final static String FLUX_TYPE = "flux_type";
    final static String FLUX_UNCERTAINTY = "flux_uncertainty";
    final static String FLUX_UNITS = "flux_units";
    final static String FLUX_VALUE = "flux_value";
    final static String FOCUS_DELTA = "focus_delta";

    final static String GRATING = "grating";

    final static String IDEAL_X_POS = "ideal_x_position";
    final static String IDEAL_Y_POS = "ideal_y_position";

    final static String INTERNAL_TARGET = "internal_target";
    final static String INTERRUPTIBLE = "interruptible";

    final static String LAMP = "lamp";

    final static String MAGNITUDE = "magnitude";
    final static String MECH_TYPE = "mechanism_type";
    final static String MODULES = "modules";
    final static String MONOIMAGE = "monoimage";
    final static String MSA_CONFIG_ID = "msa_configuration_id";
    final static String MSA_CONFIG_FILE = "msa_configuration_file";

    final static String NUM_EXP = "number_of_exposures";
    final static String NUM_GRPS = "number_of_groups";
    final static String NUM_INTS = "number_of_integrations";
    final static String NUMBER_OF_ROTATIONS = "number_of_rotations";

    final static String OBS_NUM = "observation";
    final static String OBSERVING_DESCRIPTION = "observing_description";
    final static String ON_HOLD = "on_hold";
    final static String ON_HOLD_COMMENT = "on_hold_comment";
    final static String OPERATING_MODE = "operating_mode";
    final static String ORDER_NUM = "order_number";

    final static String PARALLAX = "parallax";
    final static String PARALLAX_UNC = "parallax_uncertainty";
    final static String PARALLELS_ALLOWED = "parallels_allowed";
    final static String PARENT_TARGET_ID = "parent_target_id";
    final static String PC_NUMBER1 = "phase_critical_number1";
    final static String PC_NUMBER2 = "phase_critical_number2";
    final static String PC_PERIOD = "phase_critical_period";
    final static String PC_TIME = "phase_critical_time";
    final static String PCS_MODE = "pcs_mode";
    final static String PHASE_CRITICAL = "phase_critical";
    final static String POSITION = "focus_reference_position";
    final static String POSITION_REFERENCE = "position_reference";
    final static String PROG_ID = "program";
    final static String PROGRAM_SUBTYPE = "subcategory";
    final static String PROGRAM_TYPE = "category";
    final static String PUPIL = "pupil";
    final static String PUPIL_LONG = "pupil_long";
    final static String PUPIL_SHORT = "pupil_short";

    final static String RA = "ra";
    final static String RA_COMPUTED = "ra_computed";
    final static String RA_LITERAL = "ra_literal";
    final static String RA_PROPER_MOTION = "ra_proper_motion";
    final static String RA_UNC_LITERAL = "ra_uncertainty_literal";
    final static String RA_UNCERTAINTY_COMPUTED = "ra_uncertainty_computed";
    final static String READOUT_PATTERN = "readout_pattern";
    final static String REALTIME = "realtime";
    final static String REF_STAR_ID = "reference_star_id";
    final static String RETURN_TO_START = "return_to_start";

    final static String SCHEDULE_AS_PARALLEL = "schedule_as_parallel";
    final static String S2N = "signal_to_noise";
    final static String SLIT = "slit";
    final static String SPECIAL_COMMANDING = "special_commanding";
    final static String STANDARD_TARGET_NAME = "standard_target_name";
    final static String SUBARRAY = "subarray";

    /**
     * TARGET_ACQ_ID and TARGET_ID both resolve to target_id, and the two target-acquisition
     * constants below equal NUM_GRPS and READOUT_PATTERN, so either name of a pair writes the same
     * column.
     */
    final static String TARGET_ACQ_ID = "target_id";
    final static String TARGET_ACQ_NUM_GROUPS = "number_of_groups";
    final static String TARGET_ACQ_READOUT_PATTERN = "readout_pattern";
    final static String TARGET_ACQ_RECORD_ID = "target_acq_record_id";
    final static String TARGET_ID = "target_id";
    final static String TARGET_NAME = "target_name";
    final static String TOO = "target_of_opportunity";
    final static String TOO_RESPONSE_TIME = "too_response_time";
    final static String TARGET_TYPE = "target_type";
    final static String TEMPLATE = "template";
    final static String TITLE = "title";

    final static String VISIT_ID = "visit";

    final static String WAVELEN = "wavelength";
    final static String WAVELEN_RANGE = "wavelength_range";
    final static String WHEEL = "wheel";

    /**
     * Starting steps, sensor units and motor phase for linear actuators 1 to 3; the NirCam focus
     * branch of processTemplates puts all nine on the template record.
     */
    final static String LA1_STARTING_STEPS = "linear_actuator1_starting_steps";
    final static String LA2_STARTING_STEPS = "linear_actuator2_starting_steps";
    final static String LA3_STARTING_STEPS = "linear_actuator3_starting_steps";
    final static String LA1_STARTING_UNITS = "linear_actuator1_starting_units";
    final static String LA2_STARTING_UNITS = "linear_actuator2_starting_units";
    final static String LA3_STARTING_UNITS = "linear_actuator3_starting_units";
    final static String LA1_STARTING_PHASE = "linear_actuator1_starting_phase";
    final static String LA2_STARTING_PHASE = "linear_actuator2_starting_phase";
    final static String LA3_STARTING_PHASE = "linear_actuator3_starting_phase";

    final static String POSITION_1 = "position1";
    final static String POSITION_2 = "position2";
    final static String POSITION_3 = "position3";

    /**
     * Destination of the script; FileWriter truncates any existing content when export opens it.
     */
    private final File fFile;
    /**
     * Source of every record; all row data and the program number are read from this proposal.
     */
    private final JwstProposalSpecification fProp;
    /**
     * Rows in the order they will be inserted. Records are added here before their fields are
     * filled, which works because insert text is only produced when export iterates the list. The
     * list is never cleared, so a second export call on the same instance appends a second full
     * set of records.
     */
    private Vector<AbstractDatabaseRecord> fRecords = new Vector<AbstractDatabaseRecord>();

    /**
     * Stores both arguments without checking them; null values are reported by export, not here.
     */
    public SqlExporter(File file, JwstProposalSpecification proposal) {
        fFile = file;
        fProp = proposal;
    }

    /**
     * Unboxes the proposal ID to int, so it depends on export having rejected a missing proposal
     * info or a null ID before any process method calls it.
     */
    int getProgramID(){
        return fProp.getPropInfo().getProposalID();
    }

    /**
     * Observations are the proposal's children of that class, in whatever order getChildren
     * returns them.
     */
    private List<JwstObservation> getObservations() {
        return fProp.getChildren(JwstObservation.class);
    }

    /**
     * Called by both processVisitTable and processTemplates, so the visit rows and the template
     * rows come from the same child list.
     */
    private List<JwstVisit> getVisits() {
        return fProp.getChildren(JwstVisit.class);
    }

    /**
     * Builds all records first and writes the file second, so a failure while building records
     * happens before the destination is opened and leaves any existing file unchanged. The finally
     * block closes the writer whether writing succeeds or throws.
     */
    public void export() throws IOException {
        PrintWriter printWriter = null;
        try {

            // Check for valid configuration
            if( fFile == null ) throw new InvalidParameterException("Invalid Configuration: File cannot be null.");
            // InvalidParameterException is unchecked, so these configuration errors reach the
            // caller alongside, not inside, the declared IOException.
            if( fProp == null ) throw new InvalidParameterException("Invalid Configuration: Proposal cannot be null.");
            if( fProp.getPropInfo() == null ) throw new InvalidParameterException("Invalid Configuration: Proposal Information cannot be null.");
            // This null check protects getProgramID, which unboxes the same value to int and would
            // otherwise throw a NullPointerException.
            Integer pid = fProp.getPropInfo().getProposalID();
            if( pid == null ) throw new InvalidParameterException("Invalid Configuration: Proposal ID cannot be null.");

            // Set up all the records
            processProposalTable();
            // The call order fixes the insert order: program, observations, fixed targets with
            // their fluxes, reference stars, visits, visit targets, then template rows. Moving a
            // call moves its inserts in the script.
            processObservationTable();
            processTargetTables();
            processVisitTable();
            processVisitTargetsTable();
            processTemplates();

            // Now on to the exporting
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(fFile)));

            // The file is opened only at this point. If opening fails, the IOException propagates
            // while printWriter is still null, and the finally block skips closing. The header is
            // a SQL block comment naming the file and the program number, followed by a usage
            // line.
            printWriter.println(
                    "-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n" +
                    "--\n" +
                    "/*\n" +
                    "** " + fFile.getName() + ": SQL to load proposal " + pid + " into a PPSDB.\n" +
                    AptController.getStandardHeaderString("**") +
                    "** USAGE: echo go | cat " + pid + ".sql - | isql -D pps_apt_dev" + "\n" +
                    "*/\n" +
                    "\n");

            // @Error gathers the status of every statement: after each delete and insert, @@error
            // is ORed into it, so any nonzero status leaves it nonzero. For example, statuses 0, 0
            // and 5 give 0|0|5 = 5, and the script rolls back.
            printWriter.println("declare @Error int");
            printWriter.println("set @Error = 0");
            // Every delete and insert that follows runs inside this one transaction, so the final
            // commit or rollback applies to the whole load.
            printWriter.println("begin transaction");
            printWriter.println();

            // The deletes come before any insert and are limited to this program number. Loading
            // the same program again therefore replaces its rows instead of adding duplicates, and
            // other programs' rows are untouched.
            List<EDatabaseTable> tablesToDeleteInsertionsInto = EDatabaseTable.getTablesForDeletion();
            for(EDatabaseTable table : tablesToDeleteInsertionsInto) {

                // The table name is the enum constant's name in lower case; a constant named
                // TARGET_FLUX would produce target_flux.
                String tableName = table.name().toLowerCase();

                // Delete anything that might be present for that proposal
                printWriter.println("delete from " + tableName + " where " + PROG_ID + " = " + getProgramID());
                printWriter.println("set @Error = @Error | @@error");
                printWriter.println();
            }

            // Each record renders its own insert statement. Statements appear in fRecords order,
            // and each is followed by the same error accumulation as the deletes.
            for(AbstractDatabaseRecord record : fRecords) {
                String statement = record.createInsertSqlStatement();
                printWriter.println(statement);
                printWriter.println("set @Error = @Error | @@error");
                printWriter.println();
            }

            // A single clean run commits everything; any accumulated error discards all the
            // deletes and inserts together.
            printWriter.println("if @Error = 0   commit");
            printWriter.println("else            rollback");
            printWriter.println();

        } finally {
            // Closing flushes the BufferedWriter; without it the end of the script could remain
            // unwritten in the buffer.
            if( printWriter != null ) printWriter.close();
        }
    }

    /**
     * The program table gets exactly one row, built from the whole proposal.
     */
    private void processProposalTable() {
        ProgramRecord record = new ProgramRecord(fProp, getProgramID());
        fRecords.add(record);
    }

    /**
     * One row per observation, tagged with the program number.
     */
    private void processObservationTable() {
        for(JwstObservation obs : getObservations()) {
            ObservationRecord record = new ObservationRecord(obs, getProgramID());
            fRecords.add(record);
        }
    }

    /**
     * For each fixed target this writes the target row, then its flux rows, then its fixed-target
     * row. Reference stars follow only after every fixed target is done.
     */
    private void processTargetTables() {
        for(JwstFixedTarget target : fProp.getChildren(JwstFixedTarget.class)) {

            // First the TARGET table
            TargetRecord record = new TargetRecord(target, getProgramID());
            fRecords.add(record);

            // Second the TARGET_FLUX table
            int index = 1;
            // The flux index restarts at 1 for each target and is post-incremented, so it passes
            // the current value. For example, targets with 3 and 2 fluxes get 1, 2, 3 and then 1,
            // 2.
            for(AcqFluxTableEntry flux : target.getAcqFluxes()) {
                TargetFluxRecord fluxRecord = new TargetFluxRecord(target, flux, getProgramID(), index++);
                fRecords.add(fluxRecord);
            }

            // Fixed Target table
            FixedTargetRecord fixedTargetrecord = new FixedTargetRecord(target, getProgramID());
            fRecords.add(fixedTargetrecord);
        }
        // Reference stars get a single row each, with no flux or fixed-target rows.
        for(JwstReferenceStar referenceStar : fProp.getChildren(JwstReferenceStar.class)) {
            fRecords.add(new ReferenceStarRecord(referenceStar, getProgramID()));
        }
    }

    /**
     * One row per visit, in the same visit order that processTemplates later uses.
     */
    private void processVisitTable() {
        for(JwstVisit visit : getVisits()) {
            VisitRecord record = new VisitRecord(visit, getProgramID());
            fRecords.add(record);
        }
    }

    private void processVisitTargetsTable() {
        for(JwstVisit visit : getVisits()) {
            // The observation is dereferenced without a check, so every visit is expected to have
            // one.
            Target target = visit.getObservation().getTarget();
            // Only visits whose observation target is a NumberedTarget get a visit-target row. The
            // target's number is passed to the record, and visits with no target or another kind
            // of target produce no row.
            if( target != null && target instanceof NumberedTarget ) {
                VisitTargetsRecord vtRecord = new VisitTargetsRecord(visit, getProgramID(), ((NumberedTarget)target).getNumber());
                fRecords.add(vtRecord);
            }
        }
    }

    /**
     * Go through each instrument that has templates to be stored in templates tables
     */
    private void processTemplates() {

        // The instrument is chosen by identity against each instrument's getInstance singleton. A
        // template whose instrument matches none of the five branches adds no rows at all.
        for(JwstVisit visit : getVisits()) {

            // Visits without a template contribute nothing to any template table.
            if( visit.getTemplate() == null ) {
                continue;

            } else if( visit.getTemplate().getInstrument() == MiriInstrument.getInstance()) {
                // Every MIRI template gets this base row, even a kind that matches none of the
                // branches below. Fields are put into it after it has joined the list.
                MiriTemplatesRecord record = new MiriTemplatesRecord(visit, getProgramID());
                fRecords.add(record);

                JwstTemplate tmplt = visit.getTemplate();
                // The detector is read through a MiriTemplate cast, so every template reaching
                // this branch is expected to be of that type.
                record.put(DETECTOR, ((MiriTemplate)tmplt).getDetector());

                if (tmplt instanceof MiriAnnealTemplate) {

                } else if (tmplt instanceof MiriDarkTemplate) {
                    MiriDarkTemplate t = (MiriDarkTemplate) tmplt;

                    // One index numbers both the exposure-spec row and its Phase2 exposure row, so
                    // the two pair up. For example, the third dark exposure produces both rows
                    // with index 3, alongside the observation and visit numbers.
                    int index = 1;
                    for(MiriDarkExposureSpecification e : t.getExposures()) {
                        MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, e, getProgramID(), index);
                        expSpecRecord.put(NUM_EXP, e.getNumberOfExposures());
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof MiriImagerInternalFlatTemplate) {
                    MiriImagerInternalFlatTemplate t = (MiriImagerInternalFlatTemplate) tmplt;

                    // The flat suite is always recorded. An exposure-spec row, carrying the
                    // template's filter and integration count, is written only for suite ONE. This
                    // branch writes no Phase2 exposure row.
                    record.put(FLAT_SUITE, t.getFlatSuite());
                    if( t.getFlatSuite() == MiriInstrument.MiriFlatSuite.ONE ) {
                        MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, t.getExposure(), getProgramID(), 1);
                        expSpecRecord.put(FILTER, t.getFilter());
                        expSpecRecord.put(NUM_INTS, t.getNumInts());
                        fRecords.add(expSpecRecord);
                    }

                } else if (tmplt instanceof MiriImagingTemplate) {
                    MiriImagingTemplate t = (MiriImagingTemplate) tmplt;

                    // Subarray is a template-level column for imaging, while each exposure gets
                    // its own numbered pair of rows.
                    record.put(SUBARRAY, t.getSubarray());

                    int index = 1;
                    for(MiriImagingExposureSpecification e : t.getExposures()) {
                        MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, e, getProgramID(), index);
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof MiriMrsInternalFlatTemplate) {
                    MiriMrsInternalFlatTemplate t = (MiriMrsInternalFlatTemplate) tmplt;

                    // Like the imager flat, but the wavelength is also stored on the template row,
                    // and the exposure row carries only the integration count.
                    record.put(WAVELEN, t.getWavelength());
                    record.put(FLAT_SUITE, t.getFlatSuite());
                    if( t.getFlatSuite() == MiriInstrument.MiriFlatSuite.ONE ) {
                        MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, t.getExposure(), getProgramID(), 1);
                        expSpecRecord.put(NUM_INTS, t.getNumberOfIntegrations());
                        fRecords.add(expSpecRecord);
                    }

                } else if (tmplt instanceof MiriCoronTemplate) {
                    MiriCoronTemplate t = (MiriCoronTemplate) tmplt;
                    // The exposure row is built before the coronagraph check, so it is written
                    // even when no coronagraph filter is set. In that case the coronagraph column
                    // is simply not put.
                    MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, t.getExposure(), getProgramID(), 1);
                    if( t.getCoronFilter() != null ) {
                        record.put(CORONAGRAPH, t.getCoronFilter().getMask().getName());
                    }
                    fRecords.add(expSpecRecord);


                    // A single-exposure template uses index 1 and takes its requested and actual
                    // times from the template itself, not from an exposure spec.
                    fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), 1, t.getRequestedExpTime(), t.getActualExpTime()));

                } else if (tmplt instanceof MiriLrsTemplate) {
                    MiriLrsTemplate t = (MiriLrsTemplate) tmplt;

                    // For LRS, readout pattern, group and integration counts come from the
                    // template but are stored on the single exposure-spec row.
                    MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, t.getExposure(), getProgramID(), 1);
                    expSpecRecord.put(NUM_INTS, t.getNumberOfIntegrations());
                    expSpecRecord.put(READOUT_PATTERN, t.getReadoutPattern());
                    expSpecRecord.put(NUM_GRPS, t.getNumberOfGroups());
                    fRecords.add(expSpecRecord);


                    fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), 1, t.getRequestedExpTime(), t.getActualExpTime()));

                } else if (tmplt instanceof MiriMrsTemplate) {
                    MiriMrsTemplate t = (MiriMrsTemplate) tmplt;

                    // MRS stores the wavelength on the template row and the readout settings on
                    // its single exposure row, which is numbered 1.
                    record.put(WAVELEN, t.getWavelength());
                    MiriExposureSpecificationRecord expSpecRecord = new MiriExposureSpecificationRecord(visit, t.getExposure(), getProgramID(), 1);
                    expSpecRecord.put(NUM_INTS, t.getNumberOfIntegrations());
                    expSpecRecord.put(READOUT_PATTERN, t.getReadoutPattern());
                    expSpecRecord.put(NUM_GRPS, t.getNumberOfGroups());
                    fRecords.add(expSpecRecord);

                    fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), 1, t.getRequestedExpTime(), t.getActualExpTime()));
                }

                // This is a separate if, not part of the chain above, so it is tested whichever
                // branch ran and adds a target-acquisition row whenever the template is of this
                // type.
                if (tmplt instanceof MiriTargetAcqTemplate) {
                    MiriTargetAcqTemplate t = (MiriTargetAcqTemplate) tmplt;
                    MiriTargetAcqRecord targetAcqRecord = new MiriTargetAcqRecord(visit, t, getProgramID());
                    fRecords.add(targetAcqRecord);
                }


            } else if (visit.getTemplate().getInstrument() == NirCamInstrument.getInstance()) {
                // Every NirCam template gets this base row with its module, even kinds that match
                // no branch below.
                NircamTemplatesRecord record = new NircamTemplatesRecord(visit, getProgramID());
                fRecords.add(record);

                NirCamTemplate tmplt = (NirCamTemplate) visit.getTemplate();
                record.put(MODULES, tmplt.getModule());
                if (tmplt instanceof NirCamImagingTemplate) {
                    NirCamImagingTemplate t = (NirCamImagingTemplate) tmplt;

                    record.put(SUBARRAY, t.getSubarray());

                    // Exposures are numbered from 1 in getExposures order, and each one yields an
                    // exposure-spec row and a Phase2 exposure row with the same index.
                    int index = 1;
                    for(NirCamImagingExposureSpecification e : t.getExposures()) {
                        NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, e, getProgramID(), index);
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof NirCamCoronTemplate) {
                    NirCamCoronTemplate t = (NirCamCoronTemplate) tmplt;

                    // The coronagraph mask sits on the template row, while each exposure adds its
                    // own long and short filters.
                    record.put(CORONAGRAPH, t.getCoronMask());

                    int index = 1;
                    for(NirCamCoronExposureSpecification e : t.getExposures()) {
                        NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, e, getProgramID(), index);
                        expSpecRecord.put(FILTER_LONG, e.getLongFilter());
                        expSpecRecord.put(FILTER_SHORT, e.getShortFilter());
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof NirCamDarkTemplate) {
                    NirCamDarkTemplate t = (NirCamDarkTemplate) tmplt;

                    record.put(SUBARRAY, t.getSubarray());

                    int index = 1;
                    for(NirCamDarkExposureSpecification e : t.getExposures()) {
                        NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, e, getProgramID(), index);
                        // Dark exposures add their exposure count to the spec row; the pairing by
                        // index is the same as for imaging.
                        expSpecRecord.put(NUM_EXP, e.getNumberOfExposures());
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof NirCamInternalFlatTemplate) {
                    NirCamInternalFlatTemplate t = (NirCamInternalFlatTemplate) tmplt;

                    int index = 1;
                    for(NirCamInternalFlatExposureSpecification e : t.getExposures()) {
                        // Flat exposures use a separate record class from the other NirCam
                        // exposure specs, but they are numbered and paired with Phase2 rows the
                        // same way.
                        NircamFlatExpSpecRecord expSpecRecord = new NircamFlatExpSpecRecord(visit, e, getProgramID(), index);
                        expSpecRecord.put(NUM_EXP, e.getNumberOfExposures());
                        fRecords.add(expSpecRecord);
                        fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
                        index++;
                    }

                } else if (tmplt instanceof NirCamFocusTemplate) {
                    NirCamFocusTemplate t = (NirCamFocusTemplate) tmplt;
                    // The exposure-spec row is built here but appended only after the actuator
                    // position rows, so its insert follows theirs in the script. Filters, pupils
                    // and readout settings go on it, while the actuator settings go on the
                    // template row.
                    NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, t.getExposure(), getProgramID(), 1);
                    expSpecRecord.put(FILTER_SHORT, t.getShortFilter());
                    expSpecRecord.put(FILTER_LONG, t.getLongFilter());
                    expSpecRecord.put(PUPIL_SHORT, t.getShortPupil());
                    expSpecRecord.put(PUPIL_LONG, t.getLongPupil());
                    expSpecRecord.put(READOUT_PATTERN, t.getReadoutPattern());
                    expSpecRecord.put(NUM_GRPS, t.getNumberOfGroups());
                    expSpecRecord.put(NUM_INTS, t.getNumberOfIntegrations());
                    record.put(RETURN_TO_START, t.getReturnToStart());
                    // Each of the three linear actuators contributes its steps, sensor units and
                    // motor phase by passing its number, 1 to 3, to the getters.
                    record.put(LA1_STARTING_STEPS, t.getStartSteps(1));
                    record.put(LA1_STARTING_UNITS, t.getStartSensorUnits(1));
                    record.put(LA1_STARTING_PHASE, t.getStartMotorPhase(1));
                    record.put(LA2_STARTING_STEPS, t.getStartSteps(2));
                    record.put(LA2_STARTING_UNITS, t.getStartSensorUnits(2));
                    record.put(LA2_STARTING_PHASE, t.getStartMotorPhase(2));
                    record.put(LA3_STARTING_STEPS, t.getStartSteps(3));
                    record.put(LA3_STARTING_UNITS, t.getStartSensorUnits(3));
                    record.put(LA3_STARTING_PHASE, t.getStartMotorPhase(3));

                    int abIndex = 1;
                    // Absolute actuator positions are numbered from 1 in getLAPositions order. An
                    // empty list adds no rows.
                    for(NirCamLinearActuatorPosition p : t.getLAPositions()) {
                        fRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, p, getProgramID(), abIndex++));
                    }


                    fRecords.add(expSpecRecord);
                    // A focus template gets a single exposure record with no requested exposure time
                    fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), 1, 0.0, t.getActualExpTime()));

                } else if (tmplt instanceof NirCamWheelExerciseTemplate) {
                    NirCamWheelExerciseTemplate t = (NirCamWheelExerciseTemplate) tmplt;
                    // Wheel exercise writes no exposure rows: mechanism type and rotation count go
                    // on the template row, and each wheel gets a row numbered from 1.
                    record.put(MECH_TYPE, t.getMechType());
                    record.put(NUMBER_OF_ROTATIONS, t.getNumRotations());

                    int whIndex = 1;
                    for(NirCamInstrument.NirCamWheel wheel: t.getWheels()) {
                        fRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), whIndex++));
                    }
                }

                // This runs independently of the chain above, so any template of this type adds a
                // target-acquisition row.
                if (tmplt instanceof NirCamTargetAcqTemplate) {
                    NirCamTargetAcqTemplate t = (NirCamTargetAcqTemplate) tmplt;
                    NircamTargetAcqRecord targetAcqRecord = new NircamTargetAcqRecord(visit, t, getProgramID());
                    fRecords.add(targetAcqRecord);
                }

            } else if (visit.getTemplate().getInstrument() == NirSpecInstrument.getInstance()) {
                // The NirSpec base row is written for every template of this instrument, including
                // kinds that set no fields on it.
                NirspecTemplatesRecord record = new NirspecTemplatesRecord(visit, getProgramID());
                fRecords.add(record);

                NirSpecTemplate tmplt = (NirSpecTemplate)visit.getTemplate();

                if (tmplt instanceof NirSpecFixedSlitTemplate) {
                    NirSpecFixedSlitTemplate t = (NirSpecFixedSlitTemplate) tmplt;

                    // Fixed slit stores slit and subarray on the template row; its exposures go
                    // through the shared helper, which numbers and pairs them.
                    record.put(SLIT, t.getSlit());
                    record.put(SUBARRAY, t.getSubarray());

                    addNirspecExposures(t.getExposures(), visit);

                } else if (tmplt instanceof NirSpecIfuTemplate) {
                    NirSpecIfuTemplate t = (NirSpecIfuTemplate) tmplt;

                    addNirspecExposures(t.getExposures(), visit);

                } else if (tmplt instanceof NirSpecMosTemplate) {
                    NirSpecMosTemplate t = (NirSpecMosTemplate) tmplt;

                    // MOS keeps confirmation readout settings and the MSA configuration file on
                    // the template row.
                    record.put(CONFIRM_PATT, t.getConfirmationReadoutPattern());
                    record.put(CONFIRM_GRPS, t.getConfirmationGroups());
                    record.put(MSA_CONFIG_FILE, t.getMsaFile());

                    addNirspecExposures(t.getExposures(), visit);

                } else if (tmplt instanceof NirSpecDarkTemplate) {
                    NirSpecDarkTemplate t = (NirSpecDarkTemplate) tmplt;

                    addNirspecExposures(t.getExposures(), visit);

                } else if (tmplt instanceof NirSpecFocusTemplate) {
                    NirSpecFocusTemplate t = (NirSpecFocusTemplate) tmplt;

                    record.put(MSA_CONFIG_FILE, t.getMsaFile());

                    // The single exposure is wrapped in a list so the shared helper can handle it;
                    // it therefore gets index 1 and its own Phase2 row.
                    Vector<NirSpecExposureSpecification> expSpecs = new Vector<NirSpecExposureSpecification>();
                    expSpecs.add(t.getExposure());
                    addNirspecExposures(expSpecs, visit);

                    // Focus deltas are added without an index, one row per relative position,
                    // after the exposure rows.
                    for(NirSpecFocusDelta delta :  t.getRelativePositions()) {
                        NirspecFocusDeltasRecord deltaRecord = new NirspecFocusDeltasRecord(visit, delta, getProgramID());
                        fRecords.add(deltaRecord);
                    }

                } else if (tmplt instanceof NirSpecFocusReferenceTemplate) {
                    NirSpecFocusReferenceTemplate t = (NirSpecFocusReferenceTemplate) tmplt;

                    // Focus reference stores only direction and position; it writes no exposure
                    // rows.
                    record.put(DIRECTION, t.getDirection());
                    record.put(POSITION, t.getPosition());

                } else if (tmplt instanceof NirSpecInternalLampTemplate) {
                    NirSpecInternalLampTemplate t = (NirSpecInternalLampTemplate) tmplt;

                    // Internal lamp keeps mode, lamp and MSA file on the template row. The helper
                    // then adds the exposure count to its single exposure row.
                    record.put(OPERATING_MODE, t.getOpMode());
                    record.put(LAMP, t.getLamp());
                    record.put(MSA_CONFIG_FILE, t.getMsaFile());

                    Vector<NirSpecExposureSpecification> expSpecs = new Vector<NirSpecExposureSpecification>();
                    expSpecs.add(t.getExposure());
                    addNirspecExposures(expSpecs, visit);

                } else if (tmplt instanceof NirSpecMsaAnnealTemplate) {

                }

                if (tmplt instanceof NirSpecTargetAcqTemplate) {
                    NirSpecTargetAcqTemplate t = (NirSpecTargetAcqTemplate) tmplt;
                    NirspecTargetAcqRecord targetAcqRecord = new NirspecTargetAcqRecord(visit, t, getProgramID());
                    // Reference stars are added before the target-acquisition row, so their
                    // inserts come first in the script.
                    addNirspecReferenceStars(t.getReferenceStars(), visit);
                    fRecords.add(targetAcqRecord);
                }

            } else if (visit.getTemplate().getInstrument() == TfiInstrument.getInstance()) {
                // TFI templates use the same pattern: a base row, then exposures through
                // addTfiExposures.
                TfiTemplatesRecord record = new TfiTemplatesRecord(visit, getProgramID());
                fRecords.add(record);

                TfiTemplate tmplt = (TfiTemplate)visit.getTemplate();

                if (tmplt instanceof TfiImagingTemplate) {
                    TfiImagingTemplate t = (TfiImagingTemplate) tmplt;

                    record.put(SUBARRAY, t.getSubarray());

                    addTfiExposures(t.getExposures(), visit);

                } else if (tmplt instanceof TfiDarkTemplate) {
                    TfiDarkTemplate t = (TfiDarkTemplate) tmplt;

                    addTfiExposures(t.getExposures(), visit);

                } else if (tmplt instanceof TfiFocusTemplate) {
                    TfiFocusTemplate t = (TfiFocusTemplate) tmplt;

                    // The focus template stores pupil and wavelength range on the template row,
                    // then its single exposure gets index 1 and the deltas follow.
                    record.put(PUPIL, t.getPupil());
                    record.put(WAVELEN_RANGE, t.getWaveRange());

                    Vector<TfiExposureSpecification> expSpecs = new Vector<TfiExposureSpecification>();
                    expSpecs.add(t.getExposure());
                    addTfiExposures(expSpecs, visit);

                    for(TfiFocusDelta delta : t.getRelativePositions()) {
                        TfiFocusDeltasRecord deltaRecord = new TfiFocusDeltasRecord(visit, delta, getProgramID());
                        fRecords.add(deltaRecord);
                    }

                } else if (tmplt instanceof TfiInternalFlatTemplate) {
                    TfiInternalFlatTemplate t = (TfiInternalFlatTemplate) tmplt;

                    // Internal flat records only its flat suite; it writes no exposure rows.
                    record.put(FLAT_SUITE, t.getFlatSuite());

                }

            } else if (visit.getTemplate().getInstrument() == FgsInstrument.getInstance()) {
                // Every FGS template gets the base row, but only the focus template adds a
                // detector, an exposure and delta rows.
                FgsTemplatesRecord record = new FgsTemplatesRecord(visit, getProgramID());
                fRecords.add(record);

                FgsTemplate tmplt = (FgsTemplate)visit.getTemplate();

                if (tmplt instanceof FgsFocusTemplate) {
                    FgsFocusTemplate t = (FgsFocusTemplate) tmplt;

                    record.put(DETECTOR, t.getDetector());
                    Vector<FgsExposureSpecification> expSpecs = new Vector<FgsExposureSpecification>();
                    expSpecs.add(t.getExposure());
                    addFgsExposures(expSpecs, visit);

                    for(FgsFocusDelta delta : t.getRelativePositions()) {
                        FgsFocusDeltasRecord deltaRecord = new FgsFocusDeltasRecord(visit, delta, getProgramID());
                        fRecords.add(deltaRecord);
                    }

                }
            }
        }
    }

    /**
     * Numbers the stars from 1 in the set's iteration order and adds one row per star; an empty
     * set adds nothing.
     */
    private void addNirspecReferenceStars(Set<? extends JwstReferenceStar> refStars, JwstVisit visit) {
        int index = 1;
        for(JwstReferenceStar ref : refStars) {
            NirspecReferenceStarRecord refStarRecord = new NirspecReferenceStarRecord(visit, ref, getProgramID(), index);
            fRecords.add(refStarRecord);
            index++;
        }
    }

    /**
     * Shared by all NirSpec branches that have exposures. Each spec gets an exposure-spec row and
     * a Phase2 exposure row with the same index, counted from 1 for each call, so a
     * single-exposure template always gets 1.
     */
    private void addNirspecExposures(List<? extends NirSpecExposureSpecification> exps, JwstVisit visit) {
        int index = 1;
        for(NirSpecExposureSpecification e : exps) {
            NirSpecExposureSpecificationRecord expSpecRecord = new NirSpecExposureSpecificationRecord(visit, e, getProgramID(), index);

            // Only dark and internal-lamp specs carry an exposure count; other spec types leave
            // that column unset.
            if (e instanceof NirSpecDarkExposureSpecification) {
                expSpecRecord.put(NUM_EXP, ((NirSpecDarkExposureSpecification)e).getNumberOfExposures());

            } else if (e instanceof NirSpecInternalLampExpSpec) {
                expSpecRecord.put(NUM_EXP, ((NirSpecInternalLampExpSpec)e).getNumberOfExposures());
            }

            fRecords.add(expSpecRecord);
            fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
            index++;
        }
    }

    /**
     * Mirrors the NirSpec helper. Indices start at 1 for each call, and only dark specs add the
     * exposure count.
     */
    private void addTfiExposures(List<? extends TfiExposureSpecification> exps, JwstVisit visit) {
        int index = 1;
        for(TfiExposureSpecification e : exps) {
            TfiExposureSpecificationRecord expSpecRecord = new TfiExposureSpecificationRecord(visit, e, getProgramID(), index);

            if (e instanceof TfiDarkExposureSpecification) {
                expSpecRecord.put(NUM_EXP, ((TfiDarkExposureSpecification)e).getNumberOfExposures());
            }

            fRecords.add(expSpecRecord);
            fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
            index++;
        }
    }

    /**
     * FGS specs need no extra columns, so each one simply yields a numbered exposure-spec row and
     * its matching Phase2 row.
     */
    private void addFgsExposures(List<? extends FgsExposureSpecification> exps, JwstVisit visit) {
        int index = 1;
        for(FgsExposureSpecification e : exps) {
            FgsExposureSpecificationRecord expSpecRecord = new FgsExposureSpecificationRecord(visit, e, getProgramID(), index);
            fRecords.add(expSpecRecord);
            fRecords.add(new Phase2ExposureRecord(getProgramID(), visit.getObservation().getNumber(), visit.getNumber(), index, e.getRequestedExpTime(), e.getActualExpTime()));
            index++;
        }
    }

}
