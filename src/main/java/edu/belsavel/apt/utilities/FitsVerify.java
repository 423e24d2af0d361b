package edu.belsavel.apt.utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.fits.ImageHDU;

public class FitsVerify {

    /**
     * Setting this system property to exactly "false" skips all checks and verify returns an empty
     * list; any other value, or none, runs them.
     */
    public static final String FITS_VERIFY = "fits.verify";


    public FitsVerify() {
    }


    /**
     * Returns one message per problem, so an empty list means the file passed. Messages number
     * HDUs from 1, with the primary as HDU 1.
     */
    public static List<String> verify(final String iFilename) {
        final List<String> messages = new ArrayList<>();

        // Check if verification is disabled
        if ("false".equals(System.getProperty(FITS_VERIFY))) {
            return messages;
        }

        try (final Fits fits = new Fits(iFilename)) {
            final BasicHDU<?>[] HDUs = fits.read();
            // An unreadable or empty file yields only this read error.
            if ((HDUs == null) || (HDUs.length <= 0)) {
                messages.add(String.format("Error reading %s", iFilename));
                return messages;
            }

            // Make sure the key keywords in the primary HDU are included
            messages.addAll(checkPrimaryHDU(HDUs[0].getHeader()));

            // Check for the WCS keywords that should be present
            boolean okWcs = checkWcsKeywords(HDUs[0].getHeader(), 1).isEmpty();

            // Check the keywords of each image extension and whether
            // at least one extension has the required WCS keywords
            for (int i = 1; i < HDUs.length; ++i) {
                // Only one HDU needs the full WCS set, so per-HDU WCS messages are dropped and
                // only the summary below is reported.
                okWcs |= checkWcsKeywords(HDUs[i].getHeader(), i + 1).isEmpty();

                // Extensions of other types, such as tables, get only the WCS check.
                if (HDUs[i] instanceof ImageHDU) {
                    messages.addAll(checkImageHDU(HDUs[i].getHeader(), i + 1));
                }
            }

            // Make sure that at least one HDU has a complete WCS
            if (!okWcs) {
                messages.add(String.format("No HDU found with the minimum set of WCS keywords"));
            }
        }
        catch (final FitsException e) {
            // Only FitsException becomes a message; a failure to close is ignored and other
            // exceptions reach the caller.
            messages.add(String.format("Error reading %s", iFilename));
        }
        catch (final IOException e) {
            // Closing the file failed after the checks ran; the messages stand.
        }

        return messages;
    }


    //////////////////////////////////////////////////////////////////////////
    // Internal methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Check the primary HDU to ensure that it contains the minimal set of
     * keywords required for it to be a valid HDU.
     */
    private static List<String> checkPrimaryHDU(final Header iHeader) {
        final ArrayList<String> messages = new ArrayList<>();

        checkKeyword(iHeader, 1, "SIMPLE").ifPresent(messages::add);
        checkKeyword(iHeader, 1, "BITPIX").ifPresent(messages::add);
        checkKeyword(iHeader, 1, "NAXIS").ifPresent(messages::add);

        return messages;
    }


    /**
     * Check the required image HDU keywords.
     */
    private static List<String> checkImageHDU(final Header iHeader, final int hduid) {
        final ArrayList<String> messages = new ArrayList<>();

        checkKeyword(iHeader, hduid, "XTENSION", "IMAGE").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "NAXIS").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "BITPIX").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "PCOUNT", 0).ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "GCOUNT", 1).ifPresent(messages::add);
        // One NAXISn keyword is required per axis; NAXIS = 3 requires NAXIS1, NAXIS2 and NAXIS3.
        for (int i = 1; i <= iHeader.getIntValue("NAXIS"); ++i) {
            checkKeyword(iHeader, hduid, String.format("NAXIS%d", i)).ifPresent(messages::add);
        }

        return messages;
    }


    /**
     * Checks for the required WCS keywords in the HDU.
     */
    private static List<String> checkWcsKeywords(final Header iHeader, final int hduid) {
        final ArrayList<String> messages = new ArrayList<>();

        checkKeyword(iHeader, hduid, "WCSAXES", 2).ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CRPIX1").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CRPIX2").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CRVAL1").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CRVAL2").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CTYPE1", "RA---TAN.*").ifPresent(messages::add);
        checkKeyword(iHeader, hduid, "CTYPE2", "DEC--TAN.*").ifPresent(messages::add);

        return messages;
    }


    /**
     * Checks the HDU header, iHeader, for the HDU number, hduid, for
     * the keyword name, iName.
     */
    private static Optional<String> checkKeyword(final Header iHeader, final int hduid, final String iName) {
        // Only presence is checked; any value passes.
        return Optional.ofNullable(
                iHeader.containsKey(iName)
                        ? null
                        : String.format("HDU %d missing keyword: %s", hduid, iName));
    }


    /**
     * Checks the HDU header, iHeader, for the HDU number, hduid, ensuring
     * that the keyword iName has the string value iValue
     */
    private static Optional<String> checkKeyword(final Header iHeader, final int hduid, final String iName, final String iValue) {
        final String value = iHeader.getStringValue(iName);
        // The expected value is a regular expression matched against the whole trimmed value, so
        // "RA---TAN.*" also accepts "RA---TAN-SIP".
        return Optional.ofNullable(
                (value != null) && value.trim().matches(iValue)
                        ? null
                        : String.format("HDU %d missing keyword: %s = %s", hduid, iName, iValue));
    }


    /**
     * Checks the HDU header, iHeader, for the HDU number, hduid, ensuring
     * that the keyword iName has the integer value iValue
     */
    private static Optional<String> checkKeyword(final Header iHeader, final int hduid, final String iName, final int iValue) {
        // Compares the parsed integer, e.g. PCOUNT must equal 0 and GCOUNT 1.
        return Optional.ofNullable(
                iHeader.getIntValue(iName) != iValue
                        ? String.format("HDU %d missing keyword: %s = %s", hduid, iName, iValue)
                        : null);
    }

}
