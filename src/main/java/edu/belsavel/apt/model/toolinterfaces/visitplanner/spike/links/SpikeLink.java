/*
 * The base link type: the visits it joins and a membership test, plus the textual names of
 * sequential link types.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public interface SpikeLink {

    public static final String SPIKE_AFTER_NAME = ":after";

    public static final String SPIKE_ONHOLDFOR_NAME = ":on-hold-for";

    public SpikeVisit[] getVisits();

    public boolean contains(SpikeVisit aVisit);
}
