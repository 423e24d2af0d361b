/*
 * Binds this package's adapter classes in TinaAdapterFactory, each to the model type it wraps and
 * the visit-planner interface it offers. All of the work happens in the constructor.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import gov.nasa.gsfc.util.MessageLogger;

public class JwstVPAdapter {

    public JwstVPAdapter() {
        try {
            // A JwstVisit gets the same adapter class whether it is asked for as the general
            // VpVisit or as the PCG visit.
            TinaAdapterFactory.registerTinaAdapter(PcgVisitAdapter.class, JwstVisit.class, VpVisit.class);
            TinaAdapterFactory.registerTinaAdapter(PcgVisitAdapter.class, JwstVisit.class, PcgVpVisit.class);

            TinaAdapterFactory.registerTinaAdapter(PcgProposalAdapter.class, JwstProposalSpecification.class, PcgVpProposal.class);

            TinaAdapterFactory.registerTinaAdapter(PcgLinkAdapter.class, LinkableEdge.class, PcgVpLink.class);

        } catch (Exception e) {
            // Registration stops at the first exception, so the bindings after it are skipped and
            // this logged error is the only sign.
            MessageLogger.getInstance().writeError(this, "Exception adding Visit Planner Bindings" + e);
        }
    }

}
