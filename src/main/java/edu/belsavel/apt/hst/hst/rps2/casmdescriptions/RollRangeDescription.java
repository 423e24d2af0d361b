/*
 * Read-only view of a roll range description: its type, display value, start and end YearDay, and
 * dated roll ranges.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;

public interface RollRangeDescription
{
    public DisplayValue getDisplay();
    public YearDay getEndTime();
    public DatedRollRanges[] getRollRanges();
    public YearDay getStartTime();
    public RollRangeType getType();
}
