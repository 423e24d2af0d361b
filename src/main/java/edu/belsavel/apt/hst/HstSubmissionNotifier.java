/*
 * Reads the values for the HST receipt mail from proposal XML paths: the Phase1ID attribute of the
 * root, the PI last name and title under ProposalInformation, the submission counter from ToolData
 * items, and the recipients from the PI and co-investigator EMail attributes.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.SubmissionNotifier;
import edu.belsavel.util.XmlPath;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HstSubmissionNotifier extends SubmissionNotifier
{
	public HstSubmissionNotifier(String iEmailFromAddress, boolean iTest)
	{
		super(iEmailFromAddress, "HST", iTest);
	}

	@Override
	protected Document getDocument(byte[] iProposal) throws JDOMException, IOException
	{
		ByteArrayInputStream lStream = new ByteArrayInputStream(iProposal);
		SAXBuilder lBuilder = new SAXBuilder();
		lBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		lBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		lBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String iPublicId, String iSystemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		return lBuilder.build(lStream);
	}

	@Override
	protected String getPhase1ID(Element iProposal)
	{
		return XmlPath.get(iProposal, new String[]{"@Phase1ID"});
	}

	@Override
	protected String getPILastName(Element iProposal)
	{
		return XmlPath.get(iProposal, new String[]{"ProposalInformation", "PrincipalInvestigator", "@LastName"});
	}

	@Override
	protected String getTitle(Element iProposal)
	{
		return XmlPath.get(iProposal, new String[]{"ProposalInformation", "Title"});
	}

	@Override
	protected String getSubmissionNumber(Element iProposal, boolean iTest)
	{
		// The first ToolDataItem whose Key matches wins. Its counter is always read from a
		// SubmissionData child, even under the test key. If no item matches, the result is an
		// empty string.
		String lSubmissionDataKey = iTest ? "TestSubmissionData" : "SubmissionData";
		for (Element lElement : XmlPath.getAll(iProposal, new String[]{"ToolData", "ToolDataItem"})) {
            if (lElement.getAttributeValue("Key").equals(lSubmissionDataKey)) {
                return XmlPath.get(lElement, new String[]{"SubmissionData", "@SubmissionCounter"});
            }
        }
		return "";
	}

	@Override
	protected String getEmailList(Element iProposal)
	{
		// The PI address comes first and co-investigators without an EMail attribute are skipped.
		// Example: PI "P", co-investigators "C" and one with no address give "P, C".
		StringBuilder lMailList = new StringBuilder();
		lMailList.append(XmlPath.get(iProposal, new String[]{"ProposalInformation", "PrincipalInvestigator", "@EMail"}));
		for (Element lCoI : XmlPath.getAll(iProposal, new String[]{"ProposalInformation", "CoInvestigator"})) {
			String email = lCoI.getAttributeValue("EMail");
			if (email != null) {
				lMailList.append(", ");
				lMailList.append(email);
			}
		}
		return lMailList.toString();
	}
}
