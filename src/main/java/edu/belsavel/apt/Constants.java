/*
 * Turns status names into small integer codes, groups those codes into sets of statuses that block
 * editing or call for a warning, and holds the email pattern and the user-facing warning texts.
 * Every status helper goes through getStatusValue, so all status spellings, in any letter case,
 * resolve the same way.
 */
package edu.belsavel.apt;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.regex.Pattern;

public class Constants {

    /**
     * The codes run from 1 to 7, and 0 is left free for an unrecognised status. The codes are
     * private, so callers compare statuses through the helpers or the public code sets.
     */
    private static final int PI = 1;
    private static final int IMPLEMENTATION = 2;
    private static final int SCHEDULING = 3;
    private static final int WITHDRAWN = 4;
    private static final int SCHEDULED = 5;
    private static final int COMPLETED = 6;
    private static final int FAILED = 7;

    /**
     * Matching ignores letter case, so "Completed" and "COMPLETED" both give 6. A null or unknown
     * status matches no branch and yields 0, a code that neither set contains, so such a status
     * counts as editable.
     */
    public static final int getStatusValue(final String status) {
        if ("pi".equalsIgnoreCase(status)) {
            return PI;
        } else if ("implementation".equalsIgnoreCase(status)) {
            return IMPLEMENTATION;
        } else if ("scheduling".equalsIgnoreCase(status)) {
            return SCHEDULING;
        } else if ("withdrawn".equalsIgnoreCase(status)) {
            return WITHDRAWN;
        } else if ("completed".equalsIgnoreCase(status)) {
            return COMPLETED;
        } else if ("scheduled".equalsIgnoreCase(status)) {
            return SCHEDULED;
        } else if ("failed".equalsIgnoreCase(status)) {
            return FAILED;
        }
        return 0;
    }

    public static boolean isWithdrawn(final String status) {
        return (getStatusValue(status) == WITHDRAWN);
    }

    public static boolean isCompleted(final String status) {
        return (getStatusValue(status) == COMPLETED);
    }

    /**
     * Only five statuses have a label. "pi", "implementation", unknown text and null all fall to
     * the default branch and return null.
     */
    public static String getHeStatusLabel(final String status) {
        final int statusValue = getStatusValue(status);
        switch (statusValue) {
        case SCHEDULING:
            return "Scheduling";
        case WITHDRAWN:
            return "Withdrawn";
        case SCHEDULED:
            return "Scheduled";
        case COMPLETED:
            return "Completed";
        case FAILED:
            return "Failed";
        default:
            return null;
        }
    }

    /**
     * The set holds integer codes, not names, so a status string must pass through getStatusValue
     * first. For example, "failed" gives 7, which is in the set, so isUneditableStatus returns
     * true.
     */
    public static final Set<Integer> UNEDITABLE_STATUSES = ImmutableSet.of(
            SCHEDULED,
            COMPLETED,
            FAILED
    );

    public static boolean isUneditableStatus(final String status) {
        return UNEDITABLE_STATUSES.contains(getStatusValue(status));
    }

    /**
     * No helper here wraps this set, so callers test a code from getStatusValue against it.
     */
    public static final Set<Integer> WARN_ON_EDIT_STATUSES = ImmutableSet.of(
            SCHEDULING,
            WITHDRAWN
    );

    /**
     * The part before @ is either dot-separated runs of characters outside the listed specials or
     * one quoted string. The domain is either a bracketed literal of four dot-separated groups of
     * one to three digits, or one or more labels followed by a final part of at least two letters.
     */
    public static final String EMAILREGEXP = "^(([^<>()\\[\\]\\.,;:@\"]+(\\.[^<>()\\[\\]\\.,;:@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([-a-zA-Z0-9_]+\\.)+[a-zA-Z]{2,}))$";

    /**
     * Compiled once when the class loads; a compiled Pattern can be shared across threads.
     */
    public static final Pattern EMAILREGEXPPATTERN = Pattern.compile(EMAILREGEXP);

    /**
     * The status warnings start with a space because they are appended after a name. Their
     * embedded \n breaks set the line wrapping in the dialog.
     */
    public static final String VISIT_STATUS_WARNING = " is ready for execution or has been withdrawn. "
            + "Please contact\nyour Program Coordinator before making changes to this visit.";

    public static final String TARGET_STATUS_WARNING = " is used in a visit that is ready for execution or"
            + " has been\nwithdrawn. Please contact your Program "
            + "Coordinator before making\nany changes to this target.";

    public static final String PATTERN_STATUS_WARNING = " is used in a visit that is ready for execution"
            + " or has been\nwithdrawn. Please contact your Program "
            + "Coordinator before making\nany changes to this pattern.";

    public static final String VISIT_STATUS_UNEDITABLE = "This Visit has completed or failed. "
            + "You can not edit this visit.";

    public static final String TARGET_STATUS_UNEDITABLE = "This Target is used in a Visit which "
            + "has completed or failed. You can not edit this target.";

    public static final String PATTERN_STATUS_UNEDITABLE = "This Pattern is used in a Visit which "
            + "has completed or failed. You can not edit this pattern.";

    /**
     * The text starts with a newline because it is meant to follow a list of visits.
     */
    public static final String UNEDITABLE_VISITS_WARNING = "\nare scheduled or have completed or are failed and may\nnot be "
            + "changed. Therefore the GUI will not allow editing\nof these visits or any targets or patterns used in these\n"
            + "visits. (Note that you can see the visit status for each\nvisit in the Form Editor).";
}
