package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;

public class RomanFixedTargetsReportCreator extends FixedTargetsReportCreator {

    /**
     * A single shared instance; the class adds no behaviour of its own.
     */
    private static final RomanFixedTargetsReportCreator INSTANCE = new RomanFixedTargetsReportCreator();

    public static RomanFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor - use getInstance().
     */
    private RomanFixedTargetsReportCreator() {
    }

}
