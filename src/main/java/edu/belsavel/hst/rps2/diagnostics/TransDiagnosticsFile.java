/*
 * Turns the visit and exposure diagnostics of a loaded file into a jdom2 element tree. Each
 * diagnostic becomes one child element carrying, in order, type, text, explanation and severity
 * elements, each added only when its value is present.
 */
package edu.belsavel.hst.rps2.diagnostics;

import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;

import org.jdom2.Element;

public class TransDiagnosticsFile extends VisitDiagnostics
	{
	public TransDiagnosticsFile(File file) throws Rps2LispFormException, DiagnosticException, FileNotFoundException
		{
		super(file);
		}
	
    public Element getDomElement() 
    	{
        Element xmlDiagnosticsFile = new Element("diagnostics");
        
        // Includes exposure diagnostics, since they are VisitDiagnostic subclasses.
        VisitDiagnostic[] visitDiagnostics = getVisitDiagnostics();
        for(int d = 0; d< visitDiagnostics.length; d++)
        	{
        	VisitDiagnostic vd = visitDiagnostics[d];
        	Element xmlDiagnostic = new Element("edu.belsavel.hst.orbitplanner.OrbitPlannerDiagnosticImpl");
        	Element xmlType = null;
        	
        	String diagnosticType = null;
        	try 
        		{ 
        		// Reads a diagnostic-type parameter, separate from the type field parsed by
        		// Diagnostic; if reading fails the catch below writes the fixed type Trans
        		// Diagnostic, and if it yields null no type element is added.
        		diagnosticType = vd.getStringParameter("diagnostic-type"); 
        		if(diagnosticType != null)
        			{
        			// Only exposure diagnostics get the exposure prefix; visit ones keep the plain
        			// type.
        			if(vd instanceof ExposureDiagnostic)
        				{
        				try 
        					{ 
        					// A non-numeric id makes parseInt throw, and the catch leaves the type
        					// without a prefix, so an id like "A1" adds nothing.
        					String e = ((ExposureDiagnostic)vd).getExposureId(); 
        					// Zero-pads numeric exposure ids to three digits, so "7" becomes "(exp
        					// 007):&nbsp; &nbsp;" before the type. Ids wider than three digits
        					// stay as they are.
        					int exposure = Integer.parseInt(e);
        					e = String.format("%03d", exposure);
        					diagnosticType = "(exp " + e + "):&nbsp; &nbsp;" + diagnosticType;
        					}
        				catch (NumberFormatException nfe) {}
        				}
        			xmlType = new Element("type");
        			xmlType.setText(diagnosticType);
        			xmlDiagnostic.addContent(xmlType);
        			}
        		}
        	catch (Rps2LispFormException e) 
        		{
        		xmlType = new Element("type");
        		xmlType.setText("Trans Diagnostic");
        		xmlDiagnostic.addContent(xmlType);
        		}
        	
        	String text = vd.getText();
        	if(text!=null)
        		{
        		Element xmlText = new Element("text");
        		xmlText.setText(text);
        		xmlDiagnostic.addContent(xmlText);
        		}
        	
        	String explanation = vd.getExplanation();
        	if(explanation!=null)
        		{
        		Element xmlExplanation = new Element("explanation");
        		xmlExplanation.setText(explanation);
        		xmlDiagnostic.addContent(xmlExplanation);
        		}
        	
        	Severity severity = vd.getSeverity();
        	if(severity!=null)
        		{
        		Element xmlSeverity = new Element("severity");
        		// The severity text is the string form of the library severity that getAPTSeverity
        		// maps to.
        		xmlSeverity.setText(String.valueOf(getAPTSeverity(severity)));
        		xmlDiagnostic.addContent(xmlSeverity);
        		}
        	
        	// Diagnostics stay in the order getVisitDiagnostics returns them.
        	xmlDiagnosticsFile.addContent(xmlDiagnostic);
        	}
        
        return xmlDiagnosticsFile;
        }
    
	// Translate from the RPS2 severity enumeration to the APT/MAPT severity
	// enumeration.
	protected edu.belsavel.util.diagnostics.Severity getAPTSeverity(Severity rps2Severity)
		{
		// Compares by identity with the shared RPS2 constants; null or any other value falls
		// through to NONE.
		if(Severity.INFORMATION == rps2Severity)
			{ return edu.belsavel.util.diagnostics.Severity.INFORMATION; }
		else if(Severity.WARNING == rps2Severity)
			{ return edu.belsavel.util.diagnostics.Severity.WARNING; }
		else if(Severity.ERROR == rps2Severity)
			{ return edu.belsavel.util.diagnostics.Severity.ERROR; }
		return edu.belsavel.util.diagnostics.Severity.NONE;
		}
	}
