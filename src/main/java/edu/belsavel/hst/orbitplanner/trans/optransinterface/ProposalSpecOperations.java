/*
 * Declares the attributes of a proposal as getter and setter pairs, seven pairs in all.
 * ProposalSpec_Tie forwards each of its methods to an implementation of this interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ProposalSpecOperations
{
  int proposalId ();
  void proposalId (int val);
  java.lang.String proposalType ();
  void proposalType (java.lang.String val);
  java.lang.String proposalTitle ();
  void proposalTitle (java.lang.String val);
  java.lang.String _abstract ();
  void _abstract (java.lang.String val);
  java.lang.String ppRunDate ();
  void ppRunDate (java.lang.String val);
  int proposalVersion ();
  void proposalVersion (int val);
  /**
   * cycle is an Any, so this interface does not fix the type of its content.
   */
  org.omg.CORBA.Any cycle ();
  void cycle (org.omg.CORBA.Any val);
} // interface ProposalSpecOperations
