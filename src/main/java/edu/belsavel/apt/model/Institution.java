/*
 * Holds an institution's name, state and country as fixed values; toString gives only the name, so
 * lists and choosers show the name alone.
 */
package edu.belsavel.apt.model;

/**
 * An institution of the address list: its name and where it is.
 */
public class Institution {

    private final String fName;
    private final String fState;
    private final String fCountry;

    public Institution(String aName, String aState, String aCountry) {
        fName = aName;
        fState = aState;
        fCountry = aCountry;
    }

    /** The US state, or null outside the USA. */
    public String getState() {
        return fState;
    }

    public String getCountry() {
        return fCountry;
    }

    @Override
    public String toString() {
        return fName;
    }
}
