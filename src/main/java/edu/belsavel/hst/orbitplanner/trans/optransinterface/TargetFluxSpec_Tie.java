/*
 * Serves TargetFluxSpec calls by handing each getter and setter straight to the
 * TargetFluxSpecOperations object given at construction, returning whatever it returns and keeping
 * no state of its own. Extending _TargetFluxSpecImplBase lets an object that only implements
 * TargetFluxSpecOperations be served without inheriting a CORBA base class.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class TargetFluxSpec_Tie extends _TargetFluxSpecImplBase {

    //
    // Member data.
    //

    private TargetFluxSpecOperations _impl;

    //
    // Constructors.
    //

    public TargetFluxSpec_Tie() {
    }

    /**
     * This is the only place _impl is assigned; a tie built with the no-argument constructor
     * throws NullPointerException from every operation.
     */
    public TargetFluxSpec_Tie(TargetFluxSpecOperations impl) {
        _impl = impl;
    }

    //
    // IDL operations.
    //

    public java.lang.String type() {
        return _impl.type();
    }

    public void type(java.lang.String t) {
        _impl.type(t);
    }

    public org.omg.CORBA.Any dVal() {
        return _impl.dVal();
    }

    public void dVal(org.omg.CORBA.Any d) {
        _impl.dVal(d);
    }

    public org.omg.CORBA.Any uncertaintyVal() {
        return _impl.uncertaintyVal();
    }

    public void uncertaintyVal(org.omg.CORBA.Any u) {
        _impl.uncertaintyVal(u);
    }

    public java.lang.String[] bands() {
        return _impl.bands();
    }

    public void bands(java.lang.String[] b) {
        _impl.bands(b);
    }

    public org.omg.CORBA.Any wavelength() {
        return _impl.wavelength();
    }

    public void wavelength(org.omg.CORBA.Any w) {
        _impl.wavelength(w);
    }

    public java.lang.String charVal() {
        return _impl.charVal();
    }

    public void charVal(java.lang.String c) {
        _impl.charVal(c);
    }

}
