/*
 * Builds string IDs for links, in the form "type:hash". A downstream link is keyed by its linked
 * passes, and a link requirement by its linked survey steps. Each static getLinkId overload wraps
 * its argument in an encoder that holds only that one field. The instance getLinkId then picks a
 * path by which field is set. Both paths prefix the link type to a hash of length
 * MD5_ENCODING_LENGTH taken from RomanMd5Builder.
 */
package edu.belsavel.roman.apt.io.sql;

import edu.belsavel.apt.roman.apt.io.sql.RomanMd5Builder;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

import java.util.ArrayList;

public class RomanLinkIdEncoder {

    /**
     * Passed to RomanMd5Builder.get by both paths, so both kinds of ID use the same hash length.
     */
    private static final int MD5_ENCODING_LENGTH = 20;

    public static String getLinkId(RomanLink link) {
        return new RomanLinkIdEncoder(link).getLinkId();
    }

    public static String getLinkId(RomanLinkRequirement linkRequirement) {
        return new RomanLinkIdEncoder(linkRequirement).getLinkId();
    }

    private final RomanLinkRequirement fLinkReq;
    private final RomanLink fLink;

    /**
     * Leaves fLink null, which sends getLinkId down the observation path.
     */
    private RomanLinkIdEncoder(RomanLinkRequirement linkReq) {
        this.fLinkReq = linkReq;
        this.fLink = null;
    }

    private RomanLinkIdEncoder(RomanLink link) {
        this.fLinkReq = null;
        this.fLink = link;
    }


    protected String getLinkId() {
        if (fLink != null) {
            return getDownstreamLinkId();
        } else {
            return getObservationLinkId();
        }
    }

    protected String getDownstreamLinkId() {
        assert fLink != null;
        // Prefixes the link type's short name, while the observation path uses the enum name(), so
        // the two ID kinds carry different kinds of prefix.
        return "%s:%s"
                .formatted(
                        fLink.getLinkType().getShortName(),
                        md5EncodePasses());
    }

    protected String getObservationLinkId() {
        assert fLinkReq != null;
        return "%s:%s"
                .formatted(
                        fLinkReq.getLinkType().name(),
                        md5EncodeSurveySteps());
    }

    private String md5EncodePasses() {
        assert fLink != null;
        var encoder = new RomanMd5Builder();
        // Passes are added in the order the link returns them, without the sorting that survey
        // steps may get.
        for (var pass: fLink.getLinkedPasses()) {
            encoder.add(pass);
        }
        return encoder.get(MD5_ENCODING_LENGTH);
    }

    /**
     * Compute a string to embed in the link ID by hashing the survey steps
     * linked by the requirement.
     *
     * @return a short hash code
     */
    private String md5EncodeSurveySteps() {
        assert fLinkReq != null;
        var encoder = new RomanMd5Builder();

        // Sorts a copy, so the requirement's own list keeps its order.
        var references = new ArrayList<>(fLinkReq.getLinkedSurveySteps());

        // Without fixed element roles, sort them in a way
        // that is resilient to changes in order
        if (!fLinkReq.hasFixedElementRoles()) {
            // With fixed roles, position carries meaning, so the original order is kept and hashed
            // as is.
            references.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        }

        references.forEach(encoder::add);

        return encoder.get(MD5_ENCODING_LENGTH);
    }

}
