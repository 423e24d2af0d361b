package edu.belsavel.jwst.apt.model.links;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.util.linksetmanager.LinkableEdge;

/**
 * The superclass of all of the sorts of links between observations.
 */
public abstract class JwstObservationLink implements LinkableEdge<JwstObservation> {


}
