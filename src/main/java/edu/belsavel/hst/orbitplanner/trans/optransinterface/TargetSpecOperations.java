/*
 * Declares the operations of a target specification as pairs: for each attribute, a no-argument
 * getter and a one-argument void setter share one name. Attributes are typed either as String or
 * as org.omg.CORBA.Any, and for the Any ones this interface does not fix what the Any holds, so
 * both sides must agree on it. TargetSpec_Tie forwards each of these calls to an implementation of
 * this interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TargetSpecOperations {

    /**
     * Getter and setter differ only in arity, so Java overloading picks the setter by its single
     * argument.
     */
    String name();

    void name(String n);

    String type();

    void type(String t);

    /**
     * Every attribute from j2000ra through ephUncUnits is an Any; extracting the wrong type from
     * one raises BAD_OPERATION in the caller, not here.
     */
    org.omg.CORBA.Any j2000ra();

    void j2000ra(org.omg.CORBA.Any r);

    org.omg.CORBA.Any j2000dec();

    void j2000dec(org.omg.CORBA.Any d);

    org.omg.CORBA.Any raUncertainty();

    void raUncertainty(org.omg.CORBA.Any u);

    org.omg.CORBA.Any decUncertainty();

    void decUncertainty(org.omg.CORBA.Any v);

    org.omg.CORBA.Any computedDec();

    void computedDec(org.omg.CORBA.Any d);

    org.omg.CORBA.Any computedRa();

    void computedRa(org.omg.CORBA.Any r);

    org.omg.CORBA.Any j2000ProperMotionDec();

    void j2000ProperMotionDec(org.omg.CORBA.Any pmd);

    org.omg.CORBA.Any j2000ProperMotionRa();

    void j2000ProperMotionRa(org.omg.CORBA.Any pmr);

    org.omg.CORBA.Any properMotionDec();

    void properMotionDec(org.omg.CORBA.Any pmd);

    org.omg.CORBA.Any properMotionRa();

    void properMotionRa(org.omg.CORBA.Any pmr);

    org.omg.CORBA.Any epoch();

    void epoch(org.omg.CORBA.Any e);

    org.omg.CORBA.Any equinox();

    void equinox(org.omg.CORBA.Any e);

    org.omg.CORBA.Any parallax();

    void parallax(org.omg.CORBA.Any p);

    org.omg.CORBA.Any radialVelocity();

    void radialVelocity(org.omg.CORBA.Any r);

    org.omg.CORBA.Any redshift();

    void redshift(org.omg.CORBA.Any r);

    org.omg.CORBA.Any positionsOfCorners();

    void positionsOfCorners(org.omg.CORBA.Any p);

    org.omg.CORBA.Any offsetsToCorners();

    void offsetsToCorners(org.omg.CORBA.Any o);

    org.omg.CORBA.Any j2000PositionsOfCorners();

    void j2000PositionsOfCorners(org.omg.CORBA.Any p);

    /**
     * acqUncert and acqUncUnits are set by separate calls and nothing in this interface ties one
     * to the other; the same holds for ephUncert and ephUncUnits.
     */
    org.omg.CORBA.Any acqUncert();

    void acqUncert(org.omg.CORBA.Any a);

    org.omg.CORBA.Any acqUncUnits();

    void acqUncUnits(org.omg.CORBA.Any a);

    org.omg.CORBA.Any ephUncert();

    void ephUncert(org.omg.CORBA.Any e);

    org.omg.CORBA.Any ephUncUnits();

    void ephUncUnits(org.omg.CORBA.Any e);

    /**
     * From ephemerisCenter to window the attributes are plain Strings, except level1Options to
     * level3Options, which are Any.
     */
    String ephemerisCenter();

    void ephemerisCenter(String e);

    String positionType();

    void positionType(String p);

    String areaType();

    void areaType(String a);

    /**
     * radius is a String although many attributes above are Any, so a numeric value travels as
     * text.
     */
    String radius();

    void radius(String r);

    String level1();

    void level1(String l);

    String level2();

    void level2(String l);

    String level3();

    void level3(String l);

    /**
     * Each level String has its own Any options attribute with an independent setter.
     */
    org.omg.CORBA.Any level1Options();

    void level1Options(org.omg.CORBA.Any l);

    org.omg.CORBA.Any level2Options();

    void level2Options(org.omg.CORBA.Any l);

    org.omg.CORBA.Any level3Options();

    void level3Options(org.omg.CORBA.Any l);

    String number();

    void number(String n);

    String coordinateSource();

    void coordinateSource(String c);

    String referenceFrame();

    void referenceFrame(String r);

    String plateId();

    void plateId(String p);

    String parentTarget();

    void parentTarget(String p);

    String comments();

    void comments(String c);

    String descrip();

    void descrip(String d);

    String window();

    void window(String w);

}
