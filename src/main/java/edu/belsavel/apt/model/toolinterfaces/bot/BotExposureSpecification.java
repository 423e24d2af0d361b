/*
 * Declares the exposure specification data the BOT reads from the APT model: identifiers, target,
 * times, splits, parallels, spatial scan and ephemeris positions. It also has three values that
 * callers write back: the current position, the MSA points and a processed-by-BOT flag.
 */
package edu.belsavel.apt.model.toolinterfaces.bot;

import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.util.moss.MossPosition;

import java.util.List;

/**
 * This interface controls to the exposure specification information needed by the BOT. 
 *
 */
public interface BotExposureSpecification extends ExposureObjectModel {

	public String getNumber();
	public BotTarget getBotTarget();
	public HstTime getExposureTime(); 
	public HstTime getMultiAccumExposureTime();
	public String getWavelength();	
	public String getVisitNumber();
	public int getNumberOfSplits();
	/**
	 * The Class argument types the returned list, so callers get List<T> without casting.
	 */
	public <T> List<T> getChildren(Class<T> class1);
	public String getOpmode();
	public boolean isPrimaryParallel();
	public List getParallelExposures();
	public boolean isSpatialScan();
	public List<MossPosition> getUpdatedEphemeris();
    public MossPosition getCurrentPosition();
	public void setCurrentPosition(MossPosition currentPosition);
	/**
	 * Paired with wasProcessedUsingBot, which reads the flag back.
	 */
	public void setProccessedUsingBot(boolean processedUsingBot);
	public boolean wasProcessedUsingBot();
	public MsaPointInfo[] getMsaPoints();
	public void setMsaPoints(MsaPointInfo[] msaPoints);
	
}
