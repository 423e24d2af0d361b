/*
 * Holds an immutable list of MSA sources as a document element, along with editable catalog
 * details: a name, an astrometric accuracy, a read-only reference position and an associated
 * pre-image. The constructor copies the sources into a list, a set and an id-keyed map, and
 * registers the fields as properties. It then groups reference stars by magnitude range and
 * finishes constraint setup last. Constraint methods recompute the reference position as the
 * per-axis median of the source coordinates. They also raise diagnostics for duplicate or
 * oversized ids and oversized weights. One candidate-set builder exists per catalog and is handed
 * out both by its getter and by its creation action.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.msa.MsaCatalogFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCatalog extends AbstractTinaDocumentElement implements TinaDocumentElementSet, IndirectMake, SourceCatalog {

  /**
   * Only weights strictly above this count toward the weight warning in
   * cosiSourceWeightDiagnostic.
   */
  public static final double MAX_SOURCE_WEIGHT = 1.0e9;

  public static ImageIcon ICON = null;

  /**
   * Ids strictly greater than this raise the too-large warning; an id equal to it does not.
   */
  public static final int MAX_SOURCE_ID = 1000000;

  /**
   * Upper bound of the accuracy field, whose lower bound is 0.0.
   */
  public final static double MAX_ASTROMETRIC_ACCURACY = 50.0;

  public static final String ASTROMETRIC_ACCURACY = "Astrometric Accuracy (mas)";
  public static final String REFERENCE_POSITION = "Reference Position";

  static {
    try {
      ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception e) {
      // ICON will be null if the load fails, this is not a significant condition.
    }

    // Runs once at class load, so the form builder is registered before any instance is created.
    FormFactory.registerFormBuilder(MsaCatalog.class, new MsaCatalogFormBuilder());
  }

  /**
   * Keeps only the children that are themselves sets; other children, such as the pre-image
   * element, are skipped.
   */
  public static Iterable<TinaDocumentElementSet> getSubSets(TinaDocumentElementSet set) {
    return Iterables.filter(set.getChildren(), TinaDocumentElementSet.class);
  }

  public static MsaCatalog create(List<MsaSource> sources,
                                  List<String> ids,
                                  List<String> names,
                                  List<String> magnitudeNames,
                                  List<String> magnitudeErrorNames,
                                  List<String> fWavelengthStartNames,
                                  List<String> fWavelengthEndNames,
                                  TinaDocumentElement preferredImporter) {
    return new MsaCatalog(sources, ids, names, magnitudeNames, magnitudeErrorNames, fWavelengthStartNames, fWavelengthEndNames, preferredImporter);
  }

  private final MsaSmartCandidateSetBuilder fSmartSetBuilder = new MsaSmartCandidateSetBuilder();
  /**
   * makeInstance returns the existing builder instead of a new one, so every use of this action
   * yields the same child that the constructor already added.
   */
  CreationAction<MsaSmartCandidateSetBuilder> fGetSmartSetBuilder = new CreationActionWithoutAddition<MsaSmartCandidateSetBuilder>(MsaSmartCandidateSetBuilder.class, this, "New Candidate Set Builder", ICON, "Create a new Candidate Set Builder") {
    @Override
    public MsaSmartCandidateSetBuilder makeInstance() {
      return fSmartSetBuilder;
    }
  };

  private final ImmutableList<MsaSource> fSources;
  private final ImmutableSet<MsaSource> fSourcesSet;
  /**
   * Built with a merge function, so when ids repeat it keeps the first source with that id.
   */
  private final Map<Integer, MsaSource> fSourcesMap;

  private final TinaCosiStringField fName;

  private final CosiConstrainedDouble fAstrometricAccuracy;

  public final static String FIXED_TARGET = "Fixed Target";
  public final static String CATALOG_MEDIAN = "Catalog Median";
  public final static String MANUAL = "Manual Override";

  private final static String[] SOURCES = {FIXED_TARGET, CATALOG_MEDIAN, MANUAL};

  /**
   * Filled only by binReferenceStars during construction; each matched magnitude range maps to a
   * set holding one reference star catalog.
   */
  private final Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> fReferenceStarCatalogs;

  private final CosiCoordinatesField fCoordinates;

  private final PreImageTde fAssociatedImage;

  private final List<String> fNumberNames;
  private final List<String> fLabelNames;
  private final List<String> fMagnitudeNames;
  private final List<String> fMagnitudeErrorNames;
  private final List<String> fWavelengthStartNames;
  private final List<String> fWavelengthEndNames;
  private TinaDocumentElement fImporter;

  protected MsaCatalog(List<MsaSource> sources,
                       List<String> fNumberNames,
                       List<String> fLabelNames,
                       List<String> fMagnitudeNames,
                       List<String> fMagnitudeErrorNames,
                       List<String> fWavelengthStartNames,
                       List<String> fWavelengthEndNames,
                       TinaDocumentElement fImporter) {
    super();

    fActions = List.of(fGetSmartSetBuilder);

    fName = new TinaCosiStringField(this, "Name", false);
    fName.setHelpInfo(JwstHelpInfo.MSA_CATALOG_NAME);

    fAstrometricAccuracy = new CosiConstrainedDouble(this, ASTROMETRIC_ACCURACY, true, 0.0d, MAX_ASTROMETRIC_ACCURACY);
    fAstrometricAccuracy.setHelpInfo(JwstHelpInfo.MSA_CATALOG_ACCURACY);
    fReferenceStarCatalogs = new HashMap<>();

    fCoordinates = new CosiCoordinatesField(this, REFERENCE_POSITION, false);
    fCoordinates.setHelpInfo(JwstHelpInfo.MSA_CATALOG_REF);
    // Read-only because cosiCoordinates derives the value from the sources.
    fCoordinates.setEditable(false);

    fAssociatedImage = new PreImageTde();
    fAssociatedImage.fAvailability.setHelpInfo(JwstHelpInfo.MSA_CATALOG_PRE_AVAIL);
    fAssociatedImage.fPreImageObservation.setHelpInfo(JwstHelpInfo.MSA_CATALOG_PRE_FILE);
    add(fAssociatedImage, true);

    this.fNumberNames = fNumberNames;
    this.fLabelNames = fLabelNames;
    this.fMagnitudeNames = fMagnitudeNames;
    this.fMagnitudeErrorNames = fMagnitudeErrorNames;
    this.fWavelengthStartNames = fWavelengthStartNames;
    this.fWavelengthEndNames = fWavelengthEndNames;
    this.fImporter = fImporter;

    // Guava copies into immutable collections, so later changes to the caller's list do not reach
    // the catalog.
    this.fSources = ImmutableList.copyOf(sources);
    this.fSourcesSet = ImmutableSet.copyOf(sources);
    // Without the merge function, toMap would throw IllegalStateException on a repeated id; for
    // ids 5, 7, 5 the map holds the first source with id 5, and the repeat is reported by
    // cosiSourceIdDiagnostics instead.
    fSourcesMap = sources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity(), (source, replacement) -> source));

    add(fSmartSetBuilder, false);

    this.addProperty((TinaField) fName);
    this.addProperty((TinaField) fAstrometricAccuracy);
    this.addProperty((TinaField) fCoordinates);

    // Must follow creation of fAstrometricAccuracy and fReferenceStarCatalogs, because each new
    // reference star catalog is built from that field.
    binReferenceStars();

    // Called last, once every field read by the constraint methods has been assigned.
    Cosi.completeInitialization(this, MsaCatalog.class);
  }

  public MsaSmartCandidateSetBuilder getSmartSetBuilder() {
    return fSmartSetBuilder;
  }

  @Override
  public List<MsaSource> getSources() {
    return fSources;
  }

  @Override
  public Source getSource(int id) {
    // Returns null for an unknown id; for a repeated id it returns the first source in list order.
    return fSourcesMap.get(id);
  }

  @Override
  public Iterator<MsaSource> iterator() {
    return getSources().iterator();
  }

  @Override
  public MsaCatalog getCatalog() {
    return this;
  }

  @Override
  public String getName() {
    return fName.get();
  }

  @Override
  public void setName(String value) {
    fName.set(value);
  }

  @Override
  public Iterable<TinaDocumentElementSet> getSubSets() {
    return getSubSets(this);
  }

  public String getAssociatedImage() {
    return fAssociatedImage.getPreImage();
  }

  public PreImageTde getPreImageTde() {
    return fAssociatedImage;
  }

  public void setAssociatedImage(String value) {
    fAssociatedImage.setPreImage(value);
  }

  public Coords getReferencePointing() {
    return fCoordinates.get();
  }

  public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {return fReferenceStarCatalogs;}

  /**
   * A null or empty name falls back to the default label, so an unnamed catalog of 3 sources under
   * a target reads "Unnamed Catalog (3 sources) on " followed by the target's id.
   */
  public String getUid() {
    String label = getName();
    if ((label == null) || label.isEmpty()) {
      label = "Unnamed Catalog";
    }
    label += " (" + getSources().size() + " sources)";

    TinaDocumentElement parent = getParent();
    if (parent instanceof MsaCatalogTarget) {
      label += " on " + ((MsaCatalogTarget) parent).getUId();
    }

    return label;
  }

  /**
   * Uses List.indexOf, so matching is by equals and yields the first matching position; one
   * missing source aborts the whole call with IllegalArgumentException.
   */
  public List<Integer> indexesOf(List<? extends Source> targetSubSources) {
    ImmutableList.Builder<Integer> indexes = ImmutableList.builder();

    for (Source pts : targetSubSources) {
      int index = getSources().indexOf(pts);
      if (index == -1) {
        throw new IllegalArgumentException(pts + " is not in this catalog.");
      }
      indexes.add(index);
    }
    return indexes.build();
  }

  /**
   * Inverse of indexesOf; an index outside the list throws IndexOutOfBoundsException from get.
   */
  public List<MsaSource> sourcesForIndexes(List<Integer> indexes) {
    ImmutableList.Builder<MsaSource> targets = ImmutableList.builder();

    for (int i : indexes) {
      targets.add(getSources().get(i));
    }

    return targets.build();
  }

  @Override
  public String getTypeName() {
    String label;
    // Unlike getUid, only a null name gets the default, so an empty name yields just " (n
    // sources)".
    if (getName() == null) {
      label = "Unnamed Catalog";
    } else {
      label = getName();
    }
    label += " (" + getSources().size() + " sources)";
    return label;
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("Jwst doesn't use this method.");
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  public Icon getIcon() {
    return ICON;
  }

  @Override
  public Set<MsaSource> getCandidates() {
    // Backed by an immutable set, so sources that are equal collapse into one entry.
    return fSourcesSet;
  }

  public Double getAstrometricAccuracy() {
    return fAstrometricAccuracy.getValue();
  }

  public void setAstrometricAccuracy(Double value) {
    fAstrometricAccuracy.setValue(value);
  }

  public List<String> getNumberNames() {
    return fNumberNames;
  }

  public List<String> getLabelNames() {
    return fLabelNames;
  }

  public List<String> getMagnitudeNames() {
    return fMagnitudeNames;
  }

  public List<String> getMagnitudeErrorNames() {
    return fMagnitudeErrorNames;
  }

  public List<String> getWavelengthStartNames() {
    return fWavelengthStartNames;
  }

  public List<String> getWavelengthEndNames() {
    return fWavelengthEndNames;
  }

  public TinaDocumentElement getCreator() {
    return fImporter;
  }

  public void setImporter(TinaDocumentElement importer) {
    // A null importer throws NullPointerException and leaves the current one unchanged.
    this.fImporter = Preconditions.checkNotNull(importer);
  }

  /**
   * Sorts RA and Dec separately and takes the element at size/2 of each, so for an even count it
   * picks the upper middle value: RAs of 10, 20, 30, 40 arcsec give 30. The result need not match
   * any single source's position. An empty list would throw, so the caller checks for emptiness
   * first.
   */
  private Coords calculateMedianPosition() {
    List<Double> ras = new ArrayList<>();
    List<Double> decs = new ArrayList<>();

    for (MsaSource source : fSources) {
      ras.add(source.getCoordinates().ra().inArcsecs());
      decs.add(source.getCoordinates().dec().inArcsecs());
    }

    Collections.sort(ras);
    Collections.sort(decs);

    return new Coords(new Angle(ras.get(ras.size() / 2), AngleUnits.ARCSECS), new Angle(decs.get(decs.size() / 2), AngleUnits.ARCSECS));
  }

  private void binReferenceStars() {
    getSources().stream()
        .filter(MsaSource::isReferenceStar)
        .forEach(this::binReferenceStar);
  }

  private void binReferenceStar(MsaSource source) {
    // A star is added under every range whose matches returns true, not only the first one.
    for (JwstReferenceStarMagnitudeRange magnitudeRange : JwstReferenceStarMagnitudeRange.values()) {

      if (magnitudeRange.matches(source)) {

        // On the first match for a range, computeIfAbsent creates a set holding one new catalog;
        // later stars in that range are added to the catalog already there.
        fReferenceStarCatalogs.computeIfAbsent(magnitudeRange,
            value -> new HashSet<>(Arrays.asList(new JwstReferenceStarCatalog(fAstrometricAccuracy))))
            .stream()
            .forEach(catalog -> catalog.add(source));
      }
    }
  }

  @Override
  public boolean diff(DifferenceManager manager, Diffable object) {
    // The superclass comparison runs first; the source lists are then compared in order with
    // equals, so reordering alone counts as a change.
    boolean modified = super.diff(manager, object);

    if (object instanceof MsaCatalog) {
      MsaCatalog targetObject = (MsaCatalog) object;
      List<MsaSource> mySources = getSources();
      List<MsaSource> objectSources = targetObject.getSources();
      if (!Objects.equals(mySources, objectSources)) {
        // The difference is recorded in both directions, with each side as the subject.
        manager.difference(this, object, getSources(), objectSources, "Catalog sources changed");
        manager.difference(object, this, objectSources, getSources(), "Catalog sources changed");
        modified = true;
      }
    }

    return modified;
  }

  @CosiConstraint
  private void cosiCoordinates() {
    // With no sources the reference position keeps its previous value.
    if (!fSources.isEmpty()) {
      fCoordinates.set(calculateMedianPosition());
    }
  }

  @CosiConstraint
  private void cosiSourceIdDiagnostics() {
    // A set detects repeats: ids 3, 3, 3 put 3 into duplicates twice, giving a count of 2.
    Set<Integer> ids = new HashSet<>();
    List<Integer> duplicates = new ArrayList<>();
    List<Integer> tooLarge = new ArrayList<>();

    fSources.stream().mapToInt(MsaSource::getId).forEach(id -> {
      if (!ids.add(id)) duplicates.add(id);
      if (id > MAX_SOURCE_ID) tooLarge.add(id);
    });

    // ensureDiagnostic takes a condition flag, so once no duplicates remain the diagnostic is
    // presumably cleared on a later run; the count and limit are passed as message arguments.
    DiagnosticManager.ensureDiagnostic(this,
        JwstDiagnosticText.MSA_SOURCE_ID_DUPLICATE,
        this,
        Severity.ERROR,
        !duplicates.isEmpty(),
        duplicates.size(), MAX_SOURCE_ID);

    DiagnosticManager.ensureDiagnostic(this,
        JwstDiagnosticText.MSA_SOURCE_ID_TOO_LARGE,
        this,
        Severity.WARNING,
        !tooLarge.isEmpty(),
        tooLarge.size(), MAX_SOURCE_ID);
  }

  @CosiConstraint
  private void cosiSourceWeightDiagnostic() {
    // Counts weights strictly above the limit; a weight equal to it does not trigger the warning.
    long count = fSources.stream().filter(source -> source.getWeight() > MAX_SOURCE_WEIGHT).count();
    DiagnosticManager.ensureDiagnostic(this,
        JwstDiagnosticText.MSA_SOURCE_WEIGHT_TOO_LARGE,
        this,
        Severity.WARNING,
        count > 0,
        count);
  }

}
