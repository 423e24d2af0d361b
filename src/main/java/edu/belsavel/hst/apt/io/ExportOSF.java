/*
 * Writes an HST proposal as an SQL script of osf_ table inserts, one statement per distinct
 * instrument configuration, spectral element and target. exportFile opens the file and hands the
 * writer to writeSQL. writeSQL first gathers configuration and spectral element names from every
 * observation into sets, so that each name is written only once. It then writes the header, the
 * configuration rows, the spectral element rows and the target rows, in that order. All statements
 * share the proposal's Phase 2 ID and a fixed comment string.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Phase1Config;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exports an HST proposal as an SQL file of osf_ table inserts.
 */
public class ExportOSF extends TinaExportFileAction<HstProposalSpecification> {

    /**
     * Type key returned by getType; getExtension also builds on it.
     */
    private static final String EXPORT_OSF_TYPE = "osf";

    public ExportOSF(HstProposalSpecification doc) {
        // The menu label shows the same ".osf.sql" suffix that getExtension yields from the type.
        super("Export OSF [" + ".osf.sql" + "]...", doc);
    }

    /**
     * Return "osf".
     */
    @Override
    public String getType() {
        return EXPORT_OSF_TYPE;
    }

    /**
     * Export an SQL file.
     */
    @Override
    public ExportFileResult exportFile(File file) throws IOException {
        // Try-with-resources closes the writer even when writeSQL throws, so the SUCCESS result
        // below is reached only after a complete write.
        try (FileWriter fw = new FileWriter(file)) {
            writeSQL(fw, file.getName());
        }

        return new ExportFileResult(file, ExportStatus.SUCCESS);
    }

    @Override
    protected String getExtension() {
        // Gives "osf.sql", so the exported file name ends in .osf.sql.
        return getType() + ".sql";
    }

    /**
     * Sets drop duplicates: two observations that both use the same config add it once and give
     * one osf_config row. HashSet iteration order is unspecified, so the order of rows within each
     * group can differ between runs.
     */
    private void writeSQL(FileWriter fw, String filename) throws IOException {
        Integer propId = getDocument().getPhase2ID();
        String comment = "populated during program creation";
        Set<String> configNames = new HashSet<String>();
        Set<String> specElemNames = new HashSet<String>();

        List<Phase1Observation> obsList = getDocument().getObservations().getChildren(Phase1Observation.class);
        for (Phase1Observation theObs : obsList) {
            List<Phase1Config> myInstrConfigList = theObs.getInstrConfigs();
            for (Phase1Config theConfig : myInstrConfigList) {
                configNames.add(theConfig.getConfig());
                specElemNames.add(theConfig.getSpectralElement());
                // The second spectral element may be null. The null checks in the write loops
                // below skip such entries.
                specElemNames.add(theConfig.getSpectralElement2());

                // Put the MIRROR element in the set if the obs uses STIS imaging.
                if ("STIS".equals(theObs.getInstrument())
                        && "Imaging".equals(theConfig.getScienceMode())) {
                    // Adds a spectral element with a fixed name that no config field supplies for
                    // STIS imaging.
                    specElemNames.add("MIRROR");
                }
            }
        }

        // Write out the header
        writeFileHeader(fw, filename, propId);

        for (String configName : configNames) {
            if (configName != null) {
                writeConfig(fw, propId, configName, comment);
            }
        }
        for (String specElemName : specElemNames) {
            if (specElemName != null) {
                writeSpecElement(fw, propId, specElemName, comment);
            }
        }
        // Targets are written grouped by kind, with type codes F (fixed), S (solar system) and G
        // (generic). Only fixed targets pass coordinates.
        List<FixedTarget> ftList = getDocument().getTargets().getChildren(FixedTarget.class);
        for (FixedTarget theTarget : ftList) {
            writeTarget(fw, propId, theTarget, theTarget.getProvisionalCoordinates(), "F", comment);
        }
        List<SolarSystemTarget> satList = getDocument().getTargets().getChildren(SolarSystemTarget.class);
        for (SolarSystemTarget theTarget : satList) {
            writeTarget(fw, propId, theTarget, null, "S", comment);
        }
        List<GenericTarget> gtList = getDocument().getTargets().getChildren(GenericTarget.class);
        for (GenericTarget theTarget : gtList) {
            writeTarget(fw, propId, theTarget, null, "G", comment);
        }
    }

    /**
     * The header goes first and ends in a usage line that runs the script with isql; each insert
     * below is followed by a "go" line that isql treats as a batch separator.
     */
    private static void writeFileHeader(FileWriter myWriter, String filename, Integer propId)
            throws IOException {

        String str = HstSqlExporter.getSqlFormatter().getEditorHint();
        str += "/*\n" + "** " + filename
                + ": SQL to load proposal " + propId + " into ASSIST.\n"
                + AbstractTinaController.getStandardHeaderString("**")
                + "** USAGE: isql -D [database] -S [server] -i " + filename + "\n*/\n\n";
        myWriter.write(str);
    }

    private static void writeConfig(FileWriter myWriter, Integer propId,
            String configName, String comment) throws IOException {
        String str = "insert into osf_config (prop_id, config, comment) values ("
                + propId + ", ";
        str += "'" + escapeSql(configName) + "', ";
        str += "'" + comment + "')\ngo\n";
        myWriter.write(str);
    }

    private static void writeSpecElement(FileWriter myWriter, Integer propId,
            String specElement, String comment) throws IOException {
        String str = "insert into osf_spec_element (prop_id, sp, comment) values ("
                + propId + ", ";
        str += "'" + escapeSql(specElement) + "', '" + comment + "')\ngo\n";
        myWriter.write(str);
    }

    /**
     * The column list and the values list are both extended only when coords is non-null, so they
     * stay aligned. For a fixed target numbered 4 with RA 10.5° and Dec -20.25° this gives "...
     * comment, right_ascension, declination) values (ID, 4, 'NAME', 'F', 'comment', 10.5, -20.25)"
     * followed by "go".
     */
    private static void writeTarget(FileWriter myWriter, Integer propId,
            NumberedTarget theTarget, Coords coords, String type,
            String comment) throws IOException {
        String str = "insert into osf_target (prop_id, target_number, targ_name, targ_type, comment";
        if (coords != null) {
            str += ", right_ascension, declination";
        }
        str += ") values (" + propId + ", ";
        str += theTarget.getNumber() + ", ";
        str += "'" + escapeSql(theTarget.getName()) + "', ";
        str += "'" + type + "'";
        str += ", '" + comment + "'";
        if (coords != null) {
            str += ", " + String.valueOf(coords.ra().inDegrees()) + ", "
                    + String.valueOf(coords.dec().inDegrees());
        }
        str += ")\ngo\n";
        myWriter.write(str);
    }

    /**
     * Double single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeSql(String value) {
        // String.valueOf maps null to the text "null", so this never throws. For example, O'Brien
        // becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

}
