package edu.belsavel.util.moss;

import edu.belsavel.util.coords.Coords;

/**
 * One entry of a moving target's ephemeris as MOSS reports it: the date (text as MOSS writes it,
 * such as "2013-FEB-14 00:00:00"), the sky position and the distance in AU.
 */
public class MossPosition {

    private final String fDate;
    private final Coords fCoords;
    private final Double fDist;

    /**
     * @param date the date, as reported
     * @param ra the RA, in decimal degrees or as hours, minutes and seconds (separated by colons
     *        or spaces)
     * @param dec the Dec, in decimal degrees or as degrees, minutes and seconds
     * @param dist the distance in AU
     */
    public MossPosition(String date, String ra, String dec, Double dist) {
        this(date, new Coords(Coords.raFromString(styleOf(ra), ra.trim()), Coords.decFromString(styleOf(dec), dec.trim())), dist);
    }

    public MossPosition(String date, Coords coords, Double dist) {
        fDate = date;
        fCoords = coords;
        fDist = dist;
    }

    private static Coords.SeparatorStyle styleOf(String value) {
        return (value.indexOf(':') < 0 && value.trim().indexOf(' ') > 0) ? Coords.SeparatorStyle.SPACE : Coords.SeparatorStyle.COLON;
    }

    public String getDate() {
        return fDate;
    }

    public Coords getCoords() {
        return fCoords;
    }

    /** The distance in AU. */
    public Double getDist() {
        return fDist;
    }

    /** The position as RA and Dec in hours/degrees, minutes and seconds, separated by colons. */
    public String getCoordsAsString() {
        return fCoords.getCoordinateString();
    }

    @Override
    public String toString() {
        return fDate + " " + getCoordsAsString() + " " + fDist;
    }
}
