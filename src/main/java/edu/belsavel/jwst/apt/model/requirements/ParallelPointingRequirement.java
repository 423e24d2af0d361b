/*
 * Abstract base for parallel pointing requirements that holds one multi-selection of sky region
 * names. Its legal values are the base region names plus three rollup names, and a static map
 * expands each rollup into base regions for getRegionsExpandingRollups. Subclasses supply the
 * delimiter through formatDelimeter, which getFormattedParameters uses through formatRegionList,
 * while getRegionsAsString always joins with a comma.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@LimitedAccessParametersManager.LimitedAccessParameter
public abstract class ParallelPointingRequirement extends AbstractJwstSpecialRequirement {
    /**
     * Base region names; together with the rollup names they form the legal values of the region
     * field.
     */
    public static final String[] sPointingRequirementRegions = {
            "GALACTIC_PLANE",
            "GALACTIC_MID_LATITUDE",
            "GALACTIC_CENTER",
            "GALACTIC_NORTH_CAP",
            "GALACTIC_SOUTH_CAP",
            "ECLIPTIC_PLANE",
            "ECLIPTIC_MID_LATITUDE",
            "ECLIPTIC_NORTH_CAP",
            "ECLIPTIC_SOUTH_CAP",
            "REGION_OF_LMC",
            "REGION_OF_SMC",
            "REGION_OF_M33",
            "REGION_OF_M31"
    };

    public static final String POINTING_REGION_FIELD = "Region(s)";

    protected String fDelimiter = ", ";

    // conjunctions of base categories that are interesting
    protected static final String[] sRollupRegions = {"GALAXY_ALL", "ECLIPTIC_ALL", "HIGH_STAR_COUNT"};
    /**
     * Keyed by exactly the names in sRollupRegions and filled in the static block below.
     */
    protected static final Map<String, String[]> fRollupMap;

    // conjunctions in constants to aid expansion

    protected static final String[] GALAXY_ALL = {
            "GALACTIC_PLANE",
            "GALACTIC_MID_LATITUDE",
            "GALACTIC_CENTER",
    };

    protected static final String[] ECLIPTIC_ALL = {
            "ECLIPTIC_PLANE",
            "ECLIPTIC_MID_LATITUDE",
    };

    /**
     * Combines the galactic group with the LMC, SMC, M31 and M33 regions.
     */
    protected static final String[] HIGH_STAR_COUNT = ArrayUtils.addArrays(GALAXY_ALL, new String[][]{{
            "REGION_OF_LMC",
            "REGION_OF_SMC",
            "REGION_OF_M31",
            "REGION_OF_M33",
    }});

    /**
     * Rollup names are legal selections alongside base regions, so a stored selection may hold
     * either kind until it is expanded.
     */
    protected CosiConstrainedMultiSelection<String> fRegions = CosiConstrainedMultiSelection.<String>builder(this, "Region(s)", true)
            .setLegalValues(ArrayUtils.addArrays(sPointingRequirementRegions, new String[][]{sRollupRegions}))
            .build();

    static {
        // This block comes after the array constants in the source, so they are already assigned
        // when stored; moving it above them would store nulls.
        fRollupMap = new HashMap<>();
        fRollupMap.put("GALAXY_ALL", GALAXY_ALL);
        fRollupMap.put("ECLIPTIC_ALL", ECLIPTIC_ALL);
        fRollupMap.put("HIGH_STAR_COUNT", HIGH_STAR_COUNT);
    }

    public ParallelPointingRequirement() {
        setProperties(new TinaField[]{fRegions});
        Cosi.completeInitialization(this, ParallelPointingRequirement.class);
    }

    public Set<String> getRegions() {
        // Returns a new set in selection order with duplicates dropped, so callers can change it
        // without touching the field.
        return new LinkedHashSet<>(fRegions.get());
    }

    public Set<String> getRegionsExpandingRollups() {
        Set<String> regions = new LinkedHashSet<>();

        for (String region : this.fRegions.get()) {
            // Names missing from the map pass through as they are; e.g. GALAXY_ALL plus
            // GALACTIC_CENTER yields the three galactic regions once each, since the set drops the
            // repeat.
            String[] expandedValues = fRollupMap.get(region);
            if (expandedValues == null) {
                regions.add(region); // this is a fully expanded value
            } else {
                regions.addAll(Arrays.asList(expandedValues));
            }
        }

        return regions;
    }

    public String getRegionsAsString() {
        // Keeps selection order and leaves rollup names unexpanded, unlike the formatted form.
        return Joiner.on(", ").join(this.getRegions());
    }

    protected String formatRegionList(Collection<String> regions) {
        // An empty selection shows a placeholder; otherwise the names are sorted alphabetically
        // and joined with the subclass delimiter.
        if (regions.isEmpty()) {
            return "<None specified>";
        } else {
            ArrayList<String> sortedList = new ArrayList<>(regions);
            Collections.sort(sortedList);
            return Joiner.on(formatDelimeter()).join(sortedList);
        }
    }

    protected abstract String formatDelimeter();

    public String getFormattedParameters() {
        StringBuilder reqParamsBuilder = new StringBuilder();
        // The prefix makes the text read as a phrase, e.g. "in <None specified>" when nothing is
        // chosen.
        reqParamsBuilder.append("in ");
        reqParamsBuilder.append(formatRegionList(fRegions.get()));
        return reqParamsBuilder.toString();
    }
}
