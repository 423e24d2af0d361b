package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;

import java.util.SortedSet;

public abstract class AbstractJwstLinkRequirement extends AbstractJwstSpecialRequirement implements JwstLinkRequirement {

  public AbstractJwstLinkRequirement() {
    Cosi.completeInitialization(this, AbstractJwstLinkRequirement.class);
  }

  /*
   * Every link requirement has to implement this to get visited appropriately
   */
  @Override
  public abstract SortedSet<JwstLink> getLinks();

  /**
   * A helper function to create a single link (which is a link from the first observation to the second) if possible or an empty set if we get an exception.
   */
  protected SortedSet<JwstLink> singleLinkOrEmptySet() {
    try {
      return ImmutableSortedSet.<JwstLink> of(singleLink());
    } catch (Exception e) {
      // An exception without a message is also printed, to make it visible during debugging.
      if (e.getMessage() == null) {
        e.printStackTrace();
        System.out.println("no message");
      }
      return ImmutableSortedSet.of();
    }
  }

  /**
   * Gets the single link that the requirement represents. This should ONLY be called from within singleLinkOrEmptySet,
   * which turns any exception into an empty set.
   */
  protected JwstLink singleLink() {

    // Subclasses that use singleLinkOrEmptySet must override this; the default always throws,
    // which yields an empty set.
    throw new UnsupportedOperationException();
  }

  @Override
  public JwstProposalSpecification getTinaDocument() {
    return (JwstProposalSpecification) super.getTinaDocument();
  }
}
