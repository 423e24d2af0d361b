package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaMaskingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecMsaMaskingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Vector;

/**
 * This class represents a masked MOS template managed by the proposal editor/user interface.
 *
 */

public class NirSpecMsaMaskingTemplate extends NirSpecTemplate {

    /* Fields */
    private CosiConstrainedSelection<NirSpecInstrument.NirSpecMaskType> maskType =
        NirSpecTemplateFieldFactory.makeMaskTypeField(this);

    /* Factory that creates quadrant entries */
    private final CreationAction<NirSpecQuadrant> fFactory = new CreationAction<NirSpecQuadrant>(NirSpecQuadrant.class,
                                                                                                "New Quadrant",
                                                                                                null,
                                                                                                "NewQuad") {

            public NirSpecQuadrant makeInstance() {
                return new NirSpecQuadrant();
            }
        };

    /* Container that holds a list of quadrants */
    private IncludedElementContainer quadList = new IncludedElementContainer("Quadrant List", fFactory);

    /* Register the default form builder */
    static {
        // Runs once when the class loads, so every instance is edited through this form builder.
        FormFactory.registerFormBuilder(NirSpecMsaMaskingTemplate.class, new NirSpecMsaMaskingTemplateFormBuilder());
    }

    /**
     * Constructor that creates a NirSpecMsaMaskingTemplate with a unique ID.
     * @param idString
     */
    public NirSpecMsaMaskingTemplate(String idString) {
        super(idString, true, true);
        // The quadrant container is added as a child before the constraints are registered, so the
        // count diagnostic observes a list that already belongs to this template.
        add(quadList, true);
        setProperties(maskType);
        addDiagnosticConstraints();

        /* Internal fields */
        Cosi.completeInitialization(this, NirSpecMsaMaskingTemplate.class);
    }

    /**
    * Returns the maskType as a NirSpecMaskType.
    * @return NirSpecMaskType
    */
    public NirSpecInstrument.NirSpecMaskType getMaskType() { return maskType.get(); }

    /**
     * Returns the maskType as a string.
     * @return String
     */
    public String getMaskTypeAsString() { return maskType.getValueAsString(); }

    /**
     * Sets the maskTypeas a NirSpecMaskType.
     * @param mt
     */
    public void setMaskType(NirSpecInstrument.NirSpecMaskType mt) { maskType.set(mt); }

    /**
     * Return a list object.  The list object contains data for all NirSpecQuadrants that are currently
     * a part of this NirSpecMsaMaskingTemplate.
     * @return List<Integer>
     */
    public List<Integer> getQuadrants() {
        // Quadrants whose value is still unset (null) are skipped, so this list can be shorter
        // than getQuadrantElements(); the diagnostic counts elements, not this list.
        List<Integer> quadVector = new Vector<Integer>();
        for (NirSpecQuadrant quad : this.getQuadrantElements()) {
            if (quad.getQuadrant() != null) {
                quadVector.add(quad.getQuadrant());
            }
        }
        return quadVector;
    }

    /**
     * Return an List of this NirSpecMsaMaskingTemplate's child quadrants.
     * @return List<NirSpecQuadrant>
     */
    public List<NirSpecQuadrant> getQuadrantElements() {
        // Returns the quadrant children found under the container; an empty container gives an
        // empty list, which the count diagnostic reports.
        return quadList.getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL);
    }

    /**
     * Add quadrants to this NirSpecMsaMaskingTemplate's Quad List.
     * @param quads
     */
    public void setQuadrants(List<String> quads) {
        // Each string becomes a new quadrant appended to the list; existing quadrants are not
        // cleared first, so calling this twice accumulates entries.
        for (String item : quads) {
            NirSpecQuadrant quad = new NirSpecQuadrant();
            // The value is set before the quadrant is added, so its legal-value calculator has no
            // parent yet and sees all four quadrants as legal.
            quad.setQuadrantFromString(item);
            this.quadList.add(quad, true);
        }
    }

    /**
     * Get the container that holds the quadrants of this NirSpecMsaMaskingTemplate.
     */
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
                        // These arguments fill the ELEMENT_COUNT message as minimum 1, maximum 4
                        // and the element label; keep them in step with the test in isDiagNeeded.
                        return new Object[] {1, 4, "Quadrants"};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        // Counts every quadrant element, including ones with no value chosen yet,
                        // so two blank entries still satisfy the 1 to 4 rule.
                        Integer numElements = NirSpecMsaMaskingTemplate.this.getQuadrantElements().size();

                        // The null test can never be true because size() is auto-boxed; the real
                        // rule is 1 to 4 quadrant entries inclusive.
                        return (numElements == null) || (numElements < 1) || (numElements > 4);
                    }
                });
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // A new calculator is made on every call, so callers get no shared state.
        return new NirSpecMsaMaskingDvc();
    }
}
