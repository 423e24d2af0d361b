/*
 * Defines an export tool for fixed target confirmation images, offered only when a document's
 * observatory list includes HST or JWST.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.tina.model.TinaDocument;

import java.util.List;

public class TargetConfirmationExportTool extends ExportTool {

  public TargetConfirmationExportTool() {
    super("Target Confirmation", "Target Confirmation", "Export fixed target confirmation images", "target-confirmation",
            "/resources/images/TargetConfirmationTool.png");
  }

  @Override
  public boolean isDocumentTypeSupported(List<String> observatoryNames) {
    // Compares against the enum constant names exactly, so a list with other observatories still
    // qualifies if either name is present.
    return !observatoryNames.isEmpty() &&
            (observatoryNames.contains(TinaDocument.ObservatoryName.HST.name()) || observatoryNames.contains(TinaDocument.ObservatoryName.JWST.name()));
  }
}
