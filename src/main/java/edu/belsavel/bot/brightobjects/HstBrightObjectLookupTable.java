/*
 * Loads bright-object screening tables for HST instruments and answers questions about one
 * exposure: whether it is supported, which response tables apply, aperture sizes, severity levels,
 * and the rates a target or a whole field produce. Each query goes from the instrument table to a
 * detector table (chosen by detector and, where given, a target or catalog type) and then filters
 * its response tables against a map built from the exposure's properties. getTargetResponse scales
 * a table's reference rate by the target's V magnitude; getFieldResponse sums those over the
 * targets. A shared default instance is loaded lazily from a classpath resource.
 */
package edu.belsavel.bot.brightobjects;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * The HST bright object lookup table: the instrument tables read from one CombinedInstrumentsTable
 * document. Instrument table files named in it are resolved as resources relative to this class,
 * then as file paths.
 * <p>
 * An exposure is looked up by its properties: the table elements name them by attributes in
 * lower camel case ("spectralElement" for the SpectralElement property), the names the lookup
 * matches them under (and setHstExposureDescriptionSynonyms adds to the exposure as synonyms). A table entry matches when
 * every one of its attributes is among the exposure's properties with an equal value.
 * <p>
 * A response table gives, for each spectral type, the signal rate of a star of the V magnitude
 * named by its VMagnitude reference parameter (tunable tables at the exposure's central
 * wavelength), and the field background rate by its FieldBackgroundLevel parameter (else the
 * detector's), as the table tool records them from ETC queries. A target's rate scales with its V
 * magnitude (10^(-0.4 dV)); the integrated signal is the rate times the exposure time.
 */
public class HstBrightObjectLookupTable
{
    /**
     * Every matched response table needs VMagnitude: when it is missing, the lookup in
     * getTargetResponse throws and that response's rate becomes NaN.
     */
    private static final String REFERENCE_MAGNITUDE_PARAMETER = "VMagnitude";
    private static final String FIELD_BACKGROUND_PARAMETER = "FieldBackgroundLevel";
    /** The dimmest V magnitude taken as a usable GSC2 magnitude. */
    public static final double DIMMEST_USABLE_GSC2_MAG = 45.0;
    /**
     * Looked up on the detector table first, then on the instrument table, by
     * getApertureParameter.
     */
    private static final String APERTURE_RADIUS_PARAMETER = "ApertureRadius";
    private static final String APERTURE_PADDING_PARAMETER = "AperturePadding";

    /**
     * Used only by the no-argument getLookupTable; the leading slash makes getResourceAsStream
     * resolve it from the classpath root.
     */
    private static final String DEFAULT_LOOKUP_TABLE_RESOURCE = "/datafiles/HstInstrumentLookupTable.xml";

    /** The exposure properties the tables match on. */
    private static final String[] MATCHED_PROPERTIES = {
        ExposureDescription.INSTRUMENT_PROPERTY, ExposureDescription.DETECTOR_PROPERTY,
        ExposureDescription.SPECTRAL_ELEMENT_PROPERTY, HstExposureDescription.SPECTRAL_ELEMENT_2_PROPERTY,
        HstExposureDescription.APERTURE_PROPERTY, HstExposureDescription.MODE_PROPERTY,
        HstExposureDescription.GAIN_PROPERTY, HstExposureDescription.CENTRAL_WAVELENGTH_PROPERTY,
        HstExposureDescription.CR_SPLIT_PROPERTY };

    /**
     * Guarded by the class lock of the synchronized getLookupTable; stays null until a load
     * succeeds, so a failed load is tried again on the next call.
     */
    private static HstBrightObjectLookupTable sDefaultTable = null;

    private final CombinedBrightObjectInstrumentTables fInstrumentTables;

    /**
     * The whole document is parsed here; any failure reaches the caller through
     * getLookupTable(InputStream, String) with the source name prefixed.
     */
    private HstBrightObjectLookupTable(final Element root) throws Exception {
        fInstrumentTables = new CombinedBrightObjectInstrumentTables(root);
    }

    /**
     * The table read from the default resource, read once and shared.
     */
    public static synchronized HstBrightObjectLookupTable getLookupTable() throws Exception {
        if (sDefaultTable == null) {
            InputStream in = HstBrightObjectLookupTable.class.getResourceAsStream(DEFAULT_LOOKUP_TABLE_RESOURCE);
            // getResourceAsStream returns null for a missing resource, so this check gives a named
            // error instead of a NullPointerException when the stream is closed.
            if (in == null) {
                throw new Exception("Bright object lookup table " + DEFAULT_LOOKUP_TABLE_RESOURCE + " not found.");
            }
            sDefaultTable = getLookupTable(in, DEFAULT_LOOKUP_TABLE_RESOURCE);
        }
        return sDefaultTable;
    }

    /**
     * @param path a resource name, else a file path
     */
    public static HstBrightObjectLookupTable getLookupTable(final String path) throws Exception {
        // Tried as a classpath resource first; only when that gives null is the same string opened
        // as a file, and FileInputStream throws FileNotFoundException if none exists.
        InputStream in = HstBrightObjectLookupTable.class.getResourceAsStream(path);
        if (in == null) {
            in = new FileInputStream(path);
        }
        return getLookupTable(in, path);
    }

    public static HstBrightObjectLookupTable getLookupTable(final InputStream in, final String name) throws Exception {
        try {
            // The stream is closed in finally whether parsing succeeds or fails, so callers must
            // not reuse it.
            return new HstBrightObjectLookupTable(BrightObjectUtilities.loadJdomFromXml(in).getRootElement());
        } catch (Exception e) {
            // Wraps every failure with the table's name and keeps the cause, e.g. "Bright object
            // lookup table /datafiles/HstInstrumentLookupTable.xml: " followed by the parser's
            // message.
            throw new Exception("Bright object lookup table " + name + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    /**
     * @return the instrument's table, or null if the lookup table has none for it
     */
    public BrightObjectInstrumentTable getInstrumentTable(final String instrument) {
        return fInstrumentTables.getInstrumentTable(instrument);
    }

    /**
     * Adds to the exposure the table attribute names of the matched properties it has, as synonyms.
     */
    public static void setHstExposureDescriptionSynonyms(final HstExposureDescription description) {
        // Only properties the exposure already has get a synonym; a matched property it lacks adds
        // nothing.
        Set<?> properties = description.getProperties().keySet();
        for (String property : MATCHED_PROPERTIES) {
            if (properties.contains(property)) {
                try {
                    // Lowercases just the first letter, e.g. SpectralElement becomes
                    // spectralElement, the attribute name the tables use; a checked exception from
                    // addSynonym is rethrown unchecked.
                    description.addSynonym(Character.toLowerCase(property.charAt(0)) + property.substring(1), property);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The exposure's properties under their names and synonyms, and the matched properties also
     * under their table attribute names (an exposure made from a proposal or read from a file has
     * no synonyms set).
     */
    private static HashMap<String, String> getMatchParameters(final ExposureDescription description) {
        java.util.Map properties = description.getProperties();
        // LinkedHashSet merges property names and synonym names without duplicates; every name
        // then takes its value from properties.get, with null kept as null.
        Set<Object> names = new LinkedHashSet<Object>(properties.keySet());
        HashMap synonyms = description.getSynonyms();
        if (synonyms != null) {
            names.addAll(synonyms.keySet());
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        for (Object name : names) {
            Object value = properties.get(name);
            parameters.put(name.toString(), value == null ? null : value.toString());
        }
        // Adds the lower-camel attribute names even when no synonyms were set, e.g. the
        // SpectralElement entry is copied under spectralElement, so table attributes match either
        // way.
        for (String property : MATCHED_PROPERTIES) {
            if (parameters.containsKey(property)) {
                parameters.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), parameters.get(property));
            }
        }
        return parameters;
    }

    /**
     * @return the detector table for the exposure (for the target's catalog when a target is
     * given), or null if the lookup table has none
     */
    private BrightObjectDetectorTable getDetectorTable(final ExposureDescription description, final BrightObjectTarget target) {
        // A missing instrument table gives null at once; the target is passed on so the instrument
        // table can choose a detector table by the target's catalog.
        BrightObjectInstrumentTable instrumentTable = getInstrumentTable(description.getInstrument());
        return instrumentTable == null ? null : instrumentTable.getDetectorTable(description.getDetector(), target);
    }

    /**
     * The response tables of the exposure's detector that match it, for each response type.
     */
    private List<ResponseTableInterface> getMatchedResponseTables(final ExposureDescription description, final BrightObjectTarget target) {
        return getMatchedResponseTables(description, getDetectorTable(description, target));
    }

    /**
     * Core shared by the public queries: each picks its detector table a different way (by target,
     * by catalog type or with none), and the matching itself is done here once.
     */
    private static List<ResponseTableInterface> getMatchedResponseTables(final ExposureDescription description, final BrightObjectDetectorTable detectorTable) {
        List<ResponseTableInterface> matched = new ArrayList<ResponseTableInterface>();
        // No detector table gives an empty list, which the isSupported methods read as
        // unsupported.
        if (detectorTable != null) {
            ResponseTablesMap tables = detectorTable.getResponseTables();
            HashMap<String, String> parameters = getMatchParameters(description);
            for (String responseType : tables.getResponseTypes()) {
                // The same parameter map is reused and only its response-type entry is overwritten
                // each pass, so every type is matched with the exposure's properties plus that
                // type; the result follows the order of the response types and may hold several
                // tables per type.
                parameters.put(ResponseAttributes.RESPONSE_TYPE_ATTRIBUTE_NAME, responseType);
                matched.addAll(Arrays.asList(tables.getMatchedResponseTables(parameters)));
            }
        }
        return matched;
    }

    /**
     * @return the exposure's detector table for the catalog type, or null if none
     */
    private BrightObjectDetectorTable getCatalogDetectorTable(final ExposureDescription description, final String catalogType) {
        BrightObjectInstrumentTable instrumentTable = getInstrumentTable(description.getInstrument());
        return instrumentTable == null ? null : instrumentTable.getDetectorTableForCatalog(description.getDetector(), catalogType);
    }

    /**
     * An exposure is supported for a catalog when a response table of its detector for that
     * catalog matches it.
     */
    public boolean isSupported(final ExposureDescription description, final String catalogType) {
        // Uses the catalog's detector table, so an exposure can be supported for one catalog and
        // not for another.
        return !getMatchedResponseTables(description, getCatalogDetectorTable(description, catalogType)).isEmpty();
    }

    /**
     * An exposure is supported when a response table of its detector matches it.
     */
    public boolean isSupported(final ExposureDescription description) {
        // Passes no target, so the detector table is chosen without a catalog.
        return !getMatchedResponseTables(description, getDetectorTable(description, null)).isEmpty();
    }

    /**
     * @return null when a response table of the exposure's detector for the catalog type matches
     * it, else why the exposure cannot be analyzed
     */
    public String getSupportedMessage(final ExposureDescription description, final String catalogType) {
        if (isSupported(description, catalogType)) {
            return null;
        }
        // Tells two failures apart: no detector table at all, versus one whose response tables
        // match nothing for this configuration.
        if (getCatalogDetectorTable(description, catalogType) == null) {
            return "No bright object table for " + description.getInstrument() + "/" + description.getDetector()
                    + " with the " + catalogType + " catalog.";
        }
        return "The bright object tables of " + description.getInstrument() + "/" + description.getDetector()
                + " do not support this configuration with the " + catalogType + " catalog.";
    }

    /**
     * The detector and response tables the exposure is judged by.
     */
    public String getDetailsMessage(final HstExposureDescription description) {
        BrightObjectDetectorTable detectorTable = getDetectorTable(description, null);
        if (detectorTable == null) {
            return "No bright object table for " + description.getInstrument() + "/" + description.getDetector();
        }
        // Lists the response type once per matched table, so a type with two matching tables
        // appears twice.
        StringBuilder sb = new StringBuilder(description.getInstrument()).append('/').append(detectorTable.getName()).append(':');
        for (ResponseTableInterface table : getMatchedResponseTables(description, detectorTable)) {
            sb.append(' ').append(table.getResponseType());
        }
        return sb.toString();
    }

    /**
     * The ApertureRadius (arcseconds) of the exposure's detector table, else of its instrument.
     */
    public double getApertureRadiusArcSeconds(final HstExposureDescription description) throws Exception {
        return getApertureParameter(description, APERTURE_RADIUS_PARAMETER);
    }

    public double getApertureRadiusArcMinutes(final HstExposureDescription description) throws Exception {
        // Seconds to minutes, e.g. a 30 arcsec radius gives 0.5 arcmin.
        return getApertureRadiusArcSeconds(description) / 60.0;
    }

    /**
     * The AperturePadding (arcseconds) of the exposure's detector table, else of its instrument.
     */
    public double getAperturePaddingArcSeconds(final HstExposureDescription description) throws Exception {
        return getApertureParameter(description, APERTURE_PADDING_PARAMETER);
    }

    private double getApertureParameter(final HstExposureDescription description, final String name) throws Exception {
        BrightObjectDetectorTable detectorTable = getDetectorTable(description, null);
        BrightObjectInstrumentTable instrumentTable = getInstrumentTable(description.getInstrument());
        // Detector values take precedence over instrument ones; a null entry for a missing table
        // is skipped, and when neither holds the name an exception is thrown rather than a default
        // returned.
        for (ReferenceParameters parameters : new ReferenceParameters[] {
                detectorTable == null ? null : detectorTable.getReferenceParameters(),
                instrumentTable == null ? null : instrumentTable.getReferenceParameters() }) {
            if (parameters != null && parameters.containsParameter(name)) {
                return parameters.getParameter(name).getDoubleValue();
            }
        }
        throw new Exception("No " + name + " for " + description.getInstrument() + "/" + description.getDetector());
    }

    /**
     * The parameters the instrument and the detector need, together.
     */
    public RequiredParameters getRequiredParameters(final ExposureDescription description) {
        BrightObjectInstrumentTable instrumentTable = getInstrumentTable(description.getInstrument());
        BrightObjectDetectorTable detectorTable = getDetectorTable(description, null);
        // Either side is null when its table is missing; combine receives both as they are.
        return RequiredParameters.combine(instrumentTable == null ? null : instrumentTable.getRequiredParameters(),
                detectorTable == null ? null : detectorTable.getRequiredParameters());
    }

    /**
     * @return the response types of the tables matching the exposure for the target's catalog, or
     * null if the lookup table has no detector table for them
     */
    public String[] getResponseTypes(final ExposureDescription description, final BrightObjectTarget target) {
        // Null means no detector table at all, while an empty array means a table exists but no
        // response table matched; callers must tell these apart.
        if (getDetectorTable(description, target) == null) {
            return null;
        }
        // LinkedHashSet keeps the first-seen order and collapses a type repeated across several
        // matched tables.
        Set<String> types = new LinkedHashSet<String>();
        for (ResponseTableInterface table : getMatchedResponseTables(description, target)) {
            types.add(table.getResponseType());
        }
        return types.toArray(new String[0]);
    }

    /**
     * @return the response types of the tables of the exposure's detector for the catalog type
     * that match it, or null if the lookup table has no detector table for them
     */
    public String[] getResponseTypes(final ExposureDescription description, final String catalogType) {
        // Same as the target form, but the detector table is chosen by catalog type.
        BrightObjectDetectorTable detectorTable = getCatalogDetectorTable(description, catalogType);
        if (detectorTable == null) {
            return null;
        }
        Set<String> types = new LinkedHashSet<String>();
        for (ResponseTableInterface table : getMatchedResponseTables(description, detectorTable)) {
            types.add(table.getResponseType());
        }
        return types.toArray(new String[0]);
    }

    /**
     * The response types summed over the field, as the exposure's detector table lists them.
     */
    public String[] getFieldResponseTypes(final ExposureDescription description) {
        BrightObjectDetectorTable detectorTable = getDetectorTable(description, null);
        // An exposure without a detector table gets no field types, so getFieldResponse then
        // builds an empty field sum.
        return detectorTable == null ? new String[0] : detectorTable.getResponseTables().getFieldResponseTypes();
    }

    /**
     * The severity levels of the exposure's detector that match the exposure and response type.
     */
    public SeverityLevelParameters[] getSeverityLevels(final ExposureDescription description, final String responseType) {
        // A null detector table yields an empty array through the shared helper.
        return getSeverityLevels(description, responseType, getDetectorTable(description, null));
    }

    /**
     * The severity levels of the exposure's detector for the catalog type that match the exposure
     * and response type.
     */
    public SeverityLevelParameters[] getSeverityLevels(final ExposureDescription description, final String responseType, final String catalogType) {
        return getSeverityLevels(description, responseType, getCatalogDetectorTable(description, catalogType));
    }

    /**
     * The field background rate the table of the response type (else the detector) gives for the
     * exposure and catalog type.
     *
     * @throws Exception if no matching table gives one
     */
    public double getFieldBackgroundRate(final ExposureDescription description, final String catalogType, final String responseType) throws Exception {
        BrightObjectDetectorTable detectorTable = getCatalogDetectorTable(description, catalogType);
        // Walks the matched tables in order and returns the first of the requested response type
        // that has a background, its own or the detector's; tables of other types are skipped.
        for (ResponseTableInterface table : getMatchedResponseTables(description, detectorTable)) {
            ReferenceParameter background = getBackgroundParameter(table, detectorTable);
            if (responseType.equals(table.getResponseType()) && background != null) {
                return background.getDoubleValue();
            }
        }
        throw new Exception("No " + FIELD_BACKGROUND_PARAMETER + " for " + responseType + " of " + description.getInstrument()
                + "/" + description.getDetector() + " with " + catalogType);
    }

    /**
     * The FieldBackgroundLevel of the table, else of its detector (tunable tables drop their own).
     */
    private static ReferenceParameter getBackgroundParameter(final ResponseTableInterface table, final BrightObjectDetectorTable detectorTable) {
        // The table's own value wins and the detector's is the fallback; null means neither has
        // one.
        if (table.getReferenceParameters().containsParameter(FIELD_BACKGROUND_PARAMETER)) {
            return table.getReferenceParameters().getParameter(FIELD_BACKGROUND_PARAMETER);
        }
        ReferenceParameters detectorParameters = detectorTable.getReferenceParameters();
        return detectorParameters != null && detectorParameters.containsParameter(FIELD_BACKGROUND_PARAMETER)
                ? detectorParameters.getParameter(FIELD_BACKGROUND_PARAMETER) : null;
    }

    private static SeverityLevelParameters[] getSeverityLevels(final ExposureDescription description, final String responseType, final BrightObjectDetectorTable detectorTable) {
        // No detector table, or one without a severity-levels table, gives an empty array rather
        // than null, so callers can loop without checks.
        if (detectorTable == null || detectorTable.getSeverityLevelsTable() == null) {
            return new SeverityLevelParameters[0];
        }
        HashMap<String, String> parameters = getMatchParameters(description);
        // The exposure's match parameters plus the response type select the levels, as in
        // getMatchedResponseTables.
        parameters.put(ResponseAttributes.RESPONSE_TYPE_ATTRIBUTE_NAME, responseType);
        return detectorTable.getSeverityLevelsTable().getSeverityLevels(parameters);
    }

    /**
     * The responses of the exposure's detector to the target, one per matching response table; a
     * response the tables cannot give (an unknown spectral type, no magnitude) is NaN.
     */
    public HstTargetResponse getTargetResponse(final BrightObjectTarget target, final HstExposureDescription description) {
        List<DetectorSimpleResponse> responses = new ArrayList<DetectorSimpleResponse>();
        // Chosen for the target's catalog, so different targets in one field may be judged by
        // different detector tables.
        BrightObjectDetectorTable detectorTable = getDetectorTable(description, target);
        for (ResponseTableInterface table : getMatchedResponseTables(description, detectorTable)) {
            double rate = Double.NaN;
            // Stays 0 when neither the table nor the detector has a background, or when reading it
            // fails.
            double background = 0.0;
            try {
                ReferenceParameters parameters = table.getReferenceParameters();
                // Tunable tables are looked up at the exposure's central wavelength, any other
                // table is cast to SimpleResponseTable; an unknown spectral type, or a table of
                // neither kind, ends in the catch below.
                double response = table instanceof TunableResponseTable
                        ? ((TunableResponseTable) table).getResponse(target.getSpectralType(), Integer.valueOf(description.getCentralWavelength()))
                        : ((SimpleResponseTable) table).getResponse(target.getSpectralType());
                double referenceMagnitude = parameters.getParameter(REFERENCE_MAGNITUDE_PARAMETER).getDoubleValue();
                // e.g. a reference rate of 1000 at VMagnitude 10 gives 1000 × 10^(-0.4 × (12 -
                // 10)) ≈ 158.5 for a V = 12 target; a target without V has a NaN magnitude, so the
                // rate is NaN with no exception.
                rate = response * Math.pow(10.0, -0.4 * (target.getMagnitude("V") - referenceMagnitude));
                ReferenceParameter backgroundParameter = getBackgroundParameter(table, detectorTable);
                if (backgroundParameter != null) {
                    background = backgroundParameter.getDoubleValue();
                }
            } catch (Exception e) {
                // Any failure leaves the rate NaN, so the integrated signal below is NaN too,
                // while the table still contributes an entry.
                rate = Double.NaN;
            }
            double exposureTime = description.getExposureTime();
            // Rate and background are both multiplied by the same exposure time, e.g. a rate of
            // 158.5 over 100 s integrates to 15850.
            responses.add(new DetectorSimpleResponse(table.getResponseType(), rate, rate * exposureTime, background, background * exposureTime));
        }
        return new HstTargetResponse(target, description, new DetectorCompoundResponse(responses.toArray(new DetectorSimpleResponse[0])));
    }

    /**
     * The responses to each target, and over the field the sums of the targets' responses of the
     * field response types.
     */
    public FieldResponse getFieldResponse(final BrightObjectTarget[] targets, final HstExposureDescription description) {
        // Each field sum starts at zero for every field response type; only these types are summed
        // over the targets.
        String[] fieldTypes = getFieldResponseTypes(description);
        DetectorSimpleResponse[] sums = new DetectorSimpleResponse[fieldTypes.length];
        for (int i = 0; i < fieldTypes.length; i++) {
            sums[i] = new DetectorSimpleResponse(fieldTypes[i], 0.0, 0.0, 0.0, 0.0);
        }
        DetectorCompoundResponse field = new DetectorCompoundResponse(sums);
        HstTargetResponse[] targetResponses = new HstTargetResponse[targets.length];
        for (int i = 0; i < targets.length; i++) {
            targetResponses[i] = getTargetResponse(targets[i], description);
            // The target's response is computed and kept first, then added into the running field
            // totals; targets are handled in array order.
            field.add(targetResponses[i].getResponse());
        }
        return new HstFieldResponse(description, targetResponses, field);
    }

    /**
     * An indented outline of an element, its attributes and text, and its children; "null" for
     * none (the tables keep their element only when apt.debug is "true").
     */
    public static String printElement(final String indent, final Element element) {
        if (element == null) {
            return indent + "null\n";
        }
        StringBuilder sb = new StringBuilder(indent).append('<').append(element.getName());
        // getAttributes and getChildren return raw lists in JDOM 1 (org.jdom), hence the casts.
        for (Object o : element.getAttributes()) {
            Attribute a = (Attribute) o;
            sb.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
        }
        sb.append('>');
        // Trimmed text only, so an element holding just whitespace prints its tag alone.
        String text = element.getTextTrim();
        if (text.length() > 0) {
            sb.append(' ').append(text);
        }
        sb.append('\n');
        for (Object child : (List<?>) element.getChildren()) {
            // Each level indents two more spaces, e.g. the children of a root printed with ""
            // start with two spaces.
            sb.append(printElement(indent + "  ", (Element) child));
        }
        return sb.toString();
    }
}
