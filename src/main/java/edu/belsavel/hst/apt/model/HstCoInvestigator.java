package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.hst.apt.view.HstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.io.FileWriter;
import java.io.IOException;

import org.jdom2.Element;

/**
 * An object representing an BelsaVel CO Investigator.
 */
 
public class HstCoInvestigator extends BelsaVelCoInvestigator implements HstInvestigator
{
	// Keep the Phase 1 and 2 field sets here, in order of appearance, so they are easy to reorganize.

	/**
	 * Co-Investigators in Phase 1 show the Co-PI and Contact fields. */
	protected final TinaField[] fPhase1Fields =
	{
		(TinaField) fLastNameLookup,
		(TinaField) fFullNameLabel,
		(TinaField) fInstitutionLabel,
		(TinaField) fEmailLabel,
		(TinaField) fCoPI,
		(TinaField) fContact
	};

	/**
	 * Phase 2 hides the Co-PI field, and shows Contact. */
	protected final TinaField[] fPhase2Fields =
	{
		(TinaField) fLastNameLookup,
		(TinaField) fFullNameLabel,
		(TinaField) fInstitutionLabel,
		(TinaField) fEmailLabel,
		(TinaField) fContact
	};

    /**
     * Registers the form builder once, when the class is loaded.
     */
    static
    {
		FormFactory.registerFormBuilder(
			HstCoInvestigator.class,
			new HstInvestigatorFormBuilder<HstCoInvestigator>());
    }

	/** Initialize a blank HstCoInvestigator. */
	public HstCoInvestigator()
	{
		// With a null element this builds a blank investigator.
		this(null);
	}

	/**
	 * Initialize this HstCoInvestigator based on a STAPL DOM Element,
	 * or a blank HstCoInvestigator if the <CODE>element</CODE> is null.
	 */
	public HstCoInvestigator(Element element)
	{
		super();
		fLastNameLookup.setToolTipText(
			"<html><h3>Enter a partial name and hit return:</h3></html>");

		// Do NOT set Phase 1.  This needs to be set by the methods defined in the
		// TinaDocumentElement interface.  The phase of this object isn't known
		// yet.  Later editing functionality depends on this.
		fEditingMode = null;

		// Phase 1 help is the default until a document sets the real phase.
		setupHelpTopicsForPhase(1);

		if (element != null)
		{
			initializeFromDom(element);
		}

		// Runs after the DOM values are read, so constraints start from the loaded state.
		Cosi.completeInitialization(this, HstCoInvestigator.class);
	}

	///////////////////////////////////////////////////////////
	// --------- Multiple functionality for phase 1 and 2 ---//
	///////////////////////////////////////////////////////////

	/** Record the editing mode for this Investigator. */
	private HstProposalPhase fEditingMode;

	/**
	 * @return a <CODE>ProposalPhase</CODE>, or perhaps <CODE>null</CODE>,
	 * that this <CODE>TinaDocumentElement</CODE> is intended for.
	 */
	@Override
	public HstProposalPhase getEditingMode()
	{
		return fEditingMode;
	}


	@Override
	public void setTinaDocument(TinaDocument document)
	{
		// Super does the obvious.
		super.setTinaDocument(document);

		// The cast assumes every owning document is an HstProposalSpecification.
		if (document != null)
		{
			// Propagate the current editing mode from the new document to
			//  this document element.
			propagateEditingMode(((HstProposalSpecification)document).
				getProposalPhase());
		}
	}


	/** This method prints the CoI fields to a file.*/
	public void propFileWriter(FileWriter toFile)
	{
		String honorific = getHonorific();
		String firstName = getFirstName();
		String miInitial = getMiddleInitial();
		String lastName = getLastName();
		String suffix = getSuffix();
		String institution = getInstitution();
		String emailAddress = getEMail();
		String uniqueID = getUniqueID();
		Boolean contact = getContact();

		// Nothing is written unless at least one name part, the institution or the contact flag is
		// set; email and unique ID alone are not enough.
		boolean writeToFile = false;

		String h = "";
		if(honorific != null && !honorific.isEmpty()){
			h = honorific.trim();
			writeToFile = true;
		}
		String f = "";
		if(firstName != null  && !firstName.isEmpty()){
			f = firstName.trim();
			writeToFile = true;
		}
		String m = "";
		if(miInitial != null && !miInitial.isEmpty()){
			m = miInitial.trim();
			writeToFile = true;
		}
		String l = "";
		if(lastName != null && !lastName.isEmpty()){
			l = lastName.trim();
			writeToFile = true;
		}
		String s = "";
		if(suffix != null && !suffix.isEmpty()){
			s = suffix.trim();
			writeToFile = true;
		}
		String instcode = "";
		if(institution != null && !institution.isEmpty()){
			instcode = institution.trim();
			writeToFile = true;
		}
		if(contact != null){ writeToFile = true; }

		try
		{
			if(writeToFile){

				// Honorific, first name, last name and institution lines are always written, empty
				// if blank, while middle initial, suffix, email and unique ID are left out when
				// blank.
				toFile.write("      CoI_Honorific: "+ h +"\n");
				toFile.write("     CoI_First_Name: "+ f +"\n");
				if(!m.equals("")){
					//only write it out if not blank
					toFile.write(" CoI_Middle_Initial: "+ m +"\n");
				}
				toFile.write("      CoI_Last_Name: "+ l +"\n");
				if(!s.equals("")){
					//only write it out if not blank
					toFile.write("         CoI_Suffix: "+ s +"\n");
				}
				if(emailAddress != null && !emailAddress.isEmpty()){
					//only write it out if not blank
					toFile.write("          CoI_EMail: "+ emailAddress +"\n");
				}
				if (uniqueID != null && !uniqueID.isEmpty()) {
					toFile.write("      CoI_Unique_ID: "+ uniqueID +"\n");
				}
				toFile.write("    CoI_Institution: "+ instcode +"\n");
				// A set contact flag ends the entry with a blank line, and an unset one still adds
				// a single newline.
				if(contact != null){
					if(contact == true){
						toFile.write("            Contact: Y\n\n");
					}
					else{
						toFile.write("            Contact: N\n\n");
					}
				}
				else{
					toFile.write("\n");
				}
			}
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Alter the editor mode of this <CODE>HstCoInvestigator</CODE>.  This method
	 * should <i>only</i> be called from the methods defined in the <CODE>
	 * TinaDocumentElement</CODE> interface.
	 */
	public void propagateEditingMode(HstProposalPhase mode)
	{
		fEditingMode = mode;

		// A null or any other mode leaves the fields and help topics as they were.
		if (fEditingMode == HstProposalPhase.PHASE1MODE)
		{
			setupHelpTopicsForPhase(1);
			// Phase 1 shows Co-PI, which Phase 2 hides.
			setProperties(fPhase1Fields);
		}
		else if (fEditingMode == HstProposalPhase.PHASE2MODE)
		{
			setupHelpTopicsForPhase(2);
			setProperties(fPhase2Fields);

		}
	}

	private void setupHelpTopicsForPhase(int phase)
	{
		// Set up the help page links for the given phase.
		switch (phase)
		{
			case 1:
				fLastNameLookup.setHelpInfo(
					HstPhase1HelpInfo.CO_INVESTIGATORS);
				fCoPI.setHelpInfo(
					HstPhase1HelpInfo.CO_PI);
				fContact.setHelpInfo(HstPhase1HelpInfo.CONTACT_COI);
				break;
			// Phase 2 has no Co-PI help, since that field is hidden.
			case 2:
				fLastNameLookup.setHelpInfo(HstPhase2HelpInfo.NAME_SEARCH);
				fContact.setHelpInfo(HstPhase2HelpInfo.CONTACT);
				break;
			default:
				// Only phases 1 and 2 are expected, and with assertions off any other value does
				// nothing.
				assert(false):"unexpected phase";
		}
	}

}
