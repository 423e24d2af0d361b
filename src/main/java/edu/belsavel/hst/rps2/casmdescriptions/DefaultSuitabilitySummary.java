package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SuitabilitySummary;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SuitabilitySummaryForm;

/**
 * This class provides a default implementation of the SuitabilitySummary
 * interface.
 *
 */
public class DefaultSuitabilitySummary implements SuitabilitySummary {

  ///////////////////////////////////////////////////////////////////////////
  // Local data
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The number of days of high suitability.
   */
  private int                       fDaysHigh    = 0;
  /**
   * The number of days of high to medium suitability.
   */
  private int                       fDaysHighMed = 0;

  /**
   * The number of days of low to medium suitability.
   */
  private int                       fDaysLowMed  = 0;
  /**
   * The number of days of low suitability.
   */
  private int                       fDaysLow     = 0;

  /**
   * The suitability messages.
   */
  private String                    fMessages    = null;

  /**
   * The visibility of the target.
   */
  private String                    fVisibility  = null;


  ///////////////////////////////////////////////////////////////////////////
  // Main class
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Constructor using local data.
   * 
   * @param nDaysHigh      Initial value of days high 
   * @param nDaysHighMed   Initial value of days high med
   * @param nDaysLowMed    Initial value of days low med
   * @param nDaysLow       Initial value of days low 
   * @param strMessages    Initial value of messages 
   * @param strVisibility  Initial value of visibility 
   */
  public DefaultSuitabilitySummary(int nDaysHigh, int nDaysHighMed, int nDaysLowMed, int nDaysLow, 
      String strMessages, String strVisibility) {
    // Immutable value holder. Values are stored as given, with no range checks, so negative counts
    // and null strings are kept. The four day counts are independent fields, and nothing makes
    // them add up to a total.
    fDaysHigh    = nDaysHigh;
    fDaysHighMed = nDaysHighMed;
    fDaysLowMed  = nDaysLowMed;
    fDaysLow     = nDaysLow;    
    fMessages    = strMessages;
    fVisibility  = strVisibility;
  }

  //////////////////////////////////////////////////////////////////////////
  // SuitabilitySummary Interface
  //////////////////////////////////////////////////////////////////////////

  /**
   * Get the number of days of high suitability.
   *
   * @return days of high suitability
   */
  public int getDaysHigh() {
    return fDaysHigh;
  }

  /**
   * Get the number of days of high to medium suitability.
   *
   * @return days of high to medium suitability
   */
  public int getDaysHighMed() {
    return fDaysHighMed;
  }

  /**
   * Get the number of days of low to medium suitability.
   *
   * @return days of low to medium suitability
   */
  public int getDaysLowMed() {
    return fDaysLowMed;
  }

  /**
   * Get the number of days of low suitability.
   *
   * @return days of low suitability
   */
  public int getDaysLow() {
    return fDaysLow;
  }

  /**
   * Get the suitability messages.
   *
   * @return The suitability messages
   */
  public String getMessages() {
    return fMessages;
  }
  
  /**
   * Get the visibility of the target.
   *
   * @return The visibility of the target.
   */
  public String getVisibility() {
    return fVisibility;
  }
  
  /**
   * Returns a String representation of this class for debugging purposes.
   * @return a String representation of this class for debugging purposes.
   */
  public String toString() {
    // Labels come from the SuitabilitySummaryForm parameter-name constants, so this output follows
    // any renaming there. Messages and visibility are not printed. Each line ends with the
    // platform line separator, including the last one, so the result always ends with a separator.
    return SuitabilitySummaryForm.FORM_NAME + 
        System.getProperty("line.separator") +
        "\t :" + SuitabilitySummaryForm.DAYS_HIGH_PARAMETER_NAME + " " + fDaysHigh +
        System.getProperty("line.separator") +
        "\t :" + SuitabilitySummaryForm.DAYS_HIGH_MED_PARAMETER_NAME + " " + fDaysHighMed +
        System.getProperty("line.separator") +
        "\t :" + SuitabilitySummaryForm.DAYS_LOW_MED_PARAMETER_NAME + " " + fDaysLowMed +
        System.getProperty("line.separator") +
        "\t :" + SuitabilitySummaryForm.DAYS_LOW_PARAMETER_NAME + " " +  fDaysLow +
        System.getProperty("line.separator");
  }
}
