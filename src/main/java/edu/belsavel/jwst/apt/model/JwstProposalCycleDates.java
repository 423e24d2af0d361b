/*
 * Loads a cycle-dates property file once, when the class loads, and answers cycle questions from
 * it. The active set comes from a comma list. The start and end helpers turn a proposal's cycle
 * number into a day through day() and then into a UTC instant. The MOSS planning period reuses
 * those instants, with an optional whole-day pad added at the start.
 */
package edu.belsavel.jwst.apt.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The proposal cycles: which cycles take proposals, and the scheduling period of a proposal's
 * cycle. Read from /resources/jwst/cycle_dates.properties: "active" lists the cycle numbers,
 * cycle.N.start and cycle.N.end give the period (yyyy-MM-dd, UTC; the end day is included).
 */
final class JwstProposalCycleDates {

    private static final String RESOURCE = "/resources/jwst/cycle_dates.properties";

    /**
     * Loaded during class initialization, so a missing or unreadable file fails the first use of
     * the class with ExceptionInInitializerError rather than failing a later lookup.
     */
    private static final Properties DATES = load();

    private JwstProposalCycleDates() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = JwstProposalCycleDates.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " not found");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    static Set<Integer> getActiveCycles() {
        // Splits on commas with any surrounding spaces and collapses duplicates, so "1, 2,2" gives
        // {1, 2}. A missing key fails with NullPointerException and a non-number fails with
        // NumberFormatException.
        return Arrays.stream(DATES.getProperty("active").split("\\s*,\\s*"))
                .map(Integer::valueOf)
                .collect(Collectors.toSet());
    }

    /** Start of the scheduling period of the proposal's cycle. */
    static Date getSchedulingStart(JwstProposalSpecification proposal) {
        return Date.from(day(proposal, "start").atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    /** End of the scheduling period of the proposal's cycle (the end of its last day). */
    static Date getSchedulingEnd(JwstProposalSpecification proposal) {
        // Takes midnight UTC after the end day and steps back one millisecond, so an end day D
        // ends at D 23:59:59.999 UTC.
        return Date.from(day(proposal, "end").plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().minusMillis(1));
    }

    /** Start of the nominal MOSS planning period: the scheduling start with the cycle-begin pad added. */
    static Date getNominalMossPlanningStart(JwstProposalSpecification proposal) {
        return addCycleBeginPad(getSchedulingStart(proposal));
    }

    /** End of the nominal MOSS planning period: the end of the cycle's scheduling period. */
    static Date getNominalMossPlanningEnd(JwstProposalSpecification proposal) {
        return getSchedulingEnd(proposal);
    }

    /** The date moved on by the pad kept at a cycle's begin (cycle.begin.pad.days, whole days). */
    static Date addCycleBeginPad(Date candidate) {
        // A missing key means a pad of zero, so the date comes back unchanged. The pad is added as
        // exact 24-hour spans on the instant, so a pad of 3 moves the date 72 hours.
        long days = Long.parseLong(DATES.getProperty("cycle.begin.pad.days", "0").trim());
        return Date.from(candidate.toInstant().plus(java.time.Duration.ofDays(days)));
    }

    private static LocalDate day(JwstProposalSpecification proposal, String which) {
        // A cycle with no matching key makes trim throw NullPointerException. Otherwise the
        // trimmed value goes to LocalDate.parse.
        int cycle = proposal.getProposalInformation().getCycle().getCycle();
        return LocalDate.parse(DATES.getProperty("cycle." + cycle + "." + which).trim());
    }
}
