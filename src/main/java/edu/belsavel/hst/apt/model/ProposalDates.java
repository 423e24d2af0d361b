/*
 * Computes the cycles open for proposals and a proposal's scheduling period from its cycle number.
 * The start is built in UTC from the cycle, and the end is the start plus a year. Both fall back
 * to a period that starts at the current month when the proposal, its information or a numeric
 * cycle is missing.
 */
package edu.belsavel.hst.apt.model;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The HST cycles proposals may be written for and the dates a proposal's visits may be scheduled
 * in. An HST cycle runs for a year from 1 October; cycle N starts in the year 1992 + N.
 */
public final class ProposalDates {

    private static final int FIRST_YEAR_OFFSET = 1992;

    private ProposalDates() {
    }

    /** The cycles open for new and updated proposals: the previous and the current cycle. */
    public static List<Integer> getActiveCycles() {
        return Arrays.asList(HstProposalInformation.PREVIOUS_CYCLE, HstProposalInformation.CURRENT_CYCLE);
    }

    /**
     * 1 October (UTC) of the proposal's cycle; without a cycle number, the first day of the current
     * month.
     */
    public static Date getSchedulingStart(HstProposalSpecification proposal) {
        Integer cycle = getCycle(proposal);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (cycle != null) {
            // clear() zeroes the time of day and the other fields, so the start is midnight UTC
            // rather than the current time on that day.
            cal.clear();
            cal.set(FIRST_YEAR_OFFSET + cycle, Calendar.OCTOBER, 1);
        } else {
            // The calendar still holds the current UTC time, so only the day and the time of day
            // are reset, leaving this month and year.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal.getTime();
    }

    /**
     * The end of the proposal's cycle (a year after its start); without a cycle number, two years
     * after the start.
     */
    public static Date getSchedulingEnd(HstProposalSpecification proposal) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(getSchedulingStart(proposal));
        // Both methods decide on getCycle alone, so the start and the end always agree on which
        // case applies.
        cal.add(Calendar.YEAR, getCycle(proposal) != null ? 1 : 2);
        return cal.getTime();
    }

    private static Integer getCycle(HstProposalSpecification proposal) {
        if (proposal == null || proposal.getProposalInformation() == null) {
            return null;
        }
        try {
            // A null cycle string throws NullPointerException here, and text such as " 12 " is
            // trimmed to 12 before it is parsed.
            return Integer.valueOf(proposal.getProposalInformation().getCycle().trim());
        } catch (RuntimeException e) {
            // No cycle, or one that is not a number (a multi-cycle treasury phase).
            return null;
        }
    }
}
