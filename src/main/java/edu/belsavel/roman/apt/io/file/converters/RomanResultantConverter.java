/*
 * Inserts a new Resultant element right after every MultiAccumTable that is a direct child of an
 * Observation. Its text comes from a fixed table keyed on the MultiAccumTable value. If the XPath
 * lookup fails, the error is printed and the document is returned with nothing inserted.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Add <Resultant> after any <MultiAccumTable> tags. The <Resultant> values are set based on the
 * MultiAccumTable value; for other <MultiAccumTable> values the <Resultant> is left empty.
 */
public class RomanResultantConverter implements DocumentConverter {
    private static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";
    private final RomanProposalFileConverter fileConverter;

    public RomanResultantConverter(RomanProposalFileConverter fileConverter) {
        this.fileConverter = fileConverter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            // The cast through the raw List is unchecked; it only lets the lookup result be
            // iterated as Node values.
            for(Node n : (List<Node>) (List) fileConverter.getNodes(doc, "//roman:Observation/roman:MultiAccumTable")  ) {
                Node resultantNode = doc.createElementNS(ROMAN_NS, "Resultant");
                String attributeValue;

                // Codes match exactly. For example, GBTDS yields 6, HLWAS_IMAGING yields 8, and
                // HLTDS_SPECTROSCOPY yields 7.
                switch (n.getTextContent()) {
                    case "HLWAS_SPECTROSCOPY":
                    case "HLTDS_IMAGING3":
                    case "HLTDS_IMAGING4":
                        attributeValue = "10";
                        break;
                    case "HLWAS_IMAGING":
                    case "HLTDS_IMAGING1":
                    case "HLTDS_IMAGING2":
                        attributeValue = "8";
                        break;
                    case "HLTDS_SPECTROSCOPY":
                        attributeValue = "7";
                        break;
                    case "GBTDS":
                        attributeValue = "6";
                        break;
                    default:
                        attributeValue = "";
                }

                resultantNode.setTextContent(attributeValue);
                // Inserting before the next sibling puts Resultant directly after MultiAccumTable.
                // When MultiAccumTable is the last child, the null reference makes insertBefore
                // append Resultant at the end.
                n.getParentNode().insertBefore(resultantNode, n.getNextSibling());
            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
