package edu.belsavel.hst.rps2.casmdescriptions;

/**
 * This interface defines a getter for the parameters for a planning segment.
 *
 */
public interface DescriptionParameters {

  /**
   * Returns the planning segment end time.
   * @return the planning segment end time
   */
  double getPlanningEnd();

  /**
   * Returns the planning segment start time.
   * @return the planning segment start time
   */
  double getPlanningStart();

  /**
   * Returns the PEP proposal.
   * @return the PEP proposal
   */
  int getProposal();

  /**
   * Returns the PEP visit.
   * @return the PEP visit
   */
  String getVisit();
}
