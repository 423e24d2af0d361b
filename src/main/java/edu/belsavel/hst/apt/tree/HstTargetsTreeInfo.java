/*
 * Tree rules for the targets container accept fixed, solar system, generic and predefined targets.
 * Drops of the first three kinds are handed, with the same index, to the tree rules of the
 * matching target folder that the container returns.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.tree.TargetsTreeRules;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstTargetsTreeInfo extends TargetsTreeRules<HstTargets> {

   @Override
   public boolean isDropPermitted(TinaDocumentElement te, int index) {
      // A PredefinedTarget is allowed here but has no folder branch in onDrop, so its drop goes to
      // the superclass.
      return ((te instanceof HstFixedTarget) || (te instanceof HstSolarSystemTarget) || (te instanceof HstGenericTarget) || (te instanceof PredefinedTarget));
   }

   /*
    * Ask the matching targets folder to do the drop, so targets dropped outside
    * of the folders are moved into the appropriate folder.
    */
   @Override
   protected void onDrop(TinaDocumentElement dropEl, int index) {
      if (dropEl instanceof HstFixedTarget) {
         getDelegate().getFixedTargetFolder().getTreeRules().drop(dropEl, index);
      }
      else if (dropEl instanceof HstSolarSystemTarget) {
         getDelegate().getSolarSystemTargetFolder().getTreeRules().drop(dropEl, index);
      }
      else if (dropEl instanceof HstGenericTarget) {
         getDelegate().getGenericTargetFolder().getTreeRules().drop(dropEl, index);
      } else {
          // This branch gets every drop that matches none of the three folder types, predefined
          // targets included.
          super.onDrop(dropEl, index);
      }
   }

}
