/*
 * Runs the inherited Tina cell editor source tests; testJwstFields adds no checks of its own.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.tina.form.TinaFormCellEditorSourceJUnitTest;

public class JwstFormCellEditorSourceJUnitTest extends TinaFormCellEditorSourceJUnitTest {

    public void testJwstFields() {
    }
}
