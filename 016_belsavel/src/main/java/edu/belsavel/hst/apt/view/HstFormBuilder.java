package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.FormModel;

/**
 * HstFormBuilders do the layout work in Tina forms. One thing they do for all
 * their subclasses is install the HstFormCellEditorSource.
 */
public abstract class HstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    /**
     * Every subclass that uses the no-argument constructor gets the HST editor source.
     */
    public HstFormBuilder() {
        // Use the HstFormCellEditorSource for all Hst Forms
        super(new HstFormCellEditorSource());
    }
}
