/*
 * Reads a CASM engine definition from an XML resource once, in the constructor, and then serves
 * the parsed values through getters. The constructor parses the resource with JDOM and checks the
 * root element name. It then copies four text settings into fields and builds one constraint
 * description per Constraint element from that element's name, restrictions and requirements. The
 * fields are set only during construction, and the getters just return them. The one exception is
 * the installation directory, which a system property can override each time it is read.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintList;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StObservatoryRestrictionDescription;
import edu.belsavel.schedulability.model.StObserverRequirementDescription;
import edu.belsavel.visitplanner.engine.casm.CasmEngineDefinition;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * An engine definition backed by an Xml file.
 * This makes use of the JDOM library.
 */
public class XmlCasmEngineDefinition implements CasmEngineDefinition {

    // Instance Data
    private static final String ROOT_ELEMENT = "CasmFileEngineDefinition".intern();
    /**
     * Each of these four string fields stays null when its XML child element is absent, because
     * getChildTextTrim returns null for a missing child.
     */
    private String fControlFileNameRoot = null;
    private String fCycle = null;
    private String fInstallationDirectory = null;
    private String fProgramFileName = null;
    /**
     * Filled only by the constructor, with one add per Constraint element.
     */
    private final StConstraintList fSupportedConstraints = new StConstraintList();


    // Constructors
    /**
     * Construct a definition from an Xml resource.
     * @param aResourceName
     * @throws CasmEngineException
     * @throws IOException
     */
    public XmlCasmEngineDefinition(String aResourceName) throws CasmEngineException, IOException {
        // The name is resolved through CasmFileEngine's class, so a name without a leading slash
        // is looked up in that class's package, which is this package.
        InputStream stream = CasmFileEngine.class.getResourceAsStream(aResourceName);
        SAXBuilder saxBuilder = new SAXBuilder();
        // Do not resolve external entities or DTDs.
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document xmlDocument;

        // Build the root Xml element.
        try {
            xmlDocument = saxBuilder.build(stream);
        } catch (JDOMException e) {
            // Parse errors are rethrown as CasmEngineException with only the message kept; an
            // IOException from reading the stream passes out unchanged.
            throw new CasmEngineException("Could not read definition: " + e.getMessage());
        }
        Element rootElement = xmlDocument.getRootElement();
        // The root name must match exactly, case included; any other root ends construction before
        // any field is set.
        if (!rootElement.getName().equals(ROOT_ELEMENT)) {
            throw new CasmEngineException("Root element must be \"" + ROOT_ELEMENT + "\"");
        }

        // Get the easy stuff.
        fInstallationDirectory = rootElement.getChildTextTrim("CasmInstallationDirectory");
        fProgramFileName = rootElement.getChildTextTrim("CasmProgramFileName");
        fCycle = rootElement.getChildTextTrim("Cycle");
        fControlFileNameRoot = rootElement.getChildTextTrim("CasmControlFileNameRoot");

        // Load the Supported Constraints
        List allConstraints = rootElement.getChild("SupportedConstraints").getChildren("Constraint");
        for (int i = 0; i < allConstraints.size(); i++) {
            Element next = (Element) allConstraints.get(i);

            // Get the constraint name
            String name = next.getChildTextTrim("Name");

            // Get all the restrictions
            List allRestrictions = next.getChild("ObservatoryRestrictions").getChildren("ObservatoryRestriction");
            // Each ObservatoryRestriction's trimmed text becomes one restriction description; the
            // ObservatoryRestrictions and ObserverRequirements wrappers are required in the same
            // way as SupportedConstraints.
            List restrictions = new Vector();
            for (int ii = 0; ii < allRestrictions.size(); ii++) {
                Element nextRestriction = (Element) allRestrictions.get(ii);
                restrictions.add(new StObservatoryRestrictionDescription(nextRestriction.getTextTrim()));
            }

            // Get the requirements
            List allRequirements = next.getChild("ObserverRequirements").getChildren("ObserverRequirement");
            List requirements = new Vector();
            for (int ii = 0; ii < allRequirements.size(); ii++) {
                Element nextRequirement = (Element) allRequirements.get(ii);
                requirements.add(new StObserverRequirementDescription(nextRequirement.getTextTrim()));
            }

            // Now, put it all together.
            try {
                // Requirements are passed before restrictions here, the reverse of the order in
                // which they were read.
                fSupportedConstraints.add(new StConstraintDescription(name, requirements, restrictions));
            } catch (StModelException e) {
                System.out.println("This should never happen because the exception is thrown if requirements or restrictions are not passed in. But, they are here, so there should be no problem.");
                // Wrapping the checked StModelException in an unchecked exception keeps the
                // constructor's declared exceptions to the two it lists.
                throw new IllegalStateException("Couldn't Add Constraint.", e);
            }
        }
    }


    // Public Methods
    @Override
    public String getControlFileNameRoot() {
        return fControlFileNameRoot;
    }


    @Override
    public String getCycle() {
        return fCycle;
    }


    @Override
    public String getInstallationDirectory() {
        final String lispPrograms = System.getProperty("lisp.programs");
        // A non-empty lisp.programs property takes priority over the XML value and is read on
        // every call, so "/opt/lisp" gives "/opt/lisp/casm". An unset or empty property falls back
        // to the CasmInstallationDirectory text.
        if (lispPrograms != null && !lispPrograms.isEmpty()) {
            return lispPrograms + "/casm";
        } else {
            return fInstallationDirectory;
        }
    }


    @Override
    public String getProgramFileName() {
        return fProgramFileName;
    }


    @Override
    public StConstraintList getSupportedConstraints() {
        // Returns the internal list itself, not a copy.
        return fSupportedConstraints;
    }


    /**
     * A quick test...
     */
    public static void main(String[] args) throws Exception {
        XmlCasmEngineDefinition engineDef = new XmlCasmEngineDefinition("CasmFileEngineDefinition.xml");

        // If the installation directory is null, File uses the program name alone, resolved
        // against the working directory.
        System.out.println("Command: " + new File(engineDef.getInstallationDirectory(), engineDef.getProgramFileName()).getAbsolutePath());
        System.out.println("Cycle: " + engineDef.getCycle());
        System.out.println("Control File Name Root: " + engineDef.getControlFileNameRoot());
        System.out.println("Constraints: " + engineDef.getSupportedConstraints());

        System.out.println("Done");
    }
}
