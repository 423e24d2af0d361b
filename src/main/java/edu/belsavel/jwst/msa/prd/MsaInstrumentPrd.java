/*
 * Builds a PRD manager for the MSA whose configurations come from a PrdShutterMapFactory bound to
 * the single MsaInstrumentModel instance, registered with one project entry named "Dummy OSS"
 * whose version "100.0" is compared as a string.
 */
package edu.belsavel.jwst.msa.prd;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.configuration.Configuration;

public class MsaInstrumentPrd extends JwstPrdManager<Configuration> {

    /**
     * Creates a new manager on each call, so no instance is cached or shared between callers.
     */
    public static MsaInstrumentPrd provider() {
        return new MsaInstrumentPrd();
    }

    public MsaInstrumentPrd() {
        //noinspection SpellCheckingInspection
        //noinspection unchecked
        super(new PrdShutterMapFactory(MsaInstrumentModel.getInstance()), new Project[]{new Project("Dummy OSS", "100.0", Project.VersionComparator.stringVersionComparator) {
        }});
    }
}
