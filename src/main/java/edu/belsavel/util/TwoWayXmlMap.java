package edu.belsavel.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A two-column map read from XML: each entry pairs a set of values in one column with the XML
 * elements of the other, and can be looked up from either side.
 */
public interface TwoWayXmlMap {

    /** The names of the two columns. */
    public String[] getColumnNames();

    /** The entries of the column whose keys match the given values. */
    public Map getColumnValues(HashMap aKey, String aColumnName);

    /** The values that occur in the column. */
    public Set getColumnValues(String aColumnName);

    /** The elements of the column mapped to the given element of the other column. */
    public List getMapping(Element aXmlElement, String aColumnName);

    /** The elements of the column mapped to the given values of the other column. */
    public List getMapping(HashMap aMapToSearch, String aColumnName);
}
