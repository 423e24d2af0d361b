/*
 * Lets an OrbitMemberExposureOperations object serve OrbitMemberExposure requests: it inherits
 * from _OrbitMemberExposureImplBase and forwards each operation, with its arguments and return
 * value unchanged, to the object held in _impl. The forwarders cover both the exposure-specific
 * operations and the orbit-member operations that the operations interface inherits. No state is
 * kept besides _impl, so all behaviour, any checking of values included, lives in the wrapped
 * object.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * optransinterface.OrbitMemberExposure_Tie style class
 */

public class OrbitMemberExposure_Tie
  extends _OrbitMemberExposureImplBase
  
{
  /**
   * The one piece of state; each forwarding method dereferences it, so it must be non-null before
   * any call arrives.
   */
  private OrbitMemberExposureOperations _impl = null;

  /**
   * Builds a tie with no implementation; nothing in this class assigns _impl afterwards, so calls
   * on such an instance throw NullPointerException.
   */
  public OrbitMemberExposure_Tie()
  {
    //  null constructor to instantiate object so that it may be specified later...
  }
  
  /**
   * The usual way to build the tie: pass in the object that does the real work.
   */
  public OrbitMemberExposure_Tie(OrbitMemberExposureOperations impl)
  {
    _impl = impl;
  }
  
  /**
   * From here to unsetScanSeparation each optional exposure field has a setter and an unset
   * method, forwarded one for one in the same order as the operations interface.
   */
  public void setExposureKey(String val)
  { _impl.setExposureKey(val); }

  public void unsetExposureKey()
  { _impl.unsetExposureKey(); }

  public void setExposureNum(int val)
  { _impl.setExposureNum(val); }

  public void unsetExposureNum()
  { _impl.unsetExposureNum(); }

  public void setExposureTime(double val)
  { _impl.setExposureTime(val); }

  public void unsetExposureTime()
  { _impl.unsetExposureTime(); }

  /**
   * String array arguments are handed over as the same array reference, so later changes by the
   * caller are visible to the implementation if it keeps the array.
   */
  public void setFeature(String[] val)
  { _impl.setFeature(val); }

  public void unsetFeature()
  { _impl.unsetFeature(); }

  public void setCopyNum(int val)
  { _impl.setCopyNum(val); }

  public void unsetCopyNum()
  { _impl.unsetCopyNum(); }

  public void setSplitNum(int val)
  { _impl.setSplitNum(val); }

  public void unsetSplitNum()
  { _impl.unsetSplitNum(); }

  public void setExpand(double val)
  { _impl.setExpand(val); }

  public void unsetExpand()
  { _impl.unsetExpand(); }

  public void setWavelength(double val)
  { _impl.setWavelength(val); }

  public void unsetWavelength()
  { _impl.unsetWavelength(); }

  public void setLogsheetId(String val)
  { _impl.setLogsheetId(val); }

  public void unsetLogsheetId()
  { _impl.unsetLogsheetId(); }

  public void setExposureId(String val)
  { _impl.setExposureId(val); }

  public void unsetExposureId()
  { _impl.unsetExposureId(); }

  public void setAlignmentId(String val)
  { _impl.setAlignmentId(val); }

  public void unsetAlignmentId()
  { _impl.unsetAlignmentId(); }

  public void setObsetId(String val)
  { _impl.setObsetId(val); }

  public void unsetObsetId()
  { _impl.unsetObsetId(); }

  public void setSuId(String val)
  { _impl.setSuId(val); }

  public void unsetSuId()
  { _impl.unsetSuId(); }

  public void setTarget(String val)
  { _impl.setTarget(val); }

  public void unsetTarget()
  { _impl.unsetTarget(); }

  public void setRa(double val)
  { _impl.setRa(val); }

  public void unsetRa()
  { _impl.unsetRa(); }

  public void setDec(double val)
  { _impl.setDec(val); }

  public void unsetDec()
  { _impl.unsetDec(); }

  public void setConfig(String val)
  { _impl.setConfig(val); }

  public void unsetConfig()
  { _impl.unsetConfig(); }

  public void setOpmode(String val)
  { _impl.setOpmode(val); }

  public void unsetOpmode()
  { _impl.unsetOpmode(); }

  public void setApertures(String[] val)
  { _impl.setApertures(val); }

  public void unsetApertures()
  { _impl.unsetApertures(); }

  public void setSpectralElements(String[] val)
  { _impl.setSpectralElements(val); }

  public void unsetSpectralElements()
  { _impl.unsetSpectralElements(); }

  public void setAlignmentTime(int val)
  { _impl.setAlignmentTime(val); }

  public void unsetAlignmentTime()
  { _impl.unsetAlignmentTime(); }

  public void setPrimPatPos(int val)
  { _impl.setPrimPatPos(val); }

  public void unsetPrimPatPos()
  { _impl.unsetPrimPatPos(); }

  public void setSecPatPos(int val)
  { _impl.setSecPatPos(val); }

  public void unsetSecPatPos()
  { _impl.unsetSecPatPos(); }

  public void setActualDuration(double val)
  { _impl.setActualDuration(val); }

  public void unsetActualDuration()
  { _impl.unsetActualDuration(); }

  public void setScanXi(double val)
  { _impl.setScanXi(val); }

  public void unsetScanXi()
  { _impl.unsetScanXi(); }

  public void setScanYi(double val)
  { _impl.setScanYi(val); }

  public void unsetScanYi()
  { _impl.unsetScanYi(); }

  public void setScanXf(double val)
  { _impl.setScanXf(val); }

  public void unsetScanXf()
  { _impl.unsetScanXf(); }

  public void setScanYf(double val)
  { _impl.setScanYf(val); }

  public void unsetScanYf()
  { _impl.unsetScanYf(); }

  public void setScanLength(double val)
  { _impl.setScanLength(val); }

  public void unsetScanLength()
  { _impl.unsetScanLength(); }

  public void setScanSeparation(double val)
  { _impl.setScanSeparation(val); }

  public void unsetScanSeparation()
  { _impl.unsetScanSeparation(); }

  /**
   * alBegin, alEnd and endOverhead are attribute pairs: the no-argument form returns the value
   * from _impl, and the int form passes a new one to it.
   */
  public int alBegin()
  { return _impl.alBegin(); }

  public void alBegin(int _val)
  { _impl.alBegin( _val ); }

  public int alEnd()
  { return _impl.alEnd(); }

  public void alEnd(int _val)
  { _impl.alEnd( _val ); }

  public int endOverhead()
  { return _impl.endOverhead(); }

  public void endOverhead(int _val)
  { _impl.endOverhead( _val ); }

  /**
   * The remaining methods forward the operations inherited through OrbitMemberOperations, the same
   * set that OrbitMemberDump_Tie forwards.
   */
  public void setOrbitNumber(int orbitnum)
  { _impl.setOrbitNumber(orbitnum); }

  public void deleteThis()
  { _impl.deleteThis(); }

  /**
   * startOffset and duration follow the same getter and setter pairing as alBegin above.
   */
  public int startOffset()
  { return _impl.startOffset(); }

  public void startOffset(int _val)
  { _impl.startOffset( _val ); }

  public int duration()
  { return _impl.duration(); }

  public void duration(int _val)
  { _impl.duration( _val ); }

  /**
   * setNotes hands the caller's array straight to _impl, like the other array setters.
   */
  public void setNotes(String[] val)
  { _impl.setNotes(val); }

  public void unsetNotes()
  { _impl.unsetNotes(); }

  public void setLayer(int val)
  { _impl.setLayer(val); }

  public void unsetLayer()
  { _impl.unsetLayer(); }

  public void setSubtype(String val)
  { _impl.setSubtype(val); }

  public void unsetSubtype()
  { _impl.unsetSubtype(); }

}
