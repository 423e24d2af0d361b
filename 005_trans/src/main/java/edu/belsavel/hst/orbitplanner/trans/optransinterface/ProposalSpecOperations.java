/*
 * Declares paired accessors for a proposal's identity, type, title, abstract, run date, version
 * and cycle. Each property has a no-argument getter and a one-argument setter of the same name.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ProposalSpecOperations
{

  public int proposalId();

  public void proposalId(int proposalId);

  public String proposalType();

  public void proposalType(String proposalType);

  public String proposalTitle();

  public void proposalTitle(String proposalTitle);

  /**
   * > abstract is a Java keyword, hence the leading underscore
   */
  public String _abstract();

  public void _abstract(String _abstract);

  public String ppRunDate();

  public void ppRunDate(String ppRunDate);

  public int proposalVersion();

  public void proposalVersion(int proposalVersion);

  public int cycle();

  public void cycle(Object cycle);
}
