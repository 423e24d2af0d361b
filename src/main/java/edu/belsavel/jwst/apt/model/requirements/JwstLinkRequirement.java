/*
 * Defines a link requirement over JWST observations that also acts as a link provider, and lists
 * the kinds of link. The default includes() is answered from the observation list, and
 * implementers supply the type, editability and a settable number.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.apt.model.requirements.LinkRequirement;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;

import java.util.List;

public interface JwstLinkRequirement extends JwstSpecialRequirement, JwstLinkProvider, LinkRequirement<JwstObservation> {

    @Override
    public default boolean includes(JwstObservation observation) {
        // Membership uses List.contains, so it depends on JwstObservation equality and is false
        // for null unless the list holds null.
        return getObservations().contains(observation);
    }

    public static enum LinkRequirementType implements LinkRequirementTypeEnum {
        GROUP,
        SEQ,
        AFTER,
        ORNT_FROM,
        SAME_ORNT;
    }

    @Override
    public LinkRequirementType getLinkType();

    public List<JwstObservation> getObservations();

    public boolean isEditable();

    public Integer getNumber();

    public void setNumber(Integer number);

}
