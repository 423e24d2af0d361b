/*
 * Adapts an OrbitMemberExposureOperations delegate to the OrbitMemberExposure interface by
 * forwarding each call to the object getDelegate() returns, with no fields of its own. Most values
 * come as a set/unset pair, and the three pairs at the end (alBegin, alEnd, endOverhead) use one
 * name for both the int getter and the setter. Only the List overloads do any work here: they turn
 * the list into an array and reuse the array path. No value is checked or converted before it is
 * passed on.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOperations;

import java.util.List;

public class OrbitMemberExposure_Tie extends OrbitMember_Tie<OrbitMemberExposureOperations> implements OrbitMemberExposure {

    /**
     * The delegate is handed straight to OrbitMember_Tie, and every method below reaches it
     * through getDelegate() instead of a reference kept in this class.
     */
    public OrbitMemberExposure_Tie(OrbitMemberExposureOperations delegate) {
        super(delegate);
    }

    /**
     * Strings are forwarded as given, so a null or empty key reaches the delegate unchanged and
     * any rule about them belongs there.
     */
    public void setExposureKey(String exposureKey) {
        getDelegate().setExposureKey(exposureKey);
    }

    public void unsetExposureKey() {
        getDelegate().unsetExposureKey();
    }

    /**
     * Ints pass through with no range check; zero or a negative count is for the delegate to
     * accept or reject.
     */
    public void setExposureNum(int exposureNum) {
        getDelegate().setExposureNum(exposureNum);
    }

    public void unsetExposureNum() {
        getDelegate().unsetExposureNum();
    }

    /**
     * Doubles are forwarded as they are, NaN and infinities included, with no unit conversion in
     * this class.
     */
    public void setExposureTime(double exposureTime) {
        getDelegate().setExposureTime(exposureTime);
    }

    public void unsetExposureTime() {
        getDelegate().unsetExposureTime();
    }

    /**
     * The array form is the single route to the delegate's setFeature; the List overload below
     * ends up here as well.
     */
    public void setFeature(String[] feature) {
        getDelegate().setFeature(feature);
    }

    /**
     * toArray(new String[0]) sizes the result from the list, so a list of three names becomes a
     * String[3] and an empty list becomes a zero-length array, not null. A null list throws
     * NullPointerException here, before the delegate is called.
     */
    public void setFeature(List<String> feature) {
        setFeature(feature.toArray(new String[0]));
    }

    /**
     * Clearing is its own call; this class does not treat an empty array or null passed to
     * setFeature as an unset.
     */
    public void unsetFeature() {
        getDelegate().unsetFeature();
    }

    public void setCopyNum(int copyNum) {
        getDelegate().setCopyNum(copyNum);
    }

    public void unsetCopyNum() {
        getDelegate().unsetCopyNum();
    }

    public void setSplitNum(int splitNum) {
        getDelegate().setSplitNum(splitNum);
    }

    public void unsetSplitNum() {
        getDelegate().unsetSplitNum();
    }

    public void setExpand(double expand) {
        getDelegate().setExpand(expand);
    }

    public void unsetExpand() {
        getDelegate().unsetExpand();
    }

    public void setWavelength(double wavelength) {
        getDelegate().setWavelength(wavelength);
    }

    public void unsetWavelength() {
        getDelegate().unsetWavelength();
    }

    public void setLogsheetId(String logsheetId) {
        getDelegate().setLogsheetId(logsheetId);
    }

    public void unsetLogsheetId() {
        getDelegate().unsetLogsheetId();
    }

    public void setExposureId(String exposureId) {
        getDelegate().setExposureId(exposureId);
    }

    public void unsetExposureId() {
        getDelegate().unsetExposureId();
    }

    public void setAlignmentId(String alignmentId) {
        getDelegate().setAlignmentId(alignmentId);
    }

    public void unsetAlignmentId() {
        getDelegate().unsetAlignmentId();
    }

    public void setObsetId(String obsetId) {
        getDelegate().setObsetId(obsetId);
    }

    public void unsetObsetId() {
        getDelegate().unsetObsetId();
    }

    public void setSuId(String suId) {
        getDelegate().setSuId(suId);
    }

    public void unsetSuId() {
        getDelegate().unsetSuId();
    }

    public void setTarget(String target) {
        getDelegate().setTarget(target);
    }

    public void unsetTarget() {
        getDelegate().unsetTarget();
    }

    public void setRa(double ra) {
        getDelegate().setRa(ra);
    }

    public void unsetRa() {
        getDelegate().unsetRa();
    }

    public void setDec(double dec) {
        getDelegate().setDec(dec);
    }

    public void unsetDec() {
        getDelegate().unsetDec();
    }

    public void setConfig(String config) {
        getDelegate().setConfig(config);
    }

    public void unsetConfig() {
        getDelegate().unsetConfig();
    }

    public void setOpmode(String opmode) {
        getDelegate().setOpmode(opmode);
    }

    public void unsetOpmode() {
        getDelegate().unsetOpmode();
    }

    public void setApertures(String[] apertures) {
        getDelegate().setApertures(apertures);
    }

    /**
     * Same conversion as setFeature(List); because the array overload is called virtually, a
     * subclass that overrides setApertures(String[]) also changes what list callers get.
     */
    public void setApertures(List<String> apertures) {
        setApertures(apertures.toArray(new String[0]));
    }

    public void unsetApertures() {
        getDelegate().unsetApertures();
    }

    public void setSpectralElements(String[] spectralElements) {
        getDelegate().setSpectralElements(spectralElements);
    }

    /**
     * A zero-length list still reaches the delegate as an empty array rather than through
     * unsetSpectralElements.
     */
    public void setSpectralElements(List<String> spectralElements) {
        setSpectralElements(spectralElements.toArray(new String[0]));
    }

    public void unsetSpectralElements() {
        getDelegate().unsetSpectralElements();
    }

    /**
     * Takes an int, unlike the double durations such as setActualDuration, so fractional values
     * must be rounded by the caller before this call.
     */
    public void setAlignmentTime(int alignmentTime) {
        getDelegate().setAlignmentTime(alignmentTime);
    }

    public void unsetAlignmentTime() {
        getDelegate().unsetAlignmentTime();
    }

    public void setPrimPatPos(int primPatPos) {
        getDelegate().setPrimPatPos(primPatPos);
    }

    public void unsetPrimPatPos() {
        getDelegate().unsetPrimPatPos();
    }

    public void setSecPatPos(int secPatPos) {
        getDelegate().setSecPatPos(secPatPos);
    }

    public void unsetSecPatPos() {
        getDelegate().unsetSecPatPos();
    }

    public void setActualDuration(double actualDuration) {
        getDelegate().setActualDuration(actualDuration);
    }

    public void unsetActualDuration() {
        getDelegate().unsetActualDuration();
    }

    /**
     * The four scan coordinate setters are independent calls; this class enforces no relation
     * between the Xi, Yi, Xf and Yf values or with setScanLength.
     */
    public void setScanXi(double scanXi) {
        getDelegate().setScanXi(scanXi);
    }

    public void unsetScanXi() {
        getDelegate().unsetScanXi();
    }

    public void setScanYi(double scanYi) {
        getDelegate().setScanYi(scanYi);
    }

    public void unsetScanYi() {
        getDelegate().unsetScanYi();
    }

    public void setScanXf(double scanXf) {
        getDelegate().setScanXf(scanXf);
    }

    public void unsetScanXf() {
        getDelegate().unsetScanXf();
    }

    public void setScanYf(double scanYf) {
        getDelegate().setScanYf(scanYf);
    }

    public void unsetScanYf() {
        getDelegate().unsetScanYf();
    }

    public void setScanLength(double scanLength) {
        getDelegate().setScanLength(scanLength);
    }

    public void unsetScanLength() {
        getDelegate().unsetScanLength();
    }

    public void setScanSeparation(double scanSeparation) {
        getDelegate().setScanSeparation(scanSeparation);
    }

    public void unsetScanSeparation() {
        getDelegate().unsetScanSeparation();
    }

    /**
     * Direction is a free-form String here; no set of allowed values is checked before forwarding.
     */
    public void setScanDirection(String scanDirection) {
        getDelegate().setScanDirection(scanDirection);
    }

    public void unsetScanDirection() {
        getDelegate().unsetScanDirection();
    }

    /**
     * Getter and setter share the name alBegin and differ only by signature; the no-argument form
     * returns whatever int the delegate reports.
     */
    public int alBegin() {
        return getDelegate().alBegin();
    }

    /**
     * Overload resolution picks this setter only when an int argument is supplied; a call with no
     * argument reads instead.
     */
    public void alBegin(int alBegin) {
        getDelegate().alBegin(alBegin);
    }

    /**
     * Same getter/setter naming as alBegin, with the value read from the delegate on every call
     * rather than cached.
     */
    public int alEnd() {
        return getDelegate().alEnd();
    }

    public void alEnd(int alEnd) {
        getDelegate().alEnd(alEnd);
    }

    public int endOverhead() {
        return getDelegate().endOverhead();
    }

    /**
     * Sets the value the endOverhead() getter above reads back through the same delegate.
     */
    public void endOverhead(int endOverhead) {
        getDelegate().endOverhead(endOverhead);
    }
}
