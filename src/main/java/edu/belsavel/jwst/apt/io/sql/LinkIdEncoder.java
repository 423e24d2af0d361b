package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class generates a Link ID.
 * <p>
 * A downstream Link ID is the link type short name followed by a
 * colon followed by a md5 of all linked visits as 20 characters.
 * <p>
 * An upstream Link ID is an observation link requirement type name
 * followed by a colon followed by a md5 of all linked observations
 * as 20 characters.
 */
public class LinkIdEncoder {

  // Constants

  /**
   * Number of characters of the md5 encoding used in a Link ID.
   */
  private static final int MD5_ENCODING_LENGTH = 20;

  // Data

  private final JwstLink fLink;
  private final JwstLinkRequirement fLinkReq;

  // Object Creation

  public static String getLinkId(final JwstLink link) {
    return new LinkIdEncoder(link).getLinkId();
  }

  public static String getLinkId(final JwstLinkRequirement linkRequirement) {
    return new LinkIdEncoder(linkRequirement).getLinkId();
  }

  private LinkIdEncoder(final JwstLinkRequirement linkRequirement) {
    fLinkReq = linkRequirement;
    fLink = null;
  }

  private LinkIdEncoder(final JwstLink link) {
    fLink = link;
    fLinkReq = null;
  }

  // Link ID

  protected String getLinkId() {
    // Exactly one of fLink and fLinkReq is non-null, depending on which constructor ran. A null
    // fLink selects the upstream (observation) form.
    return (fLink != null) ? getDownstreamLinkId() : getObservationLinkId();
  }

  protected String getDownstreamLinkId() {
    assert fLink != null;
    return "%s:%s".formatted(fLink.getLinkType().getShortName(), md5EncodeVisits());
  }

  protected String getObservationLinkId() {
    assert fLinkReq != null;
    return "%s:%s".formatted(fLinkReq.getLinkType().name(), md5EncodeObservations());
  }

  // Implementation

  private String md5EncodeVisits() {
    assert fLink != null;
    JwstMd5Builder md5Builder = new JwstMd5Builder();
    for (JwstVisit linkedVisit : fLink.getLinkedVisits()) {
      md5Builder.add(linkedVisit);
    }
    // The 20-character hash plus the type name and colon must fit the 30-character link_id limit
    // checked in LinkRecord.
    return md5Builder.get(MD5_ENCODING_LENGTH);
  }

  private String md5EncodeObservations() {
    assert fLinkReq != null;
    JwstMd5Builder md5Builder = new JwstMd5Builder();
    // Copied so that sorting does not reorder the requirement's own observation list.
    List<JwstObservation> linkedObservations = new ArrayList<JwstObservation>(fLinkReq.getObservations());
    // With fixed element roles, the given order is hashed, so swapping roles changes the ID.
    // Otherwise, sorting by number makes the ID depend only on which observations are linked.
    if (!fLinkReq.hasFixedElementRoles()) {
      linkedObservations.sort(JwstObservation.COMPARE_BY_NUMBER);
    }
    linkedObservations.forEach(obs -> md5Builder.add(obs));
    return md5Builder.get(MD5_ENCODING_LENGTH);
  }

}
