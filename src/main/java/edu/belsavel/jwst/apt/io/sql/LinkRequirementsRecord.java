/*
 * Builds one row for the link requirements table from an observation-level link requirement. The
 * constructor writes the program, the observation link id from LinkIdEncoder (the same value
 * LinkRecord stores as observation_link_id), the requirement name, and then the positional
 * arguments. A type-specific sqlArguments overload produces those arguments, and each is stored
 * under the JwstSqlExporter.ARGUMENT name at its list position. Single observations are written as
 * plain integer strings, and lists of observations as comma-separated numbers.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

class LinkRequirementsRecord extends JwstAbstractDatabaseRecord {

  // Constructor

  public LinkRequirementsRecord(final JwstLinkRequirement linkRequirement) {
    // Null is rejected before anything is put, so no partly filled record is ever built.
    if (linkRequirement == null) {
      throw new NullPointerException("Should never be called with null.");
    }

    put("program", JwstSqlExporter.getProgramID(linkRequirement));
    put("observation_link_id", LinkIdEncoder.getLinkId(linkRequirement));
    put("special_requirement", linkRequirement.getRequirementNameForFormat());
    List<String> args = sqlArguments(linkRequirement);
    // Five is the longest argument list any overload returns; only the after-observation case uses
    // all five.
    assert args.size() <= 5 : "maximum of 5 arguments are allowed in a link_requirements record";
    // The iterator supplies each argument's position. Java evaluates arguments left to right, so
    // nextIndex() is read before next() advances it. For the arguments ["3", "1"], ARGUMENT[0]
    // gets "3" and ARGUMENT[1] gets "1".
    final ListIterator<String> iter = args.listIterator();
    while (iter.hasNext()) {
      put(JwstSqlExporter.ARGUMENT[iter.nextIndex()], iter.next());
    }
  }

  // Implementation

  private List<String> sqlArguments(final JwstLinkRequirement linkRequirement) {
    // Dispatches on the runtime type to the matching overload, and any other requirement type
    // throws IllegalArgumentException.
    if (linkRequirement instanceof AfterObservationLinkRequirement) {
      return sqlArguments((AfterObservationLinkRequirement) linkRequirement);
    } else if (linkRequirement instanceof OrientFromLinkRequirement) {
      return sqlArguments((OrientFromLinkRequirement) linkRequirement);
    } else if (linkRequirement instanceof GroupWithinLinkRequirement) {
      return sqlArguments((GroupWithinLinkRequirement) linkRequirement);
    } else if (linkRequirement instanceof SameOrientLinkRequirement) {
      return sqlArguments((SameOrientLinkRequirement) linkRequirement);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * The order is second observation, first observation, minimum interval, maximum interval and the
   * ExclusiveInstr flag, so the later observation always lands in ARGUMENT[0].
   */
  private List<String> sqlArguments(final AfterObservationLinkRequirement linkRequirement) {
    return Lists.newArrayList(
        observationNumberString(linkRequirement.getSecondObs()),
        observationNumberString(linkRequirement.getFirstObs()),
        linkRequirement.getMinIntervalAsString(),
        linkRequirement.getMaxIntervalAsString(),
        JwstSqlExporter.trueFalseString("ExclusiveInstr", linkRequirement.isExclusiveInstrument()));
  }

  /**
   * Four arguments are returned: oriented observation, reference observation, minimum angle and
   * maximum angle. The fifth argument column is left unset.
   */
  private List<String> sqlArguments(final OrientFromLinkRequirement linkRequirement) {
    return Lists.newArrayList(
        observationNumberString(linkRequirement.getOrientedObs()),
        observationNumberString(linkRequirement.getReferenceObs()),
        linkRequirement.getMinAngleAsString(),
        linkRequirement.getMaxAngleAsString());
  }

  /**
   * The argument order is the observation list, the interval, the NonInt flag and the
   * ExclusiveInstr flag.
   */
  private List<String> sqlArguments(final GroupWithinLinkRequirement linkRequirement) {
    return Lists.newArrayList(
        observationListString(linkRequirement.getObservations()),
        linkRequirement.getIntervalAsString(),
        JwstSqlExporter.trueFalseString("NonInt", linkRequirement.isNonInterruptible()),
        JwstSqlExporter.trueFalseString("ExclusiveInstr", linkRequirement.isExclusiveInstrument()));
  }

  /**
   * A single argument, the comma-separated observation list.
   */
  private List<String> sqlArguments(final SameOrientLinkRequirement linkRequirement) {
    return Lists.newArrayList(
        observationListString(linkRequirement.getObservations()));
  }

  /**
   * A null observation or a null number gives an empty string, and observation 12 gives "12".
   */
  protected static String observationNumberString(final JwstObservation observation) {
    if ((observation == null) || (observation.getNumber() == null)) {
      return "";

    } else {
      return Integer.toString(observation.getNumber().intValue());
    }
  }

  /**
   * Each number is appended followed by a comma, in the collection's iteration order. The last
   * comma is then cut, so observations 3, 5 and 7 give "3,5,7" and an empty collection gives "".
   */
  protected static String observationListString(final Collection<JwstObservation> observations) {
    final StringBuffer attachedObservations = new StringBuffer();
    for (final JwstObservation obs : observations) {
      assert obs != null;
      attachedObservations.append(obs.getNumber());
      attachedObservations.append(",");
    }

    // Remove the last "," if present.
    if (attachedObservations.length() != 0) {
      // The strip runs only on non-empty text, so the length never goes below zero.
      attachedObservations.setLength(attachedObservations.length() - 1);
    }

    return attachedObservations.toString();
  }

  // DatabaseRecord interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.LINK_REQUIREMENTS;
  }

}
