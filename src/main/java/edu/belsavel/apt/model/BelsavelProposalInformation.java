package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.CategoriesAndKeywords.ScientificCategory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.tina.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Proposal information with the BelsaVel edit number, science category and keyword fields, plus
 * checks against the database edit number.
 */
public abstract class BelsavelProposalInformation extends ProposalInformation {
    // Possible responses to newer version of Program available at BelsaVel,
    // On XML Load or Submitting a Program
    protected static String[] sOptionsOnLoad = new String[] { "Download Latest Version", "Continue" };
    protected static String[] sOptionsOnSubmit = new String[] { "Download Latest Version", "Continue", "Abort Submit" };

    // Options when the DB BelsaVel Edit Number is less than Local Edit Number
    protected static String[] sOptionsBadLoad = new String[] { "Continue" };
    protected static String[] sOptionsBadSubmit = new String[] { "Continue", "Abort Submit" };

    // Default options to respond for each popup
    protected static int sDefaultOptionOnLoad = 1; // "Continue" on Load
    protected static int sDefaultOptionBadLoad = 0; // "Continue" on Load with Bad BelsaVel Edit Number
    protected static int sDefaultOptionOnSubmit = 2; // "Abort Submit" on Submit
    protected static int sDefaultOptionBadSubmit = 1; // "Abort Submit" on Submit with a Bad BelsaVel Edit Number

    public static final String STSCIEDITNUMBER = "BelsaVel Edit Number";

    /**
     * Read-only field with a range of 0 to 20000, starting at 0.
     */
    protected final CosiConstrainedInt fBelsaVelEditNumber = new CosiConstrainedInt(this, "BelsaVel Edit Number", false, 0, 20000);
    protected final CosiConstrainedSelection<ScientificCategory> fScientificCategory;
    protected final CosiConstrainedSelection<ScientificCategory> fAlternateCategory;
    protected final CosiConstrainedMultiSelection<String> fScienceKeywords;
    protected final Set<String> fBelsaVelInvestigators;

    public BelsavelProposalInformation(Mission mission) {
        super(mission);

        fBelsaVelEditNumber.setEditable(false);
        fBelsaVelEditNumber.set(0);

        fScientificCategory = CategoriesAndKeywords.makeScienceCategoryField(this, "Scientific Category", true, fMission);
        fAlternateCategory = CategoriesAndKeywords.makeScienceCategoryField(this, "Alternate Category", false, fMission);
        fScienceKeywords = CategoriesAndKeywords.makeKeywordsField(this, "Science Keywords");

        fBelsaVelInvestigators = CosiSet.hashSet();

        HelpManager.getInstance().setBelsavelMode(AbstractTinaController.isBelsavelMode());
        Cosi.completeInitialization(this, BelsavelProposalInformation.class);
    }

    /**
     * Retrieves the Integer version of the proposal identifier.
     *
     * @return A proposal ID as an Integer.
     */
    public abstract Integer getProposalID();

    public void setBelsavelEditNumber(Integer editNumber) {
        fBelsaVelEditNumber.set(editNumber);
    }

    public void setBelsavelEditNumberFromString(String str) {
        fBelsaVelEditNumber.setValueFromString(str);
    }

    public Integer getBelsavelEditNumber() {
        return fBelsaVelEditNumber.get();
    }

    public String getBelsavelEditNumberAsString() {
        return fBelsaVelEditNumber.getValueAsString();
    }

    public void setScientificCategory(ScientificCategory category) {
        fScientificCategory.set(category);
    }

    public void setScientificCategoryFromString(String category) {
        fScientificCategory.setValueFromString(category);
    }

    public ScientificCategory getScientificCategory() {
        return fScientificCategory.get();
    }

    public String getScientificCategoryAsString() {
        return fScientificCategory.getValueAsString();
    }

    public void setAlternateScientificCategoryFromString(String category) {
        fAlternateCategory.setValueFromString(category);
    }

    public ScientificCategory getAlternateScientificCategory() {
        return fAlternateCategory.get();
    }

    public String getAlternateScientificCategoryAsString() {
        return fAlternateCategory.getValueAsString();
    }

    /**
     * With a broken link, the stored strings are returned because they may not match any legal
     * keyword value.
     */
    public Set<String> getScienceKeywords() {
        // With a broken link, the stored keyword strings are returned in their original order.
        if (fScienceKeywords.isBrokenLink()) {
            return new LinkedHashSet<>(fScienceKeywords.getValueAsStrings());
        }

        return fScienceKeywords.get();
    }

    public void addScienceKeywords(Set<String> keywords) {
        fScienceKeywords.set(keywords);
    }

    public List<String> getSortedScienceKeywordList() {
        // Sorted in natural string order, whatever order the set had.
        return getScienceKeywords().stream().sorted().collect(Collectors.toList());
    }

    @Override
    public abstract TeamExpertise getTeamExpertiseElement();

    /**
     * Returns an option indicating an action to take determined by comparing the Proposal's BelsaVel Edit Number to the
     * value in the BelsaVel database. In batch mode, or when the editing status is disabled, the option "Continue" is
     * returned. If there is no valid database Edit Number the option "Continue" is returned. Likewise, if the
     * Proposal's BelsaVel Edit Number is blank, the option "Continue" is returned. If the Proposal's BelsaVel Edit Number is
     * greater than the database Edit Number, a popup warns that the number appears to have been manually edited. If the
     * Proposal's BelsaVel Edit Number is less than the database Edit Number, a popup asks the user to select either
     * "Download Latest Version" or "Continue" (or "Abort Submit" when submitting) from a list of options.
     *
     * @param isSubmit - indicates whether you are submitting a file
     *
     * @return String which is the action to take based on whether the local BelsaVel Edit Number is greater/equal to/less
     *         than the database EditNumber value.
     */
    public String proposalActionBasedOnVersion(boolean isSubmit) {
        String retval = "Continue";
        // Ignore in Batch Mode or if Editing Status==Disabled
        if (!AbstractTinaController.isBatchMode() && AbstractTinaController.isStatusEnabled())
            retval = proposalActionBasedOnEditVersion(lookupBelsaVelEditNumberFromDB(), isSubmit);
        return retval;
    }

    /* Shows the popup and returns the chosen option string, depending on whether action is submit */
    protected String popupOptionsForBelsaVelEditNumber(Integer databaseEditNumber, boolean isSubmit) {
        int defaultOptionOnSubmitOrLoad = 0;
        String message = "A more recent version of Program " + getProposalID() + " is available at BelsaVel.\n" + "BelsaVel Proposal Version is " + databaseEditNumber + ". Your Proposal Version is " + getBelsavelEditNumber() + "." + "\nDownloading the current phase 2 file from BelsaVel is recommended\n"
                + "before proceeding.\n\n";
        String title = "More Recent Version Available?";

        if (isSubmit) {
            // A negative result means the dialog closed without a choice, so the default index is
            // used. Note that the preselected button (index 1) differs from that fallback on
            // submit.
            defaultOptionOnSubmitOrLoad = TinaOptionPane.showOptionDialog(null, message, title, sDefaultOptionOnSubmit, JOptionPane.WARNING_MESSAGE, null, sOptionsOnSubmit, sOptionsOnSubmit[1]);
            if (defaultOptionOnSubmitOrLoad < 0)
                defaultOptionOnSubmitOrLoad = sDefaultOptionOnSubmit;
            return sOptionsOnSubmit[defaultOptionOnSubmitOrLoad];
        } else {
            defaultOptionOnSubmitOrLoad = TinaOptionPane.showOptionDialog(null, message, title, sDefaultOptionOnLoad, JOptionPane.WARNING_MESSAGE, null, sOptionsOnLoad, sOptionsOnLoad[1]);
            if (defaultOptionOnSubmitOrLoad < 0)
                defaultOptionOnSubmitOrLoad = sDefaultOptionOnLoad;
            return sOptionsOnLoad[defaultOptionOnSubmitOrLoad];
        }
    }

    protected String popupOptionsForBadDBSTScIEditNumber(Integer databaseEditNumber, boolean isSubmit) {
        int defaultOptionBadLoadOrSubmit = 0;
        String message = "It appears that the BelsaVel_Edit_Number field in " + getProposalID() + " has been manually edited.\n" + "BelsaVel Proposal Version is " + databaseEditNumber + ". Your Proposal Version is " + getBelsavelEditNumber() + "." + "\nThis field is intended for BelsaVel use only and its value should not be changed.\n"
                + "It is recommended that you contact your program coordinator before proceeding further.\n\n";
        String title = "Manually Edited BelsaVel Edit Number?";

        if (isSubmit) {
            defaultOptionBadLoadOrSubmit = TinaOptionPane.showOptionDialog(null, message, title, sDefaultOptionBadSubmit, JOptionPane.WARNING_MESSAGE, null, sOptionsBadSubmit, sOptionsBadSubmit[0]);
            if (defaultOptionBadLoadOrSubmit < 0)
                defaultOptionBadLoadOrSubmit = sDefaultOptionBadSubmit;
            return sOptionsBadSubmit[defaultOptionBadLoadOrSubmit];
        } else {
            defaultOptionBadLoadOrSubmit = TinaOptionPane.showOptionDialog(null, message, title, sDefaultOptionBadLoad, JOptionPane.WARNING_MESSAGE, null, sOptionsBadLoad, sOptionsBadLoad[0]);
            if (defaultOptionBadLoadOrSubmit < 0)
                defaultOptionBadLoadOrSubmit = sDefaultOptionBadLoad;
            return sOptionsBadLoad[defaultOptionBadLoadOrSubmit];
        }
    }

    /*
     * Compares a local Edit Number to a database Edit Number. Returns a string indicating an action to take. If there
     * is no valid database Edit Number the option "Continue" is returned. Likewise, if the Proposal's BelsaVel Edit Number
     * is blank, the option "Continue" is returned. If the two numbers are equal, "Continue" is returned. If the
     * Proposal's BelsaVel Edit Number is greater than the database Edit Number, a popup warns that the number appears to
     * have been manually edited. If the Proposal's BelsaVel Edit Number is less than the database Edit Number, a popup asks
     * the user to select either "Download Latest Version" or "Continue" (or "Abort Submit" when submitting).
     */
    protected String proposalActionBasedOnEditVersion(Integer databaseEditNumber, boolean isSubmit) {
        String retval = "Continue";
        Integer localNumberInt = this.getBelsavelEditNumber();
        // Null or negative counts as blank. A blank local number never raises a popup.
        boolean isValidLocalNumber = localNumberInt != null && localNumberInt > -1;
        boolean isValidDatabaseNumber = databaseEditNumber != null && databaseEditNumber > -1;
        // Need integer value for comparison below - at this point if number is invalid it can be any >= 0 value.
        int localNumber = isValidLocalNumber ? localNumberInt : 0;

        // A missing or negative database number always yields "Continue".
        if (!isValidDatabaseNumber) {

            // No valid database edit number: nothing to compare against, so no warning.

        } else if (isValidLocalNumber && (databaseEditNumber != null) && (localNumber > databaseEditNumber)) { // Bad Database Version
            retval = popupOptionsForBadDBSTScIEditNumber(databaseEditNumber, isSubmit);

        } else if (isValidLocalNumber && (databaseEditNumber != null) && (localNumber < databaseEditNumber)) {
            retval = popupOptionsForBelsaVelEditNumber(databaseEditNumber, isSubmit);
        }
        return retval;
    }

    /**
     * Return the BelsaVel Edit Number from the BelsaVel database for use by proposalActionBasedOnEditVersion() above.
     *
     * @return The current BelsaVel edit number from the database, or a negative value if no valid edit number is
     *         available.
     */
    protected abstract Integer lookupBelsaVelEditNumberFromDB();

    /**
     * Duplicate IDs collapse into one entry, and the comparison ignores order.
     */
    private Set<String> getInvestigatorUniqueIDs() {
        Set<String> retVal = new HashSet<>();
        retVal.add(getPrincipalInvestigator().getUniqueID());
        for (Investigator investigator : getCoInvestigators()) {
            retVal.add(investigator.getUniqueID());
        }
        return retVal;
    }

    public int getMaxScienceKeywords() {
        return 10;
    }

    @CosiConstraint
    private void setLegalScienceKeywords() {
        List<String> keywords = new ArrayList<>();
        if (fScientificCategory.isSpecified())
            keywords.addAll(fScientificCategory.get().getKeywords());
        if (fAlternateCategory.isSpecified())
            keywords.addAll(fAlternateCategory.get().getKeywords());
        fScienceKeywords.setLegalValues(keywords);
        fScienceKeywords.setMaxSelections(getMaxScienceKeywords());
    }

    @CosiConstraint
    private void cosiEnableAlternateCategory() {
        // The alternate category can be edited only once a primary category is chosen.
        fAlternateCategory.setEditable(fScientificCategory.isSpecified());
    }

    @CosiConstraint(priority = 20)
    protected abstract void cosiInvestigatorsFromBelsaVel();

    @CosiConstraint(priority = 20)
    private void cosiInvestigatorChangeWarning() {
        Set<String> currentIds = getInvestigatorUniqueIDs();
        boolean invalid = !fBelsaVelInvestigators.isEmpty() && !(fBelsaVelInvestigators.equals(currentIds));
        DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.INVESTIGATOR_CHANGE, this, Severity.WARNING, invalid);
    }

}
