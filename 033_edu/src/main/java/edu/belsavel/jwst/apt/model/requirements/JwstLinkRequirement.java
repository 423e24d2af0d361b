/*
 * Contract for requirements that act as edges linking observations and supply scheduling links;
 * implementers report whether an observation takes part and accept a primary one.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
import edu.belsavel.util.linksetmanager.LinkableEdge;

public interface JwstLinkRequirement extends JwstSpecialRequirement, LinkableEdge<JwstObservation>, LinkProvider {

    public boolean involvesObservation(JwstObservation observation);

    public void populatePrimaryObs(JwstObservation parentObservation);
}
