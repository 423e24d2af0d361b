/*
 * Declares what an exposure placed in an orbit adds to the base orbit member operations. Most
 * optional fields come as a setX method paired with an unsetX method and no getter, so a value can
 * be written or cleared but not read back through these methods. The last three, alBegin, alEnd
 * and endOverhead, are instead read/write int pairs. OrbitMemberExposure_Tie forwards each method
 * declared here to an implementation of this interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberExposureOperations extends OrbitMemberOperations {

	// Attributes
	public void setExposureKey(String value);
	public void unsetExposureKey();
	public void setExposureNum(int value);
	public void unsetExposureNum();
	public void setExposureTime(double value);
	public void unsetExposureTime();
	/**
	 * Array-valued fields such as features, apertures and spectral elements are replaced whole by
	 * their setter; there is no method to add or remove a single element.
	 */
	public void setFeature(String[] value);
	public void unsetFeature();
	public void setCopyNum(int value);
	public void unsetCopyNum();
	public void setSplitNum(int value);
	public void unsetSplitNum();
	/**
	 * setExpand takes a double, unlike the boolean expand attribute on ExposureSpecOperations.
	 */
	public void setExpand(double value);
	public void unsetExpand();
	public void setWavelength(double value);
	public void unsetWavelength();
	public void setLogsheetId(String value);
	public void unsetLogsheetId();
	public void setExposureId(String value);
	public void unsetExposureId();
	public void setAlignmentId(String value);
	public void unsetAlignmentId();
	public void setObsetId(String value);
	public void unsetObsetId();
	public void setSuId(String value);
	public void unsetSuId();
	public void setTarget(String value);
	public void unsetTarget();
	public void setRa(double value);
	public void unsetRa();
	public void setDec(double value);
	public void unsetDec();
	public void setConfig(String value);
	public void unsetConfig();
	public void setOpmode(String value);
	public void unsetOpmode();
	public void setApertures(String[] value);
	public void unsetApertures();
	public void setSpectralElements(String[] value);
	public void unsetSpectralElements();
	public void setAlignmentTime(int value);
	public void unsetAlignmentTime();
	public void setPrimPatPos(int value);
	public void unsetPrimPatPos();
	public void setSecPatPos(int value);
	public void unsetSecPatPos();
	public void setActualDuration(double value);
	public void unsetActualDuration();
	/**
	 * Unlike the fields above, these three ints can be read back and have no unset form, so they
	 * always hold some int.
	 */
	public int alBegin();
	public void alBegin(int value);
	public int alEnd();
	public void alEnd(int value);
	public int endOverhead();
	public void endOverhead(int value);
	
}
