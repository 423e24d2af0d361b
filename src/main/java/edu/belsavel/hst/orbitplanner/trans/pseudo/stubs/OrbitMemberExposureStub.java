/*
 * Stands in for a remote exposure member: it inherits the shared member requests from its parent
 * stub and meets the exposure interface with methods that take their arguments and return without
 * sending any request. Callers may call any setter or unset method in any order with no effect on
 * the remote side, and the three getters give back 0 whatever was set before.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;

public class OrbitMemberExposureStub extends OrbitMemberStub implements OrbitMemberExposure {
    
    /**
     * Hands the broker and object id to the parent, which passes them on to the base stub; no
     * exposure state is set up here.
     */
    public OrbitMemberExposureStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
    /**
     * Each set/unset pair from here on has an empty body, so the value, including a null string or
     * array, is dropped and no request is built.
     */
    public void setExposureKey(java.lang.String exposureKey) {
    }
    public void unsetExposureKey() {
    }
    public void setExposureNum(int exposureNum) {
    }
    public void unsetExposureNum() {
    }
    public void setExposureTime(double exposureTime) {
    }
    public void unsetExposureTime() {
    }
    /**
     * Array arguments such as the feature list are neither read nor copied, so later changes by
     * the caller have no effect here.
     */
    public void setFeature(java.lang.String[] feature) {
    }
    public void unsetFeature() {
    }
    public void setCopyNum(int copyNum) {
    }
    public void unsetCopyNum() {
    }
    public void setSplitNum(int splitNum) {
    }
    public void unsetSplitNum() {
    }
    public void setExpand(double expand) {
    }
    public void unsetExpand() {
    }
    public void setWavelength(double wavelength) {
    }
    public void unsetWavelength() {
    }
    public void setLogsheetId(java.lang.String logsheetId) {
    }
    public void unsetLogsheetId() {
    }
    public void setExposureId(java.lang.String exposureId) {
    }
    public void unsetExposureId() {
    }
    public void setAlignmentId(java.lang.String alignmentId) {
    }
    public void unsetAlignmentId() {
    }
    public void setObsetId(java.lang.String obsetId) {
    }
    public void unsetObsetId() {
    }
    public void setSuId(java.lang.String suId) {
    }
    public void unsetSuId() {
    }
    public void setTarget(java.lang.String target) {
    }
    public void unsetTarget() {
    }
    public void setRa(double ra) {
    }
    public void unsetRa() {
    }
    public void setDec(double dec) {
    }
    public void unsetDec() {
    }
    public void setConfig(java.lang.String config) {
    }
    public void unsetConfig() {
    }
    public void setOpmode(java.lang.String opmode) {
    }
    public void unsetOpmode() {
    }
    public void setApertures(java.lang.String[] apertures) {
    }
    public void unsetApertures() {
    }
    public void setSpectralElements(java.lang.String[] spectralElement) {
    }
    public void unsetSpectralElements() {
    }
    public void setAlignmentTime(int alignmentTime) {
    }
    public void unsetAlignmentTime() {
    }
    public void setPrimPatPos(int primPatPos) {
    }
    public void unsetPrimPatPos() {
    }
    public void setSecPatPos(int secPatPos) {
    }
    public void unsetSecPatPos() {
    }
    public void setActualDuration(double actualDuration) {
    }
    public void unsetActualDuration() {
    }
    public void setScanXi(double inscanXi) {
    }
    public void unsetScanXi() {
    }
    public void setScanYi(double inscanYi) {
    }
    public void unsetScanYi() {
    }
    public void setScanXf(double inscanXf) {
    }
    public void unsetScanXf() {
    }
    public void setScanYf(double inscanYf) {
    }
    public void unsetScanYf() {
    }
    public void setScanLength(double inscanlength) {
    }
    public void unsetScanLength() {
    }
    public void setScanSeparation(double inscanseparation) {
    }
    public void unsetScanSeparation() {
    }
    public void setScanDirection(java.lang.String scandirection) {
    }
    public void unsetScanDirection() {
    }
    /**
     * Returns 0 without asking the remote object; a value passed to alBegin(int) is not kept, so
     * alBegin(5) followed by alBegin() still gives 0.
     */
    public int alBegin() {
        return 0;
    }
    public void alBegin(int alBegin) {
    }
    public int alEnd() {
        return 0;
    }
    public void alEnd(int alEnd) {
    }
    /**
     * Like alBegin and alEnd, this getter returns a fixed 0 and its setter below discards the
     * value.
     */
    public int endOverhead() {
        return 0;
    }
    public void endOverhead(int endOverhead) {
    }
}
