/*
 * Loads a CASM engine definition from an XML resource on the classpath and exposes it through the
 * CasmEngineDefinition getters. The constructor does all the work once: it parses the resource,
 * checks the root element name, reads four trimmed text settings, and turns each Constraint
 * element into an StConstraintDescription holding its observer requirements and observatory
 * restrictions. The getters return the stored values, except that the installation directory can
 * be overridden by a system property each time it is asked for.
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

public class XmlCasmEngineDefinition implements CasmEngineDefinition {

    private static final String ROOT_ELEMENT = "CasmFileEngineDefinition".intern();

    //================================= Definition =============================
    private String fControlFileNameRoot = null;
    private String fCycle = null;
    private String fInstallationDirectory = null;
    private String fProgramFileName = null;
    private final StConstraintList fSupportedConstraints = new StConstraintList();

    public XmlCasmEngineDefinition(String resourceName) throws CasmEngineException, IOException {
        // The name is resolved relative to CasmFileEngine's class, so a name without a leading
        // slash is looked up in that class's package.
        InputStream input = CasmFileEngine.class.getResourceAsStream(resourceName);
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            doc = builder.build(input);
        } catch (JDOMException e) {
            // Parse errors are rethrown as CasmEngineException carrying only the message; I/O
            // errors propagate as IOException from the constructor.
            throw new CasmEngineException("Could not read definition: " + e.getMessage());
        }
        Element root = doc.getRootElement();
        // The root name must match exactly; any other root stops loading before any field is set.
        if (!root.getName().equals(ROOT_ELEMENT)) {
            throw new CasmEngineException("Root element must be \"" + ROOT_ELEMENT + "\"");
        }
        
        // getChildTextTrim yields null for a missing child, so an absent setting leaves its getter
        // returning null.
        fInstallationDirectory = root.getChildTextTrim("CasmInstallationDirectory");
        fProgramFileName = root.getChildTextTrim("CasmProgramFileName");
        fCycle = root.getChildTextTrim("Cycle");
        fControlFileNameRoot = root.getChildTextTrim("CasmControlFileNameRoot");

        // getChild returns null for a missing element, so SupportedConstraints must be present,
        // and so must ObservatoryRestrictions and ObserverRequirements inside each Constraint; an
        // empty list gives no constraints.
        List listOfCasmConstraints = root.getChild("SupportedConstraints").getChildren("Constraint");
        for (int i = 0; i < listOfCasmConstraints.size(); ++i) {
            Element casmConstraintElement = (Element) listOfCasmConstraints.get(i);
            String constraintName = casmConstraintElement.getChildTextTrim("Name");
            List listOfRestrictions = casmConstraintElement.getChild("ObservatoryRestrictions").getChildren("ObservatoryRestriction");
            List listOfEnabledRestrictions = new Vector();
            for (int j = 0; j < listOfRestrictions.size(); ++j) {
                Element restrictionElement = (Element) listOfRestrictions.get(j);
                // Each restriction and requirement is built from its element's trimmed text alone.
                listOfEnabledRestrictions.add(new StObservatoryRestrictionDescription(restrictionElement.getTextTrim()));
            }
            List listOfRequirements = casmConstraintElement.getChild("ObserverRequirements").getChildren("ObserverRequirement");
            List listOfEnabledRequirements = new Vector();
            for (int j = 0; j < listOfRequirements.size(); ++j) {
                Element requirementElement = (Element) listOfRequirements.get(j);
                listOfEnabledRequirements.add(new StObserverRequirementDescription(requirementElement.getTextTrim()));
            }
            try {
                fSupportedConstraints.add(new StConstraintDescription(constraintName, listOfEnabledRequirements,
                                                                      listOfEnabledRestrictions));
            } catch (StModelException e) {
                System.out.println("This should never happen because the exception is thrown if requirements or restrictions are not passed in. But, they are here, so there should be no problem.");
                // Wrapping in an unchecked exception keeps StModelException out of the
                // constructor's signature.
                throw new IllegalStateException("Couldn't Add Constraint.", e);
            }
        }

    }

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
        String casmdir = System.getProperty("lisp.programs");
        // A non-empty lisp.programs property overrides the file's setting, so a value of x gives
        // x/casm; the property is read on every call.
        if ((casmdir != null) && !casmdir.isEmpty()) {
            return casmdir + "/casm";
        }
        return fInstallationDirectory;
    }

    @Override
    public String getProgramFileName() {
        return fProgramFileName;
    }

    @Override
    public StConstraintList getSupportedConstraints() {
        // Returns the field itself rather than a copy, so callers share the definition's
        // constraint list.
        return fSupportedConstraints;
    }

    /**
     * Loads the default definition resource and prints the resolved program path, cycle, control
     * file root and constraints.
     */
    public static void main(String[] args) throws Exception {
        XmlCasmEngineDefinition def = new XmlCasmEngineDefinition("CasmFileEngineDefinition.xml");
        System.out.println("Command: " + (new File(def.getInstallationDirectory(), def.getProgramFileName())).getAbsolutePath());
        System.out.println("Cycle: " + def.getCycle());
        System.out.println("Control File Name Root: " + def.getControlFileNameRoot());
        System.out.println("Constraints: " + def.getSupportedConstraints());
        System.out.println("Done");
    }

}
