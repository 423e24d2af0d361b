/*
 * Read-only view of visibility day counts by level, with a derived message and label.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

public interface SuitabilitySummary
{
    public int getDaysHigh();

    public int getDaysHighMed();

    public int getDaysLowMed();

    public int getDaysLow();

    public String getMessages();

    public String getVisibility();
}
