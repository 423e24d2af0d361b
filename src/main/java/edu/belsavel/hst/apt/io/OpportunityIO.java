/*
 * Keeps a process-wide cache of pure parallel opportunities for one cycle, fetched from the
 * opportunity server on first use, plus a cache of assigned opportunities keyed by name.
 * getOpportunities reloads the list when a different cycle is asked for, and opportunityIsKnown
 * and exportOpportunities read through it. importOpportunities replaces the list from a
 * comma-separated file and sets the cycle, so later calls without a cycle reuse the imported data.
 * Server and file errors are logged, not thrown, so callers get whatever was loaded, possibly an
 * empty list.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.APTServers;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.tina.controller.AbstractTinaController;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class OpportunityIO {
    
    /**
     * Every caller gets this same list object, so a later reload or import changes what earlier
     * callers hold.
     */
    protected static CosiList<PureParallelOpportunity> fOpportunities = CosiList.vector();
    
    /**
     * Nothing here ever removes an entry, so a name is looked up on the server at most once per
     * run.
     */
    protected static Map<String, List<PureParallelOpportunity>> fMatchedOpportunities = new HashMap<String,List<PureParallelOpportunity>>();

    // The cycle the loaded opportunities belong to; null until a cycle is asked for or imported.
    protected static Integer fCycle = null;
    
    private OpportunityIO() {
    }
    
    public static List<PureParallelOpportunity> getOpportunities() {
        // If no cycle was ever requested or imported, null is passed on to the server lookup.
        return getOpportunities(fCycle);
    }

    public static List<PureParallelOpportunity> getOpportunities(Integer cycle) {
        // Opportunities of another cycle replace those loaded.
        if (!Objects.equals(cycle, fCycle)) {
            fOpportunities.clear();
            fCycle = cycle;
        }
        // An empty list is treated as not loaded, so a cycle with no opportunities is fetched
        // again on every call.
        if (fOpportunities.isEmpty()) {
            try {
                // If an exception stops the loop part way, the opportunities added before it stay
                // in the list and are returned.
                for (Map<String, String> opp : APTServers.opportunity(!AbstractTinaController.isBatchMode()).findOpportunities(cycle)) {
                    // The program number is the part of the ID before "_". A non-numeric
                    // prefix throws, which the catch below logs.
                    int program = Integer.parseInt(opp.get("ID").split("_")[0]);
                    // Outside BelsaVel mode, programs numbered below 1000 are skipped.
                    if (!AptController.isBelsavelMode() && program < 1000) {
                        // For example, ID 999_1 parses to 999 and is only logged here outside
                        // BelsaVel mode, while 1234_1 is kept.
                        MessageLogger.getInstance().writeDebug("Opportunity IO", "Ignoring: " + opp);
                    } else {
                        MessageLogger.getInstance().writeDebug("Opportunity IO", String.valueOf(opp));
                        fOpportunities.add(new PureParallelOpportunity(toStringArray(opp)));
                    }
                }
            } catch (Exception e) {
                MessageLogger.getInstance().writeError("Opportunity IO", "Error retrieving opportunities: " + e.getMessage());
            }
        }
        return fOpportunities;
    }

    // The server's opportunity in the positional form of the export file (see exportOpportunities).
    private static String[] toStringArray(Map<String, String> opp) {
        // Columns 4 to 10 are left empty so that Visibilities lands at index 11, the twelfth
        // column of the header written by exportOpportunities.
        return new String[] {opp.get("ID"), opp.get("Description"), opp.get("RA"), opp.get("Dec"),
                "", "", "", "", "", "", "", opp.get("Visibilities")};
    }

    public static boolean opportunityIsKnown(PureParallelOpportunity opportunity) {
        String opportunityId = opportunity.getID();
        // Goes through getOpportunities for the current cycle, so this check may trigger a server
        // fetch.
        for (PureParallelOpportunity o : getOpportunities()) {
            if (opportunityId.equals(o.getID())) {
                return true;
            }
        }
        return false;
    }
    
    public static List<PureParallelOpportunity> getMatchedOpportunities(String name) {
        if (!fMatchedOpportunities.containsKey(name)) {
            try {
                List<PureParallelOpportunity> opportunities = new Vector<PureParallelOpportunity>();
                // The list is stored before the server call, so if the call throws, an empty list
                // stays cached for this name and is not retried.
                fMatchedOpportunities.put(name, opportunities);
                Map<String, String> opp = APTServers.opportunity(!AbstractTinaController.isBatchMode()).getAssignedOpportunity(name);
                // A null answer from the server also leaves an empty list cached for the name.
                if (opp != null) {
                    opportunities.add(new PureParallelOpportunity(toStringArray(opp)));
                }
            } catch (Exception e) {
                MessageLogger.getInstance().writeError("Opportunity IO", "Error obtaining opportunities: " + e.getMessage());
            }
        }
        return fMatchedOpportunities.get(name);
    }
    
    public static void exportOpportunities(File file, Integer cycle) {
        FileWriter out = null;
        try {
            try {
                out = new FileWriter(file);
                out.write("# Opportunity ID, Target Description, RA (degrees), Dec (degrees),");
                out.write("Unused, Num.Orbits, Visibility, SI, Unused, Unused, Unused, Visibilities\n");
                // Passing a cycle different from the loaded one clears and refetches the shared
                // list as a side effect of exporting.
                for (PureParallelOpportunity opportunity : getOpportunities(cycle)) {
                    out.write(opportunity.exportFormat());
                    out.write("\n");
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            MessageLogger.getInstance().writeError("Opportunity IO", "Error writing opportunities to " + file.toString() + ": " + e.getMessage(), true);
        }
    }
    
    public static void importOpportunities(File file, Integer cycle) {
        FileReader in = null;
        // The buffer is sized from the file length in bytes. A single read may fill less of it,
        // so reads repeat until the end and only the filled part becomes the text.
        char[] data = new char[(int) file.length()];
        try {
            try {
                in = new FileReader(file);
                int count = 0;
                int read;
                while (count < data.length && (read = in.read(data, count, data.length - count)) > 0) {
                    count += read;
                }
                String importText = new String(data, 0, count);
                // Imported data replaces everything previously loaded or fetched, in one change, so
                // the parallel targets never see an empty list meanwhile.
                List<PureParallelOpportunity> opportunities = new Vector<PureParallelOpportunity>();
                fCycle = cycle;
                // Lines are split on newline only, so a carriage return from a Windows file stays
                // at the end of the last field, and a blank line is not skipped.
                for (String line : importText.split("\n")) {
                    if (!line.startsWith("#")) {
                        // String.split drops trailing empty fields, so a line whose last columns
                        // are empty gives a shorter array than the twelve in the header.
                        PureParallelOpportunity opportunity = new PureParallelOpportunity(line.split(","));
                        opportunities.add(opportunity);
                    }
                }
                fOpportunities.clearAndAddAll(opportunities);
                MessageLogger.getInstance().write(MessageLogger.INFO, "Opportunity IO", fOpportunities.size() + " opportunities loaded", true);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            MessageLogger.getInstance().writeError("Opportunity IO", "Error writing opportunities to " + file.toString() + ": " + e.getMessage(), true);
        }

    }

}
