/*
 * Maps configuration parameter sets to response tables and reports which tables, response types
 * and field response types apply. The constructor pairs each table with the parameter map at the
 * same index and also records every table's response type. Lookups then go through
 * ParameterMap.get, whose result map holds the tables for the given parameters.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.ParameterMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ResponseTablesMap {
    
    private final ParameterMap fResponseTables = new ParameterMap();
    /**
     * TreeSet keeps response types unique and in natural String order, so getResponseTypes returns
     * a sorted array without duplicates.
     */
    private final Set fResponseTypes = new TreeSet();
    private FieldResponseTypes fFieldResponseTypes = null;
    
    
    public ResponseTablesMap(
            ResponseTableInterface[] responseTables, 
            HashMap[] configureTableParameters, 
            FieldResponseTypes fieldResponseTypes) {
        for (int i=0; i<responseTables.length; i++) {
            // Arrays are paired by index, so configureTableParameters must hold at least
            // responseTables.length entries or this throws ArrayIndexOutOfBoundsException.
            fResponseTables.put(configureTableParameters[i], responseTables[i]);
            fResponseTypes.add(responseTables[i].getResponseType());
        }
        fFieldResponseTypes = fieldResponseTypes;
    }
    
    public final ResponseTableInterface[] getMatchedResponseTables(HashMap<String, String> parameters) {
        // Find all the matching response tables.
        Map responseTables = fResponseTables.get(parameters);
        // One table can appear under several matching keys; the HashSet keeps it once, and the
        // array order is not fixed.
        Set uniqueResponseTables = new HashSet(responseTables.values());
        return (ResponseTableInterface[]) uniqueResponseTables.toArray(new ResponseTableInterface[0]);
    }
    
    public final String[] getResponseTypes() {
        return (String[]) fResponseTypes.toArray(new String[0]);
    }
    
    public final String[] getFieldResponseTypes() {
        return fFieldResponseTypes.getFieldResponseTypes();
    }
    
    public String toString() {
        return "ResponseTablesMap (there is more info): " + fResponseTables.toString();
    }
    
}
