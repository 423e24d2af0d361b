package edu.belsavel.schedulability.view;

import gov.nasa.gsfc.volt.vis.VoltView;

import java.util.Date;
import java.util.EventObject;

/**
 * An observing view selection event.
 */
public class StSchedulabilityViewEvent extends EventObject {


    /** Event type: everything changed */
    public static final String ALL_CHANGED = "All changed".intern();

    /** Event type: a line changed */
    public static final String LINE_CHANGED = "LINE changed".intern();

    // The type of event
    private String fType;

    // The date
    private Date fDate;

    // The time
    private Date fTime;

    // The quality rating
    private String fQuality;


    /**
     * Constructor
     * 
     * @param aSource
     *            the Object responsible for generating the event
     * @param aType
     *            the type of event generated
     * @param aDate
     *            the date
     * @param aTime
     *            the time
     * @param aQuality
     *            the quality
     */
    public StSchedulabilityViewEvent(VoltView aSource, String aType, Date aDate, Date aTime, String aQuality) {

        // The source is a VoltView; EventObject rejects a null source.
        super(aSource);

        // Date, time and quality are stored as given, each may be null. Type is expected to be
        // ALL_CHANGED or LINE_CHANGED, but any string is accepted.
        fType = aType;
        fDate = aDate;
        fTime = aTime;
        fQuality = aQuality;
    }


    /**
     * Gets the date.
     * 
     * @return date, may be null
     */
    public Date getDate() {
        return fDate;
    }


    /**
     * Gets the time.
     * 
     * @return time, may be null
     */
    public Date getTime() {
        return fTime;
    }


    /**
     * Gets the quality.
     * 
     * @return quality, may be null
     */
    public String getQuality() {
        return fQuality;
    }


    /**
     * Gets the event type.
     * 
     * @return String
     */
    public String getType() {
        return fType;
    }

}
