/**
 * Provides connections to the Phase Reference Data
 */
module edu.belsavel.roman.prd {

  requires edu.belsavel.siaf;
  requires java.desktop;
  requires edu.belsavel.utilities;
  requires com.google.common;
  requires java.xml;
  requires edu.belsavel.CoSI;
  requires edu.belsavel.apt.utilities;
  requires nom.tam.fits;
  requires json.smart;
  requires java.logging;

  exports edu.belsavel.roman.prd;

  // Lets code in this module look up implementations of RomanPrdManager through
  // java.util.ServiceLoader; the exports line makes that type visible to other modules.
  uses edu.belsavel.roman.prd.RomanPrdManager;
}
