/**
 * Declares the module: it exports the instrument, quadrants and locations packages, needs Jama,
 * Guava, java.desktop and the project libraries, and provides MsaInstrumentPrd as a JwstPrdManager
 * service.
 */
module edu.belsavel.msa {
    exports edu.belsavel.jwst.msa.instrument;
    exports edu.belsavel.jwst.msa.instrument.quadrants;
    exports edu.belsavel.jwst.msa.instrument.locations;

    requires edu.belsavel.libmpt;
    requires edu.belsavel.siaf;
    requires java.desktop;
    requires jama;
    requires edu.belsavel.jwst.prd;
    requires com.google.common;
    requires edu.belsavel.apt.utilities;

    provides edu.belsavel.jwst.prd.JwstPrdManager with edu.belsavel.jwst.msa.prd.MsaInstrumentPrd;
}
