/*
 * Cell editor source for JWST forms whose helper loading only delegates to the parent and adds no
 * helpers.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorSource;

public class JwstFormCellEditorSource extends DocumentModelFormCellEditorSource {

    @Override
    protected void loadHelpersIntoMap() {
        super.loadHelpersIntoMap();
    }

}
