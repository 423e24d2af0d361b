package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;

import org.jdom2.Element;

/**
 * Visit diagnostics read from a diagnostics form file that can be
 * converted into a DOM element.
 */
public class TransDiagnosticsFile extends VisitDiagnostics {

  /**
   * Construct an instance of this class from the diagnostics form file
   * that is supplied as the argument.
   * @param file The <code>java.io.File</code> containing the diagnostics forms.
   * @throws Rps2LispFormException
   * @throws DiagnosticException
   * @throws FileNotFoundException
   */
  public TransDiagnosticsFile(final File file) 
    throws
      Rps2LispFormException,
      DiagnosticException,
      FileNotFoundException {

    // The parent keeps the visit and exposure diagnostics that getDomElement walks through.
    super(file);

  }

  /**
   * Build a "diagnostics" element holding one entry per visit diagnostic.
   */
  public Element getDomElement() {

    // Each visit diagnostic becomes one child element; proposal and target diagnostics are left
    // out.
    Element element = new Element("diagnostics");
    
    VisitDiagnostic [] vd = getVisitDiagnostics();
    
    for (int i = 0; i < vd.length; i++) {
      
      VisitDiagnostic diagnostic = vd[i];
      
      Element e1 = new Element("edu.belsavel.hst.orbitplanner.OrbitPlannerDiagnosticImpl");
      
      String type = null;

      try {
        
        // The "diagnostic-type" parameter is optional here: if reading it fails, a fixed type
        // label is used instead.
        type = diagnostic.getStringParameter("diagnostic-type");
        
        if (type != null) {
          
          // Exposure IDs are padded to three digits, so ID "7" gives a type starting "(exp 007):".
          if (diagnostic instanceof ExposureDiagnostic) {
            try {
              ExposureDiagnostic ed = (ExposureDiagnostic)diagnostic;
              // A non-numeric exposure ID leaves the type unchanged rather than failing the
              // export.
              Integer num = Integer.parseInt(ed.getExposureId());
              String exposureString = String.format("%03d", num);
              type = "(exp " + exposureString + "):&nbsp; &nbsp;" + type;
            } catch (NumberFormatException e) { /* continue with type as-is */ }
          }
          
          e1.addContent(new Element("type").setText(type));
          
        }
        
      } catch (Rps2LispFormException e) {

        // A "type" child is added only when the read fails or returns a value; a null value adds
        // no type.
        e1.addContent(new Element("type").setText("Trans Diagnostic"));
        
      }

      String text = diagnostic.getText();
      if(text != null)
        e1.addContent(new Element("text").setText(text));

      String explanation = diagnostic.getExplanation();
      if(explanation != null)
        e1.addContent(new Element("explanation").setText(explanation));

      Severity tSeverityVal = diagnostic.getSeverity();
      
      if (tSeverityVal != null) {
        
        // The severity text is the string form of the shared severity value.
        e1.addContent(new Element("severity")
                       .setText(String.valueOf(getAPTSeverity(tSeverityVal))));

      }
      
      element.addContent(e1);
                
    }
    
    return element;
    
  }
  
  /**
   * Unrecognised or null severities map to NONE.
   */
  protected edu.belsavel.util.diagnostics.Severity getAPTSeverity(Severity s) {
    if (Severity.INFORMATION == s)
      return edu.belsavel.util.diagnostics.Severity.INFORMATION;
    else if (Severity.WARNING == s)
      return edu.belsavel.util.diagnostics.Severity.WARNING;
    else if (Severity.ERROR == s)
      return edu.belsavel.util.diagnostics.Severity.ERROR;

    return edu.belsavel.util.diagnostics.Severity.NONE;
  }

}
