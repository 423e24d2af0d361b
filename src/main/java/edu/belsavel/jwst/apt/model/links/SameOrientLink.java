/*
 * Represents a constraint that a set of JWST observations share one orient, or a
 * single-observation form of it. Both public constructors funnel into the private one, which
 * validates the input through detectBadData and then stores the observations sorted by number.
 * Because the stored list is sorted, equals, hashCode and compareTo depend only on which
 * observations are linked, not on the order they were supplied in. The single flag is also passed
 * on, through getAllVisits, when the linked visits are fetched.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Links observations which must have the same orient.
 */
public class SameOrientLink extends JwstLink implements OrientLink {

  /**
   * Immutable and sorted by observation number, so two links over the same observations hold equal
   * lists.
   */
  private final ImmutableList<JwstObservation> fObservations;
  /**
   * True only when built through the one-observation constructor; it relaxes the two-observation
   * minimum and is negated when passed to getAllVisits.
   */
  private final boolean fIsSingleObservation;

  /**
   * Multi-observation form: the requirement is the provider, and at least two distinct
   * observations are required.
   */
  public SameOrientLink(JwstLinkRequirement iRequirement, Collection<JwstObservation> iObservations, boolean iIsImplicit) {
    this(iRequirement, false, iObservations, iIsImplicit);
  }

  /**
   * One-observation form: the observation itself is the provider, and a one-element set satisfies
   * the size check.
   */
  public SameOrientLink(JwstObservation iObservation, boolean iIsImplicit) {
    this(iObservation, true, Sets.newHashSet(iObservation), iIsImplicit);
  }

  private SameOrientLink(JwstLinkProvider iProvider, boolean iIsSingleObservation, Collection<JwstObservation> iObservations, boolean iIsImplicit) {
    super(iProvider);

    detectBadData(iIsSingleObservation, iObservations);
    fObservations = Ordering.from(JwstObservation.COMPARE_BY_NUMBER).immutableSortedCopy(iObservations);
    fIsSingleObservation = iIsSingleObservation;
    setImplicit(iIsImplicit);
  }

  /**
   * Rejects, in this order: a null collection (IllegalArgumentException), any null element
   * (NullPointerException), any observation without visits, duplicates, and fewer than two
   * observations unless single.
   */
  private void detectBadData(boolean iIsSingleObservation, Collection<JwstObservation> iObservations) {
    if (iObservations == null) {
      throw new IllegalArgumentException("iObservations is null.");
    }
    if (iObservations.stream().anyMatch(Objects::isNull)) {
      throw new NullPointerException("Null observation provided");
    }
    if (!iObservations.stream().allMatch(JwstObservation::hasVisits)) {
      throw new IllegalArgumentException("Linked observations must have visits");
    }
    // Duplicates are found by comparing the size with a HashSet copy, e.g. [A, B, A] gives 3
    // against 2 and is rejected.
    if (iObservations.size() != Sets.newHashSet(iObservations).size()) {
      throw new IllegalArgumentException("Can't link an observation to itself.");
    }

    if (!iIsSingleObservation && iObservations.size() < 2) {
      throw new IllegalArgumentException("Link contained only one observation.");
    }
  }

  @Override
  public List<JwstObservation> getObservations() {
    return fObservations;
  }

  @Override
  public List<JwstVisit> getLinkedVisits() {
    // Passes true for multi-observation links and false for the single form.
    return getAllVisits(!fIsSingleObservation);
  }

  @Override
  public JwstLink.LinkType getLinkType() {
    return LinkType.SAME_ORIENT;
  }

  @Override
  public boolean isOrderSpecified() {
    return false;
  }

  @Override
  public String toString() {
    return super.toString() + "[" + getLinkedVisits() + "]";
  }

  @Override
  protected void reportLinkDiffs(DifferenceManager iDifferences, JwstLink iOther) {
    assert iOther instanceof SameOrientLink;
    assert this.isDifferent(iOther);
  }

  // Implement bean equals and hashCode to detect JwstLink equality

  @Override
  public boolean equals(Object iOther) {
    if (iOther == this) {
      return true;
    } else if (iOther instanceof SameOrientLink) {
      final SameOrientLink that = (SameOrientLink) iOther;
      // Only the observation lists are compared; the provider and the implicit flag play no part
      // in equality.
      return com.google.common.base.Objects.equal(that.getObservations(), this.getObservations());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return com.google.common.base.Objects.hashCode(getObservations());
  }

  @Override
  public int compareTo(JwstLink iThat) {
    if (this.equals(iThat)) {
      return 0;
    } else if (iThat instanceof SameOrientLink) {
      final SameOrientLink other = (SameOrientLink)iThat;
      // In this branch both link types are SAME_ORIENT, so the order is decided by
      // COMPARE_OBS_SETS over the sorted observation lists.
      return ComparisonChain.start()
          .compare(this.getLinkType(), other.getLinkType())
          .compare(this.getObservations(), other.getObservations(), COMPARE_OBS_SETS)
          .result();
    } else {
      // Links of other classes are ordered by link type alone.
      return this.getLinkType().compareTo(iThat.getLinkType());
    }
  }

}
