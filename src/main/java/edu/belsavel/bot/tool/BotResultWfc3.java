/*
 * Represents a WFC3 result whose key ignores the reason and concern columns, so results differing
 * only there share one summary entry, and whose priority ranks saturation reasons so
 * BotResultSummary.addBotResult keeps the most severe one.
 */
package edu.belsavel.bot.tool;

import java.util.LinkedHashMap;

public class BotResultWfc3 extends BotResult {

    /**
     * Reasons not listed get priority 0 and never replace a stored result; both Okay forms rank 1,
     * so one Okay never replaces another.
     */
    protected static LinkedHashMap<String, Integer> fPriorityTable = 
                                                new LinkedHashMap<String, Integer> ();

    static {
        fPriorityTable.put("Extreme Saturation (Exceeded)", new Integer(4));
        fPriorityTable.put("Moderate Saturation (Exceeded)", new Integer(3));
        fPriorityTable.put("Minimal Saturation (Exceeded)", new Integer(2));
        fPriorityTable.put("Minimal Saturation (Okay)", new Integer(1));
        fPriorityTable.put("Saturation (Okay)", new Integer(1));
    }

    
    public BotResultWfc3 (String concern, String aperture, String objectName, String ra, String dec, 
            String catalogType, String hMag, String jMag, String kMag, String fMag, String jpgMag,
            String vMag, String bMinusVMag, String spectralType, String value, String reason) {
        super (concern, aperture, objectName, ra, dec, catalogType, hMag, jMag, kMag, fMag, jpgMag,
                vMag, bMinusVMag, spectralType, value, reason, null);
        // Both Okay spellings are shown as "Saturation (Okay)"; the table still ranks either at 1.
        if (super.getReason().equalsIgnoreCase("Minimal Saturation (Okay)")) {
            super.setReason("Saturation (Okay)");
        }
    }
    
    // The key leaves out reason and concern, so results differing only in those share one entry.
    public String getKey () {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<fValuesArray.length; i++) {
            if (i!=COLUMN_REASON && i!=COLUMN_CONCERN) {
                if (i>0) {
                    sb.append (", ");
                }
                sb.append (fValuesArray[i]);
            }
        }
        String key = sb.toString ();
        if (key.indexOf("459003") > 0) {
            System.out.println("sKey = " + key);
        }
        return key;        
    }
            
 
    /**
     * Looks the reason up exactly, case included: "Moderate Saturation (Exceeded)" gives 3 and
     * "unknown" gives 0.
     */
    public int getPriority () {
        String reason = super.getReason();
        int priority = 0;
        if (fPriorityTable.containsKey(reason)) {
            priority = ((Integer)fPriorityTable.get(reason)).intValue();
        } 
        return priority; 
    }
      
    
      
}
