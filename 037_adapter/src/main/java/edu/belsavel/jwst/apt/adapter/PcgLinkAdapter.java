/*
 * Presents a link-set edge as a visit-planner link whose vertices are visits rather than
 * observations.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Collection;
import java.util.Vector;

public class PcgLinkAdapter extends AbstractTinaAdapter<LinkableEdge> implements PcgVpLink {

    @SuppressWarnings("unchecked")
    public Collection<PcgVpVisit> getLinkedVertices() {
        // The delegate's raw vertex collection must hold only JwstObservation objects. Each one is
        // replaced by its visit, adapted to PcgVpVisit, so an edge between two observations yields
        // two visit adapters in the same order.
        Collection linkedObservations = getDelegate().getLinkedVertices();
        Collection<PcgVpVisit> linkedVisits = new Vector<PcgVpVisit>();
        for (JwstObservation observation : (Collection<JwstObservation>) linkedObservations) {
            linkedVisits.add(TinaAdapterFactory.adaptTo(observation.getVisit(), PcgVpVisit.class));
        }
        return linkedVisits;
    }

}
