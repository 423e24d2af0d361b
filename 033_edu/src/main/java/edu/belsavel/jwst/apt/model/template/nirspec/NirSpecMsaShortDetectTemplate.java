package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaShortDetectTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecMsaShortDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Vector;

/**
 * This class represents a short MOS detect template managed by the proposal editor/user interface.
 *
 */

@SuppressWarnings("boxing")
public class NirSpecMsaShortDetectTemplate extends NirSpecTemplate {

    /* Fields */
    private CosiConstrainedSelection<NirSpecInstrument.NirSpecErrorResponse> errorResponse =
        NirSpecTemplateFieldFactory.makeErrorResponseField(this);

    /* Factory that creates quadrant entries */
    private final CreationAction<NirSpecQuadrant> fFactory = new CreationAction<NirSpecQuadrant>(NirSpecQuadrant.class,
                                                                                                "New Quadrant",
                                                                                                null,
                                                                                                "NewQuadrant") {

            public NirSpecQuadrant makeInstance() {
                return new NirSpecQuadrant();
            }
        };

    /* Container that holds a list of quadrants */
    private IncludedElementContainer quadList = new IncludedElementContainer("Quadrant List", fFactory);

    /* Register the form builder for this class with FormFactory */
    static {
        FormFactory.registerFormBuilder(NirSpecMsaShortDetectTemplate.class, new NirSpecMsaShortDetectTemplateFormBuilder());
    }

    /**
     * Constructor that creates a NirSpecMsaShortDetectTemplate with the given ID.
     * @param idString
     */
    public NirSpecMsaShortDetectTemplate(String idString) {
        // Unlike the masking template, this passes only two arguments to the parent constructor.
        super(idString, true);
        add(quadList, true);
        setProperties(errorResponse);
        addDiagnosticConstraints();

        /* Internal fields */
        Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplate.class);
    }

    /**
    * Returns the errorResponse as a NirSpecErrorResponse.
    * @return NirSpecErrorResponse
    */
    public NirSpecInstrument.NirSpecErrorResponse getErrorResponse() { return errorResponse.get(); }

    /**
     * Returns the errorResponse as a string.
     * @return String
     */
    public String getErrorResponseAsString() { return errorResponse.getValueAsString(); }

    /**
     * Sets the errorResponse as a NirSpecErrorResponse.
     * @param er
     */
    public void setErrorResponse(NirSpecInstrument.NirSpecErrorResponse er) { errorResponse.set(er); }

    /**
     * Return a List object.  The list object contains data for all NirSpecQuadrants that are currently
     * a part of this NirSpecMsaShortDetectTemplate.
     * @return List<Integer>
     */
    public List<Integer> getQuadrants() {
        // Quadrants whose value is still unset (null) are left out, so this list can be shorter
        // than the number of quadrant elements.
        List<Integer> quadVector = new Vector<Integer>();
        for (NirSpecQuadrant quad : this.getQuadrantElements()) {
            if (quad.getQuadrant() != null) {
                quadVector.add(quad.getQuadrant());
            }
        }
        return quadVector;
    }

    /**
     * Return an List of this NirSpecMsaShortDetectTemplate's child quadrants.
     * @return List<NirSpecQuadrant>
     */
    public List<NirSpecQuadrant> getQuadrantElements() {
        return quadList.getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL);
    }

    /**
     * Add quadrants to this NirSpecMsaShortDetectTemplate's Quad List.
     * @param quads
     */
    public void setQuadrants(List<String> quads) {
        // Appends a new quadrant per string without clearing the current ones, so repeated calls
        // add duplicates of entries.
        for (String item : quads) {
            NirSpecQuadrant quad = new NirSpecQuadrant();
            // Set before the quadrant joins the list, when it has no parent and every quadrant 1
            // to 4 is still legal.
            quad.setQuadrantFromString(item);
            this.quadList.add(quad, true);
        }
    }

    public IncludedElementContainer getQuadListContainer() {
        return this.quadList;
    }

    /**
     * Add a DiagnosticConstraint to check the Quadrant List.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(
                JwstDiagnosticText.ELEMENT_COUNT, quadList) {

                    @Override
                    public Object[] getDiagStringArgs() {
                        // Message arguments are minimum, maximum and label; keep them matched to
                        // the bounds tested in isDiagNeeded.
                        return new Object[] {1, 4, "Quadrants"};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        // Counts every quadrant element, including ones with no value chosen yet.
                        Integer numElements = NirSpecMsaShortDetectTemplate.this.getQuadrantElements().size();

                        // The null test never fires because size() is auto-boxed; the effective
                        // rule is 1 to 4 entries inclusive.
                        return (numElements == null) || (numElements < 1) || (numElements > 4);
                    }
                });
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        return new NirSpecMsaShortDvc();
    }
}
