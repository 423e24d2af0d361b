/*
 * Models a JWST generic target. It sets help keys and the JWST name pattern on inherited fields,
 * shows number, name, comments and criteria as properties, and registers the unused-target
 * diagnostic before completing Cosi initialization. The second constructor builds a default target
 * and then loads values from a DOM element. Categories and descriptions come from JwstTarget's
 * defaults, and flux information is the shared empty instance.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstGenericTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

import org.jdom2.Element;

public class JwstGenericTarget extends GenericTarget implements JwstTarget {

	static {
		FormFactory.registerFormBuilder(JwstGenericTarget.class, new JwstGenericTargetFormBuilder());
	}

	/**
	 * Creates a new instance of JwstGenericTarget with default values
	 */
	public JwstGenericTarget() {
		super();

        setupFields();

        this.setProperties(new TinaField[] {
            fNumber,
            fName,
            fComments,
            fCriteria
		});

		Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
		Cosi.completeInitialization(this, JwstGenericTarget.class);
    }

    public JwstGenericTarget(Element template) {
        // The no-argument constructor has already completed initialization; it is completed again
        // once the template values are loaded.
        this();
        // A null template leaves the default values.
        if (template != null) {
            this.initializeFromDom(template);
        }

        Cosi.completeInitialization(this, JwstGenericTarget.class);
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Narrows the document type; a document of another type raises ClassCastException, while
        // null passes through.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    /**
     * All generic targets share NO_FLUXES, whereas each fixed target owns its own flux instance.
     */
    public FluxInformation getFluxInformation() {
        return JwstFluxInformation.NO_FLUXES;
    }

    @Override
    public List<String> getLegalCategories() {
        return JwstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String category) {
        return JwstTarget.super.getValidDescriptions(category);
    }

    public void updateAfterCloning(TinaDocumentElement documentElement) {
    }

    private void setupFields() {
        fNumber.setHelpInfo(JwstHelpInfo.GEN_TARGNUM);

        fName.setHelpInfo(JwstHelpInfo.GEN_TARGNAME);
		// Same pattern and message as fixed targets, so both kinds of target follow one naming
		// rule.
		fName.setRE(sJwstStyleTargetNameRegex,
				"Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
						"Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
		fName.setUpperCase(false);

        fComments.setHelpInfo(JwstHelpInfo.GEN_COMMENTS);

        fCriteria.setHelpInfo(JwstHelpInfo.GEN_CRITERIA);
	}
}
