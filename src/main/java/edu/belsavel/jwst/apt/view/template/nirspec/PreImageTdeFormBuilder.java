/*
 * Shows the pre-image editor and checks file entries typed into it. The builder always shows the
 * availability row and adds the pre-image observation row only when the model reports the same
 * program. A nested hook intercepts value changes and rejects file names that do not read as FITS.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.TinaOptionPane;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;

public class PreImageTdeFormBuilder extends JwstFormBuilder<PreImageTde> {

    @Override
    protected boolean shouldRebuildForm() {
        // With no model there is nothing to read, so the call defers straight to the superclass.
        if (getFormModel() == null) {
            return super.shouldRebuildForm();
        }
        getFormModel().getPreImageType();
        if (getFormModel().getTinaDocument() != null) {
            getFormModel().getTinaDocument().isApproved();
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        final PreImageTde formModel = getFormModel();
        appendFieldRow("Pre-Image Availability", -1000);
        if (formModel.isSameProgram()) {
            appendFieldRow("NIRCam Pre-Image Observation", -1000);
        }
    }

    public static final class PreImageEditorValidator extends GuiEditorHook<PreImageTde> {

        private boolean validate(String fileName) {
            try {
                // A FITS file that reads to null also fails, but without showing the dialog.
                return (new Fits(fileName)).read() != null;
            } catch (FitsException e) {
                TinaOptionPane.showMessageDialog(null, fileName + " does not appear to be a valid FITS file.");
                return false;
            }
        }

        public boolean isFileEntry(String value) {
            // A null value, an empty value or one of the three fixed choices is not a path; for
            // example "Not required" passes through, while "img.fits" gets validated.
            return value != null
                    && !value.isEmpty()
                    && !value.startsWith("Will be obtained external to this program")
                    && !value.startsWith("Will be done in this program")
                    && !value.startsWith("Not required");

        }

        @Override
        public void createThroughStringUndo(TinaField tinaField, String oldValue,
                String newValue, String newValueString) {
            // On failure the old value is put back on the container and no undo entry is created.
            if (isFileEntry(newValue) && !validate(newValue)) {
                fContainer.setPreImage(oldValue);
            } else {
                super.createThroughStringUndo(tinaField, oldValue, newValue, newValueString);
            }
        }
    }
}
