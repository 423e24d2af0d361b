/*
 * Models an HST principal investigator whose visible fields and help texts depend on the proposal
 * phase. Construction applies phase-1 help, optionally loads from an XML element, then completes
 * CoSI initialization. propagateEditingMode later records the mode and swaps both the help texts
 * and the field set. propFileWriter writes the investigator as labelled lines of a proposal file,
 * turning nulls into empty text and skipping optional lines that are empty.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.hst.apt.view.HstPrincipalInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.io.FileWriter;
import java.io.IOException;

import org.jdom2.Element;

public class HstPrincipalInvestigator extends BelsaVelPrincipalInvestigator implements HstInvestigator {

    static {
        // Runs once when the class loads, so forms for this type use the HST form builder.
        FormFactory.registerFormBuilder(HstPrincipalInvestigator.class, new HstPrincipalInvestigatorFormBuilder<>());
    }

    // Fields to indicate which sets of properties are to be viewable for phase1 and phase2
    protected TinaField[] fPhase1Fields = new TinaField[]{(TinaField) fLastNameLookup, (TinaField) fFullNameLabel, (TinaField) fInstitutionLabel, (TinaField) fEmailLabel, (TinaField) fAdminCoI, (TinaField) fContact};
    /**
     * The phase-2 set is the phase-1 set without the admin CoI field.
     */
    protected TinaField[] fPhase2Fields = new TinaField[]{(TinaField) fLastNameLookup, (TinaField) fFullNameLabel, (TinaField) fInstitutionLabel, (TinaField) fEmailLabel, (TinaField) fContact};

    // Carries the current mode of the document so we can do mode-specific operations
    private HstProposalPhase fEditingMode = null;


    // Construction
    public HstPrincipalInvestigator() {
        // A null element builds an empty investigator with no DOM loading.
        this(null);
    }

    public HstPrincipalInvestigator(Element element) {
        // Help is set before loading; fEditingMode stays null until propagateEditingMode is
        // called.
        setHelpSetsForPhase(1);
        if (element != null) {
            initializeFromDom(element);
        }
        // Runs after the DOM load, so initialization sees the loaded values.
        Cosi.completeInitialization(this, HstPrincipalInvestigator.class);
    }

    @Override
    public HstProposalPhase getEditingMode() {
        return fEditingMode;
    }

    @Override
    public HstProposalInformation getParent() {
        return (HstProposalInformation) super.getParent();
    }

    /**
     * A mode other than the two phases, including null, is stored but leaves the help texts and
     * the field set unchanged.
     */
    public void propagateEditingMode(HstProposalPhase aNewMode) {
        fEditingMode = aNewMode;
        if (fEditingMode == HstProposalPhase.PHASE1MODE) {
            setHelpSetsForPhase(1);
            setProperties(fPhase1Fields);
        } else if (fEditingMode == HstProposalPhase.PHASE2MODE) {
            setHelpSetsForPhase(2);
            setProperties(fPhase2Fields);
        }
    }

    /**
     * Phase 2 does not reset fAdminCoI help; that field is not among the phase-2 fields anyway.
     */
    private void setHelpSetsForPhase(int aPhaseNumber) {
        switch (aPhaseNumber) {
            case 1:
                fLastNameLookup.setHelpInfo(HstPhase1HelpInfo.PRINCIPAL_INVESTIGATOR);
                fAdminCoI.setHelpInfo(HstPhase1HelpInfo.CO_INVESTIGATORS);
                fContact.setHelpInfo(HstPhase1HelpInfo.CONTACT_COI);
                break;
            case 2:
                fLastNameLookup.setHelpInfo(HstPhase2HelpInfo.NAME_SEARCH);
                fContact.setHelpInfo(HstPhase2HelpInfo.CONTACT);
                break;
            default:    // Should never reach this point in code; phase number is known.
                assert (false) : "unexpected phase";
                break;
        }
    }

    /**
     * Email and unique ID are used as returned, without trimming, while the name parts and the
     * institution are trimmed.
     */
    public void propFileWriter(FileWriter aPropFileWriter) {

        // Get the parts of the name and the other details
        String honorific = getHonorific();
        String firstName = getFirstName();
        String middleInitial = getMiddleInitial();
        String lastName = getLastName();
        String suffix = getSuffix();
        String institution = getInstitution();
        String email = getEMail();
        String uniqueID = getUniqueID();
        boolean contact = getContact();

        // Handle possible null values.
        if (honorific == null) {
            // Nulls become empty strings so the concatenations below print nothing instead of
            // "null".
            honorific = "";
        } else {
            honorific = honorific.trim();
        }

        if (firstName == null) {
            firstName = "";
        } else {
            firstName = firstName.trim();
        }

        if (middleInitial == null) {
            middleInitial = "";
        } else {
            middleInitial = middleInitial.trim();
        }

        if (lastName == null) {
            lastName = "";
        } else {
            lastName = lastName.trim();
        }

        if (suffix == null) {
            suffix = "";
        } else {
            suffix = suffix.trim();
        }

        if (institution == null) {
            institution = "";
        } else {
            institution = institution.trim();
        }

        // Print the information
        try {
            // Honorific, first name, last name, institution and contact are written even when
            // empty; the labels are right-aligned so the colons line up.
            aPropFileWriter.write("       PI_Honorific: " + honorific + "\n");
            aPropFileWriter.write("      PI_First_Name: " + firstName + "\n");
            // The middle initial and suffix lines appear only when they are non-empty after
            // trimming.
            if (!middleInitial.equals("")) {
                aPropFileWriter.write("  PI_Middle_Initial: " + middleInitial + "\n");
            }
            aPropFileWriter.write("       PI_Last_Name: " + lastName + "\n");
            if (!suffix.equals("")) {
                aPropFileWriter.write("          PI_Suffix: " + suffix + "\n");
            }
            // Email and unique ID lines appear only when non-null and non-empty.
            if (!(email == null || email.isEmpty())) {
                aPropFileWriter.write("           PI_EMail: " + email + "\n");
            }
            if (!(uniqueID == null || uniqueID.isEmpty())) {
                aPropFileWriter.write("       PI_Unique_ID: " + uniqueID + "\n");
            }
            aPropFileWriter.write("     PI_Institution: " + institution + "\n");
            String bool = contact ? "Y" : "N";
            // The extra newline leaves a blank line after this block.
            aPropFileWriter.write("            Contact: " + bool + "\n\n");
        } catch (IOException e) {
            // A failed write is printed, and the lines after it are not written; whatever was
            // already written stays in the file.
            e.printStackTrace();
        }

    }
}
