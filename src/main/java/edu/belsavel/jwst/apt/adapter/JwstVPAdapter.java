/*
 * Binds JWST proposal model types to the Visit Planner PCG interfaces by registering one adapter
 * class per model type with TinaAdapterFactory when an instance is constructed. Each adaptTo or
 * adaptAll call in the other Pcg adapters asks for one of the interfaces paired here with a model
 * type, so this constructor has to run before those calls.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * Has no fields and no methods of its own; constructing an instance is its only effect.
 */
public class JwstVPAdapter {

    public JwstVPAdapter() {
        try {
            // Observations become PCG visit groups; their visits are adapted separately through
            // the JwstVisit binding below.
            TinaAdapterFactory.registerTinaAdapter(PcgObservationAdapter.class, JwstObservation.class, PcgVpVisitGroup.class);
            // JwstVisit is the only model type here bound to two interfaces, PcgVpVisit and
            // VpVisit, both served by PcgVisitAdapter.
            TinaAdapterFactory.registerTinaAdapter(PcgVisitAdapter.class, JwstVisit.class, PcgVpVisit.class, VpVisit.class);
            TinaAdapterFactory.registerTinaAdapter(PcgProposalAdapter.class, JwstProposalSpecification.class, PcgVpProposal.class);
            // Generic binding for any JwstLink, used by PcgProposalAdapter.getLinks; the four
            // specific link types below get their own adapters for the typed link queries.
            TinaAdapterFactory.registerTinaAdapter(PcgLinkAdapter.class, JwstLink.class, PcgVpLink.class);
            TinaAdapterFactory.registerTinaAdapter(PcgOrientRangeAdapter.class, OrientRange.class, PcgVpOrientRange.class);
            TinaAdapterFactory.registerTinaAdapter(PcgPointingAdapter.class, JwstPointing.class, PcgVpPointing.class);
            TinaAdapterFactory.registerTinaAdapter(PcgAfterLinkAdapter.class, AfterLink.class, PcgAfterLink.class);
            TinaAdapterFactory.registerTinaAdapter(PcgGroupWithinLinkAdapter.class, GroupOrSeqLink.class, PcgGroupWithinLink.class);
            TinaAdapterFactory.registerTinaAdapter(PcgSameOrientLinkAdapter.class, SameOrientLink.class, PcgSameOrientLink.class);
            TinaAdapterFactory.registerTinaAdapter(PcgOrientFromLinkAdapter.class, OrientFromLink.class, PcgOrientFromLink.class);
        } catch (Exception exception) {
            // All registrations share one try block, so a failure on one binding skips every
            // binding after it; the error is logged rather than thrown, and construction still
            // succeeds with only the earlier bindings in place.
            MessageLogger.getInstance().writeError(this, "Exception adding Visit Planner Bindings: " + exception);
        }
    }
}
