/*
 * Maps each visit id to its list of pointings and keeps visits in the order their ids were first
 * added. Adding an id again replaces its list but keeps its position. toString prints each visit,
 * followed by one line per pointing with its level, V2V3 and type.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JwstObservationVisits {
    
    Map<Integer, List<JwstPointing>> fAllVisitsPointings = new LinkedHashMap<>();

    public JwstObservationVisits() {}

    public void add(int aVisitId, List<JwstPointing> aPointings) {
        fAllVisitsPointings.put(aVisitId, aPointings);
    }

    public List<JwstPointing> get(int aVisitId) {
        // Returns null for an id that was never added.
        return fAllVisitsPointings.get(aVisitId);
    }
    
    public Set<Integer> getVisitIds() {
        // This is the map's live key view, so later adds show up in it.
        return fAllVisitsPointings.keySet();
    }
    
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        for (Integer visitId : fAllVisitsPointings.keySet()) {
            buffer.append("Visit " + visitId + "\n");
            // Each stored list must be non-null, because toString iterates every one of them.
            for (JwstPointing pointing : get(visitId)) {
                buffer.append("\tPoint " + pointing.getPointingLevel() + "\t" + pointing.getV2V3() + "\t" + pointing.getPointingType() + "\n");
            }
        }
        return buffer.toString();
    }
}
