/*
 * Produces a plain-text pointing report: a header and title, then a section for each pointed
 * observation listing its pointed visits, each with a column header and one formatted row per
 * pointing, and finally a glossary of the column names. The static builders append to a caller's
 * StringBuilder and return it, so the export action and other callers share one path. An optional
 * collection of document elements narrows the report. When it is null everything is included;
 * otherwise an observation is kept when it, or the observation of a listed visit, is in the
 * collection, and a visit is kept only when it is listed itself.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExportPointingReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

    /**
     * Serves both as the extension shown in the action label and as the second constructor
     * argument.
     */
    private static final String EXPORT_POINTING = "pointing";

    public ExportPointingReportAction(JwstProposalSpecification proposal, HeaderProvider headerProvider) {
        super("Export pointing file [." + EXPORT_POINTING + "]...", EXPORT_POINTING, headerProvider, proposal);
    }

    @Override
    public void exportToWriter(PrintWriter printWriter, String sharedHeader, HeaderProvider headerProvider) {
        // Passing null as the element limit reports every pointed observation; println ends the
        // text with a newline.
        printWriter.println(addFullReport(new StringBuilder(), getDocument(), headerProvider, null).toString());
    }

    /**
     * Returns the same builder it was given, after appending the header, the observation sections
     * and the glossary.
     */
    public static StringBuilder addFullReport(StringBuilder outputBuilder, JwstProposalSpecification spec,
            HeaderProvider headerProvider,
            Collection<TinaDocumentElement> limitToElements) {

        outputBuilder.append(headerProvider.getHeader("#")).append('\n');
        outputBuilder.append("JWST Pointing Report for ").append(spec.getHierarchialEditorLabel()).append('\n');
        outputBuilder.append('\n');

        // Observations whose template is null or not pointed are skipped before any element limit
        // is applied.
        List<JwstObservation> observations = spec.getDataRequestFolder().getObservations();
        for (JwstObservation observation : observations) {
            if ((observation.getTemplate() != null) && (observation.getTemplate().isPointed())) {
                addObservationAndVisits(outputBuilder, observation, limitToElements);
            }
        }
        outputBuilder.append('\n');
        outputBuilder.append("========================================\n");
        outputBuilder.append("Glossary\n");
        outputBuilder.append("========================================\n");
        // %-50s left-justifies each entry in a 50-character field; longer entries are not cut, so
        // the long ones below run past the padding.
        outputBuilder.append(String.format("\n       %-50s", "Tar - Target order #"));
        outputBuilder.append(String.format("\n       %-50s", "Tile - Mosaic Tile order #"));
        outputBuilder.append(String.format("\n       %-50s", "Exp - Exposure order #"));
        outputBuilder.append(String.format("\n       %-50s", "Dith - Dither order #"));
        outputBuilder.append(String.format("\n       %-50s", "Aperture Name - Name of aperture"));
        outputBuilder.append(String.format("\n       %-50s", "Target - Target name"));
        outputBuilder.append(String.format("\n       %-50s", "RA - Target RA"));
        outputBuilder.append(String.format("\n       %-50s", "Dec - Target Dec"));
        outputBuilder.append(String.format("\n       %-50s",
                "BaseX/Y - Base Offsets from the initial point in the science instrument ideal coordinate frame (in arcsec)"));
        outputBuilder.append(String.format("\n       %-50s",
                "DithX/Y - Dither offsets from the Base point in the science instrument ideal coordinate frame (in arcsec)"));
        outputBuilder.append(String.format("\n       %-50s",
                "V2/V3 - Position of the target in the JWST focal plane in the V2/V3 coordinate frame (in arcsec)"));
        outputBuilder.append(String.format("\n       %-50s",
                "IdlX/Y - Ideal X/Y Position of the target in the science instrument ideal coordinate frame (in arcsec). This is the combination of the BaseX/Y and the DithX/Y."));
        outputBuilder.append(String.format("\n       %-50s",
                "Level - Levels used to reason on visit splitting. Can take the values: NONE,FORCED,REPEAT,TARGET,APERTURE,TILE,MSA_CONFIG,FILTER,DITHER,SUBDITHER"));
        outputBuilder.append(String.format("\n       %-50s", "Type - Type of pointing: Science, Acq"));
        outputBuilder.append(String.format("\n       %-50s", "ExPar - External parallel slot duration"));
        outputBuilder.append(String.format("\n       %-50s", "DkPar - Dark parallel slot duration"));
        outputBuilder.append(String.format("\n       %-50s", "dDist - delta distance dDist from the previous pointing"));
        outputBuilder.append(String.format("\n       %-50s", "APA - aperture position angle (for NIRSpec MOS only)"));
        outputBuilder.append('\n');
        outputBuilder.append(String.format("\n       %-50s",
                "Notes: For more information on the these coordinate systems please see: "));
        outputBuilder.append(String.format("\n       %-50s", JwstHelpInfo.INSTRUMENT_COORDINATE_SYSTEMS.getUrl()));
        outputBuilder.append('\n');
        outputBuilder.append(String.format("\n       %-50s",
                "There is an option in the APT preferences (in the JWST tab) called \"High precision pointings report\" which increases the number of decimal places."));

        return outputBuilder;
    }

    /**
     * Writes nothing and returns the builder unchanged when the element limit excludes the
     * observation. Otherwise the planned APA header and value are worked out once here and passed
     * to addVisit as non-null strings, empty when not applicable, so addVisit does not repeat the
     * lookup.
     */
    public static StringBuilder addObservationAndVisits(StringBuilder outputBuilder,
            JwstObservation observation,
            Collection<TinaDocumentElement> limitToElements) {

        // Membership is tested by reference identity (==) against the listed observations and the
        // observations of any listed visits.
        if (!shouldIncludeObservation(observation, limitToElements)) {
            return outputBuilder;
        }

        String plannedAPAAngleHeader = "";
        String plannedAPAAngle = "";

        JwstTemplate template = observation.getTemplate();
        // A planned APA column is added only for NIRSpec MOS templates that require an LRP orient.
        if ((template instanceof NirSpecMosTemplate) && ((NirSpecMosTemplate) template).isLrpOrientRequired()) {
            plannedAPAAngleHeader = "Plan APA";
            plannedAPAAngle = getPlannedPA((NirSpecMosTemplate) template);
        }

        outputBuilder.append("========================================").append('\n');
        outputBuilder.append("* ").append(observation).append('\n');

        for (JwstVisit visit : observation.getVisits()) {
            if (visit.isPointed()) {
                addVisit(outputBuilder, visit, plannedAPAAngleHeader, plannedAPAAngle, limitToElements);
            }
        }
        outputBuilder.append('\n');

        return outputBuilder;
    }

    /**
     * %6.3f gives three decimals in a field at least six wide: 45.5 degrees becomes "45.500" and
     * 123.25 becomes "123.250". An absent planned APA gives an empty string.
     */
    private static String getPlannedPA(NirSpecMosTemplate template) {
        return template.getPlannedApa().map(angle -> String.format("%6.3f", angle.inDegrees())).orElse("");
    }

    /**
     * A null plannedAPAAngle means the caller did not compute the APA column, so it is derived
     * here from the visit's observation template. Only the angle is tested for null, and the
     * header is overwritten along with it.
     */
    public static StringBuilder addVisit(StringBuilder outputBuilder,
            JwstVisit visit,
            String plannedAPAAngleHeader,
            String plannedAPAAngle,
            Collection<TinaDocumentElement> limitToElements) {

        // With a limit, the visit itself must be in the collection; listing only its observation
        // is not enough, so that observation's heading is printed without this visit.
        if (limitToElements != null) {
            if (!limitToElements.contains(visit)) {
                return outputBuilder;
            }
        }

        if (plannedAPAAngle == null) {
            JwstTemplate template = visit.getObservation().getTemplate();
            if ((template instanceof NirSpecMosTemplate) && ((NirSpecMosTemplate) template).isLrpOrientRequired()) {
                plannedAPAAngleHeader = "Plan APA";
                plannedAPAAngle = getPlannedPA((NirSpecMosTemplate) template);
            } else {
                plannedAPAAngleHeader = "";
                plannedAPAAngle = "";
            }
        }

        outputBuilder.append("** ").append(visit).append('\n');
        outputBuilder.append(PointingFormat.getHeader(plannedAPAAngleHeader));
        outputBuilder.append('\n');

        List<JwstPointing> pointings = visit.getAllPointings();
        JwstPointing nominal = visit.getBasePointing();
        // Distances are measured between consecutive prime pointings, starting from the base
        // pointing. Non-prime pointings get a null distance and do not move lastPrime, and when
        // there is no base pointing the first prime pointing also gets null.
        JwstPointing lastPrime = nominal;
        boolean acquisitionSeen = false;
        for (JwstPointing pointing : pointings) {
            Double pointingDistance = null;
            if (pointing.isPrime()) {
                pointingDistance = lastPrime == null ? null : pointing.getPointingDistance(lastPrime).inArcsecs();
                lastPrime = pointing;
            }

            boolean acq = pointing.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION;
            // A row is flagged nominal if it is the base pointing or the first target acquisition
            // in the list; later acquisitions are not. For rows [ACQ, ACQ, base science] the flags
            // are true, false, true.
            boolean isNominal = (pointing == nominal) || ((!acquisitionSeen) && acq);
            acquisitionSeen = acquisitionSeen || acq;
            outputBuilder.append(PointingFormat.getPointingsReportFormat(pointing, pointingDistance, plannedAPAAngle, isNominal)).append('\n');
        }
        return outputBuilder;
    }

    // Only include the observation if it, or the observation of one of the given visits, is among the elements
    private static boolean shouldIncludeObservation(JwstObservation observation, Collection<TinaDocumentElement> limitToElements) {

        // No limited elements, always include
        if (limitToElements == null) {
            return true;
        }

        // Go through the selected elements collapse down observations
        List<TinaDocumentElement> limitToObservations = Stream.concat(limitToElements.stream().
                filter((e) -> (e instanceof JwstObservation)),
                limitToElements.stream().
                        filter((e) -> (e instanceof JwstVisit)).
                        map((e) -> (JwstVisit) e).map(JwstVisit::getObservation)).
                distinct().
                collect(Collectors.toList());

        // If any of the elements of this is in the observation, then we should return this observation.
        return limitToObservations.stream().anyMatch(e -> e == observation);
    }
}
