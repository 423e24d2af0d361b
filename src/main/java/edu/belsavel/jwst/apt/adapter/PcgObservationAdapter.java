/*
 * Presents a JWST observation as a Visit Planner visit group. Its ID is the observation's string
 * form, and its visits are the observation's visits adapted one by one. It also picks one entry
 * out of a set of schedulability data for the group.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StSchedulabilityData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PcgObservationAdapter extends AbstractTinaAdapter<JwstObservation> implements PcgVpVisitGroup {

    StData fGuideStarData;

    @Override
    public String toString() {
        // Yields null instead of throwing when no delegate is set, and getID passes that null on
        // unchanged.
        return getDelegate() == null ? null : getDelegate().toString();
    }

    @Override
    public String getID() {
        return this.toString();
    }

    @Override
    public StVisitGroup getVisitGroup() {
        return null;
    }

    @Override
    public List<StVisit> getVisits() {
        // A new list is built on each call, in the order in which the observation returns its
        // visits.
        List<StVisit> visitList = new ArrayList<>();
        for (JwstVisit visit : getDelegate().getVisits()) {
            visitList.add(TinaAdapterFactory.adaptTo(visit, PcgVpVisit.class));
        }
        return visitList;
    }

    // Returns the first non-null entry of the given set.
    @Override
    public StSchedulabilityData getStSchedulabilityData(Set<StSchedulabilityData> schedulabilityData) {
        // When several entries are non-null, the set's iteration order decides which one is
        // returned.
        for (StDisplayVisit element : (Set<StDisplayVisit>)(Set<?>) schedulabilityData) {
            if (element != null) {
                return element;
            }
        }
        return null;
    }

}
