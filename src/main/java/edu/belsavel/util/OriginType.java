/*
 * Gives a labelled type with two shared constants, External and Internal; toString returns the
 * label passed to the constructor.
 */
package edu.belsavel.util;

public class OriginType
{
    public static final OriginType EXTERNAL = new OriginType("External");
    public static final OriginType INTERNAL = new OriginType("Internal");

    private String string;

    public OriginType(String aString)
    {
        string = aString;
    }

    public String toString()
    {
        return string;
    }
}
