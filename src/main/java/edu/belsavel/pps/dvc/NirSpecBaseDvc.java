package edu.belsavel.pps.dvc;

/**
 * NIRSpec Base Data Volume Calculator.
 * 
 * Contains the base methods and variables for NIRSpec Data Volume Calculators.
 */
abstract class NirSpecBaseDvc extends BaseDvc {

    // Enumeration to handle the Subarray parameter
    protected enum Subarray {
        /**
         * DEFAULT is a distinct value with its own size (0.5), not an alias for FULL.
         */
        ALLSLITS, DEFAULT, FULL, SUB32
    }

    // Enumeration to handle the Autocal parameter
    protected enum Autocal {
        BOTH, DEFAULT, FLAT, NONE, WAVECAL
    }

    // Enumeration to handle the TaMethod parameter
    protected enum TaMethod {
        TACQ, VERIFY_ONLY
    }

    // Enumeration to handle the MimfSearch parameter
    protected enum MimfSearch {
        SQUARE_AP, MSAQ1, MSAQ2, MSAQ3, MSAQ4
    }

    // Enumeration to handle the Grating parameter
    protected enum Grating {
        G140H, G140M, G235H, G235M, G395H, G395M, MIRROR, PRISM
    }

    // Enumeration to handle the Filter value
    protected enum Filter {
        F140X, F110W, F070LP, F100LP, F170LP, F290LP, CLEAR
    }

    /* Image sizes per subarray */
    protected final double SIZE_DEFAULT = 0.5;
    /**
     * Per-exposure sizes, indexed by subarray in getImageSize.
     */
    protected final double SIZE_ALLSLITS = 2.0;
    protected final double SIZE_FULL = 16.0;
    protected final double SIZE_SUB32 = 0.004;

    public NirSpecBaseDvc() {
    }

    /**
     * Result is 8 * 20 * factor, so 160 for most filters and 320 for F100LP.
     */
    protected double calculateFlatDataVolume(Filter filter) {
        int numGroups = 1;
        int numIntegrations = 1;
        int numExposures = 1;
        int factor = 0;
        double bytesPerPixel = 8;
        int n1frames4known_spec = 20;

        // Work out factor
        switch (filter) {
        case F140X:
        case F110W:
        case F070LP:
        case F170LP:
        case F290LP:
        case CLEAR:
            factor = 1;
            break;
        case F100LP:
            factor = 2;
            break;
        default:
            break;
        }

        // numGroups, numIntegrations and numExposures are fixed at 1, so only the filter factor
        // varies the result.
        return bytesPerPixel * n1frames4known_spec * factor * numGroups * numIntegrations * numExposures;
    }

    /**
     * Fixed at 16 * 3 * 4 = 192, regardless of any input.
     */
    protected double calculateTargAcqDataVolume() {
        int ifprsbytes = 16;

        int ngroups = 3;
        int nints = 4;

        return ifprsbytes * ngroups * nints;
    }

    /**
     * Equals 16.0 * numPixels, since the other factors are fixed at 1. Zero pixels give 0.
     */
    protected double calculateVerificationDataVolume(int numPixels) {
        int numGroups = 1;
        int numIntegrations = 1;
        int numExposures = 1;

        return 16.0 * numPixels * numGroups * numIntegrations * numExposures;
    }

    /**
     * Result is 8 * 6 * factor, so 96 for G140H/G140M and 48 for the other gratings.
     */
    protected double calculateWaveCalDataVolume(Grating grating) {
        int factor = 0;

        double bytesPerPixel = 8;
        int n1frames4wavecal = 6;

        // Work out factor
        switch (grating) {
        case G140H:
        case G140M:
            factor = 2;
            break;
        case G235H:
        case G235M:
        case G395H:
        case G395M:
        case MIRROR:
        case PRISM:
            factor = 1;
            break;
        default:
            break;
        }

        return bytesPerPixel * n1frames4wavecal * factor;
    }

    /**
     * Converts Autocal strings to enumerated value.
     * 
     * @param autocalArray An array of Strings to convert to enumerated type.
     * @param autocal The Autocal value to use for entries of "DEFAULT".
     * @return Returns an array of enumerated values of type Autocal.
     */
    protected Autocal[] convertAutocal(String[] autocalArray, Autocal autocal) {
        // A null array returns null after flagging an error, so callers must check error before
        // using the result.
        if (autocalArray == null) {
            this.error = true;
            this.errorMessage += Utilities.nullNotAllowed("autocal");
            return null;
        }
        Autocal[] autocalReturn = new Autocal[autocalArray.length];
        for (int i = 0; i < autocalArray.length; i++) {
            // A null or unrecognised entry leaves its slot null and flags an error. The array
            // still has the input's length.
            if (autocalArray[i] == null) {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("autocal");
            } else if (autocalArray[i].equalsIgnoreCase("BOTH")) {
                autocalReturn[i] = Autocal.BOTH;
            } else if (autocalArray[i].equalsIgnoreCase("DEFAULT")) {
                // "DEFAULT" is replaced by the caller-supplied autocal value, which may itself be
                // null.
                autocalReturn[i] = autocal;
            } else if (autocalArray[i].equalsIgnoreCase("FLAT")) {
                autocalReturn[i] = Autocal.FLAT;
            } else if (autocalArray[i].equalsIgnoreCase("NONE")) {
                autocalReturn[i] = Autocal.NONE;
            } else if (autocalArray[i].equalsIgnoreCase("WAVECAL")) {
                autocalReturn[i] = Autocal.WAVECAL;
            } else {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.invalidValue("autocal", autocalArray[i]);
            }
        }
        return autocalReturn;
    }

    /**
     * Converts Filter strings to enumerated value.
     * 
     * @param filterArray An array of Strings to convert to enumerated type.
     * @return Returns an array of enumerated values of type Filter.
     */
    protected Filter[] convertFilter(String[] filterArray) {
        if (filterArray == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("filter");
            return null;
        }
        // Matching is case-insensitive. Bad entries leave null slots but do not stop conversion of
        // the rest.
        Filter[] filterReturn = new Filter[filterArray.length];
        for (int i = 0; i < filterArray.length; i++) {
            if (filterArray[i] == null) {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("filter");
            } else if (filterArray[i].equalsIgnoreCase("F140X")) {
                filterReturn[i] = Filter.F140X;
            } else if (filterArray[i].equalsIgnoreCase("F110W")) {
                filterReturn[i] = Filter.F110W;
            } else if (filterArray[i].equalsIgnoreCase("F070LP")) {
                filterReturn[i] = Filter.F070LP;
            } else if (filterArray[i].equalsIgnoreCase("F100LP")) {
                filterReturn[i] = Filter.F100LP;
            } else if (filterArray[i].equalsIgnoreCase("F170LP")) {
                filterReturn[i] = Filter.F170LP;
            } else if (filterArray[i].equalsIgnoreCase("F290LP")) {
                filterReturn[i] = Filter.F290LP;
            } else if (filterArray[i].equalsIgnoreCase("CLEAR")) {
                filterReturn[i] = Filter.CLEAR;
            } else {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.invalidValue("filter", filterArray[i]);
            }
        }
        return filterReturn;
    }

    /**
     * Converts Grating strings to enumerated value.
     * 
     * @param gratingArray An array of Strings to convert to enumerated type.
     * @return Returns an array of enumerated value of type Grating.
     */
    protected Grating[] convertGrating(String[] gratingArray) {
        if (gratingArray == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("grating");
            return null;
        }
        // Same contract as convertFilter: case-insensitive, null slots for bad entries, error
        // flagged.
        Grating[] gratingReturn = new Grating[gratingArray.length];
        for (int i = 0; i < gratingArray.length; i++) {
            if (gratingArray[i] == null) {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("grating");
            } else if (gratingArray[i].equalsIgnoreCase("G140H")) {
                gratingReturn[i] = Grating.G140H;
            } else if (gratingArray[i].equalsIgnoreCase("G140M")) {
                gratingReturn[i] = Grating.G140M;
            } else if (gratingArray[i].equalsIgnoreCase("G235H")) {
                gratingReturn[i] = Grating.G235H;
            } else if (gratingArray[i].equalsIgnoreCase("G235M")) {
                gratingReturn[i] = Grating.G235M;
            } else if (gratingArray[i].equalsIgnoreCase("G395H")) {
                gratingReturn[i] = Grating.G395H;
            } else if (gratingArray[i].equalsIgnoreCase("G395M")) {
                gratingReturn[i] = Grating.G395M;
            } else if (gratingArray[i].equalsIgnoreCase("MIRROR")) {
                gratingReturn[i] = Grating.MIRROR;
            } else if (gratingArray[i].equalsIgnoreCase("PRISM")) {
                gratingReturn[i] = Grating.PRISM;
            } else {
                this.error = true;
                this.errorMessage = this.errorMessage + Utilities.invalidValue("grating", gratingArray[i]);
            }
        }
        return gratingReturn;
    }

    /**
     * Converts Mimf Search string to enumerated value.
     * 
     * @param arg A String to convert to enumerated type.
     * @return Returns an enumerated value of type MimfSearch.
     */
    protected MimfSearch convertMimfSearch(String arg) {
        // A null argument returns null without flagging an error, so a missing value must be
        // checked by the caller. An unknown value returns null and does flag an error.
        MimfSearch mimfSearch = null;
        if (arg == null) {
            return mimfSearch;
        }
        if (arg.equalsIgnoreCase("SQUARE_AP")) {
            mimfSearch = MimfSearch.SQUARE_AP;
        } else if (arg.equalsIgnoreCase("MSAQ1")) {
            mimfSearch = MimfSearch.MSAQ1;
        } else if (arg.equalsIgnoreCase("MSAQ2")) {
            mimfSearch = MimfSearch.MSAQ2;
        } else if (arg.equalsIgnoreCase("MSAQ3")) {
            mimfSearch = MimfSearch.MSAQ3;
        } else if (arg.equalsIgnoreCase("MSAQ4")) {
            mimfSearch = MimfSearch.MSAQ4;
        } else {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.invalidValue("mimfSearch", arg);
        }
        return mimfSearch;
    }

    /**
     * Converts Subarray string to enumerated value.
     * 
     * @param arg A String to convert to enumerated type.
     * @return Returns an enumerated value of type Subarray.
     */
    protected Subarray convertSubarray(String arg) {
        // A null argument returns null with no error flagged. Passing that result to getImageSize
        // throws NullPointerException from the switch.
        Subarray subarray = null;
        if (arg == null) {
            return subarray;
        }
        if (arg.equalsIgnoreCase("ALLSLITS")) {
            subarray = Subarray.ALLSLITS;
        } else if (arg.equalsIgnoreCase("DEFAULT")) {
            subarray = Subarray.DEFAULT;
        } else if (arg.equalsIgnoreCase("FULL")) {
            subarray = Subarray.FULL;
        } else if (arg.equalsIgnoreCase("SUB32")) {
            subarray = Subarray.SUB32;
        } else {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.invalidValue("subarray", arg);
        }
        return subarray;
    }

    /**
     * Converts TaMethod string to enumerated value.
     * 
     * @param arg A String to convert to enumerated type.
     * @return Returns an enumerated value of type TaMethod.
     */
    protected TaMethod convertTaMethod(String arg) {
        // A null argument returns null without an error, unlike unrecognised strings.
        TaMethod taMethod = null;
        if (arg == null) {
            return taMethod;
        }
        if (arg.equalsIgnoreCase("TACQ")) {
            taMethod = TaMethod.TACQ;
        } else if (arg.equalsIgnoreCase("VERIFY_ONLY")) {
            taMethod = TaMethod.VERIFY_ONLY;
        } else {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.invalidValue("taMethod", arg);
        }

        return taMethod;
    }

    /**
     * Utility function that, based on a chosen subarray, returns the size of exposure.
     * 
     * @param subarray The subarray of the exposure.
     * @return The image size for the subarray.
     */
    protected double getImageSize(Subarray subarray) {
        double subarraySize = 0.0;

        // Switching on a null enum throws NullPointerException, so subarray must be non-null here.
        switch (subarray) {
        case ALLSLITS:
            subarraySize = this.SIZE_ALLSLITS;
            break;
        case DEFAULT:
            subarraySize = this.SIZE_DEFAULT;
            break;
        case FULL:
            subarraySize = this.SIZE_FULL;
            break;
        case SUB32:
            subarraySize = this.SIZE_SUB32;
            break;
        default:
            break;
        }

        return subarraySize;
    }

}
