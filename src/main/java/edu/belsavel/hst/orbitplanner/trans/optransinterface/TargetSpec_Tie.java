/*
 * Serves TargetSpec requests by forwarding every attribute getter and setter to the
 * TargetSpecOperations object passed to the constructor, returning whatever that object returns.
 * Each attribute declared in TargetSpecOperations has both its getter and its setter forwarded
 * here. Extending _TargetSpecImplBase lets an object that only implements TargetSpecOperations be
 * served without inheriting from a CORBA base class.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class TargetSpec_Tie extends _TargetSpecImplBase {

    //
    // Member data.
    //

    private TargetSpecOperations _impl;

    //
    // Constructors.
    //

    public TargetSpec_Tie() {
    }

    /**
     * This is the only place _impl is assigned; a tie made with the no-argument constructor throws
     * NullPointerException from every operation.
     */
    public TargetSpec_Tie(TargetSpecOperations impl) {
        // The implementation is held by reference and no attribute is copied, so each getter
        // reflects the implementation's state at the moment of the call.
        _impl = impl;
    }

    //
    // IDL operations.
    //

    public java.lang.String name() {
        // Getters return the implementation's value as it is, null included, with no default put
        // in its place.
        return _impl.name();
    }

    public void name(java.lang.String n) {
        // The setter checks nothing about n before forwarding; any validation belongs to the
        // implementation.
        _impl.name(n);
    }

    public java.lang.String type() {
        // The tie adds no locking, so concurrent requests reach the implementation concurrently
        // unless the implementation guards itself.
        return _impl.type();
    }

    public void type(java.lang.String t) {
        _impl.type(t);
    }

    public org.omg.CORBA.Any j2000ra() {
        // Any-valued getters hand back the Any reference the implementation returns; the tie never
        // inspects its type code.
        return _impl.j2000ra();
    }

    public void j2000ra(org.omg.CORBA.Any r) {
        // The incoming Any is passed on as received, so the implementation sees whatever type the
        // client inserted.
        _impl.j2000ra(r);
    }

    public org.omg.CORBA.Any j2000dec() {
        return _impl.j2000dec();
    }

    public void j2000dec(org.omg.CORBA.Any d) {
        _impl.j2000dec(d);
    }

    public org.omg.CORBA.Any raUncertainty() {
        return _impl.raUncertainty();
    }

    public void raUncertainty(org.omg.CORBA.Any u) {
        // Uncertainty values use the same Any pass-through as j2000ra and j2000dec.
        _impl.raUncertainty(u);
    }

    public org.omg.CORBA.Any decUncertainty() {
        return _impl.decUncertainty();
    }

    public void decUncertainty(org.omg.CORBA.Any u) {
        // The parameter is named u here but v in TargetSpecOperations; Java ignores parameter
        // names, so this still implements that method.
        _impl.decUncertainty(u);
    }

    public org.omg.CORBA.Any computedDec() {
        return _impl.computedDec();
    }

    public void computedDec(org.omg.CORBA.Any d) {
        // computedDec and computedRa are stored only through their setters; nothing in the tie
        // derives them from other attributes.
        _impl.computedDec(d);
    }

    public org.omg.CORBA.Any computedRa() {
        return _impl.computedRa();
    }

    public void computedRa(org.omg.CORBA.Any r) {
        _impl.computedRa(r);
    }

    public org.omg.CORBA.Any j2000ProperMotionDec() {
        return _impl.j2000ProperMotionDec();
    }

    public void j2000ProperMotionDec(org.omg.CORBA.Any pmd) {
        // Each proper-motion attribute has its own forwarder; setting one leaves the others to the
        // implementation.
        _impl.j2000ProperMotionDec(pmd);
    }

    public org.omg.CORBA.Any j2000ProperMotionRa() {
        return _impl.j2000ProperMotionRa();
    }

    public void j2000ProperMotionRa(org.omg.CORBA.Any pmr) {
        _impl.j2000ProperMotionRa(pmr);
    }

    public org.omg.CORBA.Any properMotionDec() {
        return _impl.properMotionDec();
    }

    public void properMotionDec(org.omg.CORBA.Any pmd) {
        _impl.properMotionDec(pmd);
    }

    public org.omg.CORBA.Any properMotionRa() {
        return _impl.properMotionRa();
    }

    public void properMotionRa(org.omg.CORBA.Any pmr) {
        _impl.properMotionRa(pmr);
    }

    public org.omg.CORBA.Any epoch() {
        return _impl.epoch();
    }

    public void epoch(org.omg.CORBA.Any e) {
        // epoch and equinox are separate Any attributes, forwarded independently.
        _impl.epoch(e);
    }

    public org.omg.CORBA.Any equinox() {
        return _impl.equinox();
    }

    public void equinox(org.omg.CORBA.Any e) {
        _impl.equinox(e);
    }

    public org.omg.CORBA.Any parallax() {
        return _impl.parallax();
    }

    public void parallax(org.omg.CORBA.Any p) {
        _impl.parallax(p);
    }

    public org.omg.CORBA.Any radialVelocity() {
        return _impl.radialVelocity();
    }

    public void radialVelocity(org.omg.CORBA.Any r) {
        _impl.radialVelocity(r);
    }

    public org.omg.CORBA.Any redshift() {
        return _impl.redshift();
    }

    public void redshift(org.omg.CORBA.Any r) {
        // parallax, radialVelocity and redshift each arrive through one call; the tie does not
        // relate them.
        _impl.redshift(r);
    }

    public org.omg.CORBA.Any positionsOfCorners() {
        return _impl.positionsOfCorners();
    }

    public void positionsOfCorners(org.omg.CORBA.Any p) {
        _impl.positionsOfCorners(p);
    }

    public org.omg.CORBA.Any offsetsToCorners() {
        return _impl.offsetsToCorners();
    }

    public void offsetsToCorners(org.omg.CORBA.Any o) {
        _impl.offsetsToCorners(o);
    }

    public org.omg.CORBA.Any j2000PositionsOfCorners() {
        return _impl.j2000PositionsOfCorners();
    }

    public void j2000PositionsOfCorners(org.omg.CORBA.Any p) {
        // The three corner attributes are independent Any values; the tie does nothing to keep
        // positionsOfCorners and j2000PositionsOfCorners consistent.
        _impl.j2000PositionsOfCorners(p);
    }

    public org.omg.CORBA.Any acqUncert() {
        return _impl.acqUncert();
    }

    public void acqUncert(org.omg.CORBA.Any a) {
        // acqUncert and acqUncUnits reach the implementation through separate calls; the tie
        // offers no way to set both at once.
        _impl.acqUncert(a);
    }

    public org.omg.CORBA.Any acqUncUnits() {
        return _impl.acqUncUnits();
    }

    public void acqUncUnits(org.omg.CORBA.Any a) {
        _impl.acqUncUnits(a);
    }

    public org.omg.CORBA.Any ephUncert() {
        return _impl.ephUncert();
    }

    public void ephUncert(org.omg.CORBA.Any e) {
        _impl.ephUncert(e);
    }

    public org.omg.CORBA.Any ephUncUnits() {
        return _impl.ephUncUnits();
    }

    public void ephUncUnits(org.omg.CORBA.Any e) {
        _impl.ephUncUnits(e);
    }

    public java.lang.String ephemerisCenter() {
        return _impl.ephemerisCenter();
    }

    public void ephemerisCenter(java.lang.String e) {
        // From here most attributes are Strings, and a null String passes through unchanged.
        _impl.ephemerisCenter(e);
    }

    public java.lang.String positionType() {
        return _impl.positionType();
    }

    public void positionType(java.lang.String p) {
        _impl.positionType(p);
    }

    public java.lang.String areaType() {
        return _impl.areaType();
    }

    public void areaType(java.lang.String a) {
        _impl.areaType(a);
    }

    public java.lang.String radius() {
        // radius comes back as a String, so callers convert any numeric value themselves.
        return _impl.radius();
    }

    public void radius(java.lang.String r) {
        _impl.radius(r);
    }

    public java.lang.String level1() {
        return _impl.level1();
    }

    public void level1(java.lang.String l) {
        // level1 to level3 and their Options attributes each have their own forwarder; none reads
        // another.
        _impl.level1(l);
    }

    public java.lang.String level2() {
        return _impl.level2();
    }

    public void level2(java.lang.String l) {
        _impl.level2(l);
    }

    public java.lang.String level3() {
        return _impl.level3();
    }

    public void level3(java.lang.String l) {
        _impl.level3(l);
    }

    public org.omg.CORBA.Any level1Options() {
        return _impl.level1Options();
    }

    public void level1Options(org.omg.CORBA.Any l) {
        // Options values are Any, like the coordinate attributes above.
        _impl.level1Options(l);
    }

    public org.omg.CORBA.Any level2Options() {
        return _impl.level2Options();
    }

    public void level2Options(org.omg.CORBA.Any l) {
        _impl.level2Options(l);
    }

    public org.omg.CORBA.Any level3Options() {
        return _impl.level3Options();
    }

    public void level3Options(org.omg.CORBA.Any l) {
        _impl.level3Options(l);
    }

    public java.lang.String number() {
        return _impl.number();
    }

    public void number(java.lang.String n) {
        // number is a String, not an int.
        _impl.number(n);
    }

    public java.lang.String coordinateSource() {
        return _impl.coordinateSource();
    }

    public void coordinateSource(java.lang.String c) {
        _impl.coordinateSource(c);
    }

    public java.lang.String referenceFrame() {
        return _impl.referenceFrame();
    }

    public void referenceFrame(java.lang.String r) {
        _impl.referenceFrame(r);
    }

    public java.lang.String plateId() {
        return _impl.plateId();
    }

    public void plateId(java.lang.String p) {
        _impl.plateId(p);
    }

    public java.lang.String parentTarget() {
        return _impl.parentTarget();
    }

    public void parentTarget(java.lang.String p) {
        _impl.parentTarget(p);
    }

    public java.lang.String comments() {
        return _impl.comments();
    }

    public void comments(java.lang.String c) {
        _impl.comments(c);
    }

    public java.lang.String descrip() {
        return _impl.descrip();
    }

    public void descrip(java.lang.String d) {
        _impl.descrip(d);
    }

    public java.lang.String window() {
        return _impl.window();
    }

    public void window(java.lang.String w) {
        // Last forwarder; like every other one here it depends on _impl having been supplied.
        _impl.window(w);
    }

}
