/*
 * A proposal element that gives its identifier, its targets as an untyped Object, and whether it
 * supports guide stars.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

public interface AladinProposal extends TinaDocumentElement {

    public String getProposalID();

    public Object getTargets();

    public boolean supportsGuideStars();

}
