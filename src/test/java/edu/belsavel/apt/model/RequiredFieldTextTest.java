package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A required field left empty reports the text its element chose for it (as an equatorial position
 * does for its uncertainties), and the plain required-field text otherwise.
 */
class RequiredFieldTextTest {

    private static List<String> texts(CosiConstrainedDouble field) {
        return field.getDiagnostics().stream().map(Diagnostic::getText).toList();
    }

    @Test
    void anEmptyRequiredFieldReportsTheChosenText() {
        // The CosiBetween is only the owning element. The field is required with range 0 to 360,
        // and while empty it gives the plain text.
        CosiConstrainedDouble field = new CosiConstrainedDouble(new CosiBetween(), "RA Uncertainty", true, 0D, 360D);
        assertEquals(List.of("RA Uncertainty is a required field."), texts(field));

        // The chosen text replaces the plain one on the same field, and the label is passed again
        // for it.
        field.setDiagnosticForRequired(DocumentModelDiagnosticText.UNCERTAINTY_REQUIRED, "RA Uncertainty");
        assertEquals(List.of("RA Uncertainty is a required field for COS observations."), texts(field));

        // Any value in range clears the required-field diagnostic.
        field.set(1.5);
        assertTrue(texts(field).isEmpty());
    }
}
