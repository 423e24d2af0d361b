/*
 * Reads two text tables from classpath resources when the class loads and stores them in
 * fConfigMap. Each config name maps to a table from sample-sequence key to an ordered list of
 * times in seconds. getExposureTime picks the config's table and builds the key with
 * getSampSeqKey. It then returns the entry at position numSamps minus one, wrapped in a Time. For
 * WFC3/IR the key gets a subarray suffix taken from WFC3_APERTURE_DATA, so the column names in
 * that table must have the form sequence:subarray.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * MultiAccumLookup holds static lookup tables for NICMOS and WFC3.  For Nicmos, the class contains a lookup
 * method for get the exposure time based on the; config, aperture images, sample sequence, and numSamples.
 * <p/>
 * For WFC3, the class also holds a subarray time correction factor per aperture.
 */
public class MultiAccumLookup {
    private static String NIC_MULTIACCUM_LOOKUP_FILE = "/resources/NicMultiAccumLookup.txt";
    private static String WFC3_MULTIACCUM_LOOKUP_FILE = "/resources/Wfc3MultiAccumLookup.txt";

    /**
     * Only the static block fills this map. NIC1, NIC2 and NIC3 share one inner map instance, so a
     * change made through one config shows in all three.
     */
    private static Map<String, Map<String, Vector<Double>>> fConfigMap = new LinkedHashMap<>();

    static {
        String s = NIC_MULTIACCUM_LOOKUP_FILE;
        try {
            // If this first read throws, the config puts and the WFC3 read are all skipped, and
            // fConfigMap stays empty.
            Map<String, Vector<Double>> sampSeqTimesMap = createsampSeqMap(s);

            fConfigMap.put("NIC1", sampSeqTimesMap);
            fConfigMap.put("NIC2", sampSeqTimesMap);
            fConfigMap.put("NIC3", sampSeqTimesMap);

            // s is reassigned before the read so that the error message names whichever file
            // failed.
            s = WFC3_MULTIACCUM_LOOKUP_FILE;
            sampSeqTimesMap = createsampSeqMap(s);
            fConfigMap.put("WFC3/IR", sampSeqTimesMap);
        } catch (Exception e) {
            // The exception is caught so that class loading still succeeds. getExposureTime then
            // returns null for any config that was not added.
            System.err.println("MultiAccumLookup: Unable to open file: " + s);
            e.printStackTrace();
        }
    }

    /**
     * Parses a whitespace-separated table. A header row that starts with NSAMP names the columns,
     * and each later row that starts with digits adds one time to each named column. Times are
     * appended in file order, so a value's list index follows the order of the rows and ignores
     * the number in the first field.
     */
    private static synchronized Map<String, Vector<Double>> createsampSeqMap(String s) throws IOException {
        Map<String, Vector<Double>> smap = new LinkedHashMap<>();

        // The path starts with /, so it is resolved from the classpath root rather than from this
        // class's package.
        InputStream inputStream = MultiAccumLookup.class.getResourceAsStream(s);
        if (inputStream == null) {
            throw new IOException("Input Stream is null");
        }

        BufferedReader lReader = new BufferedReader(new InputStreamReader(inputStream));

        // When ready() reports that nothing can be read without blocking, the table counts as
        // unreadable and loading fails with an IOException.
        if (lReader.ready() == false) {
            throw new IOException("Input Reader is null");
        }

        String rawLine;
        String line;
        String header[] = null;
        String strs[];

        // Both inner loops use i, and each loop sets it before use, so it needs no starting value.
        for (int i; (rawLine = lReader.readLine()) != null; ) {
            // Runs of whitespace collapse to single spaces and the ends are trimmed, so split(" ")
            // yields no empty fields. For example, "  5   1.2\t3.4 " becomes "5 1.2 3.4".
            line = rawLine.replaceAll("\\s+", " ").trim();

            // Skips blank lines and any line that contains // anywhere, so a trailing comment
            // drops the whole row.
            if ((line.length() <= 0) || (line.indexOf("//") >= 0)) {
                continue;
            }

            strs = line.split(" ");

            // The header match ignores case. A later header line replaces the column names for the
            // rows after it, but the lists already built are kept.
            if ((strs.length > 0) && strs[0].equalsIgnoreCase("NSAMP")) {
                header = strs;

                for (i = 1; i < header.length; i++) {
                    String sSampSeq = header[i];

                    // A column name that was already seen keeps its existing list, so a repeated
                    // header goes on appending to the same list.
                    if ((sSampSeq.length() > 0) && (smap.get(sSampSeq) == null)) {
                        smap.put(sSampSeq, new Vector<Double>());
                    }
                }

                continue;
            } else if ((strs.length > 1) && strs[0].matches("\\d+")) {
                for (i = 1; i < strs.length; i++) {
                    // Values beyond the last header column are dropped.
                    if ((i < header.length) && (header[i] != null) && (header[i].length() > 0)) {
                        String sSampSeq = header[i];
                        // A value that is not a number throws NumberFormatException. That ends
                        // loading of every remaining table through the static block's catch.
                        double dTime = Double.parseDouble(strs[i]);

                        Vector<Double> times = smap.get(sSampSeq);

                        // The list already exists because the header loop created one for every
                        // non-empty column name.
                        times.add(new Double(dTime));
                    }
                }
            } else {
                System.err.println("MultiAccumLookup: skipping line = " + rawLine);
            }
        }

        return smap;
    }

    // Wfc3ApertureData holds the subarray correction factor and subarray name for an aperture.
    public static class Wfc3ApertureData {
         final double fExposureTimeCorrection;
         /**
          * getSampSeqKey reads this subarray name to build lookup keys. The correction is exposed
          * only through getCorrection.
          */
         final String fSubarray;

        public Wfc3ApertureData(double exposureTimeCorrection, String subarray) {
            fExposureTimeCorrection = exposureTimeCorrection;
            fSubarray = subarray;
        }

        public double getCorrection() {
            return fExposureTimeCorrection;
        }
    }

    /**
     * Keys are lower-case aperture names, so a lookup must lower-case the aperture first, as
     * getSampSeqKey does.
     */
    public static final Map<String, Wfc3ApertureData> WFC3_APERTURE_DATA;

    static {
        ImmutableMap.Builder<String, Wfc3ApertureData> b = new ImmutableMap.Builder<>();

        // Each call gives every listed aperture the same subarray name and correction. For
        // example, IRSUB256 maps to subarray 256 with 3.17. Repeating an aperture across calls
        // would make build() throw IllegalArgumentException.
        putCorrections(b, "1024", 5.82, "IR", "GRISM1024", "IR-FIX", "G102-REF", "G141-REF", "IR-UVIS", "IR-UVIS-CENTER", "IR-UVIS-FIX");
        putCorrections(b, "64", 2.95, "IRSUB64", "GRISM64", "IRSUB64-FIX");
        putCorrections(b, "128", 3.0, "IRSUB128", "GRISM128", "IRSUB128-FIX");
        putCorrections(b, "256", 3.17, "IRSUB256", "GRISM256", "IRSUB256-FIX");
        putCorrections(b, "512", 3.74, "IRSUB512", "GRISM512", "IRSUB512-FIX");

        WFC3_APERTURE_DATA = b.build();
    }

    private static void putCorrections(ImmutableMap.Builder<String, Wfc3ApertureData> b, String subarray, double correction, String... apertures) {
        for (String aperture : apertures) {
            // Lower-casing on insert, together with lower-casing on lookup, makes aperture
            // matching case-insensitive.
            b.put(aperture.toLowerCase(), new Wfc3ApertureData(correction, subarray));
        }
    }

    /**
     * For WFC3/IR, returns the sample sequence, a colon and the subarray name; for example,
     * aperture IRSUB512 with RAPID gives RAPID:512. An aperture that is not in the map gives null,
     * and that key matches no list. Other configs use sampSeq unchanged. config must not be null,
     * which getExposureTime guarantees.
     */
    private static String getSampSeqKey(String config, String aperture, String sampSeq) {
        String key = null;
        if (config.equalsIgnoreCase("WFC3/IR")) {
            // A null aperture becomes an empty key, and the map has no empty key.
            Wfc3ApertureData wfc3ApertureData = WFC3_APERTURE_DATA.get(aperture == null ? "" : aperture.toLowerCase());
            if (wfc3ApertureData != null) {
                key = sampSeq + ":" + wfc3ApertureData.fSubarray;
            }
        } else {
            key = sampSeq;
        }

        return key;
    }

    /**
     * Returns null when any argument is null or blank, when the config is unknown, when no list
     * matches the key, or when the sample count is out of range.
     */
    public static synchronized HstTime getExposureTime(String config, String aperture, String sampSeq,
                                                       String numSampsString) {
        Time time = null;

        if ((config != null) && (config.length() > 0) && (aperture != null) && (aperture.length() > 0) &&
                (sampSeq != null) && (sampSeq.length() > 0) && (numSampsString != null) && (numSampsString.trim().length() > 0)) {
            // This config match is exact and case-sensitive, even though getSampSeqKey compares
            // WFC3/IR ignoring case.
            Map<String, Vector<Double>> sampSeqMap = fConfigMap.get(config);

            if (sampSeqMap != null) {
                Vector<Double> samps = sampSeqMap.get(getSampSeqKey(config, aperture, sampSeq));

                // The text is parsed as a double and truncated, so 15.0 and 15.9 both give 15.
                // Text that is not a number throws NumberFormatException to the caller.
                int nSamps = Double.valueOf(numSampsString).intValue();

                // Sample counts start at 1. A count of 15 reads index 14 and needs at least 15
                // entries, while zero or negative counts give null.
                if ((samps != null) && (samps.size() > nSamps - 1) && (nSamps > 0)) {
                    Double secs = samps.get(nSamps - 1);

                    time = new Time(secs, HstTime.SECONDS);
                }
            }
        }

        return time;
    }


    /**
     * Prints each config's table to standard output. The shared NICMOS table is printed once for
     * each of the three NIC names.
     */
    private static synchronized void dump() {
        for (String sConfig : fConfigMap.keySet()) {
            System.out.println("\n### Config = " + sConfig + " ###\n");

            Map<String, Vector<Double>> ssMap = fConfigMap.get(sConfig);

            dumpMap(ssMap);
        }
    }

    private static void dumpMap(Map<String, Vector<Double>> smap) {
        Vector<Double> times;

        for (String sKey : smap.keySet()) {
            times = smap.get(sKey);

            System.out.println("\nsKey = " + sKey);

            for (int i = 0; i < times.size(); i++) {
                System.out.println("     " + times.get(i));
            }
        }
    }

    /**
     * Runs two sample lookups, one NICMOS and one WFC3/IR with a subarray aperture, then prints
     * every loaded table.
     */
    public static void main(String s[]) {
        /* Test 1 */
        HstTime time = MultiAccumLookup.getExposureTime("NIC1", "NIC1", "SPARS256", "25.0");

        System.out.println("time = " + time);

        /* Test 2 */
        time = MultiAccumLookup.getExposureTime("WFC3/IR", "IRSUB512", "RAPID", "15.0");

        System.out.println("time = " + time);

        dump();
    }
}
