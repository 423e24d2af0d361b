/*
 * A single test a field must pass to appear in find results.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.tina.model.TinaField;

public interface Filter {
	boolean matches(TinaField field);
}
