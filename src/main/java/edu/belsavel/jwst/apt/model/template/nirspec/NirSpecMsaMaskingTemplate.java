/*
 * Models a quadrant-based template that can also hold up to two attached mask files, one for each
 * FileType. The constructor adds the inherited quadrant list and both file fields as children and
 * the mask type as a property, then finishes constraint setup. getMaskFiles collects whichever
 * files are attached. specialCommanding and the fileNamesValid constraint both read that list, so
 * attaching or removing a file changes the commanding text and the quadrant-count error together.
 * Each file name is checked against its own pattern, and the two names are checked against each
 * other.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaMaskingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.tina.model.fields.TinaFile.UserFile;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class NirSpecMsaMaskingTemplate extends NirSpecMsaQuadrantTemplate {

  public static enum FileType {F171, F365}
  public static final String MASK_FILE_NAME = "Mask File Name";
  public final static String NIRSPEC_MSA_MASKING_BASE_TEXT = "Special Commanding Approval will indicate confirmation that the MCE resolver\n"
      + "conversion, tri-state, zero-potential masks and the predefined MSA\n"
      + "configuration (allopen/allclosed) files needed for this visit will be\n"
      + "in the ISIM file store before it begins.";
  /**
   * Example: t1NRSQ2S1_005.zro matches this pattern. The 365 pattern below differs only in having
   * S3 where this one has S1.
   */
  private static final String FILENAME_REGEXP_171 = "t\\dNRSQ[1-4]S1_\\d\\d\\d.(zro|tri)";
  private static final String FILENAME_REGEXP_365 = "t\\dNRSQ[1-4]S3_\\d\\d\\d.(zro|tri)";

  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecMaskType> maskType = NirSpecTemplateFieldFactory.makeMaskTypeField(this);

  private final TinaFile fQ171File = new TinaFile.TinaFile1("Q 171 File");
  private final TinaFile fQ365File = new TinaFile.TinaFile2("Q 365 File");

  /**
   * The quadrant list and both file fields already exist when this body runs.
   * completeInitialization is called last so that it sees every child and property.
   */
  public NirSpecMsaMaskingTemplate(String name) {
    super(name);
    add(quadList, true);
    add(fQ171File, true);
    fQ171File.setEmbedded(true);
    add(fQ365File, true);
    fQ365File.setEmbedded(true);
    setProperties(new TinaField[]{maskType});
    Cosi.completeInitialization(this, NirSpecMsaMaskingTemplate.class);
  }

  public NirSpecInstrument.NirSpecMaskType getMaskType() {
    return maskType.get();
  }

  public String getMaskTypeAsString() {
    return maskType.getValueAsString();
  }

  public void setMaskType(NirSpecInstrument.NirSpecMaskType aMaskType) {
    this.maskType.set(aMaskType);
  }

  /**
   * Each string becomes a new quadrant appended to the list, and earlier entries are not cleared,
   * so calling this twice accumulates quadrants. hasThresholds is not overridden here, so the new
   * quadrants leave their threshold fields optional.
   */
  public void setQuadrants(List<String> aQuadrantStrings) {
    for (String aQuadrantString : aQuadrantStrings) {
      NirSpecQuadrant quadrant = new NirSpecQuadrant(hasThresholds());
      quadrant.setQuadrantFromString(aQuadrantString);
      quadList.add(quadrant, true);
    }
  }

  /**
   * @return the 171 mask file
   */
  public TinaFile getQ171File() {
    return fQ171File;
  }

  /**
   * @return the 365 mask file
   */
  public TinaFile getQ365File() {
    return fQ365File;
  }

  public List<Tuple2<FileType, TinaFile.UserFile>> getMaskFiles() {
    // The 171 entry comes first, then the 365 entry. Absent files are dropped by Optional::stream,
    // so the list holds zero to two entries.
    return Stream.of(
        getQ171File().getFile().map(f -> Tuple2.of(FileType.F171, f)),
        getQ365File().getFile().map(f -> Tuple2.of(FileType.F365, f))
    ).flatMap(Optional::stream).toList();
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  @Override
  public Optional<String> specialCommanding() {
    List<Tuple2<FileType, TinaFile.UserFile>> files = getMaskFiles();
    // A value is always returned. With no files the result is the base text alone, one file
    // appends "the attached file is correct and certified.", and two files use "files are"
    // instead.
    return Optional.of(NIRSPEC_MSA_MASKING_BASE_TEXT
        + (files.isEmpty() ? "" : " Approval will also indicate confirmation that the attached file"
        + (files.size() > 1 ? "s are" : " is") + " correct and certified."));
  }

  @CosiConstraint(priority = 20)
  private void fileNamesValid() {
    final List<Integer> quadrants = getQuadrants();

    // This error applies only when a file is attached and more than one quadrant resolves to a
    // number. With no files, any quadrant count passes this check.
    ensureDiagnostic(quadList,
        JwstDiagnosticText.MSA_MASKING_FILE_REQUIRES_ONE_QUADRANT,
        "Quadrant Selection",
        ERROR,
        quadrants.size() > 1 && !getMaskFiles().isEmpty());

    final Optional<UserFile> file = fQ171File.getFile();
    // A name mismatch is only a warning. The trailing arguments supply the offending name (empty
    // when no file is attached) and the expected pattern for the message.
    ensureDiagnostic(fQ171File.getDiagnosticTarget(), JwstDiagnosticText.MSA_MASKING_FILE_INVALID_NAME, MASK_FILE_NAME, WARNING,
        file.isPresent() && !file.get().name().matches(FILENAME_REGEXP_171),
        file.map(UserFile::name).orElse(""), "t<m>NRSQ<n>S1_<xyz>.<ext>");

    final Optional<UserFile> file365 = fQ365File.getFile();
    ensureDiagnostic(fQ365File.getDiagnosticTarget(), JwstDiagnosticText.MSA_MASKING_FILE_INVALID_NAME, MASK_FILE_NAME, WARNING,
        file365.isPresent() && !file365.get().name().matches(FILENAME_REGEXP_365),
        file365.map(UserFile::name).orElse(""), "t<m>NRSQ<n>S3_<xyz>.<ext>");

    // Using the same name in both slots is an error, and it is reported on the 365 field.
    ensureDiagnostic(fQ365File.getDiagnosticTarget(), JwstDiagnosticText.MSA_MASKING_FILES_MUST_BE_DISTINCT, MASK_FILE_NAME, ERROR,
         file365.isPresent() && file.isPresent() && Objects.equals(file365.get().name(), file.get().name()));
  }

  static {
    // The builder is registered once, at class load, so forms for this template use
    // NirSpecMsaMaskingTemplateFormBuilder.
    FormFactory.registerFormBuilder(NirSpecMsaMaskingTemplate.class, new NirSpecMsaMaskingTemplateFormBuilder());
  }
}
