/*
 * Builds the pre-image form and supplies the custom editor for its file field. appendEditors
 * always shows the availability row. It adds the observation row when the model is internal, or
 * the file row when it is external but obtained. The static block registers PreImageEditorsInfo as
 * this builder's FormCellEditorProvider adapter. That info object gives the Pre-Image File cell an
 * attachment editor limited to fits files and a hook that looks at each string edit first.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.view.AttachedFileEditor;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.tina.view.TinaOptionPane;

public class PreImageTdeFormBuilder extends JwstFormBuilder<PreImageTde> {

  static {
    // Runs once, when the class is loaded, before any builder instance is created.
    TinaAdapterFactory.registerTinaAdapter(PreImageEditorsInfo.class, PreImageTdeFormBuilder.class, FormCellEditorProvider.class);
  }

  public PreImageTdeFormBuilder() {
  }

  // Just redraw the form when the booleans change.
  @Override
  protected boolean shouldRebuildForm() {
    // For some reason this can be null
    if (getFormModel() != null) {
      getFormModel().isObtained();
    }
    return super.shouldRebuildForm();
  }

  /**
   * Left empty so that only the rows chosen in appendEditors appear.
   */
  @Override
  protected void appendMissingEditors() { /* Explicitly provide no default editor */ }

  @Override
  protected void appendEditors() {

    // Present in every model state; the rows below depend on the internal and obtained flags.
    appendFieldRow("Pre-Image Availability", -1000);

    // If internal, show Exposure Spec. if external, show filename or non-availability fields.
    if (getFormModel().isInternal()) { // Internal provides an exposure spec.
      appendFieldRow("Pre-Image Observation", -1000);
    } else {
      if (getFormModel().isObtained()) { // Not internal, but Obtained requires an image.
        appendFieldRow("Pre-Image File", -1000);
      }
    }

  }

  /**
   * Edit hook attached to the Pre-Image File field by PreImageEditorsInfo; it checks each string
   * edit before passing it on to the default handling.
   */
  public static final class PreImageEditorValidator extends GuiEditorHook<MsaCatalog> {

    private boolean validate(String fileName) {
      // Placeholder for file validation.
      TinaOptionPane.showMessageDialog(null, "Fits file is not checked for compliance.");
      return true; // Return Success
    }

    /**
     * Returns true for a non-null, non-empty value that starts with none of the three fixed
     * availability phrases. Example: a file name gives true, "Not required" gives false, and null
     * or the empty string give false.
     */
    public boolean isFileEntry(String value) {
      if (value != null && value.isEmpty() == false) {
        if (value.startsWith("Will be obtained external to this program") == false && value.startsWith("Will be done in this program") == false
            && value.startsWith("Not required") == false) {
          return true;
        }
      }
      return false;
    }

    // Apply the validator test and if the test fails set the value.
    @Override
    public void createThroughStringUndo(TinaField field, String label, String value, String oldValue) {
      // The conditions are tested left to right, so validate and its message dialog run only for
      // file entries; other values go straight to the default string edit.
      if (isFileEntry(value) == true && validate(value) == false) {
        fContainer.setAssociatedImage(label);
      } else {
        super.createThroughStringUndo(field, label, value, oldValue);
      }
    }
  }

  /**
   * Supplies the file editor and the validator hook for the Pre-Image File cell of this builder's
   * form.
   */
  public static class PreImageEditorsInfo extends JwstFormCellEditorsInfo<PreImageTdeFormBuilder> {
    public PreImageEditorsInfo() {
      // The factory makes a new AttachedFileEditor, limited to the fits extension, for each
      // Pre-Image File field.
      setEditorForField(TinaCosiStringField.class, "Pre-Image File", new HelperFactory<AttachedFileEditor, TinaCosiStringField>() {

        @Override
        public AttachedFileEditor makeInstance(TinaCosiStringField field) {
          return new AttachedFileEditor(ImmutableList.of("fits"));
        }
      });
      // The hook is registered under the same field name as the editor, so both apply to the file
      // cell.
      registerEditorHookForField("Pre-Image File", new PreImageTdeFormBuilder.PreImageEditorValidator());
    }
  }

}
