/*
 * Immutable record of a cycle's start date, end date and active flag.
 */
package edu.belsavel.apt.model;

import java.util.Date;

public record CycleData(Date startDate, Date endDate, boolean isActive) {

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() { return endDate; }
}
