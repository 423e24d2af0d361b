/*
 * Declares the exposure-specific operations that an OrbitMemberExposure implementation must
 * provide on top of those inherited from OrbitMemberOperations; OrbitMemberExposure_Tie forwards
 * each of them to an object of this type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * optransinterface.OrbitMemberExposure Operations interface
 */

public interface OrbitMemberExposureOperations
 extends OrbitMemberOperations
{
  /**
   * Most fields come as a set and unset pair with no getter, so through this interface a value can
   * be given or unset but never read back.
   */
  public void setExposureKey(String val);
  public void unsetExposureKey();
  public void setExposureNum(int val);
  public void unsetExposureNum();
  public void setExposureTime(double val);
  public void unsetExposureTime();
  public void setFeature(String[] val);
  public void unsetFeature();
  public void setCopyNum(int val);
  public void unsetCopyNum();
  public void setSplitNum(int val);
  public void unsetSplitNum();
  public void setExpand(double val);
  public void unsetExpand();
  public void setWavelength(double val);
  public void unsetWavelength();
  public void setLogsheetId(String val);
  public void unsetLogsheetId();
  public void setExposureId(String val);
  public void unsetExposureId();
  public void setAlignmentId(String val);
  public void unsetAlignmentId();
  public void setObsetId(String val);
  public void unsetObsetId();
  public void setSuId(String val);
  public void unsetSuId();
  public void setTarget(String val);
  public void unsetTarget();
  public void setRa(double val);
  public void unsetRa();
  public void setDec(double val);
  public void unsetDec();
  public void setConfig(String val);
  public void unsetConfig();
  public void setOpmode(String val);
  public void unsetOpmode();
  /**
   * Apertures and spectral elements take whole string arrays in one call, as do feature above and
   * notes among the inherited operations.
   */
  public void setApertures(String[] val);
  public void unsetApertures();
  public void setSpectralElements(String[] val);
  public void unsetSpectralElements();
  public void setAlignmentTime(int val);
  public void unsetAlignmentTime();
  public void setPrimPatPos(int val);
  public void unsetPrimPatPos();
  public void setSecPatPos(int val);
  public void unsetSecPatPos();
  public void setActualDuration(double val);
  public void unsetActualDuration();
  public void setScanXi(double val);
  public void unsetScanXi();
  public void setScanYi(double val);
  public void unsetScanYi();
  public void setScanXf(double val);
  public void unsetScanXf();
  public void setScanYf(double val);
  public void unsetScanYf();
  public void setScanLength(double val);
  public void unsetScanLength();
  public void setScanSeparation(double val);
  public void unsetScanSeparation();
  /**
   * alBegin, alEnd and endOverhead differ from the fields above: each is an int with a no-argument
   * getter and a one-argument setter, so its value can be read back.
   */
  public int alBegin();
  public void alBegin( int _val );
  public int alEnd();
  public void alEnd( int _val );
  public int endOverhead();
  public void endOverhead( int _val );
}
