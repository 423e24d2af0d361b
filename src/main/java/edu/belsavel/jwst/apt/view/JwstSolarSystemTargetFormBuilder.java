/*
 * Builds the editing form for a JWST solar system target. getColumnSpec and getColumnGroups set
 * the grid, and appendEditors then adds rows in order: names and description, the three level type
 * editors with a level information table from a shared solar-system builder, a background-target
 * section, and comments. The background section's rows depend on the model's current state, and
 * shouldRebuildForm queries that state before deferring to the parent. A nested editors-info class
 * is registered in a static block; it assigns custom cell editors and supplies, for each level
 * type field, the level specification element to select.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.SolarSystemTargetFormBuilder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorContextChangeHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

public class JwstSolarSystemTargetFormBuilder extends JwstFormBuilder<JwstSolarSystemTarget> {

  /**
   * Its column prefix matches the first two columns of getColumnSpec, so the label and table it
   * supplies line up with this form's own label column.
   */
  private final SolarSystemTargetFormBuilder<JwstSolarSystemTarget> fSSTBuilder =
      new SolarSystemTargetFormBuilder<JwstSolarSystemTarget>(this, "right:max(85dlu;pref), 5dlu,");

  static {
    // Runs once when the class loads, so the editors-info class is registered as this builder's
    // FormCellEditorProvider before any instance exists.
    TinaAdapterFactory.registerTinaAdapter(JwstSolarSystemTargetEditorsInfo.class, JwstSolarSystemTargetFormBuilder.class, new Class[]{FormCellEditorProvider.class});
  }

  public JwstSolarSystemTargetFormBuilder() {
    Cosi.completeInitialization(this, JwstSolarSystemTargetFormBuilder.class);
  }

  @Override
  protected String getColumnSpec() {
    return "right:max(85dlu;pref), 5dlu,"
           + "left:max(10dlu;pref), 3dlu, "
           + "fill:max(30dlu;pref), 3dlu, "
           + "left:max(10dlu;pref), 3dlu,"
           + "left:max(10dlu;pref), 3dlu, "
           + "fill:max(30dlu;pref), 3dlu, "
           + "left:max(10dlu;pref), 3dlu, "
           + "left:max(10dlu;pref):grow";
  }

  @Override
  protected int[][] getColumnGroups() {
    // Indices count from 1 into getColumnSpec; columns 3 and 9 are both left:max(10dlu;pref), and
    // grouping them gives them one shared width.
    int[][] columnGroups = {{3,9}};
    return columnGroups;
  }


  @Override
  protected void appendEditors() {
    appendFieldRow("Number", 11);
    appendFieldLabel("Name in the Proposal", 1);
    appendFieldEditor("Name", 11);
    appendExplanatoryText("(unique within proposal)", 1);
    nextLine(1);
    appendFieldLabel("Name for the Archive", 1);
    appendFieldEditor("Archive Name", 11);
    appendExplanatoryText("(standard resolvable name)", 1);
    nextLine(1);
    appendFieldRow("Description", -1000);
    appendEditorAndLabel("Extended", 1);
    appendExplanatoryText("Recommended for spectroscopy (for advice to data reduction pipeline)", -1000);
    nextLine();

    // Level Information table.
    appendSeparatorNewColumnSpec();
    appendFieldLabel("Level 1 Type");
    appendFieldEditor("Level 1 Type", 1);
    appendFieldLabel("Level 2 Type");
    appendFieldEditor("Level 2 Type", 1);
    appendFieldLabel("Level 3 Type");
    appendFieldEditor("Level 3 Type", 1);
    nextLine();
    // The label and the table both come from fSSTBuilder rather than from this class.
    append(fSSTBuilder.getLevelInformationLabel());
    append(fSSTBuilder.getLevelInformation(), -1000);
    nextLine();

    appendSeparatorNewColumnSpec();
    // This separator carries its own column spec, so the background rows use a five-column grid
    // instead of the main one.
    appendSeparator(null, "Background Target","90dlu, 3dlu, 90dlu, 3dlu, 60dlu, 3dlu, 60dlu, 3dlu, 40dlu:grow");
    appendBackgroundTargets();

    appendSeparatorNewColumnSpec();
    appendFieldRowAutoSpan("Comments");
  }

  private void appendBackgroundTargets() {
    // A target already used as a background for another target gets only a notice. The checkbox
    // asking for companion background observations is never offered for it.
    if (getFormModel().isBackgroundTarget()) {
      appendFieldLabel("<html><I>Target has been selected as a background target for another target in this proposal.</I></html>",7);
    } else {
      appendFieldLabel("Observations of this target require companion background observation(s)",5);
      appendFieldEditor("Observations of this target require companion background observation(s)", 1);
      nextLine();

      // The selection row appears only while the requirement is set, so toggling the checkbox
      // changes the form's layout.
      if (getFormModel().requiresBackgroundTarget()) {
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Target(s) to be used as background observation(s):", 3), JwstHelpInfo.SS_BACK_TARG);
        nextLine();
        appendFieldRow("Target selection", -1000);
      }
      nextLine(1);
    }
  }

  @Override
  public boolean shouldRebuildForm() {
    // The result is discarded. The null check skips the call when no model is attached, and the
    // parent's decision is returned unchanged.
    if(getFormModel() != null) {
      getFormModel().requiresBackgroundTarget();
    }
    return super.shouldRebuildForm();
}


  public static class JwstSolarSystemTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstSolarSystemTargetFormBuilder> {
    public JwstSolarSystemTargetEditorsInfo() {
      super();
      // Description gets a popup multi-selection editor, and Comments gets the large string
      // editor.
      setEditorForField(CosiConstrainedMultiSelection.class, "Description",
                CosiConstrainedMultiSelectionPopupEditor.FACTORY);
      setEditorForField(TinaCosiStringField.class, "Comments",
          BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
      
      // Each hook maps the source target to its matching level specification element, for example
      // Level 2 Type to getLevel2Specification.
      registerEditorHookForField("Level 1 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
        public TinaDocumentElement getElementToSelect(SolarSystemTarget srcElement) {
          return srcElement.getLevel1Specification();
        }});
      registerEditorHookForField("Level 2 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
        public TinaDocumentElement getElementToSelect(SolarSystemTarget srcElement) {
          return srcElement.getLevel2Specification();
        }});
      registerEditorHookForField("Level 3 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
        public TinaDocumentElement getElementToSelect(SolarSystemTarget srcElement) {
          return srcElement.getLevel3Specification();
        }});
    }

  }
}
