/*
 * Wraps an MSA catalog as a fixed target whose coordinates come from the catalog's reference
 * pointing. Class loading registers the form builder and tries to load the icon. The constructor
 * takes ownership of a parentless catalog as an embedded child, derives the coordinates and name,
 * declares the editable fields, and only then completes Cosi initialization. Two Cosi constraints
 * keep the catalog's name in step with the target and raise an error diagnostic for sources far
 * from the pointing.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.MsaCatalogTargetFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A fixed target built around an embedded MSA catalog.
 */
public class MsaCatalogTarget extends JwstFixedTarget {

  public static ImageIcon ICON;

  static {
    FormFactory.registerFormBuilder(MsaCatalogTarget.class, new MsaCatalogTargetFormBuilder());
    // Any failure while loading the image, including a missing resource, leaves ICON null.
    ICON = null;
    try {
      URL url = MsaCatalogTarget.class.getResource("/resources/images/MsaCatalogIcon.png");
      ICON = new ImageIcon(url);
    } catch (Exception ex) {
      // do nothing
    }
  }

  private final MsaCatalog fCatalog;

  public MsaCatalogTarget(MsaCatalog iCatalog) {
    fCatalog = iCatalog;
    // A catalog can have only one parent, so one already attached elsewhere is refused before it
    // is re-parented.
    if (fCatalog.getParent() != null) {
      throw new IllegalStateException("Catalog for new Catalog Target is already the child of another parent element: " + fCatalog.getParent());
    }
    // The catalog becomes a child here, which is why getAllCatalogs and getCandidateSets can find
    // it through getChildren.
    add(fCatalog, true);
    fCatalog.setEmbedded(true);

    calculateFiducialPoint();
    if (fCatalog.getName() != null) {
      // Spaces become hyphens, e.g. "Deep Field" gives "Deep-Field".
      setName(fCatalog.getName().replace(" ", "-"));
    }

    setProperties(
        new TinaField[]{
          fNumber,
          fName,
          fArchiveName,
          fComments
        }
    );

    // Kept last so that the catalog, coordinates, name and properties are all set before Cosi
    // constraints run.
    Cosi.completeInitialization(this, MsaCatalogTarget.class);
  }

  /**
   * Rebuilds the pointing in degrees and sets it through its coordinate-string form.
   */
  protected void calculateFiducialPoint() {
    Coords catalogPointing = fCatalog.getReferencePointing();
    Angle ra = Angle.degrees(catalogPointing.ra().inDegrees());
    Angle dec = Angle.degrees(catalogPointing.dec().inDegrees());
    String coords = new Coords(ra, dec).getCoordinateString();
    setCoordinatesFromString(coords);
  }

  private MsaCatalogTarget() {
    // Only the catalog-taking constructor creates instances.
    throw new UnsupportedOperationException("Always constructed with a catalog");
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  public MsaCatalog getCatalog() {
    return fCatalog;
  }

  public List<SourceCatalog> getAllCatalogs() {
    return getChildren(SourceCatalog.class);
  }

  public List<SourceCatalog> getCandidateSets() {
    return getChildren(SourceCatalog.class);
  }

  @Override
  public String toString() {
    return getNumber() + " " + (StringUtils.isNullOrEmpty(getName()) ? "Unnamed Catalog" : getName());
  }

  @SuppressWarnings("unused")
  @CosiConstraint(priority = 40)
  private void updateCatalogName() {
    // Copies the target's name onto the embedded catalog whenever the constraint runs.
    getCatalog().setName(getName());
  }

  @SuppressWarnings("unused")
  @CosiConstraint(priority = 40)
  private void cosiMSACatalogLimitDiagnostic() {
    // Gathers the IDs of sources more than 1 degree from the catalog's reference pointing.
    List<String> sourceIds = fCatalog.getSources().stream()
        .filter(source -> source.getCoordinates().distanceTo(fCatalog.getReferencePointing()).isGreaterThan(Angle.degrees(1.0)))
        .map(source -> String.valueOf(source.getId()))
        .collect(Collectors.toList());
    // The error is present only when such sources exist; the message gets the full count but at
    // most the first 20 IDs.
    DiagnosticManager.ensureDiagnostic(fCatalog,
        JwstDiagnosticText.MSA_CATALOG_LIMIT,
        this,
        Severity.ERROR,
        !sourceIds.isEmpty(),
        sourceIds.size(),
        sourceIds.stream().limit(20).collect(Collectors.toList()).toString());
  }

}
