/*
 * Shared base for the NIRISS calculators. It declares the dither, grism, readout-pattern and
 * subarray enums, maps input tokens to them without regard to case, and gives an image size for
 * each subarray. Each converter returns null for a null token and leaves the error state alone. An
 * unrecognised token sets the inherited error flag, appends an invalid-value message and also
 * returns null, so subclasses can convert every input first and check the error flag afterward.
 */
package edu.belsavel.pps.dvc;

/**
 * The NIRISS Base Data Volume Calculator class
 *        Contains common elements used by all NIRISS DVCs
 *
 */
abstract class NirissBaseDvc extends BaseDvc
{
    // WFSS
    protected enum Dither {NONE, WFSS2PT, WFSS3PT, WFSS4PT, WFSS6PT};
    protected enum Grism {GR150C, GR150R, BOTH};
    protected enum ReadoutPattern {NIS, NISRAPID};
    protected enum Subarray {FULL, SUB64, SUB128, SUB256};

    // Subarray image sizes
    protected final double SIZE_FULL = 8.0;
    /**
     * Sizes fall from FULL at 8.0, declared above, through SUB256 and SUB128 to SUB64 at 0.008,
     * and getImageSize returns the one matching each subarray.
     */
    protected final double SIZE_SUB256 = 0.125;
    protected final double SIZE_SUB128 = 0.0313;
    protected final double SIZE_SUB64 = 0.008;

    public NirissBaseDvc()
    {
        super();
    }

    /**
     * Example: "wfss3pt" yields WFSS3PT. "WFSS5PT" sets error, appends its message and returns
     * null. A null token returns null with error untouched.
     */
    protected Dither convertDither(final String token)
    {
        if (token == null)
        {
            return null;
        }

        Dither dither = null;
        if (token.equalsIgnoreCase("NONE"))
        {
            dither = Dither.NONE;
        }
        else if (token.equalsIgnoreCase("WFSS2PT"))
        {
            dither = Dither.WFSS2PT;
        }
        else if (token.equalsIgnoreCase("WFSS3PT"))
        {
            dither = Dither.WFSS3PT;
        }
        else if (token.equalsIgnoreCase("WFSS4PT"))
        {
            dither = Dither.WFSS4PT;
        }
        else if (token.equalsIgnoreCase("WFSS6PT"))
        {
            dither = Dither.WFSS6PT;
        }
        else
        {
            error = true;
            errorMessage += Utilities.invalidValue("dither", token);
        }

        return dither;
    }

    /**
     * Follows the same rules as convertDither, and BOTH is accepted as a grism value in its own
     * right.
     */
    protected Grism convertGrism(final String token)
    {
        if (token == null)
        {
            return null;
        }

        Grism grism = null;
        if (token.equalsIgnoreCase("GR150C"))
        {
            grism = Grism.GR150C;
        }
        else if (token.equalsIgnoreCase("GR150R"))
        {
            grism = Grism.GR150R;
        }
        else if (token.equalsIgnoreCase("BOTH"))
        {
            grism = Grism.BOTH;
        }
        else
        {
            error = true;
            errorMessage += Utilities.invalidValue("grism", token);
        }

        return grism;
    }

    /**
     * Follows the same pattern, recognising only FULL, SUB64, SUB128 and SUB256 without regard to
     * case.
     */
    protected Subarray convertSubarray(final String token)
    {
        if (token == null)
        {
            return null;
        }

        Subarray subarray = null;
        if (token.equalsIgnoreCase("FULL"))
        {
            subarray = Subarray.FULL;
        }
        else if (token.equalsIgnoreCase("SUB64"))
        {
            subarray = Subarray.SUB64;
        }
        else if (token.equalsIgnoreCase("SUB128"))
        {
            subarray = Subarray.SUB128;
        }
        else if (token.equalsIgnoreCase("SUB256"))
        {
            subarray = Subarray.SUB256;
        }
        else
        {
            error = true;
            errorMessage += Utilities.invalidValue("subarray", token);
        }

        return subarray;
    }

    protected double getImageSize(final Subarray subarray)
    {
        double size = 0.;

        // Switching on a null enum throws NullPointerException, so callers must pass a subarray
        // that converted successfully. All four values have cases, so the zero start and the
        // default branch are reached by no named value.
        switch (subarray)
        {
            case FULL:
                size = SIZE_FULL;
                break;
            case SUB64:
                size = SIZE_SUB64;
                break;
            case SUB128:
                size = SIZE_SUB128;
                break;
            case SUB256:
                size = SIZE_SUB256;
                break;
            default:
                /*nullop*/
                ;
        }

        return size;
    }

}
