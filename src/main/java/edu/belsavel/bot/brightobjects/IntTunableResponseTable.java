package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.IntegerVicinityMap;

/**
 * A class for sets of SimpleResponseTables dependent on an integer parameter, such as exposure time or binning factor.
 */
public class IntTunableResponseTable extends TunableResponseTable {
    private IntegerVicinityMap  fVicinityMap        = new IntegerVicinityMap();
    private int                 fDefaultSearchMode  = 0; 
    
    /**
     * Each table's reference parameters must hold an integer value for aParameterName. A duplicate
     * value rejects the whole set.
     */
    public IntTunableResponseTable(SimpleResponseTable[] someTables, String aParameterName, int aDefaultSearchMode) throws Exception {
        super(someTables, aParameterName);
        fDefaultSearchMode = aDefaultSearchMode;
        // Populate the IntegerVicinityMap with the SimpleResponseTables.
        for (int i=0; i<someTables.length; i++) {
            // Extract the value for the tunable parameter from the reference parameters list.
            Integer tunedValue = someTables[i].getReferenceParameters().getIntParameterValue(aParameterName);
            // Reject a table whose tunable parameter value is already present.
            if (fVicinityMap.keySet().contains(tunedValue)) {
                throw new Exception("All tables must have distinct values for the tunable parameter.");
            }
            fVicinityMap.put(tunedValue, someTables[i]);
        }
        
    }

    /**
     * Looks up the provided input in the stored table found near the given tunable parameter value,
     * using the provided search mode.
     *
     * @param anInput The desired input value.
     * @param aTunableParameterValue The value of the tunable parameter.
     * @param aSearchMode The search mode used to find the table.
     * @return A magnitude or intensity corresponding to the provided input value.
     */
    public double getResponse(String anInput, int aTunableParameterValue, int aSearchMode) {
        // The search mode is passed straight to the vicinity map to choose among the stored
        // tables.
        return ((SimpleResponseTable) fVicinityMap.get(aTunableParameterValue, aSearchMode)).getResponse(anInput);
    }

    /**
     * In this case we have no choice but to use the default search mode regardless of the user's request.
     * Returns NaN if the tunable parameter value is not an Integer.
     */
    @Override
    public double getResponse(String anInput, Object aTunableParameterValue) {
        // NaN is returned for any non-Integer argument, including null.
        double result = Double.NaN;
        if (aTunableParameterValue instanceof Integer) {
            result = ((SimpleResponseTable) fVicinityMap.get((Integer) aTunableParameterValue, fDefaultSearchMode)).getResponse(anInput);
        }
        return result;
    }
}
