/*
 * Lays out a guide star set form. It has two range rows, usable dates and roll range, each made of
 * a label, a start editor, a dash and an end editor. Below them is a guide star table that can
 * only be viewed. appendEditors sets the order, and appendGuideStarTable builds the table from the
 * form model's GuideStar children.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.GuideStarSet;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JLabel;

public final class GuideStarSetFormBuilder<T extends GuideStarSet> extends DocumentModelFormBuilder<T> {

    public GuideStarSetFormBuilder() {
        Cosi.completeInitialization(this, GuideStarSetFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Nine columns: a right-aligned label, a 5dlu gap, then three fill columns with 3dlu gaps
        // for the start editor, the dash and the end editor, and finally a growing column that
        // takes spare width.
        return "right:pref, 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "left:pref:grow";
    }

    @Override
    protected void appendEditors() {
        // Each range row fills the label, start, dash and end cells from left to right. nextLine
        // ends the row so the next range starts at the label column.
        appendFieldLabel("Usable Dates");
        appendFieldEditor("Start Date", 1);
        append(new JLabel("-"));
        appendFieldEditor("End Date", 1);
        nextLine();

        appendFieldLabel("Roll Range");
        appendFieldEditor("Min Orient", 1);
        append(new JLabel("-"));
        appendFieldEditor("Max Orient", 1);
        nextLine();

        appendGuideStarTable();
    }

    protected void appendGuideStarTable() {
        // There are no special columns, only the four named data columns.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[0],
                new String[]{"RA", "Dec", "Min Orient", "Max Orient"});

        // The cast requires the form model to be a TinaDocumentElement; any other model throws a
        // ClassCastException here.
        final DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), GuideStar.class, columnModel);
        // Editing is turned off and the insert, remove, duplicate and ordering buttons are hidden,
        // so the table only lists the stars.
        rowModel.setTableAllowsEditing(false);

        final DocumentElementJTable documentElementJTable = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls tableControls = new DocumentElementTableControls(documentElementJTable, FormFactory.getContext());
        setLeadingColumnOffset(0);
        tableControls.setTablePreferredSize(400, 300);
        tableControls.setShowOrderingButtons(false);
        tableControls.setShowRemoveButton(false);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);

        appendFieldLabel("Guide Stars");
        append(tableControls, -1000);
        nextLine();
    }

}
