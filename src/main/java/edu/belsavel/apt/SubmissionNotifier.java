package edu.belsavel.apt;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public abstract class SubmissionNotifier
{
	private final String fEmailFromAddress;
	private final String fMission;
	/**
	 * In test mode "Test " is added to the subject and body, the subclass is told to read test
	 * submission data, and the mail goes to the sender address instead of the proposal's list.
	 */
	private final boolean fTest;

	public SubmissionNotifier(String iEmailFromAddress, String iMission, boolean iTest)
	{
		fEmailFromAddress = iEmailFromAddress;
		fMission = iMission;
		fTest = iTest;
	}

	/**
	 * Parse errors from getDocument propagate before anything is sent; a RemoteException from
	 * sending passes out as the declared IOException, which it extends.
	 */
	public void sendPhaseIReceiptEmail(byte[] iProposal) throws JDOMException, IOException
	{
		Document lProposal = getDocument(iProposal);
		sendPhaseIReceiptEmail(lProposal);
	}

	protected abstract Document getDocument(byte[] iProposal) throws JDOMException, IOException;

	protected abstract String getPhase1ID(Element iProposal);

	protected abstract String getSubmissionNumber(Element iProposal, boolean iTest);

	protected abstract String getPILastName(Element iProposal);

	protected abstract String getTitle(Element iProposal);

	protected abstract String getEmailList(Element iProposal);

	private void sendPhaseIReceiptEmail(Document iProposal) throws RemoteException
	{
		Element lProposal = iProposal.getRootElement();

		String ID = getPhase1ID(lProposal);
		String submission = getSubmissionNumber(lProposal, fTest);
		// Example: mission "HST", test on, ID "1234" and submission "2" give "HST Phase I Test
		// Proposal 1234 submission 2 received."
		String title = fMission + " Phase I " + (fTest? "Test " : "") + "Proposal " + ID + " submission " + submission + " received.";

		StringBuilder lEmailText = new StringBuilder("Your Phase I ");
		lEmailText.append(fTest? "Test " : "");
		lEmailText.append("submission ");
		lEmailText.append(ID);
		lEmailText.append(" with ");
		lEmailText.append(getPILastName(lProposal));
		lEmailText.append(" as Principal Investigator and a title of:\n\n  ");
		lEmailText.append(getTitle(lProposal));
		lEmailText.append("\n\nwas received by BelsaVel.");
		lEmailText.append("\n\nYou will receive an email indicating whether your proposal was successfully processed");
		lEmailText.append("\nafter the Phase I deadline.");
		lEmailText.append("\n\nIf you do not receive an e-mail acknowledgment by Tuesday following the deadline your");
		lEmailText.append("\nsubmission was NOT RECEIVED and the Telescope Allocation Committee WILL NOT see");
		lEmailText.append("\nyour proposal.");
		lEmailText.append("\n\nIn this case, please contact us at help@mail.example and provide the submission ID information");
		lEmailText.append("\nfrom the APT Submission Log window.");
		lEmailText.append("\n\n        Thank you.\n");

		Properties props = new Properties();
	        // In test mode TO and BCC are both the sender address.
	        props.setProperty("TO", fTest ? fEmailFromAddress : getEmailList(lProposal));
	        props.setProperty("FROM", fEmailFromAddress);
	        props.setProperty("BCC", fEmailFromAddress);

	        MailServerImpl.getInstance().sendMail(props, title, lEmailText.toString(), null, null);
	}
}
