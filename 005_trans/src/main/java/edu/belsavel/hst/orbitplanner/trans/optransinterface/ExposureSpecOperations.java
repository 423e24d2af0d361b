package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Represents a POET exposure specification.  The properties are not
 * mentioned explicitly in order to avoid having to coordinate changes
 * with natural objects on the other side of the interface.
 * <p>
 * Specific properties of the ExposureSpecStub are described in a separate
 * "Exposure Spec (ExSpec) Interchange Description".
 * <p>
 * In addition, the ExposureSpec interface might on occasion be used to
 * implement a few trans-specific types such as pseudo exposure
 * specifications.
 */
public interface ExposureSpecOperations
{
    /**
     * The parameter of each setter is named header, whatever the property. Each property is a
     * getter and setter pair with the same name.
     */
    java.lang.String originalExp();
    void originalExp(java.lang.String header);

    java.lang.String visitNumber();
    void visitNumber(java.lang.String header);





    // Configuration parameters



    java.lang.String config();
    void config(java.lang.String header);

    java.lang.String opmode();
    void opmode(java.lang.String header);

    java.lang.String[] apertures();
    void apertures(java.lang.String[] header);

    java.lang.String[] spectralElements();
    void spectralElements(java.lang.String[] header);

    /**
     * Numeric and optional properties are typed Object, so an absent value can be sent without a
     * sentinel number. Callers must cast the result.
     */
    java.lang.Object minwave();
    void minwave(java.lang.Object header);



    // Modes and TAs

    int numbOfExp();
    void numbOfExp(int header);

    java.lang.Object timePerExposure();
    void timePerExposure(java.lang.Object header);

    java.lang.String cfstatus();
    void cfstatus(java.lang.String header);



    // Other

    java.lang.String comments();
    void comments(java.lang.String header);



    // fixed target fine guidance pointing parameters

    java.lang.Object posTargX();
    void posTargX(java.lang.Object header);

    java.lang.Object posTargY();
    void posTargY(java.lang.Object header);

    java.lang.String PCSMode();
    void PCSMode(java.lang.String header);

    java.lang.String SAAContour();
    void SAAContour(java.lang.String header);

    java.lang.String intAcq();
    void intAcq(java.lang.String header);

    /**
     * The boolean properties have no unset state, so false and absent look the same.
     */
    boolean reqUplink();
    void reqUplink(boolean header);



    // ACS specific parameters

    String format();
    void format(String header);



    // FGS specific parameters

    String GSPair();
    void GSPair(String header);

    String useOffset();
    void useOffset(String header);

    String saveOffset();
    void saveOffset(String header);


    /**
     * RTAnalysis keeps its capitalized name, like PCSMode, SAAContour and GSPair.
     */
    boolean RTAnalysis();
    void RTAnalysis(boolean header);



    // Scheduling parameters

    boolean shadow();
    void shadow(boolean header);

    boolean lowSky();
    void lowSky(boolean header);

    /**
     * Unlike the other setters, this one names its parameter c.
     */
    java.lang.String requiresEphemerisCorrection();
    void requiresEphemerisCorrection(java.lang.String c);

    java.lang.String orientNominal();
    void orientNominal(java.lang.String header);

    java.lang.Object period();
    void period(java.lang.Object header);

    java.lang.Object zeroPhase();
    void zeroPhase(java.lang.Object header);

    java.lang.Object phaseFrom();
    void phaseFrom(java.lang.Object header);

    java.lang.Object phaseTo();
    void phaseTo(java.lang.Object header);

    java.lang.String GSAcqScenario();
    void GSAcqScenario(java.lang.String h);



    // General exposure stuff

    boolean newAlignment();
    void newAlignment(boolean header);

    boolean newObset();
    void newObset(boolean header);

    boolean newObsetFullAcq();
    void newObsetFullAcq(boolean header);

    java.lang.String obsetID();
    void obsetID(java.lang.String header);

    java.lang.String endOrbit();
    void endOrbit(java.lang.String header);



    // FGS parallel parameters

    java.lang.Object pointingTol();
    void pointingTol(java.lang.Object header);

    java.lang.Object specComm();
    void specComm(java.lang.Object header);

    java.lang.String parallel();
    void parallel(java.lang.String header);


    /**
     * These properties are string tables, so each row is its own String array.
     */
    java.lang.String[][] qelogsheet();
    void qelogsheet(java.lang.String[][] header);


    java.lang.String[][] qesiparm();
    void qesiparm(java.lang.String[][] header);

    java.lang.String[][] qasiStates();
    void qasiStates(java.lang.String[][] header);

    /**
     * The duration bounds and ratios are Objects, so either may be absent independently of the
     * other.
     */
    java.lang.Object minDuration();
    void minDuration(Object header);

    java.lang.Object maxDuration();
    void maxDuration(Object header);

    java.lang.Object minDurationRatio();
    void minDurationRatio(Object header);

    java.lang.Object maxDurationRatio();
    void maxDurationRatio(Object header);

    boolean expand();
    void expand(boolean header);

    java.lang.Object scanRate();
    void scanRate(Object header);

    java.lang.Object scanOrient();
    void scanOrient(Object header);

    java.lang.String scanDirection();
    void scanDirection(java.lang.String header);

    java.lang.Object scanLengthOffset();
    void scanLengthOffset(Object header);

    java.lang.Object scanWidth();
    void scanWidth(Object header);

    java.lang.Object scanWidthOffset();
    void scanWidthOffset(Object header);

    java.lang.Object scanNumberLines();
    void scanNumberLines(Object header);



    // Extra param stream

    public void setOptionalParameter(String key, Object value);
}
