package edu.belsavel.bot.brightobjects;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Class to read in a catalog table.
 */
public class CatalogTable {
    public final static String CATALOG_TABLE_TAG_NAME = "CatalogTable";
    public final static String CATALOG_TYPE_TAG_NAME = "CatalogType";
    public final static String DETECTOR_ATTRIBUTE_NAME = "detector";
    public final static String CATALOG_ATTRIBUTE_NAME = "catalog";

    /**
     * Maps detector name to catalog name, in document order.
     */
    private LinkedHashMap fCatalogHashMap;

    /**
     * Reads the detector to catalog type mappings from a CatalogTable element.
     */
    public CatalogTable(Element el) throws Exception {
        this.fCatalogHashMap = new LinkedHashMap();

        // The root tag must match exactly, while child tags below are compared ignoring case.
        if (!CATALOG_TABLE_TAG_NAME.equals(el.getName()))
            throw new Exception("Element tag name, \"" + el.getName() + "\", must be \"" + CATALOG_TABLE_TAG_NAME + "\".");

        List catalogTypeList = el.getChildren();

        for (int i = 0; i < catalogTypeList.size(); i++) {
            Element childEl = (Element) catalogTypeList.get(i);

            if (!(childEl.getName().equalsIgnoreCase(CATALOG_TYPE_TAG_NAME))) {
                throw new Exception(CATALOG_TYPE_TAG_NAME + " tag name expected instead of " + childEl.getName() + ".");
            }

            // Get the detector name
            String detectorName = childEl.getAttributeValue(DETECTOR_ATTRIBUTE_NAME);

            // Get the catalog name
            String catalogName = childEl.getAttributeValue(CATALOG_ATTRIBUTE_NAME);

            // Throw an exception if these items are not specified
            if (detectorName == null) {
                throw new Exception(DETECTOR_ATTRIBUTE_NAME + " attribute must be supplied.");
            }

            if (catalogName == null) {
                throw new Exception(CATALOG_ATTRIBUTE_NAME + " attribute must be supplied.");
            }

            // Add the catalog to the hashmap
            fCatalogHashMap.put(detectorName, catalogName);
        }
    }

    /**
     * Retrieves the catalog type for a detector.
     *
     * @param instrumentName - name of the detector to retrieve the catalog type for.
     */
    public String getCatalogType(String instrumentName) {
        // Returns null for a detector that is not in the table.
        return (String) fCatalogHashMap.get(instrumentName);
    }

}
