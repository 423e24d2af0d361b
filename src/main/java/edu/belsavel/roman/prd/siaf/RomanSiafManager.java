package edu.belsavel.roman.prd.siaf;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SIAF caches are static, so the first instance to load them fixes the entries for every later
 * instance, whatever PRD manager that instance was given.
 */
public class RomanSiafManager implements SiafManager {

    // Manages the SIAF for the current observatory.  This is initialized
    // upon request.
    private static SiafEntries sCurrentSiaf = null;

    // Manages the collection of FOV SIAF for current observatory.  This is
    // initialized upon request, and extracted from the current Siaf.
    private static SiafEntries sFovApertures = null;

    // Manages the collection of apertures drawn for each FOV.
    private static Map<SiafEntry, List<SiafEntry>> sDrawnApertureMap = new HashMap<>();

    private static final String[] ROMAN_FOV_APERTURES = {
            "WFI01_FULL",
            "WFI02_FULL",
            "WFI03_FULL",
            "WFI04_FULL",
            "WFI05_FULL",
            "WFI06_FULL",
            "WFI07_FULL",
            "WFI08_FULL",
            "WFI09_FULL",
            "WFI10_FULL",
            "WFI11_FULL",
            "WFI12_FULL",
            "WFI13_FULL",
            "WFI14_FULL",
            "WFI15_FULL",
            "WFI16_FULL",
            "WFI17_FULL",
            "WFI18_FULL"
    };

    private final RomanPrdManager fPrdManager;


    public RomanSiafManager(RomanPrdManager prdManager) {
        fPrdManager = prdManager;
    }

    // Provide a collection of all SIAF entries for current observatory.
    @Override
    public SiafEntries getSiaf() {
        if (sCurrentSiaf == null) {
            sCurrentSiaf = fPrdManager.getSiafEntries();
            for (SiafEntry siafEntry : sCurrentSiaf) {
                // Each entry gets a back-reference to this manager, and only on the first load.
                siafEntry.siafManager = this;
            }
        }
        return sCurrentSiaf;
    }

    // Provide a collection of FOV SIAF for current observatory.
    @Override
    public SiafEntries getFovApertures() {
        if (sFovApertures == null) {
            initializeFovApertures();
        }
        return sFovApertures;
    }

    /**
     * Returns null for a FOV that has no entry in the map.
     */
    public List<SiafEntry> getDrawnApertures(SiafEntry fov) {
        return sDrawnApertureMap.get(fov);
    }

    private void initializeFovApertures() {
        sFovApertures = new SiafEntries();
        // Goes through getSiaf so the SIAF is loaded first. FOV entries keep the order of
        // ROMAN_FOV_APERTURES.
        Arrays
                .stream(ROMAN_FOV_APERTURES)
                .map(fovName -> getSiaf().getByName(fovName))
                .forEach(sFovApertures::add);
    }

}
