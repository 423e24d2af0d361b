package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;

/**
 * Parsed form of one BrightObjectDetectorTable element. Instrument tables store it under the key
 * from getKey().
 */
public class BrightObjectDetectorTable {
    public static final String BRIGHT_OBJECT_DETECTOR_TABLES_TAG_NAME = "BrightObjectDetectorTable";
    public static final String NAME_ATTRIBUTE_NAME = "name";
    public static final String CATALOG_ATTRIBUTE_NAME = "catalog";
    public static final String CENTRAL_WAVELENGTH_TAG_NAME = "CentralWavelength";
    public static final String HAS_NUMERICAL_PARAMETER_ATTRIBUTE_NAME = "hasNumericalParameter";
    public static final boolean HAS_NUMERICAL_PARAMETER_DEFAULT_VALUE = true;
    public static final String INTEGER_TYPE = "integer";
    public static final String NUMERICAL_PARAMETER_DEFAULT_VALUE = "0";
    public static final String NUMERICAL_PARAMETER_NAME_ATTRIBUTE_NAME = "numericalParameterName";
    public static final String NUMERICAL_PARAMETER_TYPE_ATTRIBUTE_NAME = "numericalParameterType";
    public static final String NUMERICAL_PARAMETER_TYPE_DEFAULT_VALUE = INTEGER_TYPE;
    public static final String NUMERICAL_PARAMETER_NAME_DEFAULT_VALUE = CENTRAL_WAVELENGTH_TAG_NAME;

    /**
     * XML equivalent is "true".
     */
    public static final String TRUE_ATTRIBUTE_VALUE = "true";


    private String fName = null;
    private String fCatalogType = null;
    private ReferenceParameters fReferenceParameters = null;
    private ResponseTablesMap fResponseTables = null;
    private RequiredParameters fRequiredParameters = null;
    private SeverityLevelsTable fSeverityLevelsTable;
    private TwoMassCountRateTable fTwoMassCountRateTable;

    /**
     * Holds the source element only when the apt.debug system property is "true". Otherwise it is
     * null, and toString passes null to printElement.
     */
    private final Element me;

    public BrightObjectDetectorTable(final Element element) throws Exception {
        if ("true".equals(System.getProperty("apt.debug"))) {
            me = element;
        } else {
            me = null;
        }
        if (element.getName() != BRIGHT_OBJECT_DETECTOR_TABLES_TAG_NAME) {
            throw new Exception("Element tag name, \"" + element.getName() + "\", must be \"" + BRIGHT_OBJECT_DETECTOR_TABLES_TAG_NAME + "\".");
        } // else (tagName OK)
        if (element.getAttributeValue(NAME_ATTRIBUTE_NAME) == null) {
            throw new Exception("name attribute must be specified.");
        } // else (name specified)
        // Numerical-parameter settings start from the defaults and are overridden only by
        // non-empty attribute values. An empty hasNumericalParameter keeps the default true. Any
        // non-empty value other than "true" turns it off.
        boolean hasNumericalParameter = HAS_NUMERICAL_PARAMETER_DEFAULT_VALUE;
        String numericalParameterName = NUMERICAL_PARAMETER_NAME_DEFAULT_VALUE;
        String numericalParameterType = NUMERICAL_PARAMETER_TYPE_DEFAULT_VALUE;
        String value = element.getAttributeValue(HAS_NUMERICAL_PARAMETER_ATTRIBUTE_NAME);
        if (value!=null && value.length()>0) {
            hasNumericalParameter = value.equals(TRUE_ATTRIBUTE_VALUE);
        } // else use default
        // Name and type attributes are read only when a numerical parameter is in use. Otherwise
        // the defaults stay, and they are still published in the reference parameters at the end.
        if (hasNumericalParameter) {
            value = element.getAttributeValue(NUMERICAL_PARAMETER_NAME_ATTRIBUTE_NAME);
            if (value!=null && value.length()>0) {
                numericalParameterName = value;
            }
            value = element.getAttributeValue(NUMERICAL_PARAMETER_TYPE_ATTRIBUTE_NAME);
            if (value!=null && value.length()>0) {
                numericalParameterType = value;
            }
        }
        // Save name and catalog attributes.
        fName = element.getAttributeValue(NAME_ATTRIBUTE_NAME);
        fCatalogType = element.getAttributeValue(CATALOG_ATTRIBUTE_NAME);

        // Child order matters. A ResponseTable falls back only on detector-level
        // ReferenceParameters parsed before it.
        List children = element.getChildren();
        Map intRresponseTables = new HashMap();
        Map otherResponseTables = new HashMap();
        FieldResponseTypes fieldResponseTypes = null;
        for (int i=0; i<children.size(); i++) {
            Element child = (Element)children.get(i);
            String tagName = child.getName();
            if (tagName.equalsIgnoreCase(RequiredParameters.REQUIRED_PARAMETERS_TAG_NAME)) {
                fRequiredParameters = new RequiredParameters(child);
            } else if (tagName.equalsIgnoreCase(ReferenceParameters.REFERENCE_PARAMETERS_TAG_NAME)) {
                ReferenceParameters rp = new ReferenceParameters(child);
                // Repeated ReferenceParameters children are merged with combine, not replaced.
                if (fReferenceParameters != null) {
                    fReferenceParameters = ReferenceParameters.combine(fReferenceParameters, rp);
                } else {
                    fReferenceParameters = rp;
                }
            } else if (tagName.equalsIgnoreCase(SeverityLevelsTable.SEVERITY_LEVELS_TAG_NAME)) {
                fSeverityLevelsTable = new SeverityLevelsTable(child);
            } else if (tagName.equalsIgnoreCase("ResponseTable")) {
                SimpleResponseTable srt = new SimpleResponseTable(child);
                // Units are not used to decide if there's an integer central wavelength table.
                HashMap attrs = new HashMap(srt.getAttributes().getAllAttributes());
                attrs.remove(ResponseAttributes.UNITS_ATTRIBUTE_NAME);
                // See if there is a numerical parameter which can be used to
                // create the latest type of response table.
                value = NUMERICAL_PARAMETER_DEFAULT_VALUE;                                  // just in case it isn't used, but it should be
                if (hasNumericalParameter) { // else ignore parameter
                    ReferenceParameters params = srt.getReferenceParameters();
                    if (params != null) {
                        value = params.getParameterValue(numericalParameterName);
                        // Handle this case specially, where parameter wasn't specified but is needed.
                        if (value==null && fReferenceParameters != null) {
                            // Look in higher level parameters.
                            value = fReferenceParameters.getParameterValue(numericalParameterName);
                        }
                    }
                }
                // If we have a required parameter and it is an integer, it goes into a set of tables.
                if (value != null && value.length() > 0 && INTEGER_TYPE.equals(numericalParameterType))  {
                    // HashMap keys compare by content, so tables whose non-unit attributes are
                    // equal share one set.
                    Set s = (Set)intRresponseTables.get(attrs);
                    if (s == null) {
                        s = new HashSet();
                        intRresponseTables.put(attrs, s);
                    }
                    s.add(srt);
                } else {
                    // Not a int table. Put it in the normal place.
                    otherResponseTables.put(attrs, srt);
                }
            } else if (tagName.equalsIgnoreCase(FieldResponseTypes.FIELD_RESPONSE_TYPES_TAG_NAME)) {
                fieldResponseTypes = new FieldResponseTypes(child);
            } else if (tagName.equalsIgnoreCase("TwoMassCountRateTable")) {
                fTwoMassCountRateTable = new TwoMassCountRateTable(child);
            } else {
                throw new Exception(tagName + " tag name not expected.");
            }
        }
        // Merge groups of int tables.
        Map mergedResponseTablesMap = new HashMap(); 
        // Each integer group collapses into one IntTunableResponseTable keyed by the same
        // attributes and driven by numericalParameterName.
        for (Object key : intRresponseTables.keySet()) {

            HashMap attr = (HashMap)key;
            Set tables = (Set)intRresponseTables.get(attr);
            mergedResponseTablesMap.put(attr, new IntTunableResponseTable((SimpleResponseTable[])tables.toArray(new SimpleResponseTable[0]),
                    numericalParameterName, 2));
        }
        // Combine the maps to make the table.
        Map rawMap = new HashMap(otherResponseTables);
        // When a key is in both maps, the merged integer table replaces the plain one.
        rawMap.putAll(mergedResponseTablesMap);   
        // Keys and tables are read in the same key order, so tables[i] belongs to hashMaps[i].
        HashMap[] hashMaps = (HashMap[])rawMap.keySet().toArray(new HashMap[0]);
        ResponseTableInterface[] tables = new ResponseTableInterface[hashMaps.length];
        for (int i=0; i<hashMaps.length; i++) {
            tables[i] = (ResponseTableInterface)rawMap.get(hashMaps[i]);
        }
        // Missing FieldResponseTypes and RequiredParameters become empty objects rather than null.
        // Severity and TwoMass tables may stay null.
        if (fieldResponseTypes == null) {
            fieldResponseTypes = new FieldResponseTypes(new String[0]);
        }
        fResponseTables = new ResponseTablesMap(tables, hashMaps, fieldResponseTypes);
        
        // Publishes the effective settings as reference parameters. With no attributes given they
        // are "true", "CentralWavelength" and "integer".
        List params = new Vector();
        params.add(new ReferenceParameter(HAS_NUMERICAL_PARAMETER_ATTRIBUTE_NAME, hasNumericalParameter+""));
        params.add(new ReferenceParameter(NUMERICAL_PARAMETER_NAME_ATTRIBUTE_NAME, numericalParameterName));
        params.add(new ReferenceParameter(NUMERICAL_PARAMETER_TYPE_ATTRIBUTE_NAME, numericalParameterType));
        ReferenceParameters newParam = new ReferenceParameters((ReferenceParameter[])params.toArray(new ReferenceParameter[0]));
        // Detector-level parameters from the document come first in combine, the generated ones
        // second.
        if (fReferenceParameters != null) {
            fReferenceParameters = ReferenceParameters.combine(fReferenceParameters, newParam);

        } else {
            fReferenceParameters = newParam;
        }
        if (fRequiredParameters == null) {
            fRequiredParameters = new RequiredParameters(new String[0]);
        }
    }

    /**
     * Get the name of the detector for which this is a detector table.
     * @return the name
     */
    public String getName() {
        return fName;
    }

    /**
     * Get the catalog type for which this is a detector table.
     * @return the catalog type
     */
    public String getCatalogType() {
        return fCatalogType;
    }

    /** Get a key consisting of the name and catalog type of this
     * detector table, separated by a colon.
     * @return the key
     */
    public String getKey() {
        // A missing catalog attribute yields "name:null", e.g. "D:null".
        return fName+":"+fCatalogType;
    }

    /**
     * @return the reference parameters
     */
    public ReferenceParameters getReferenceParameters() {
        return fReferenceParameters;
    }

    /**
     * @return the response tables
     */
    public ResponseTablesMap getResponseTables() {
        return fResponseTables;
    }

    /**
     * @return the required parameters
     */
    public RequiredParameters getRequiredParameters() {
        return fRequiredParameters;
    }

    /**
     * @return the severity levels table
     */
    public SeverityLevelsTable getSeverityLevelsTable()
    {
        return fSeverityLevelsTable;
    }
    
    /**
     * @return the fTwoMassCountRateTable
     */
    public TwoMassCountRateTable getTwoMassCountRateTable() {
        return fTwoMassCountRateTable;
    }

    /**
     * Returns a multiline String description of this detector table.
     */
    @Override
    public String toString() {
        return HstBrightObjectLookupTable.printElement("", me);
    }
}
