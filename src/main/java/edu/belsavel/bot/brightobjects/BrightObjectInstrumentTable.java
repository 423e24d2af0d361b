package edu.belsavel.bot.brightobjects;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Parsed BrightObjectInstrumentTable root, holding detector tables keyed by name:catalog plus
 * instrument-wide tables.
 */
public class BrightObjectInstrumentTable
{
    public static final String BRIGHT_OBJECT_INSTRUMENT_TABLES_TAG_NAME = "BrightObjectInstrumentTable";
    public static final String NAME_ATTRIBUTE_NAME = "name";

    private String fName = null;
    /**
     * Insertion order is kept, so getDetectorTable returns the first match in document order.
     * Re-putting an existing key replaces the value but keeps its original position.
     */
    private final LinkedHashMap<String, BrightObjectDetectorTable> fDetectorTablesHashMap = new LinkedHashMap<String, BrightObjectDetectorTable>();
    private RequiredParameters fRequiredParameters = null;
    private ReferenceParameters fReferenceParameters = null;
    private SpectralTypeConversionTables fSpectralTypeConversionTables = null;
    private VCritTable fVCritTable = null;
    private CatalogTable fCatalogTable = null;

    private final Element me;

    /**
     * @param pInstrument A String naming either a resource or a file.
     * @throws Exception
     */
    public BrightObjectInstrumentTable(final String pInstrument) throws Exception {
        // A classpath resource relative to HstBrightObjectLookupTable is tried first, then the
        // same string as a file path.
        InputStream in = HstBrightObjectLookupTable.class.getResourceAsStream(pInstrument);
        if (in == null) {
            in = new FileInputStream(pInstrument);
        }

        org.jdom.Element element = BrightObjectUtilities.loadJdomFromXml(in).getRootElement();
        if ("true".equals(System.getProperty("apt.debug"))) {
            me = element;
        } else {
            me = null;
        }
        initialize(element);
    }

    public BrightObjectInstrumentTable(final Element element) throws Exception {
        if ("true".equals(System.getProperty("apt.debug"))) {
            me = element;
        } else {
            me = null;
        }
        initialize(element);
    }

    protected void initialize(final Element element) throws Exception {
        // Tag names here and for children are compared ignoring case.
        if (!element.getName().equalsIgnoreCase(BRIGHT_OBJECT_INSTRUMENT_TABLES_TAG_NAME)) {
            throw new Exception("Element tag name, \"" + element.getName() + "\", must be \"" + BRIGHT_OBJECT_INSTRUMENT_TABLES_TAG_NAME + "\".");
        } // else (tagName OK)
        if (element.getAttributeValue(NAME_ATTRIBUTE_NAME) == null) {
            throw new Exception("name attribute must be specified.");
        } // else (name specified)
        fName = element.getAttributeValue(NAME_ATTRIBUTE_NAME);
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            String tagName = child.getName();
            if (tagName.equalsIgnoreCase(RequiredParameters.REQUIRED_PARAMETERS_TAG_NAME)) {
                fRequiredParameters = new RequiredParameters(child);
            } else if (tagName.equalsIgnoreCase(ReferenceParameters.REFERENCE_PARAMETERS_TAG_NAME)) {
                // Unlike detector tables, a later ReferenceParameters child replaces an earlier
                // one.
                fReferenceParameters = new ReferenceParameters(child);
            } else if (tagName.equalsIgnoreCase("SpectralTypeConversion")) {
                fSpectralTypeConversionTables = new SpectralTypeConversionTables(child);
            } else if (tagName.equalsIgnoreCase(VCritTable.VCRIT_TABLE_TAG_NAME)) {
                fVCritTable = new VCritTable(child);
            } else if (tagName.equalsIgnoreCase("CatalogTable")) {
                fCatalogTable = new CatalogTable(child);
            } else if (tagName.equalsIgnoreCase(BrightObjectDetectorTable.BRIGHT_OBJECT_DETECTOR_TABLES_TAG_NAME)) {
                BrightObjectDetectorTable dt = new BrightObjectDetectorTable(child);
                String keyString = dt.getKey();
                // Two detector tables with the same name and catalog share one key. The later one
                // replaces the earlier.
                fDetectorTablesHashMap.put(keyString, dt);
            } else {
                throw new Exception(tagName + " tag name not expected.");
            }
        }
        // After initialize, reference and required parameters are never null. The spectral, VCrit
        // and catalog tables stay null if their children are absent.
        if (fReferenceParameters == null) {
            fReferenceParameters = new ReferenceParameters(new ReferenceParameter[0]);
        }
        if (fRequiredParameters == null) {
            fRequiredParameters = new RequiredParameters(new String[0]);
        }
    }

    /**
     * @param pDetectorName the name of the detector
     * @param pTarget - the target looked for, which may be null
     * @return the {@link BrightObjectDetectorTable} specified by the
     * pDetectorName parameter, or null if none
     */
    public BrightObjectDetectorTable getDetectorTable(final String pDetectorName, final BrightObjectTarget pTarget) {
        BrightObjectDetectorTable returnObject = null;
        // Names match ignoring case. A null target matches any catalog, so the first table with
        // that name wins.
        for (String key : fDetectorTablesHashMap.keySet()) {
            BrightObjectDetectorTable dt = fDetectorTablesHashMap.get(key);
            String detectorName = dt.getName();
            String catalogType = dt.getCatalogType();
            boolean nameMatches = detectorName.equalsIgnoreCase(pDetectorName);
            boolean catalogMatches = true;
            if (pTarget!=null) {
                if (!catalogType.equalsIgnoreCase(pTarget.getCatalogType())) {
                    catalogMatches = false;
                }
            }
            if (nameMatches && catalogMatches) {
                returnObject = dt;
                break;
            }
        }
        return returnObject;
    }

    /**
     * @return the first detector table, in document order, of that name (ignoring case) for the
     * catalog type, or null if none
     */
    public BrightObjectDetectorTable getDetectorTableForCatalog(final String pDetectorName, final String pCatalogType) {
        for (BrightObjectDetectorTable dt : fDetectorTablesHashMap.values()) {
            if (dt.getName().equalsIgnoreCase(pDetectorName) && pCatalogType.equalsIgnoreCase(dt.getCatalogType())) {
                return dt;
            }
        }
        return null;
    }

    /**
     * @return the table of required parameters for this instrument
     */
    public final RequiredParameters getRequiredParameters() {
        return fRequiredParameters;
    }

    /**
     * @return the table of reference parameters that apply to all detectors of this
     * instrument and their default values for this instrument
     */
    public final ReferenceParameters getReferenceParameters() {
        return fReferenceParameters;
    }

    /**
     * @return the table needed to convert spectral type to other things for this
     * instrument
     */
    public final SpectralTypeConversionTables getSpectralTypeConversionTables() {
        return fSpectralTypeConversionTables;
    }

    /**
     * @return the table of things used to adjust the count rate limits on different
     * types of objects
     */
    public final VCritTable getVCritTable() {
        return fVCritTable;
    }

    /**
     * @return the fName
     */
    public final String getName() {
        return fName;
    }

    /**
     * @param catalogName
     * @return the catalog type from a given catalog name
     */
    public final String getCatalogType(final String catalogName) {
        // Requires a CatalogTable child to have been present in the element.
        return fCatalogTable.getCatalogType(catalogName);
    }

    /**
     * Returns a multi-line String describing this instrument.
     */
    @Override
    public String toString() {
        return HstBrightObjectLookupTable.printElement("", me);
    }
}
