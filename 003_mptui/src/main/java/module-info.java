/**
 * Declares the MPT user-interface module: it needs Swing and AWT, XML, charting, SVG rendering,
 * Guava and the project's instrument, catalog and form libraries, and it publishes only its view,
 * api and model packages.
 */
module edu.belsavel.mptui {

  requires java.desktop;
  requires edu.belsavel.libmpt;
  requires edu.belsavel.tina;
  requires org.jdom2;
  requires com.google.common;
  requires edu.belsavel.siaf;
  requires edu.belsavel.CoSI;
  requires edu.belsavel.msa;
  requires edu.belsavel.jwst.prd;
  requires edu.belsavel.utilities;
  requires jfreechart;
  requires edu.belsavel.apt.utilities;
  requires java.xml.bind;
  requires batik.dom;
  requires batik.svg.dom;
  requires batik.util;
  requires xml.apis.ext;
  requires AnalyticsTracker;
  requires batik.anim;
  requires batik.swing;

  exports edu.belsavel.mptui.view;
  exports edu.belsavel.mptui.api;
  exports edu.belsavel.mptui.model;

}
