package edu.belsavel.roman.apt.io.file;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.apt.io.xml.ProposalDomConverter;
import edu.belsavel.roman.apt.io.file.converters.DiagnosticMaTableConverter;
import edu.belsavel.roman.apt.io.file.converters.FocusTypeConverter;
import edu.belsavel.roman.apt.io.file.converters.ReverseAlternatingToSlewBackToStartConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanProgramCategoryConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanResultantConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSectorLayoutToMosaicPatternConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSegmentToActivitiesConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSurveyRegionTargetToRomanRegionTargetConverter;
import edu.belsavel.roman.apt.io.file.converters.VisitTargetToSectorConverter;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Brings a Roman program document written by an earlier version of the schema to the current one.
 * The converters' XPath expressions name the program's elements with the prefix "roman". Each
 * converter changes only the older forms it looks for, so a current document passes unchanged;
 * they run in the order the elements were renamed.
 */
public class RomanProposalFileConverter extends ProposalDomConverter {

    public static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";

    private final List<DocumentConverter> fConverters = List.of(
            new VisitTargetToSectorConverter(this),
            new RomanSectorLayoutToMosaicPatternConverter(this),
            new RomanSurveyRegionTargetToRomanRegionTargetConverter(this),
            new RomanSegmentToActivitiesConverter(this),
            new ReverseAlternatingToSlewBackToStartConverter(this),
            new RomanProgramCategoryConverter(this),
            new FocusTypeConverter(this),
            new RomanResultantConverter(this),
            new DiagnosticMaTableConverter(this));

    public RomanProposalFileConverter() {
        XPATH.setNamespaceContext(new NamespaceContext() {
            @Override
            public String getNamespaceURI(String prefix) {
                return "roman".equals(prefix) ? ROMAN_NS : XMLConstants.NULL_NS_URI;
            }

            @Override
            public String getPrefix(String namespaceURI) {
                return ROMAN_NS.equals(namespaceURI) ? "roman" : null;
            }

            @Override
            public Iterator<String> getPrefixes(String namespaceURI) {
                return ROMAN_NS.equals(namespaceURI) ? List.of("roman").iterator() : List.<String>of().iterator();
            }
        });
    }

    /**
     * Reads a program document and converts it to the current schema.
     */
    public Document convert(InputStream input) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(input);
        for (DocumentConverter converter : fConverters) {
            document = converter.convert(document);
        }
        return document;
    }
}
