package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.apt.model.requirements.LinkRequirement;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;

import java.util.List;

public interface JwstLinkRequirement extends JwstSpecialRequirement, JwstLinkProvider, LinkRequirement<JwstObservation> {

    /**
     * Orders sets of observations by their members in observation number order, element by
     * element; a set that is a prefix of another comes first.
     */
    java.util.Comparator<java.util.Collection<JwstObservation>> COMPARE_OBSERVATION_SETS = (a, b) -> {
        List<JwstObservation> left = a.stream().sorted(JwstObservation.COMPARE_BY_NUMBER).toList();
        List<JwstObservation> right = b.stream().sorted(JwstObservation.COMPARE_BY_NUMBER).toList();
        for (int i = 0; i < Math.min(left.size(), right.size()); i++) {
            int order = JwstObservation.COMPARE_BY_NUMBER.compare(left.get(i), right.get(i));
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(left.size(), right.size());
    };

    @Override
    public default boolean includes(JwstObservation observation) {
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

    /**
     * Number may be null, as it is a boxed Integer.
     */
    public Integer getNumber();

    public void setNumber(Integer number);

}
