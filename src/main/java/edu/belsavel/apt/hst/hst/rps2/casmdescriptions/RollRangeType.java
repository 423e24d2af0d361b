/*
 * Fixed set of three roll range types, each tied to a keyword tag; because the constructor is
 * private, these three constants are the only instances, so types can be compared by identity.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

public class RollRangeType
{
    public final static String TARGET_TAG = ":TARGET".intern();
    public final static RollRangeType TARGET =
            new RollRangeType(TARGET_TAG);
    public final static String TWOGYRO_TAG = ":2-GYRO".intern();
    public final static RollRangeType TWOGYRO =
            new RollRangeType(TWOGYRO_TAG);
    public final static String TWOGYRO_LOW_VIS_TAG = ":2-GYRO-LOW-VIS".intern();
    public final static RollRangeType TWOGYRO_LOW_VIS =
            new RollRangeType(TWOGYRO_LOW_VIS_TAG);

    private String fType = null;

    private RollRangeType(String type)
    {
        fType = type;
    }

    public static final RollRangeType getType(String tag)
            throws CasmDescriptionException
    {
        final RollRangeType result;

        // Tags match regardless of case, so ":target" returns TARGET; any other string, including
        // null, throws, because equalsIgnoreCase returns false for null.
        if (TARGET_TAG.equalsIgnoreCase(tag))
        {
            result = TARGET;
        }
        else if (TWOGYRO_TAG.equalsIgnoreCase(tag))
        {
            result = TWOGYRO;
        }
        else if (TWOGYRO_LOW_VIS_TAG.equalsIgnoreCase(tag))
        {
            result = TWOGYRO_LOW_VIS;
        }
        else
        {
            throw new CasmDescriptionException(tag
                    + " roll range type tag not recognized.");
        }

        return result;
    }

    @Override
    public String toString()
    {
        return fType;
    }
}
