package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This object allows a client to obtain the SIAF definition and
 * a list of named SIAF apertures for the Fields of View panel.
 * Currently, the SIAF is provided by PrdManager.
 */
public class JwstSiafManager implements SiafManager {
    
    /** The one static instance of this class. */
    private static JwstSiafManager sSingleton = null;
    
    /** The whole SIAF definition. */
    private static SiafEntries sCurrentSiaf = null;
    
    /** The FOV apertures we will draw. */
    private static SiafEntries sFovApertures = null;
    
    /** Given a SIAF entry, provide any drawn apertures it might need. */
    private static Map<SiafEntry, List<SiafEntry>> sDrawnApertureMap = new HashMap<SiafEntry, List<SiafEntry>>();
    
    
    /**
     * Private constructor is a singleton.
     */
    private JwstSiafManager() {
        // getInstance is not synchronized, so concurrent first calls can each build an instance.
        super();
    }
    
    /**
     * This is a singleton.
     * @return The one instance of this class.
     */
    public static JwstSiafManager getInstance() {
        if (sSingleton == null) {
            sSingleton = new JwstSiafManager();
        }
        return sSingleton;
    }
    
    
    /**
     * Tell FieldsOfViewPanel which apertures to draw.
     */
    private void initializeFovApertures() {
        // Expects sCurrentSiaf to be loaded already; getFovApertures loads it through
        // getSiaf before calling this.
        sFovApertures = new SiafEntries();
        addNamedApertureToFov("NRCAS_FULL_CNTR");
        addNamedApertureToFov("FGS1_FULL_CNTR");
        addNamedApertureToFov("FGS2_FULL_CNTR");
        addNamedApertureToFov("NIS_FULL_CNTR");
        addNamedApertureToFov("MIRIM_FULL_ILLCNTR");
        // Missing apertures are reported and skipped, so the list can hold fewer than six entries.
        addNamedApertureToFov("NRS_FULL_MSACNTR");
    }
    
    /**
     * Tell FieldsOfViewPanel which components of a SIAF entry are actually represented as drawn aperture shapes.
     * Currently no such mappings are defined.
     */
    private void initializeDrawnApertureMap() {
    }
    
    
    @Override // From SiafManager
    public SiafEntries getSiaf() {
        // The SIAF is loaded once and then cached for every caller.
        if (sCurrentSiaf == null) {
            sCurrentSiaf = PrdManager.getInstance().getSiaf();
            Iterator iterator = sCurrentSiaf.iterator();
            while (iterator.hasNext()) {
                ((SiafEntry) iterator.next()).siafManager = this;  // We'll need a backpointer to get from the SIAF entry to the SIAF manager
            }
            this.initializeDrawnApertureMap();
        }
        return sCurrentSiaf;
    }

    @Override // From SiafManager
    public SiafEntries getFovApertures() {
        if (sFovApertures == null) {
            this.getSiaf();
            this.initializeFovApertures();
        }
        return sFovApertures;
    }

    @Override // From SiafManager
    public List<SiafEntry> getDrawnApertures(SiafEntry primaryEntry) {
        // Returns null for any entry with no mapping, which is every entry while the map stays
        // empty.
        return sDrawnApertureMap.get(primaryEntry);

    }

    /**
     * Add a SIAF aperture entry to the list of things to draw in the Fields of View panel.
     * @param apertureName The SIAF aperture name.
     */
    private static void addNamedApertureToFov(String apertureName) {
        SiafEntry entry = sCurrentSiaf.getByName(apertureName);
        if (entry != null) {
            sFovApertures.add(entry);
        } else {
            System.err.println("Warning: In addNamedApertureToFov(), aperture name not found: " + apertureName);
        }
    }
    
    /**
     * Describe how the given SIAF aperture is actually mapped to particular drawn shapes.
     * @param primaryName The SIAF entry of the recommended aperture, the one listed in the Reference Files panel.
     * @param drawnNames Additional SIAF entries associated with the primary aperture which actually do
     *     the drawing.
     */
    private static void defineApertureDrawables(String primaryName, String... drawnNames) {
        SiafEntry primaryEntry = sCurrentSiaf.getByName(primaryName);
        if (primaryEntry != null) {
            List<SiafEntry> drawn = new Vector<SiafEntry>(drawnNames.length);
            for (String drawnName : drawnNames) {
                SiafEntry drawnEntry = sCurrentSiaf.getByName(drawnName);
                if (drawnEntry != null) {
                    drawn.add(drawnEntry);
                } else {
                    System.err.println("Warning: In defineApertureDrawables(), drawn aperture name not found: " + drawnName);
                }
            }
            // The primary maps to every drawn name that was found, even when that list is empty.
            sDrawnApertureMap.put(primaryEntry, drawn);
        } else {
            System.err.println("Warning: In defineApertureDrawables(), primary aperture name not found: " + primaryName);
        }
    }

}
