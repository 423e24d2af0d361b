/*
 * Declares the Trans operations, most of them taking names as Strings and returning or accepting
 * the spec types of this package, such as ExposureSpec, TargetSpec and VisitSpec. Only
 * fullTransSearch, propagate and autoAdjust are declared to throw interruptException; no other
 * operation declares an exception.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TransOperations {

    /**
     * orbtrace_get and orbtrace_set read and write one orbtrace_message value as a getter and
     * setter pair.
     */
    orbtrace_message orbtrace_get();

    void orbtrace_set(orbtrace_message t);

    ExposureSpec[] getExposureSpecs();

    void fullTransSearch() throws interruptException;

    void propagate() throws interruptException;

    /**
     * The only operation returning a String array; it takes identifiers as an array, visitBegin
     * and visitEnd as ints, an int array and a boolean.
     */
    String[] autoAdjust(SubexposureIdentifier[] idlist, fitModeValue fitMode,
            int visitBegin, int visitEnd, int[] haPAList, boolean directionArea) throws interruptException;

    void interruptSearch();

    /**
     * Subexposure settings go as eight separate arguments, Strings, ints and a double, not as one
     * struct.
     */
    void setSubexposureProperties(String subexpname, int preOrbit, int preDays, int postOrbit,
            int postDays, double minDayPermissible, int option, String info);

    ExposureSpec ensureExposureSpec(String pName, String exposName);

    void deleteExposureSpec(String exposName);

    void relateExposureSpecToTarget(String exposName, String tName, String relationship);

    ProposalSpec ensureProposalSpec(String pName);

    TargetSpec ensureTargetSpec(String pName);

    /**
     * ensureTargetFluxSpec takes both pName and tName, while deleteTargetFluxSpec takes only
     * tName.
     */
    TargetFluxSpec ensureTargetFluxSpec(String pName, String tName);

    void deleteTargetFluxSpec(String tName);

    VisitSpec ensureVisitSpec(String pName);

    PatternLayerSpec ensurePatternLayerSpec(String pName);

    void setPrimaryPattern(String paName, String tName);

    void unsetPrimaryPattern(String paName);

    void setSecondaryPattern(String paName, String tName);

    void unsetSecondaryPattern(String paName);

    PatternSpec ensurePatternSpec(String pName);

    ParallelSpec ensureParallelSpec(String pName);

    ExposureGroup ensureExposureGroup(String pName, int visitNo);

    /**
     * deleteExposureGroup takes the visit number as a String while ensureExposureGroup takes an
     * int, so callers pairing them must convert.
     */
    void deleteExposureGroup(String visitNo);

    void unsetSamePosAs(String egName);

    void setSamePosAs(String egName, String repeat);

    /**
     * minStart and maxStart are Any, so their value type is not fixed by this signature.
     */
    void setAfterBy(String egName, org.omg.CORBA.Any minStart, org.omg.CORBA.Any maxStart);

    void initializeTrans(String proposalID, String master);

    void doneWithProposal();

    void doneWithVisit();

    void setOrbitPlannerServer(OrbitPlanner orbit);

    String getTransVersion();

    void exitImage();

    String testMethod(String message);

    /*
     * Making and looking up the specification objects by name, as the data model mappers and the
     * TDF processor do.
     */
    ExposureSpec makeExposureSpec(String name, String instrument);

    ExposureSpec getExposureSpec(String name);

    ProposalSpec makeProposalSpec(String name);

    /**
     * makeTargetSpec takes only a name, while makeExposureSpec also takes an instrument.
     */
    TargetSpec makeTargetSpec(String targetName);

    TargetSpec getTargetSpec(String targetName);

    VisitSpec makeVisitSpec(String visitName);

    VisitSpec getVisitSpec(String visitName);

    /**
     * makeExpSet is the only make operation that also takes a description.
     */
    ExpSet makeExpSet(String name, String description);

    PatternLayerSpec makePatternLayerSpec(String patternLayerName);
}
