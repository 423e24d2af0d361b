/*
 * Two-value flag type whose only instances are Y and N, created here through the private
 * constructor, so instances can be compared with ==; getYN maps a tag to one of them.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

public class YN
{
    public static final String Y_TAG =
        "Y".intern();

    public static final YN Y =
        new YN(Y_TAG);

    public static final String N_TAG =
        "N".intern();

    public static final YN N =
        new YN(N_TAG);

    private String fTag =
        null;

    private YN(final String theTag)
    {
        fTag = theTag;
    }

    /**
     * Matches case-insensitively; a null or unrecognized string throws CasmDescriptionException.
     */
    public static final YN getYN(final String theString) throws CasmDescriptionException
    {
        YN returnValue = null;

        if (Y_TAG.equalsIgnoreCase(theString))
        {
            returnValue = Y;
        }
        else if (N_TAG.equalsIgnoreCase(theString))
        {
            returnValue = N;
        }
        else
        {
            throw (new CasmDescriptionException(theString + " is not a recognized YN tag!"));
        }

        return (returnValue);
    }

    public String toString()
    {
        return (fTag);
    }
}
