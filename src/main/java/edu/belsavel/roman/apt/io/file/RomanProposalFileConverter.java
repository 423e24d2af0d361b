/*
 * Parses a program document and passes it through a fixed sequence of converters, each applied
 * only when its XPath test finds an older form in the document. The tests use the inherited XPATH
 * object, on which the constructor binds the prefix roman to ROMAN_NS so the tests can name
 * namespaced elements. A converter may return a new Document, and every later test and converter
 * works on that result.
 */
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;

/**
 * Brings a Roman program document written by an earlier version of the schema to the current one.
 * The converters' XPath expressions name the program's elements with the prefix "roman". Each
 * converter runs only when the document still holds the older form it converts (its XPath test
 * below), so a current document passes unchanged; they run in the order the elements were renamed.
 */
public class RomanProposalFileConverter extends ProposalDomConverter {

    /**
     * Namespace of the program's elements; it is the only URI bound, to the prefix roman.
     */
    public static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";

    /** Each converter with the test for the older form it converts. */
    private final Map<DocumentConverter, String> fConverters = new LinkedHashMap<>();

    public RomanProposalFileConverter() {
        // Insertion order is run order: each test sees the document as the earlier converters left
        // it, so reordering entries can change which converters fire.
        fConverters.put(new VisitTargetToSectorConverter(this), "//roman:Visit[@Target]");
        // Several older forms are joined with or, so any one of them present triggers this
        // converter.
        fConverters.put(new RomanSectorLayoutToMosaicPatternConverter(this), "//roman:SectorPlans or //roman:SectorPlan or //roman:Visit[@SectorName]");
        fConverters.put(new RomanSurveyRegionTargetToRomanRegionTargetConverter(this), "//roman:SurveyRegionTarget or //roman:PassPlan/roman:SurveyTarget");
        fConverters.put(new RomanSegmentToActivitiesConverter(this), "//roman:ExecutionPlan/roman:Segment");
        fConverters.put(new ReverseAlternatingToSlewBackToStartConverter(this), "//roman:MosaicPattern/roman:ReverseAlternating");
        // Matches only while some ProgramCategory still holds one of the three listed values.
        fConverters.put(new RomanProgramCategoryConverter(this), "//roman:ProgramCategory[. = 'GO' or . = 'DD' or . = 'SURVEY']");
        fConverters.put(new FocusTypeConverter(this), "//roman:FocusType[not(@FocusTypeOverride)]");
        // Fires only when a MultiAccumTable is present and no Observation anywhere has a
        // Resultant, so a document that already has Resultant elements is left alone.
        fConverters.put(new RomanResultantConverter(this), "//roman:Observation/roman:MultiAccumTable and not(//roman:Observation/roman:Resultant)");
        // Runs after RomanResultantConverter, so its test sees the document as that converter left
        // it.
        fConverters.put(new DiagnosticMaTableConverter(this), "//roman:Observation/roman:MultiAccumTable[. = 'DIAGNOSTIC']");
        // Bound in the constructor because every test names elements with the roman prefix.
        XPATH.setNamespaceContext(new NamespaceContext() {
            @Override
            public String getNamespaceURI(String prefix) {
                // Every other prefix maps to no namespace.
                return "roman".equals(prefix) ? ROMAN_NS : XMLConstants.NULL_NS_URI;
            }

            @Override
            public String getPrefix(String namespaceURI) {
                // Reverse lookups know only the roman binding.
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
        // Without namespace awareness the parsed elements would carry no namespace, and the roman:
        // tests would never match.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(input);
        for (Map.Entry<DocumentConverter, String> converter : fConverters.entrySet()) {
            // The BOOLEAN result is true when the older form is present; the test runs against the
            // current document, which earlier converters may have replaced.
            if ((Boolean) XPATH.evaluate(converter.getValue(), document, XPathConstants.BOOLEAN)) {
                // The returned document replaces the current one for all later tests and
                // converters.
                document = converter.getKey().convert(document);
            }
        }
        return document;
    }
}
