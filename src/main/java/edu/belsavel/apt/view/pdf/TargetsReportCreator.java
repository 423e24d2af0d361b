/*
 * Builds PDF table cells for a target's name, prefixed with "Group " for target groups, and for a
 * numbered target's number in parentheses.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;

public class TargetsReportCreator implements PdfReportCreator {

    public PdfPCell formatTargetName(Target target) {
        // A null target yields a cell for the empty string.
        String targetName = "";
        if (target != null) {
            // For example, a TargetGroup named "A" gives "Group A".
            if (target instanceof TargetGroup) {
                targetName += "Group ";
            }
            targetName += target.getName();
        }
        return ITextUtilities.formatString(targetName, "", "", "");
    }

    public final PdfPCell formatTargetNumber(final NumberedTarget target) {
        // The target must not be null, since its number is read directly.
        return ITextUtilities.formatNumber(target.getNumber(), "(", ")");
    }
}
