package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/*------------   PROPOSAL SPECIFICATION   ------------*/
public interface ProposalSpec extends ProposalSpecOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ProposalSpec
