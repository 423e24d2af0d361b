/*
 * Holds an exposure's special requirements as named document fields and turns them into
 * proposal-file requirement lines. The constructor registers the fields with setProperties, builds
 * the spatial scan, adds the scan's fields to this element's properties and attaches the scan as a
 * child, then hides the pattern POS TARG form cell. Accessors go through the named properties or
 * the typed fields; offsets are stored as "x,y" strings and times as Time values in minutes or
 * seconds. When the element joins a document, setTinaDocument caches the parent exposure's visit
 * and rebuilds the SAME POS AS choices, which depend on that visit.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.view.ExposureRequirementsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class ExposureRequirements extends AbstractTinaDocumentElement
  implements PropertyChangeListener
{
  /**
   * Shared by every instance; it stays null when the static block fails to load the image, because
   * that failure is swallowed.
   */
  public static Icon sIcon = null;

  // Field names

  public static final String POSTARG = "POS TARG";
  public static final String SAMEPOSAS = "Same POS As";
  public static final String SAACONTOUR = "SAA Contour";
  public static final String RTANALYSIS = "Realtime Analysis";
  public static final String REQUPLINK = "Requires Uplink";
  public static final String REQEPHEMCORR = "Requires Ephemeris Correction";
  public static final String LOWSKY = "Low Sky";
  public static final String NOSPLIT = "No Split";
  public static final String PHASE = "Phase";
  public static final String SHADOW = "Shadow";
  public static final String GSACQSCENARIO = "GS Acq Scenario";
  /** Save/Use Offset and ephemeris correction IDs: exactly six numerals or capital letters. */
  public static final java.util.regex.Pattern OFFSETID_RE = java.util.regex.Pattern.compile("^[0-9A-Z]{6}$");
  public static final String NEWALIGNMENT = "New Alignment";
  public static final String NEWOBSET = "New Obset";
  public static final String NEWOBSETFULLACQ = "New Obset Full Acq";
  public static final String USEOFFSET = "Use Offset";
  public static final String SAVEOFFSET = "Save Offset";
  public static final String EXPPCSMODE = "Exp PCS Mode";
  public static final String OBSETID = "Obset ID";
  public static final String GSPAIR = "GS Pair";
  public static final String PATTERNPOSTARG = "Pattern POS TARG";

  /**
   * Stores the offset as entered text; getPosTarg parses it and yields null for blank or malformed
   * text rather than throwing.
   */
  protected TinaField fPosTarg = new DefaultTinaField(this, POSTARG);
  /**
   * Its legal values are the other exposures of the same visit; they are rebuilt when
   * setTinaDocument runs or when the visit's elements change.
   */
  protected ExposureChooser fSamePosAs = new ExposureChooser(this, SAMEPOSAS);
  protected TinaField fSAAContour = new DefaultTinaField(this, SAACONTOUR);
  protected TinaBooleanField fRTAnalysis = new TinaBooleanField(this, RTANALYSIS);
  protected TinaBooleanField fReqUplink = new TinaBooleanField(this, REQUPLINK);
  /** The ID of the ephemeris correction the exposure requires, or null. */
  protected TinaField fReqEphemCorr = new DefaultTinaField(this, REQEPHEMCORR);
  protected TinaBooleanField fLowSky = new TinaBooleanField(this, LOWSKY);
  protected TinaBooleanField fNoSplit = new TinaBooleanField(this, NOSPLIT);
  protected TinaField fPhase = new DefaultTinaField(this, PHASE);
  protected TinaBooleanField fShadow = new TinaBooleanField(this, SHADOW);
  protected GSAcqScenarioField fGSAcqScenario = new GSAcqScenarioField(this, GSACQSCENARIO);
  protected TinaBooleanField fNewAlignment = new TinaBooleanField(this, NEWALIGNMENT);
  protected TinaBooleanField fNewObset = new TinaBooleanField(this, NEWOBSET);
  protected TinaBooleanField fNewObsetFullAcq = new TinaBooleanField(this, NEWOBSETFULLACQ);
  protected TinaField fUseOffset = new DefaultTinaField(this, USEOFFSET);
  protected TinaField fSaveOffset = new DefaultTinaField(this, SAVEOFFSET);
  protected TinaField fExpPCSMode = new DefaultTinaField(this, EXPPCSMODE);
  protected TinaField fObsetID = new DefaultTinaField(this, OBSETID);
  protected TinaField fGSPair = new DefaultTinaField(this, GSPAIR);
  /**
   * After By start and end are held in minutes; their setters wrap a plain number as a Time in
   * "Mins".
   */
  protected TimeField fAfterByStart = new TimeField(this, "After By", false, "Mins");
  protected TimeField fAfterByEnd = new TimeField(this, "After By End", false, "Mins");
  protected TinaField fFormat = new DefaultTinaField(this, "Format");
  /**
   * Percentage bounds for MIN DUR and MAX DUR, held as ConstrainedDouble values rather than times.
   */
  protected TinaField fMinDurPercent = new ConstrainedDouble(this, "Min Dur Percent");
  protected TinaField fMaxDurPercent = new ConstrainedDouble(this, "Max Dur Percent");
  protected TinaBooleanField fSpecCom = new TinaBooleanField(this, "Spec Com", Boolean.FALSE);
  protected TinaField fSCInstruct = new DefaultTinaField(this, "SC Instruct");
  protected QasistatesField fQasistates = new QasistatesField(this, "QASISTATES");
  protected QesiparmsField fQesiparms = new QesiparmsField(this, "QESIPARM");
  protected QelogsheetField fQelogsheet = new QelogsheetField(this, "QELOGSHEET");
  /** The spatial scan; its fields are properties of these requirements. */
  protected final SpatialScan fSpatialScan;
  /** The visit of the exposure, which the spatial scan's line calculation reads. */
  final CosiObject<VisitSpecification> fVisit = new CosiObject<VisitSpecification>();
  /** The POS TARG a pattern tile gives this exposure, kept as "x,y" in arcsec. */
  protected TinaField fPatternPosTarg = new DefaultTinaField(this, PATTERNPOSTARG);
  /** EXPAND (pure parallels only), MIN DUR and MAX DUR (under the Program Coordinator's direction). */
  protected TinaBooleanField fExpand = new TinaBooleanField(this, "Expand", Boolean.FALSE);
  /**
   * MIN DUR and MAX DUR as times in seconds; getRequirementsAsStrings writes them only when the
   * field reports isSpecified.
   */
  protected TimeField fMinDurTime = new TimeField(this, "Min Dur", false, "Secs");
  protected TimeField fMaxDurTime = new TimeField(this, "Max Dur", false, "Secs");

  public ExposureRequirements()
  {
    // Registers the fields as this element's properties; the pattern POS TARG is registered here
    // even though its form cell is removed at the end of the constructor.
    setProperties(new TinaField[] {
        fPosTarg,
        fSamePosAs,
        fSAAContour,
        fRTAnalysis,
        fReqUplink,
        fReqEphemCorr,
        fLowSky,
        fNoSplit,
        fPhase,
        fShadow,
        fGSAcqScenario,
        fNewAlignment,
        fNewObset,
        fNewObsetFullAcq,
        fUseOffset,
        fSaveOffset,
        fExpPCSMode,
        fObsetID,
        fExpand,
        fMinDurTime,
        fMaxDurTime,
        fGSPair,
        fPatternPosTarg,
        fAfterByStart,
        fAfterByEnd,
        fFormat,
        fMinDurPercent,
        fMaxDurPercent,
        fSpecCom,
        fSCInstruct,
        fQasistates,
        fQesiparms,
        fQelogsheet
    });
    // The spatial scan is built after this element's own fields are registered; addPropertiesFor
    // then lays the scan's fields onto this element, and add(..., true) makes the scan a child
    // element.
    fSpatialScan = new SpatialScan(this);
    fSpatialScan.addPropertiesFor(this);
    add(fSpatialScan, true);
    // The pattern POS TARG shows only on the exposures of a pattern's template visit.
    removePatternDitherField();
  }

  // Tina Document Element Implementation

  public Icon getIcon() { return sIcon; }

  // Attribute accessors

  public void setPosTarg(String iPosTarg) { setNamedProperty(fPosTarg, iPosTarg); }
  /**
   * Parses the stored text through toOffset; for example, "2.5,-1" gives an offset of (2.5, -1.0).
   */
  public XYOffset getPosTarg() { return toOffset((String)getNamedProperty(fPosTarg)); }
  /**
   * A null offset stores null and so clears the POS TARG; otherwise the X and Y strings are
   * stored, joined by a comma.
   */
  public void setPosTarg(XYOffset iPosTarg) { setPosTarg(toString(iPosTarg)); }
  /** The POS TARG as entered ("x,y"), or null. */
  public String getPosTargAsString() { return (String)getNamedProperty(fPosTarg); }

  /** The number of the exposure chosen (the chooser holds the exposure itself). */
  public ExposureSpecification getSamePosAs() { return getSamePosAsExpSpec(); }
  /** The selection UID of the SAME POS AS exposure, or null. */
  public String getSamePosAsUID() { Object lUID = fSamePosAs.getSelectionUID(); return lUID == null ? null : lUID.toString(); }
  /**
   * Passes the text to the chooser as its selection UID; getSamePosAsExpSpec reads back whichever
   * exposure the chooser holds as its value.
   */
  public void setSamePosAs(String iSamePosAs) { fSamePosAs.setSelectionUID(iSamePosAs); }
  public ExposureSpecification getSamePosAsExpSpec() { return (ExposureSpecification) fSamePosAs.getValue(); }

  public String getSAAContour() { return (String)getNamedProperty(fSAAContour); }
  public void setSAAContour(String iSAAContour) { setNamedProperty(fSAAContour, iSAAContour); }

  public Boolean getRealtimeAnalysis() { return (Boolean)getNamedProperty(fRTAnalysis); }
  public void setRealtimeAnalysis(Boolean iRealtimeAnalysis) { setNamedProperty(fRTAnalysis, iRealtimeAnalysis); }

  public Boolean getRequiresUplink() { return (Boolean)getNamedProperty(fReqUplink); }
  public void setRequiresUplink(Boolean iRequiresUplink) { setNamedProperty(fReqUplink, iRequiresUplink); }

  public String getRequiresEphemerisCorrection() { return (String)getNamedProperty(fReqEphemCorr); }
  public void setRequiresEphemerisCorrection(String iRequiresEphemerisCorrection) {
    setNamedProperty(fReqEphemCorr, iRequiresEphemerisCorrection); }

  public Boolean getLowSky() { return (Boolean)getNamedProperty(fLowSky); }
  public void setLowSky(Boolean iLowSky) { setNamedProperty(fLowSky, iLowSky); }

  public Boolean getNoSplit() { return (Boolean)getNamedProperty(fNoSplit); }
  public void setNoSplit(Boolean iNoSplit) { setNamedProperty(fNoSplit, iNoSplit); }

  public String getPhase() { return (String)getNamedProperty(fPhase); }
  public void setPhase(String iPhase) { setNamedProperty(fPhase, iPhase); }

  public Boolean getShadow() { return (Boolean)getNamedProperty(fShadow); }
  public void setShadow(Boolean iShadow) { setNamedProperty(fShadow, iShadow); }

  /**
   * The field's setValue takes the scenario name while its getValue returns a definition, so the
   * name read here comes from that definition.
   */
  public String getGSAcqScenario() { return getGSAcqScenarioDefinition().getName(); }
  public void setGSAcqScenario(String iGSAcqScenario) { fGSAcqScenario.setValue(iGSAcqScenario); }
  public GSAcqScenarioDefinition getGSAcqScenarioDefinition() { return fGSAcqScenario.getValue(); }

  public Boolean getNewAlignment() { return (Boolean)getNamedProperty(fNewAlignment); }
  public void setNewAlignment(Boolean iNewAlignment) { setNamedProperty(fNewAlignment, iNewAlignment); }

  public Boolean getNewObset() { return (Boolean)getNamedProperty(fNewObset); }
  public void setNewObset(Boolean iNewObset) { setNamedProperty(fNewObset, iNewObset); }

  public Boolean getNewObsetFullAcq() { return (Boolean)getNamedProperty(fNewObsetFullAcq); }
  public void setNewObsetFullAcq(Boolean iNewObsetFullAcq) { setNamedProperty(fNewObsetFullAcq, iNewObsetFullAcq); }

  public String getUseOffset() { return (String)getNamedProperty(fUseOffset); }
  public void setUseOffset(String iUseOffset) { setNamedProperty(fUseOffset, iUseOffset); }

  public String getSaveOffset() { return (String)getNamedProperty(fSaveOffset); }
  public void setSaveOffset(String iSaveOffset) { setNamedProperty(fSaveOffset, iSaveOffset); }

  public String getExpPCSMode() { return (String)getNamedProperty(fExpPCSMode); }
  public void setExpPCSMode(String iExpPCSMode) { setNamedProperty(fExpPCSMode, iExpPCSMode); }

  public String getObsetID() { return (String)getNamedProperty(fObsetID); }

  public Boolean getExpand() { return fExpand.getValue(); }
  public void setExpand(Boolean iExpand) { fExpand.setValue(iExpand); }
  public HstTime getMinDurTime() { return fMinDurTime.getValue(); }
  /**
   * A null argument clears the minimum; otherwise 30.0 is stored as Time(30.0, "Secs"). The
   * maximum and the After By setters follow the same pattern in their own units.
   */
  public void setMinDurTime(Double iSeconds) { fMinDurTime.setValue(iSeconds == null ? null : new Time(iSeconds, "Secs")); }
  public HstTime getMaxDurTime() { return fMaxDurTime.getValue(); }
  public void setMaxDurTime(Double iSeconds) { fMaxDurTime.setValue(iSeconds == null ? null : new Time(iSeconds, "Secs")); }

  public String getGSPair() { return (String)getNamedProperty(fGSPair); }
  public void setGSPair(String iGSPair) { setNamedProperty(fGSPair, iGSPair); }

  /** The pattern POS TARG as an offset, or null when none is set or it does not read as "x,y". */
  public XYOffset getPatternPosTarg() { return toOffset((String)getNamedProperty(fPatternPosTarg)); }

  /**
   * Reads "x,y": " 1.5 , -2 " gives (1.5, -2.0). Null, blank text, a count of parts other than
   * two, or a part that is not a number each give null.
   */
  private static XYOffset toOffset(String lValue) {
    if (lValue == null || lValue.trim().isEmpty()) { return null; }
    // String.split drops trailing empty parts, so "1," yields one part and fails the length check,
    // as does "1,2,3".
    String[] lXY = lValue.split(",");
    if (lXY.length != 2) { return null; }
    try {
      return new XYOffset(Double.parseDouble(lXY[0].trim()), Double.parseDouble(lXY[1].trim()));
    } catch (NumberFormatException e) {
      return null;
    }
  }
  public void setPatternPosTarg(String iPosTarg) { setNamedProperty(fPatternPosTarg, iPosTarg); }
  public void setPatternPosTarg(XYOffset iPosTarg) { setPatternPosTarg(toString(iPosTarg)); }

  /** Shows the pattern POS TARG on the form (exposures of a pattern's template visit). */
  public void addPatternDitherField() { putFormCell(PATTERNPOSTARG, fPatternPosTarg); }
  public void removePatternDitherField() { removeFormCell(fPatternPosTarg); }

  /**
   * Inverse of toOffset for offsets it can parse; the X and Y text comes from XYOffset's own
   * formatting.
   */
  private static String toString(XYOffset iOffset) {
    return iOffset == null ? null : iOffset.getXAsString() + "," + iOffset.getYAsString();
  }

  /**
   * Returns the same object as getParent, typed as the owning exposure.
   */
  public ExposureSpecification getExposureSpec() { return getParent(); }

  public SpatialScan getSpatialScan() { return fSpatialScan; }
  /**
   * Asks the spatial scan whether it is active; the scan is final and assigned in the constructor,
   * so it is never null here.
   */
  public boolean isSpatialScan() { return fSpatialScan.isSpatialScan(); }

  public HstTime getAfterByStart() { return fAfterByStart.getValue(); }
  public void setAfterByStart(Double iMinutes) { fAfterByStart.setValue(iMinutes == null ? null : new Time(iMinutes, "Mins")); }
  public HstTime getAfterByEnd() { return fAfterByEnd.getValue(); }
  public void setAfterByEnd(Double iMinutes) { fAfterByEnd.setValue(iMinutes == null ? null : new Time(iMinutes, "Mins")); }

  public String getFormat() { return (String)getNamedProperty(fFormat); }
  public void setFormat(String iFormat) { setNamedProperty(fFormat, iFormat); }

  /** MIN DUR / MAX DUR given as a percentage of the exposure time instead of a time. */
  public Double getMinDurPercent() { return (Double)getNamedProperty(fMinDurPercent); }
  public void setMinDurPercent(Double iPercent) { setNamedProperty(fMinDurPercent, iPercent); }
  public Double getMaxDurPercent() { return (Double)getNamedProperty(fMaxDurPercent); }
  public void setMaxDurPercent(Double iPercent) { setNamedProperty(fMaxDurPercent, iPercent); }

  /** The PHASE requirement is entered as "start TO end" (or "start,end"); null when it does not read so. */
  public Double getPhaseStart() { return getPhasePart(0); }
  public Double getPhaseEnd() { return getPhasePart(1); }

  /**
   * Splits the trimmed PHASE text at TO (in any case) or at a comma, absorbing the spaces around
   * it. "0.2 to 0.4" gives ["0.2", "0.4"], so part 0 is 0.2 and part 1 is 0.4; "0.2" gives one
   * part, and then both ends are null.
   */
  private Double getPhasePart(int iPart) {
    String lPhase = getPhase();
    if (lPhase == null) { return null; }
    String[] lParts = lPhase.trim().split("\\s*(?i:TO|,)\\s*");
    if (lParts.length != 2) { return null; }
    try {
      // Text that is not a number, such as the end in "0.2 TO abc", yields null instead of an
      // exception.
      return Double.valueOf(lParts[iPart]);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public Boolean getSpecCom() { return fSpecCom.getValue(); }
  public void setSpecCom(Boolean iSpecCom) { fSpecCom.setValue(iSpecCom); }
  public String getSCInstruct() { return (String)getNamedProperty(fSCInstruct); }
  public void setSCInstruct(String iInstruct) { setNamedProperty(fSCInstruct, iInstruct); }

  public List<Qasistates> getQasistates() { return fQasistates.getValue(); }
  public List<Qesiparm> getQesiparms() { return fQesiparms.getValue(); }
  public List<Qelogsheet> getQelogsheet() { return fQelogsheet.getValue(); }

  /**
   * One proposal-file line per requirement set on the exposure, followed by the given exposure
   * group requirement lines (may be null).
   */
  public String[] getRequirementsAsStrings(List iGroupRequirements) {
    // Lines come in a fixed order: the field lines first, then MIN DUR and MAX DUR, then the group
    // lines.
    List<String> lRequirements = new ArrayList<String>();
    addRequirement(lRequirements, "POS TARG ", getPosTargAsString());
    // SAME POS AS is written as the number of the chosen exposure.
    addRequirement(lRequirements, "SAME POS AS ", getSamePosAs() == null ? null : getSamePosAs().getNumber());
    addRequirement(lRequirements, "SAA CONTOUR ", getSAAContour());
    addRequirement(lRequirements, "RT ANALYSIS", getRealtimeAnalysis());
    addRequirement(lRequirements, "REQ UPLINK", getRequiresUplink());
    addRequirement(lRequirements, "REQ EPHEM CORR ", getRequiresEphemerisCorrection());
    addRequirement(lRequirements, "LOW SKY", getLowSky());
    addRequirement(lRequirements, "NO SPLIT", getNoSplit());
    addRequirement(lRequirements, "PHASE ", getPhase());
    addRequirement(lRequirements, "SHADOW", getShadow());
    addRequirement(lRequirements, "GS ACQ SCENARIO ", getGSAcqScenario());
    addRequirement(lRequirements, "GS PAIR ", getGSPair());
    addRequirement(lRequirements, "NEW ALIGNMENT", getNewAlignment());
    addRequirement(lRequirements, "NEW OBSET", getNewObset());
    addRequirement(lRequirements, "NEW OBSET FULL ACQ", getNewObsetFullAcq());
    addRequirement(lRequirements, "USE OFFSET ", getUseOffset());
    addRequirement(lRequirements, "SAVE OFFSET ", getSaveOffset());
    addRequirement(lRequirements, "EXP PCS MODE ", getExpPCSMode());
    addRequirement(lRequirements, "OBSET ID ", getObsetID());
    addRequirement(lRequirements, "EXPAND", getExpand());
    // Durations bypass addRequirement, so their text is neither trimmed nor upper-cased; each line
    // is MIN DUR or MAX DUR, the value string, a space, then the units.
    if (fMinDurTime.isSpecified()) {
      lRequirements.add("MIN DUR " + getMinDurTime().getStringValue() + " " + getMinDurTime().getUnits());
    }
    if (fMaxDurTime.isSpecified()) {
      lRequirements.add("MAX DUR " + getMaxDurTime().getStringValue() + " " + getMaxDurTime().getUnits());
    }
    // Group requirements are added as their toString text, unchanged; null entries and entries
    // with empty text are skipped, so an empty or null list adds nothing.
    if (iGroupRequirements != null) {
      for (Object lGroupRequirement : iGroupRequirements) {
        if (lGroupRequirement != null && !lGroupRequirement.toString().isEmpty()) {
          lRequirements.add(lGroupRequirement.toString());
        }
      }
    }
    // Passing a zero-length array lets toArray allocate a result of exactly the list's size.
    return lRequirements.toArray(new String[0]);
  }

  /** A text requirement is written with its value when set; a flag only when true. */
  private static void addRequirement(List<String> iRequirements, String iName, Object iValue) {
    // A Boolean adds the bare name only when true, so false and null add nothing. Any other value
    // is trimmed, upper-cased and appended to the name: "PHASE " with " 0.1 to 0.3" gives "PHASE
    // 0.1 TO 0.3". Blank text adds nothing.
    if (iValue instanceof Boolean) {
      if ((Boolean) iValue) { iRequirements.add(iName); }
    } else if (iValue != null && !iValue.toString().trim().isEmpty()) {
      iRequirements.add(iName + iValue.toString().trim().toUpperCase());
    }
  }

  /** The exposure these requirements belong to. */
  @Override
  public ExposureSpecification getParent() { return (ExposureSpecification) super.getParent(); }
  /**
   * Sets the value that getObsetID returns and that getRequirementsAsStrings writes as the OBSET
   * ID line.
   */
  public void setObsetID(String iObsetID) { setNamedProperty(fObsetID, iObsetID); }

  // XML persistence

  public Element getDomElement()
  {
    // Persisted under the element name SpecialRequirements; the inherited initializeDomElement
    // fills the element before it is returned.
    Element lElement = new Element("SpecialRequirements");
    initializeDomElement(lElement);
    return lElement;
  }

  // Display

  public String getTypeName()
  {
    return "Exposure Special Requirements";
  }

  /**
   * Reads as the parent's text plus a suffix; with no parent, Java string concatenation gives
   * "null special requirements".
   */
  public String toString() {
    return getParent() + " special requirements";
  }

  // PropertyChangeListener Implementation

  public void propertyChange(PropertyChangeEvent iEvent)
  {
    // Re-fires each event it receives as this element's own, so listeners on these requirements
    // are told of it.
    firePropertyChange(iEvent);
  }

  // TinaDocumentElement Implementation

  public void setTinaDocument(TinaDocument iDocument)
  {
    // The document is set first; the steps below then read the parent chain.
    super.setTinaDocument(iDocument);
    // Caches the owning exposure's visit for the spatial scan's line calculation; without a
    // parent, the cache is set to null.
    fVisit.set(getParent() == null ? null : getParent().getVisit());

    // Rebuilds the SAME POS AS choices from the parent chain; when no visit is found above the
    // chooser, refreshLegalValues leaves them unchanged.
    fSamePosAs.refreshLegalValues();
  }

  /**
   * Runs once when the class loads. It loads the icon from the classpath and ignores any failure,
   * which leaves sIcon null. It then registers the form builder that FormFactory uses for this
   * class.
   */
  static
  {
    try {
      sIcon = new javax.swing.ImageIcon(ExposureRequirements.class.getResource(
          "/resources/images/SpecialRequirementsIcon.gif"));
    }
    catch (Exception ex) {}
    FormFactory.registerFormBuilder(ExposureRequirements.class, new ExposureRequirementsFormBuilder());
  }
}
