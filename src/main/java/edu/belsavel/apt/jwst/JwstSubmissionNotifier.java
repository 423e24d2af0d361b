/*
 * Reads a proposal that arrives as jar bytes and gives its superclass the proposal's details for a
 * JWST submission notice. getDocument finds the jar entry that the manifest names and parses it as
 * XML. The other overrides read fields from the parsed proposal element through XmlPath paths.
 */
package edu.belsavel.apt.jwst;

import edu.belsavel.apt.SubmissionNotifier;
import edu.belsavel.util.XmlPath;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JwstSubmissionNotifier extends SubmissionNotifier {

    public JwstSubmissionNotifier(String iEmailFromAddress, boolean iTest) {
        super(iEmailFromAddress, "JWST", iTest);
    }

    @Override
    protected Document getDocument(final byte[] iProposal) throws JDOMException, IOException {
        final ByteArrayInputStream lStream = new ByteArrayInputStream(iProposal);
        final JarInputStream jarStream = new JarInputStream(lStream);
        // The jar must carry a manifest with an AptAttributes section that names the proposal
        // entry.
        final String proposalName = jarStream.getManifest().getAttributes("AptAttributes").getValue("ProposalFilename");
        JarEntry lEntry = jarStream.getNextJarEntry();
        // Entries are read in order, so the loop stops with the stream positioned at the named
        // entry, and build then reads only that entry's content.
        while (lEntry != null && !lEntry.getName().equals(proposalName)) {
            lEntry = jarStream.getNextJarEntry();
        }
        final SAXBuilder builder = new SAXBuilder();
        // External entities and external DTD loading are turned off, so the parse reads only the
        // bytes of the entry itself.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder.setExpandEntities(false);
        // The result is null when no entry has the name from the manifest.
        return (lEntry != null) ? builder.build(jarStream) : null;
    }

    @Override
    protected String getPhase1ID(Element iProposal) {
        return XmlPath.get(iProposal, new String[]{
            "ProposalInformation", "Phase1ID"
        });
    }

    @Override
    protected String getPILastName(Element iProposal) {
        return XmlPath.get(iProposal, new String[]{
            "ProposalInformation", "PrincipalInvestigator", "InvestigatorAddress", "LastName"
        });
    }

    @Override
    protected String getTitle(Element iProposal) {
        return XmlPath.get(iProposal, new String[]{
            "ProposalInformation", "Title"
        });
    }

    @Override
    protected String getSubmissionNumber(Element iProposal, boolean iTest) {
        final List<Element> lToolData = XmlPath.getAll(iProposal, new String[]{
            "ToolData", "ToolData"
        });
        if (lToolData != null) {
            // Test and real submissions keep their counters under ToolData elements with different
            // Name values.
            final String lSubmissionDataKey = (iTest) ? "TestSubmissionData" : "SubmissionData";
            for (final Element lElement : lToolData) {
                // The first ToolData whose Name matches wins. When none matches, the method
                // returns "".
                if (lElement.getAttributeValue("Name").equals(lSubmissionDataKey)) {
                    return String.valueOf(XmlPath.getInt(lElement, new String[]{
                        "@Name=SubmissionCounter"
                    }));
                }
            }
        }
        return "";
    }

    @Override
    protected String getEmailList(Element iProposal) {
        // The PI's address comes first, and each CoI address follows after ", ", so a PI a and a
        // CoI b give "a, b". A CoI with no address is skipped.
        StringBuilder lMailList = new StringBuilder();
        lMailList.append(XmlPath.get(iProposal, new String[]{
            "ProposalInformation", "PrincipalInvestigator", "InvestigatorAddress", "EMail"
        }));
        for (Element lCoI : XmlPath.getAll(iProposal, new String[]{
            "ProposalInformation", "CoInvestigator"
        })) {
            String email = XmlPath.get(lCoI, new String[]{
                "InvestigatorAddress", "EMail"
            });
            if (email != null) {
                lMailList.append(", ").append(email);
            }
        }
        return lMailList.toString();
    }

}
