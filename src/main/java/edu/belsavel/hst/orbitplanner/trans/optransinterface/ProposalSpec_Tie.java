/*
 * Implements each proposal attribute accessor by forwarding the call and its result, unchanged, to
 * the ProposalSpecOperations object in _impl. No value is kept here, so reads return whatever the
 * delegate currently holds.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ProposalSpec_Tie extends _ProposalSpecImplBase {

    /**
     * Assigned only through the one-argument constructor; the no-argument constructor leaves it
     * null, and every accessor dereferences it.
     */
    private ProposalSpecOperations _impl;

    public ProposalSpec_Tie() {
    }

    public ProposalSpec_Tie(ProposalSpecOperations impl) {
        _impl = impl;
    }

    public int proposalId() {
        return _impl.proposalId();
    }

    public void proposalId(int proposalId) {
        _impl.proposalId(proposalId);
    }

    public java.lang.String proposalType() {
        return _impl.proposalType();
    }

    public void proposalType(java.lang.String proposalType) {
        _impl.proposalType(proposalType);
    }

    public java.lang.String proposalTitle() {
        return _impl.proposalTitle();
    }

    public void proposalTitle(java.lang.String proposalTitle) {
        _impl.proposalTitle(proposalTitle);
    }

    public java.lang.String _abstract() {
        return _impl._abstract();
    }

    public void _abstract(java.lang.String _abstract) {
        _impl._abstract(_abstract);
    }

    public java.lang.String ppRunDate() {
        return _impl.ppRunDate();
    }

    public void ppRunDate(java.lang.String ppRunDate) {
        _impl.ppRunDate(ppRunDate);
    }

    /**
     * proposalVersion and proposalId pass through as 32-bit ints.
     */
    public int proposalVersion() {
        return _impl.proposalVersion();
    }

    public void proposalVersion(int proposalVersion) {
        _impl.proposalVersion(proposalVersion);
    }

    /**
     * Returns the delegate's Any object itself; callers extract its content with a helper that
     * matches the content's type.
     */
    public org.omg.CORBA.Any cycle() {
        return _impl.cycle();
    }

    public void cycle(org.omg.CORBA.Any cycle) {
        _impl.cycle(cycle);
    }
}
