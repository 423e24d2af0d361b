/*
 * Exposure-specific members that an orbit member exposure adds to the common orbit-member
 * operations. Most properties come as a setter plus a no-argument unset method and have no getter
 * here, so through this interface a caller can give a value or clear it but not read it back. The
 * last three properties instead use read/write overload pairs.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberExposureOperations extends OrbitMemberOperations
{ 

    /**
     * Each setter is matched by an unset method of the same property name. The argument type fixes
     * the kind of value: int for numbers, positions and alignment time; double for exposure time,
     * ra, dec and scan values; String or String[] for ids and names.
     */
    void setExposureKey(java.lang.String exposureKey);
    void unsetExposureKey();

    void setExposureNum(int exposureNum);
    void unsetExposureNum();

    void setExposureTime(double exposureTime);
    void unsetExposureTime();

    void setFeature(java.lang.String[] feature);
    void unsetFeature();

    void setCopyNum(int copyNum);
    void unsetCopyNum();

    void setSplitNum(int splitNum);
    void unsetSplitNum();

    void setExpand(double expand);
    void unsetExpand();

    void setWavelength(double wavelength);
    void unsetWavelength();

    void setLogsheetId(java.lang.String logsheetId);
    void unsetLogsheetId();

    void setExposureId(java.lang.String exposureId);
    void unsetExposureId();

    void setAlignmentId(java.lang.String alignmentId);
    void unsetAlignmentId();

    void setObsetId(java.lang.String obsetId);
    void unsetObsetId();

    void setSuId(java.lang.String suId);
    void unsetSuId();

    void setTarget(java.lang.String target);
    void unsetTarget();

    void setRa(double ra);
    void unsetRa();

    void setDec(double dec);
    void unsetDec();

    void setConfig(java.lang.String config);
    void unsetConfig();

    void setOpmode(java.lang.String opmode);
    void unsetOpmode();

    void setApertures(java.lang.String[] apertures);
    void unsetApertures();

    void setSpectralElements(java.lang.String[] spectralElements);
    void unsetSpectralElements();

    void setAlignmentTime(int alignmentTime);
    void unsetAlignmentTime();

    void setPrimPatPos(int primPatPos);
    void unsetPrimPatPos();

    void setSecPatPos(int secPatPos);
    void unsetSecPatPos();

    void setActualDuration(double actualDuration);
    void unsetActualDuration();

    /**
     * The scan start and end points have separate X and Y setters, each with its own unset, so
     * setting a full scan line takes four calls.
     */
    void setScanXi(double scanXi);
    void unsetScanXi();

    void setScanYi(double scanYi);
    void unsetScanYi();

    void setScanXf(double scanXf);
    void unsetScanXf();

    void setScanYf(double scanYf);
    void unsetScanYf();

    void setScanLength(double scanLength);
    void unsetScanLength();

    void setScanSeparation(double scanSeparation);
    void unsetScanSeparation();

    void setScanDirection(java.lang.String scanDirection);
    void unsetScanDirection();

    /**
     * These three follow the OrbitMemberOperations accessor style: the no-argument form returns an
     * int, the one-argument form sets it, and there is no unset.
     */
    int alBegin();
    void alBegin(int alBegin);

    int alEnd();
    void alEnd(int alEnd);

    int endOverhead();
    void endOverhead(int endOverhead);
}
