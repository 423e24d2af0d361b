/*
 * Lays out the edit form for a fixed HST target as rows of labelled field editors over a
 * fifteen-entry column layout. The constructor ends with Cosi.completeInitialization. The base
 * builder uses getColumnSpec and appendEditors, which reads the form model and appends rows from
 * top to bottom. Alternate names, uncertainties, offsets, proper motion and parallax are added
 * only when the model supplies the matching field, so one builder serves models with and without
 * them.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.model.HstFixedTarget;

import javax.swing.JLabel;

public class HstFixedTargetFormBuilder extends HstFormBuilder {

    public HstFixedTargetFormBuilder() {
        Cosi.completeInitialization(this, HstFixedTargetFormBuilder.class);
    }

    protected String getColumnSpec() {
        // Eight content columns alternate with seven gaps: a right-aligned label column, then two
        // mirrored groups on either side of a centred column. Each group is a narrow left column,
        // a growing fill column and a column at least 65dlu wide, which is where the RA and Dec
        // halves of the paired rows go.
        return "right:pref, 5dlu,left:max(10dlu;pref), 3dlu, fill:max(50dlu;pref):grow, 3dlu, left:max(65dlu;pref), 3dlu, c:p, 3dlu,left:max(10dlu;pref), 3dlu, fill:max(50dlu;pref):grow, 3dlu, left:max(65dlu;pref)";
    }

    protected void appendEditors() {

        // The cast is needed for getEditingPhase, and a model of any other type raises
        // ClassCastException here.
        HstFixedTarget target = (HstFixedTarget) getFormModel();

        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendFieldRow("Provisional Coordinates", -1000);

		// Both alternate names share one labelled row with a comma label between them, but only
		// the first name's field is checked before both are appended.
		if (getTinaField("Alternate Name 1") != null) {
			appendFieldLabel("Alternate Names");
			appendFieldEditor("Alternate Name 1", 5);
			append(new JLabel(","));
			appendFieldEditor("Alternate Name 2", -1000);
			nextLine(1);
		}

		appendFieldRow("Category", 5);
        appendFieldRow("Description (Choose 1 to 5)", -1000);
        appendFieldRow("Position Type", 5);
        appendFieldRow("J2000 Coordinates", -1000);
        appendFieldRow("Radius", 5);

        if (getTinaField("RA Uncertainty") != null) {
            // The same RA/Dec editor pair is labelled Sides of Rectangle when the model also has
            // an Offset Type field, and Uncertainty otherwise.
            if (getTinaField("Offset Type") != null) {
                appendFieldLabel("Sides of Rectangle");
            } else {
                appendFieldLabel("Uncertainty");
            }
            
            append(new JLabel("RA:"));
            appendFieldEditor("RA Uncertainty", 1);
            appendFieldEditor("RA Uncertainty Units", 1);
            
            nextColumn(2);
            
            append(new JLabel("Dec:"));
            appendFieldEditor("DEC Uncertainty", 1);
            appendFieldEditor("DEC Uncertainty Units", 1);
            
            nextLine(1);
        }
        
        appendFieldRow("Offset Type", 3);
        if (getTinaField("RA Offset") != null) {
	        appendFieldLabel("Offset");
	        append(new JLabel("RA:"));
	        appendFieldEditor("RA Offset", 1);
	        appendFieldEditor("RA Offset Units", 1);
	        
	        nextColumn(2);
	        
	        append(new JLabel("Dec:"));
	        appendFieldEditor("Dec Offset", 1);
	        appendFieldEditor("Dec Offset Units", 1);
	        
	        nextLine(1);
	        
	        appendFieldLabel("Uncertainty");
	        append(new JLabel("RA:"));
	        appendFieldEditor("RA Offset Unc.", 1);
	        appendFieldEditor("RA Offset Unc. Units", 1);
	        
	        nextColumn(2);
	        
	        append(new JLabel("Dec:"));
	        appendFieldEditor("Dec Offset Unc.", 1);
	        appendFieldEditor("Dec Offset Unc. Units", 1);
	        
	        nextLine(1);
        }
        
        
        appendFieldRow("From Target", 5);
        appendFieldRow("Reference Frame", 3);
        appendFieldRow("Coordinate Source", 3);
        appendFieldRow("Plate ID", 3);
        if (target.getEditingPhase() == "Phase I") {
            // The note is indented two columns so it sits under the editors rather than the
            // labels. The offset is set back to 0 afterwards so that later rows start at the label
            // column again.
            setLeadingColumnOffset(2);
            append(new JLabel("<html><pre>V Magnitude is required for targets used with all MAMA observations. For\na variable target, provide the brightest magnitude that will be observed.</pre></html>"), -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }
        // The magnitude editor, a +/- label and the Uncertainty editor all share one row.
        appendFieldRow(SolarSystemTarget.MAGNITUDE, 5, new JLabel("+/-"), 1, "Uncertainty", -1000);
        if (target.getEditingPhase() == "Phase I") {
            setLeadingColumnOffset(2);
            append(new JLabel("<html><pre>Other fluxes is free text</pre></html>"), -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }
        appendFieldRow("Other Fluxes", -1000);
        
        
        if (getTinaField("RA PM (seconds of time/year)") != null) {
        	// A header row of plain labels is placed over the editor columns first. The editor row
        	// then follows under a Proper Motion label with the same spans and the same
        	// nextColumn(2), which keeps each header above its editor.
        	setLeadingColumnOffset(2);
        	append(new JLabel("RA PM (seconds of time/year)"), 5);
            nextColumn(2);
            append(new JLabel("Dec PM (arcsec/year)"), -1000);
        	nextLine(1);
        	setLeadingColumnOffset(0);
        	
        	appendFieldLabel("Proper Motion");
        	appendFieldEditor("RA PM (seconds of time/year)", 5);
        	nextColumn(2);
        	appendFieldEditor("Dec PM (arcsec/year)", -1000);
        	nextLine(1);
        }
        

        appendFieldRow("Epoch", -1000);
        
        if (getTinaField("Annual Parallax (arcsec)") != null) {
        	setLeadingColumnOffset(2);
        	append(new JLabel("Annual Parallax (arcsec)"), 3);
        	append(new JLabel("Radial Velocity (km/sec)"), 3);
        	// nextColumn(1) takes the place of the "or" label in the editor row below, so Redshift
        	// (z) lines up over its editor.
        	nextColumn(1);
        	append(new JLabel("Redshift (z)"), -1000);
        	nextLine(1);
        	setLeadingColumnOffset(0);
        	
        	appendFieldLabel("Distance Indicator");
        	appendFieldEditor("Annual Parallax (arcsec)", 3);
        	appendFieldEditor("Radial Velocity (km/sec)", 3);
        	append(new JLabel("or"));
        	appendFieldEditor("Redshift (z)", -1000);
        	nextLine(1);
        }

        appendFieldRow("Comments", -1000);
    }
}
