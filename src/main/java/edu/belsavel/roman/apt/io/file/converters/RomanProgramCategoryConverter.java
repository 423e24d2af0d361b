/*
 * Maps old ProgramCategory codes to new ones: GO becomes GAS with subtype OR, DD becomes GAS with
 * subtype DR, and SURVEY becomes CCS. Only the single node returned by getNode is handled, and any
 * other code is left unchanged. The subtype element comes from getSubCategoryNode. XPath failures
 * are rethrown unchecked, so the conversion stops rather than returning the document.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Convert the ProgramCategory and ProgramCategorySubtype.
 */
public class RomanProgramCategoryConverter implements DocumentConverter {
    private static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";
    private final RomanProposalFileConverter fFileConverter;

    public RomanProgramCategoryConverter(RomanProposalFileConverter fFileConverter) {
        this.fFileConverter = fFileConverter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            Node categoryNode = fFileConverter.getNode(doc, "//roman:ProgramCategory");
            if (categoryNode != null) {
                // The match is exact and case-sensitive. For example, "DD" ends as category GAS
                // with subtype DR, while "dd" or text with surrounding whitespace matches no case.
                switch (categoryNode.getTextContent()) {
                    case "GO":
                        // Change "GO" to "GAS" and set the "OR" subtype
                        categoryNode.setTextContent("GAS");
                        Node subCategoryNode = getSubCategoryNode(doc, categoryNode);
                        subCategoryNode.setTextContent("OR");
                        break;
                    case "DD":
                        // Change "DD" to "GAS" and set the "DR" subtype
                        categoryNode.setTextContent("GAS");
                        subCategoryNode = getSubCategoryNode(doc, categoryNode);
                        subCategoryNode.setTextContent("DR");
                        break;
                    case "SURVEY":
                        // Change "SURVEY" to "CCS"
                        categoryNode.setTextContent("CCS");
                        break;
                }
            }
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }

        return doc;
    }

    /**
     * Returns the ProgramCategorySubtype already present anywhere in the document. If there is
     * none, it creates one in ROMAN_NS and inserts it right after the category node inside
     * ProgramInformation; when the category has no next sibling, insertBefore appends it at the
     * end.
     */
    private Node getSubCategoryNode(Document doc, Node categoryNode) throws XPathExpressionException {
        Node subCategoryNode = fFileConverter.getNode(doc, "//roman:ProgramCategorySubtype");
        if (subCategoryNode == null) {
            Node programInformationNode = fFileConverter.getNode(doc, "//roman:ProgramInformation");
            subCategoryNode = doc.createElementNS(ROMAN_NS, "ProgramCategorySubtype");
            programInformationNode.insertBefore(subCategoryNode, categoryNode.getNextSibling());
        }

        return subCategoryNode;
    }
}
