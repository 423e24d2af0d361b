/**
 * APT-specific Utilities.
 */
module edu.belsavel.apt.utilities
{
    // Only the four packages exported below can be read by other modules; any other package in
    // this module stays hidden from them even when its classes are public.
    requires httpcore;
    requires edu.belsavel.utilities;
    requires org.jdom2;
    requires java.desktop;
    requires com.google.common;
    requires joda.time;
    requires edu.belsavel.CoSI;
    requires edu.belsavel.siaf;
    requires JSky;
    requires nom.tam.fits;
    requires httpclient;
    requires EcpClient;
    requires javax.json;
    requires java.prefs;

    exports edu.belsavel.apt.utilities;
    exports edu.belsavel.apt.utilities.compatibility;
    exports edu.belsavel.apt.prd;
    exports edu.belsavel.apt.utilities.io;

}
