/*
 * Keeps two static tables of cycle data, keyed and sorted by cycle number. The nominal table is
 * filled from the properties resource when the class loads; the cache holds the cycles a program
 * file brought, and setNominalCycleDatesFromCache copies it over the nominal table. Lookups answer
 * from the nominal table. Every method that touches the tables locks on the class, and
 * getNominalCycleDates hands out a copy.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.model.CycleData;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The dates of the Roman cycles. The nominal dates are read from RomanCycleDates.properties
 * (one line a cycle: {@code <cycle> = <start>,<end>,<active>}, dates as {@link #ROMAN_CYCLE_DATE_FORMATTER});
 * a program file carries the cycles it was saved with, which are cached here and become the nominal
 * dates when none were read.
 */
public final class RomanProposalCycleDates {

    /**
     * This field and the two maps must stay above the static block, because static initializers
     * run in textual order and the block uses all three.
     */
    public static final DateFormat ROMAN_CYCLE_DATE_FORMATTER = makeFormatter();

    private static final Map<Integer, CycleData> sNominalCycles = new TreeMap<>();
    private static final Map<Integer, CycleData> sCachedCycles = new TreeMap<>();

    static {
        try (InputStream in = RomanProposalCycleDates.class.getResourceAsStream("RomanCycleDates.properties")) {
            if (in != null) {
                final Properties props = new Properties();
                props.load(in);
                for (String key : props.stringPropertyNames()) {
                    // A value with fewer than three comma-separated parts, or a number or date
                    // that does not parse, throws, and the catch ends the loading. Cycles already
                    // added remain and the rest are lost; keys are not visited in file order. The
                    // flag never throws: any text other than true, in any case, reads as false.
                    final String[] parts = props.getProperty(key).split(",");
                    sNominalCycles.put(Integer.valueOf(key.trim()), new CycleData(
                            ROMAN_CYCLE_DATE_FORMATTER.parse(parts[0].trim()),
                            ROMAN_CYCLE_DATE_FORMATTER.parse(parts[1].trim()),
                            Boolean.parseBoolean(parts[2].trim())));
                }
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(RomanProposalCycleDates.class, "Failed reading the Roman cycle dates: " + e);
        }
    }

    private RomanProposalCycleDates() {
    }

    private static DateFormat makeFormatter() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Fixed to UTC, so a yyyy-MM-dd string parses to midnight UTC on any machine.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static synchronized Map<Integer, CycleData> getNominalCycleDates() {
        return new TreeMap<>(sNominalCycles);
    }

    /**
     * Replaces the whole cache, dropping cycles not in the new map. A null map throws
     * NullPointerException from putAll after the cache is already cleared.
     */
    public static synchronized void setCachedCycles(Map<Integer, CycleData> cycles) {
        sCachedCycles.clear();
        sCachedCycles.putAll(cycles);
    }

    public static synchronized void setNominalCycleDatesFromCache() {
        sNominalCycles.clear();
        sNominalCycles.putAll(sCachedCycles);
    }

    /**
     * The numbers of the cycles open for new programs.
     */
    public static synchronized Set<Integer> getActiveCycles() {
        // Collects into a set whose iteration order need not follow cycle number.
        return sNominalCycles.entrySet().stream().filter(e -> e.getValue().isActive())
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    /**
     * The start of the program's cycle, or null when its dates are not known.
     */
    public static Date getSchedulingStart(RomanProposalSpecification program) {
        final CycleData cycle = getCycleData(program);
        return cycle == null ? null : cycle.getStartDate();
    }

    /**
     * The end of the program's cycle, or null when its dates are not known.
     */
    public static Date getSchedulingEnd(RomanProposalSpecification program) {
        final CycleData cycle = getCycleData(program);
        return cycle == null ? null : cycle.getEndDate();
    }

    /**
     * Null when the program has no information or no cycle, or when that cycle number is missing
     * from the nominal table.
     */
    private static synchronized CycleData getCycleData(RomanProposalSpecification program) {
        final RomanProposalInformation info = program.getProposalInformation();
        if (info == null || info.getCycle() == null) {
            return null;
        }
        return sNominalCycles.get(info.getCycle().getCycle());
    }
}
