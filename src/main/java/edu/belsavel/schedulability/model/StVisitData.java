package edu.belsavel.schedulability.model;

/**
 * This interface represents the interface between a set
 * of schedulability windows and the client providing the visit data.
 * This interface can communicate whether a state is still valid due
 * to outside data changes, whether there is no data, etc.
 */
public interface StVisitData extends StProcessingDiagnosible {

    public void addListener(StVisitDataListener listener);

    /**
     * This may return null. StDisplayVisitMaker then skips the ancillary lookup.
     */
    public StSchedulabilityAncillaryData[] getAncillaryData();

    /**
     * This may return null. StDisplayVisitMaker then uses the current instant as the time range.
     */
    public StVisitSchedulingWindows getSchedulingWindows();

    public StVisitDataState getState();

    public StVisit getVisit();

    public boolean isSchedulingWindowsUpToDate();

    public void removeListener(StVisitDataListener listener);

    public void setOutOfDate();

    public void setSchedulingWindows(StSchedulabilityVisitResults results);

    public void setUpdating();

    /**
     * Records the version of the engine the scheduling windows came from.
     */
    public void setEngineVersion(String version);

    /**
     * Records the engine version the visit's data is current for.
     */
    public void setVersion(String version);
}
