package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.controller.AbstractTinaController;

public abstract class LinkRecord extends JwstAbstractDatabaseRecord {

  private final String fLinkId;

  // Constants

  private static final int MAX_LINKID_LEN = 30;

  // Constructor

  public LinkRecord(final int programId, final JwstLink link) {
    put("program", programId);
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());

    // Kept so that getLinkId returns exactly the value written to link_id.
    fLinkId = LinkIdEncoder.getLinkId(link);

    put("link_id", assertLinkIdLength(fLinkId));

    // Written only when the link has a requirement. LinkRequirementsRecord derives the same ID
    // from the same requirement, so the two rows match on it.
    link.getLinkRequirement().ifPresent(linkRequirement -> put("observation_link_id", assertLinkIdLength(LinkIdEncoder.getLinkId(linkRequirement))));

    // Set for non-sequence group links without a link requirement that link an observation
    // with itself, unless that observation's group visits within requirement is modified.
    if (link.getLinkRequirement().isEmpty() && link instanceof GroupOrSeqLink && !((GroupOrSeqLink) link).isSequence()) {
      // A non-sequence group link without a requirement is expected to link a single observation.
      assert link.getObservations().size() == 1;
      if (link.getObservations().stream().noneMatch(observation -> observation.getRequirements().getGroupVisitsWithin().isModified())) {
        put("plan_only", true);
      }
    }

    // This is set only for AfterLink Master/Shadow links.
    if (link instanceof AfterLink) {
      AfterLink afterLink = (AfterLink)link;
      if (afterLink.getType() == AfterLink.Type.MT_SHADOW) {
        put("moving_target_shadow_after", true);
      }
    }

    // Add implicit flag.
    put("implicit", link.isImplicit());
  }

  public String getLinkId() {
    return fLinkId;
  }

  // DatabaseRecord interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.LINK;
  }

  // Implementation

  public static String assertLinkIdLength(String id) {
    // Checked only when assertions are enabled; otherwise an over-long ID is returned unchanged.
    assert id.length() <= MAX_LINKID_LEN  : "Maximum length for link_id in the database is " + MAX_LINKID_LEN + " characters.  '" + id + "' is " + id.length() + " chars.";
    return id;
  }

}
