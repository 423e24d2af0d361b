/*
 * Document element that holds an ETC run number and the computation that turns it into a candidate
 * fixed target. The form builder edits the run number and installs a new computation. Callers then
 * read the computation's stage and result through getStageOfTargetInstantiation and
 * getImportCandidate. The element's form builder is registered with FormFactory when the class
 * loads.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;

import org.jdom2.Element;

public class EtcTargetImporter extends AbstractTinaDocumentElement {

    /**
     * The label "ETC Number" is the name the form builder uses to find this field, append its row
     * and hook its edits.
     */
    private final TinaCosiStringField fEtcRunNumber = new TinaCosiStringField(this, "ETC Number", false);

    /**
     * The field starts with a NullComputation, so the candidate and stage getters have a
     * computation to query before any ETC lookup has been installed.
     */
    private CosiObject<TinaComputation<JwstFixedTarget>> fTargetCreationComputation = new CosiObject<TinaComputation<JwstFixedTarget>>(new NullComputation<JwstFixedTarget>());

    public EtcTargetImporter() {

        addProperty((TinaField) fEtcRunNumber);

        Cosi.completeInitialization(this, EtcTargetImporter.class);
    }

    @Override
    public JwstTargets getParent() {
        // The cast assumes the importer always sits under a JwstTargets parent. The form builder
        // relies on this to reach the fixed target folder.
        return (JwstTargets) super.getParent();
    }

    public String getEtcId() {
        return fEtcRunNumber.get();
    }

    public void setEtcId(final String value) {
        fEtcRunNumber.set(value);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
        return "ETC ID Importer";
    }

    public JwstFixedTarget getImportCandidate() {
        // Returns whatever the current computation has produced. The value changes whenever
        // setTargetInstantiationComputation installs a new computation.
        return fTargetCreationComputation.get().getComputationResult();
    }

    public TinaComputation.Stage getStageOfTargetInstantiation() {
        return fTargetCreationComputation.get().getStageOfComputation();
    }

    public void setTargetInstantiationComputation(final TinaComputation<JwstFixedTarget> computation) {
        fTargetCreationComputation.set(computation);
    }

    public TinaComputation<JwstFixedTarget> getTargetInstantiationComputation() {
        return fTargetCreationComputation.get();
    }

    static {
        // Registers EtcTargetImporterFormBuilder as the form for this class when the class loads.
        FormFactory.registerFormBuilder(EtcTargetImporter.class, new EtcTargetImporterFormBuilder());
    }
}
