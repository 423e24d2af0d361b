/*
 * Lets a TransOperations object stand wherever a _TransImplBase is expected by holding it in _impl
 * and passing each call straight to it. Every method hands its arguments over unchanged and
 * returns the delegate's result as it comes back. There are no checks, conversions or state here
 * beyond the delegate, so call order, validation and thread safety all depend on the wrapped
 * object.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

// Forwards every operation to the wrapped TransOperations implementation.
public class Trans_Tie extends _TransImplBase
{
  /**
   * Leaves _impl null. The field is private and has no setter, so every forwarded call on such an
   * instance throws NullPointerException. Use the one-argument constructor to get a working
   * object.
   */
  public Trans_Tie() {
  }
  
  /**
   * The single delegate. It is set only at construction and never reassigned here, so one tie
   * serves the same implementation for its whole life.
   */
  private TransOperations _impl;
  
  /**
   * A null val is accepted without complaint and only shows up as a NullPointerException on the
   * first call.
   */
  public Trans_Tie (TransOperations val) {
    _impl = val;
  }
  
  public orbtrace_message orbtrace_get () {
    return _impl.orbtrace_get();
  }
  public void orbtrace_set (orbtrace_message val) {
    _impl.orbtrace_set (val);
  }
  public ExposureSpec[] getExposureSpecs () {
    return _impl.getExposureSpecs ();
  }
  /**
   * The delegate's interruptException is neither caught nor wrapped, so callers see it directly,
   * as they do with propagate and autoAdjust.
   */
  public void fullTransSearch () throws interruptException {
    _impl.fullTransSearch ();
  }
  public void propagate () throws interruptException {
    _impl.propagate ();
  }
  /**
   * The identifier and pinfo arrays reach the delegate as the same references, not copies, so any
   * element the delegate changes is visible to the caller.
   */
  public java.lang.String[] autoAdjust (SubexposureIdentifier[] identifiers, fitModeValue fitMode, int CREeffect, int coronEffect, int[] pinfo, boolean AVAD) throws interruptException {
    return _impl.autoAdjust (identifiers, fitMode, CREeffect, coronEffect, pinfo, AVAD);
  }
  /**
   * Unlike fullTransSearch and propagate, this call declares no checked exception.
   */
  public void interruptSearch () {
    _impl.interruptSearch ();
  }
  public void setSubexposureProperties (java.lang.String baseName, int subExpNumber, int index, int displacement, int mosaicSign, double toss, int medianOf, java.lang.String endOfParallel) {
    _impl.setSubexposureProperties (baseName, subExpNumber, index, displacement, mosaicSign, toss, medianOf, endOfParallel);
  }
  public ExposureSpec ensureExposureSpec (java.lang.String obsset, java.lang.String name) {
    return _impl.ensureExposureSpec (obsset, name);
  }
  public void deleteExposureSpec (java.lang.String obsset) {
    _impl.deleteExposureSpec (obsset);
  }
  public void relateExposureSpecToTarget (java.lang.String targetSpecName, java.lang.String fluxSpecName, java.lang.String propSpecName) {
    _impl.relateExposureSpecToTarget (targetSpecName, fluxSpecName, propSpecName);
  }
  public ProposalSpec ensureProposalSpec (java.lang.String X) {
    return _impl.ensureProposalSpec (X);
  }
  public TargetSpec ensureTargetSpec (java.lang.String t) {
    return _impl.ensureTargetSpec (t);
  }
  public TargetFluxSpec ensureTargetFluxSpec (java.lang.String t, java.lang.String s) {
    return _impl.ensureTargetFluxSpec (t, s);
  }
  public void deleteTargetFluxSpec (java.lang.String t) {
    _impl.deleteTargetFluxSpec (t);
  }
  public VisitSpec ensureVisitSpec (java.lang.String X) {
    return _impl.ensureVisitSpec (X);
  }
  public PatternLayerSpec ensurePatternLayerSpec (java.lang.String X) {
    return _impl.ensurePatternLayerSpec (X);
  }
  public void setPrimaryPattern (java.lang.String X, java.lang.String Y) {
    _impl.setPrimaryPattern (X, Y);
  }
  public void unsetPrimaryPattern (java.lang.String X) {
    _impl.unsetPrimaryPattern (X);
  }
  public void setSecondaryPattern (java.lang.String X, java.lang.String Y) {
    _impl.setSecondaryPattern (X, Y);
  }
  public void unsetSecondaryPattern (java.lang.String X) {
    _impl.unsetSecondaryPattern (X);
  }
  public PatternSpec ensurePatternSpec (java.lang.String X) {
    return _impl.ensurePatternSpec (X);
  }
  public ParallelSpec ensureParallelSpec (java.lang.String X) {
    return _impl.ensureParallelSpec (X);
  }
  public ExposureGroup ensureExposureGroup (java.lang.String X, int expnum) {
    return _impl.ensureExposureGroup (X, expnum);
  }
  public void deleteExposureGroup (java.lang.String X) {
    _impl.deleteExposureGroup (X);
  }
  public void unsetSamePosAs (java.lang.String X) {
    _impl.unsetSamePosAs (X);
  }
  public void setSamePosAs (java.lang.String X, java.lang.String Y) {
    _impl.setSamePosAs (X, Y);
  }
  /**
   * Both Any values are forwarded as the same objects, and reading their contents is left entirely
   * to the delegate.
   */
  public void setAfterBy (java.lang.String X, org.omg.CORBA.Any time, org.omg.CORBA.Any offset) {
    _impl.setAfterBy (X, time, offset);
  }
  public void initializeTrans (java.lang.String X, java.lang.String Y) {
    _impl.initializeTrans (X, Y);
  }
  public void doneWithProposal () {
    _impl.doneWithProposal ();
  }
  public void doneWithVisit () {
    _impl.doneWithVisit ();
  }
  public void setOrbitPlannerServer (OrbitPlanner OP) {
    _impl.setOrbitPlannerServer (OP);
  }
  public java.lang.String getTransVersion () {
    return _impl.getTransVersion ();
  }
  public void exitImage () {
    _impl.exitImage ();
  }
  public java.lang.String testMethod (java.lang.String x) {
    return _impl.testMethod (x);
  }
  /**
   * The methods from here on take plain String parameters but still forward one-to-one, so a null
   * name reaches the delegate unchanged.
   */
  public ExposureSpec makeExposureSpec (String name, String instrument) {
    return _impl.makeExposureSpec (name, instrument);
  }
  public ExposureSpec getExposureSpec (String name) {
    return _impl.getExposureSpec (name);
  }
  public ProposalSpec makeProposalSpec (String name) {
    return _impl.makeProposalSpec (name);
  }
  public TargetSpec makeTargetSpec (String targetName) {
    return _impl.makeTargetSpec (targetName);
  }
  public TargetSpec getTargetSpec (String targetName) {
    return _impl.getTargetSpec (targetName);
  }
  public VisitSpec makeVisitSpec (String visitName) {
    return _impl.makeVisitSpec (visitName);
  }
  public VisitSpec getVisitSpec (String visitName) {
    return _impl.getVisitSpec (visitName);
  }
  public ExpSet makeExpSet (String name, String description) {
    return _impl.makeExpSet (name, description);
  }
  public PatternLayerSpec makePatternLayerSpec (String patternLayerName) {
    return _impl.makePatternLayerSpec (patternLayerName);
  }
} // class Trans_Tie
