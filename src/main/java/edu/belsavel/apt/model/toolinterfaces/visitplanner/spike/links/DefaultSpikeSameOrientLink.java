/*
 * Holds a set of visits that must share an orientation, and merges links whose visits overlap. The
 * constructor needs at least two non-null visits and keeps them in the given order, duplicates
 * included. join walks a list of links once and folds every link that overlaps the growing merged
 * link into it. It returns the untouched links followed by the merged one.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class DefaultSpikeSameOrientLink implements SpikeSameOrientLink {

    private List<SpikeVisit> fVisits = null;

    public DefaultSpikeSameOrientLink(SpikeVisit[] aVisits) throws IllegalArgumentException {

        if (aVisits.length < 2) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < aVisits.length; i++) {
            if (aVisits[i] == null) {
                throw new NullPointerException();
            }
        }

        fVisits = new Vector<SpikeVisit>(Arrays.asList(aVisits));
    }

    public final boolean contains(SpikeVisit aVisit) {
        return fVisits.contains(aVisit);
    }

    public final SpikeVisit[] getVisits() {
        return fVisits.toArray(new SpikeVisit[fVisits.size()]);
    }

    /**
     * True when any visit of this link is contained in aLink, using equals.
     */
    private final boolean canJoin(DefaultSpikeSameOrientLink aLink) {

        boolean canJoin = false;
        for (int i = 0; i < fVisits.size(); i++) {
            if (aLink.contains(fVisits.get(i))) {
                canJoin = true;
                break;
            }
        }
        return canJoin;
    }

    /**
     * Returns null when the two links share no visit. A merged link is built from a HashSet, so it
     * has no duplicates and its order is not kept.
     */
    private final DefaultSpikeSameOrientLink join(DefaultSpikeSameOrientLink aLink) {

        DefaultSpikeSameOrientLink link = null;
        if (aLink.canJoin(this)) {
            Set<SpikeVisit> combined = new HashSet<SpikeVisit>(aLink.fVisits);
            combined.addAll(fVisits);
            link = new DefaultSpikeSameOrientLink(combined.toArray(new SpikeVisit[combined.size()]));
        }

        return link;
    }

    /**
     * Example: this is {A,B} and aLinks is [{C,D},{B,C}]. {C,D} doesn't overlap {A,B} and is kept
     * as it is, then {B,C} merges in to give {A,B,C}. The result is [{C,D},{A,B,C}]. This is a
     * single pass, so {C,D} is not merged again.
     */
    public final DefaultSpikeSameOrientLink[] join(DefaultSpikeSameOrientLink[] aLinks) {
        List<DefaultSpikeSameOrientLink> joinedLinks = new Vector<DefaultSpikeSameOrientLink>();
        // Works on a copy, so this link's own visit list is never changed.
        DefaultSpikeSameOrientLink source = new DefaultSpikeSameOrientLink(this.getVisits());
        for (int i = 0; i < aLinks.length; i++) {
            DefaultSpikeSameOrientLink existing = aLinks[i];
            if (source.canJoin(existing)) {
                source = source.join(aLinks[i]);
            } else {
                joinedLinks.add(existing);
            }
        }
        joinedLinks.add(source);

        return joinedLinks.toArray(new DefaultSpikeSameOrientLink[joinedLinks.size()]);
    }

    public SpikeSameOrientLink[] join(SpikeSameOrientLink[] aLinks) {
        // This checks the array's runtime class. An array typed as SpikeSameOrientLink[] throws
        // InvalidParameterException even if every element is a DefaultSpikeSameOrientLink.
        if (aLinks.getClass() == DefaultSpikeSameOrientLink[].class) {
            return join((DefaultSpikeSameOrientLink[]) aLinks);
        } else {
            throw new InvalidParameterException();
        }

    }
    
    public String toString(){
    	return "SameOrient: " + fVisits.toString();
    }
}
