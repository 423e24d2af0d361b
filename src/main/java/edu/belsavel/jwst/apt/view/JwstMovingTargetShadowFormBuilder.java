/*
 * Builds a read-only explanation plus number and name fields for a moving target's shadow target.
 * The explanation names the science target it shadows and notes that it is observed only through
 * shadow visits.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class JwstMovingTargetShadowFormBuilder extends JwstFormBuilder<JwstSolarSystemTarget.JwstMovingTargetShadow> {

   
   public JwstMovingTargetShadowFormBuilder() {
      Cosi.completeInitialization(this, JwstMovingTargetShadowFormBuilder.class);
   }  

   @Override
   protected String getColumnSpec() {
      // Five columns: a right-aligned label, a gap, a wide editor at least 200dlu, a gap, and a
      // growing left-aligned column for the uniqueness note.
      return "right:max(85dlu;pref), 5dlu,fill:max(200dlu;pref), 3dlu, left:max(10dlu;pref):grow";
   }
   
   @Override
   protected void appendEditors() {
      // %s is filled from getScienceTarget() through String.format, so the text shows that
      // object's string form.
      this.appendExplanatoryTextRow(String.format(
            "This is the shadow target for target '%s' " +
            "which is used by one or more MT Shadow observations.",
            getFormModel().getScienceTarget()));
      this.appendExplanatoryTextRow("It will be observed by the shadow visits " +
            "of those observations and may not be targeted directly.");
      
      appendFieldRow("Number", 1);
      // The label says "Name in the Proposal" but edits the model field "Name"; the note in the
      // next column states that this name is unique within the proposal.
      appendFieldLabel("Name in the Proposal", 1);
      appendFieldEditor("Name", 1);
      appendExplanatoryText("(unique within proposal)", 1);
      nextLine();
   }
}
