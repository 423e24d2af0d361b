/*
 * Holds the phase-one proposal form data as typed, constrained fields and converts it to and from
 * a JDOM element. Both constructors build the same fields and group them into four
 * per-proposal-type arrays plus their union. Each then installs the core array as the active
 * properties and attaches the treasury/proprietary-period validater; the Element constructor also
 * reads the XML values before Cosi.completeInitialization runs last. getProperties picks one array
 * by a proposal-type string, and the getters and setters wrap the fields. initializeDomElement
 * writes the same child and attribute names that initializeFromDom reads, and static tables supply
 * the category tree, keyword list and budget pattern shared by every instance.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaURL;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Extends the document-element base and feeds it through setProperties, addValidater,
 * initializeFromDom and initializeDomElement; this subclass adds the proposal field set and the
 * XML names that carry each field.
 */
public class Phase1ProposalInformation extends AbstractTinaDocumentElement
{
  /*-------------------------------------------------------------------------------------*/
  public static final String XMLNAME = "Phase1ProposalInformation";

  /**
   * Label of the proprietary period field; its choices are the strings in PROPRIETARYPERIODS, and
   * the treasury check compares the chosen value with the string "0", not a number.
   */
  public static final String PROPRIETARYPERIOD = "Proprietary Period (Months)";
  protected static final String[] PROPRIETARYPERIODS = new String[] { "0", "3", "6", "12" };

  public static final String BUDGET = "Budget";
  public static final String BUDGETEXPLANATION = "Budget Explanation (Optional)";
  public static final String SCIENTIFICCATEGORY = "Scientific Category";

  /**
   * Label for fIsMultiCycleTreasury; unlike the other flags, this field is read and written
   * through get and set and is saved to XML even when false.
   */
  public static final String MULTI_CYC_TREASURY = "Multi-Cycle Treasury (GO only)";

  public static final String TOTALTARGETS = "Total Targets";
  public static final String CALIBPROP = "Calibration";

  /**
   * Labels for the coordination, special-type and program fields created in the constructors;
   * TREASURY and PROPRIETARYPERIOD are also the names listed by the treasury validater.
   */
  public static final String CHANDRATIME = "Chandra ksec";
  public static final String SPITZERHOURS = "Spitzer Hours";
  public static final String INNOVATIVE = "Innovative";
  public static final String NOAONIGHTS = "NOAO Nights";
  public static final String TREASURY = "Treasury";
  public static final String LEGACY = "Legacy";
  public static final String THEORY = "Theory";
  public static final String LARGEPROGRAM = "Large Program";
  public static final String SPITZER = "Coordinated HST-Spitzer";
  public static final int SPITZERLARGECOORDINATIONHOURS = 50;
  public static final int SPITZERLARGECOORDINATIONORBITS = 70;

  /**
   * Static tree shared by every instance and handed to fScientificCategory as its choices: an
   * unlabelled root holding three groups with three, four and five leaves. Because it is static
   * and mutable, adding nodes changes the choices for every form in the process.
   */
  protected static DefaultMutableTreeNode SCIENTIFICCATEGORIES = new DefaultMutableTreeNode();

  /**
   * Builds the tree once, at class load; each group node is filled with its leaves before being
   * attached to the root.
   */
  static
  {
    DefaultMutableTreeNode child;

    child = new DefaultMutableTreeNode("PLANETARY SYSTEMS AND STAR FORMATION");
    child.add(new DefaultMutableTreeNode("SOLAR SYSTEM"));
    child.add(new DefaultMutableTreeNode("EXTRA-SOLAR PLANETS"));
    child.add(new DefaultMutableTreeNode("STAR FORMATION"));
    SCIENTIFICCATEGORIES.add(child);

    child = new DefaultMutableTreeNode("GALACTIC ASTRONOMY");
    child.add(new DefaultMutableTreeNode("COOL STARS"));
    child.add(new DefaultMutableTreeNode("HOT STARS"));
    child.add(new DefaultMutableTreeNode("ISM AND CIRCUMSTELLAR MATTER"));
    child.add(new DefaultMutableTreeNode("RESOLVED STELLAR POPULATIONS"));
    SCIENTIFICCATEGORIES.add(child);

    child = new DefaultMutableTreeNode("EXTRAGALACTIC ASTRONOMY");
    child.add(new DefaultMutableTreeNode("UNRESOLVED STELLAR POPULATIONS AND GALAXY STRUCTURE"));
    child.add(new DefaultMutableTreeNode("ISM IN EXTERNAL GALAXIES"));
    child.add(new DefaultMutableTreeNode("AGN/QUASARS"));
    child.add(new DefaultMutableTreeNode("QUASAR ABSORPTION LINES AND IGM"));
    child.add(new DefaultMutableTreeNode("COSMOLOGY"));
    SCIENTIFICCATEGORIES.add(child);
  }

  /**
   * Bounds passed to fScienceKeywords and spliced into its label and tooltip, so changing them
   * updates that text too. MAXSCIENCEKEYWORDS also sets how many numbered keyword children
   * initializeFromDom probes even when some are missing.
   */
  public static final int MINSCIENCEKEYWORDS = 3;
  public static final int MAXSCIENCEKEYWORDS = 5;
  public static final String SCIENCEKEYWORDS = "Science Keywords (Choose " + MINSCIENCEKEYWORDS + " to " + MAXSCIENCEKEYWORDS + ")";

  /**
   * Legal keyword values installed on fScienceKeywords by both constructors; setKeywordFromElement
   * also uses them to restore the listed capitalisation of keywords read from XML.
   */
  protected static final String SCIENCEKEYWORDARRAY[] =
  { "Planetary Atmospheres",
    "Astrometry",
    "Chemical Abundances",
    "Dynamics",
    "Dust",
    "Evolution",
    "Radiative Transfer",
    "Survey",
    "Variability",
    "Circumstellar Disks",
    "Asteroids",
    "Comets",
    "Extra-Solar Planets",
    "Herbig-Haro Objects",
    "Giant Planets",
    "Kuiper Belt Objects",
    "Planetary Satellites",
    "Proto-Planetary Disks",
    "Support of NASA Planetary or Exoplanetary Missions",
    "Surfaces of Planets/Moons/Other",
    "Terrestrial Planets",
    "Young Stars and Protostellar Objects",
    "Atmospheres And Chromospheres",
    "Central Stars Of Planetary Nebulae",
    "Cluster Binary Stars And Blue Stragglers",
    "Detached Binaries",
    "Eclipsing Binaries",
    "Eruptive Binary Stars And Cataclysmic Variables",
    "Galactic Bulge",
    "Galactic Center",
    "Galactic Halo",
    "Galactic Structure",
    "Giants And AGB Stars",
    "Low-Mass And Cool Stars",
    "Main Sequence Stars",
    "Massive Stars",
    "Neutron Stars And Pulsars",
    "Novae",
    "Open and Globular Star Clusters",
    "Planetary Nebulae",
    "Proto-Planetary Nebulae",
    "Stellar Activity",
    "Stellar Evolution And Models",
    "Supernova Remnants",
    "T Tauri Stars",
    "UV-Bright Stars",
    "Variable And Pulsating Stars",
    "Very Low Mass Stars And Brown Dwarfs",
    "White Dwarfs",
    "Winds/Outflows/Mass-Loss",
    "Wolf-Rayet Stars",
    "X-Ray Binaries",
    "Accretion Disks",
    "Black Holes",
    "Dark Matter",
    "Globular Clusters",
    "HII Regions",
    "Interstellar And Intergalactic Medium",
    "Jets",
    "Microlensing",
    "Molecular Clouds",
    "Star Formation",
    "Resolved Stellar Populations",
    "AGN Physics",
    "BAL Quasars",
    "Clusters Of Galaxies",
    "Cosmological Parameters And Distance Scale",
    "Damped Lyman-Alpha Absorption Systems",
    "Dwarf Galaxies",
    "Elliptical Galaxies",
    "Galaxy Bulges",
    "Galaxy Centers",
    "Galaxy Disks",
    "Galaxy Formation And Evolution",
    "Galaxy Halos",
    "Galaxy Morphology And Structure",
    "Gamma-Ray Bursts",
    "Globular Cluster Systems",
    "Gravitational Lensing",
    "Groups Of Galaxies",
    "High Redshift Galaxies",
    "Host Galaxies",
    "Hubble Deep Fields",
    "Interacting And Merging Galaxies",
    "Intracluster Medium",
    "IR-Luminous Galaxies",
    "Irregular Galaxies",
    "Large Scale Structure And Peculiar Velocities",
    "Local Group Galaxies",
    "Magellanic Clouds",
    "Low Surface Brightness Galaxies",
    "Lyman-Alpha Forest Clouds",
    "Metal Absorption Systems",
    "Radio Galaxies",
    "Radio-Loud Quasars",
    "Radio-Quiet Quasars",
    "Seyfert Galaxies",
    "Spiral Galaxies",
    "Starburst Galaxies",
    "Stellar Populations In External Galaxies",
    "Supernovae",
    "Young Star Clusters In External Galaxies" };

  // Regular expression for the budget request field: at least one digit, an optional
  // decimal point and at most two digits after it.  No commas.
  protected static java.util.regex.Pattern BUDGET_RE = java.util.regex.Pattern.compile("^[0-9]{1,}[.]{0,1}[0-9]{0,2}$");

  /*-------------------------------------------------------------------------------------*/
  final CosiBooleanField fIsMultiCycleTreasury = new CosiBooleanField(this, MULTI_CYC_TREASURY, false);
  /**
   * Proprietary period defaults to "12" and takes its choices from PROPRIETARYPERIODS; it is in
   * the core, DD and SNAP arrays but not the AR array.
   */
  public final ConstrainedString fProprietaryPeriod = new ConstrainedString(this, PROPRIETARYPERIOD, "12", PROPRIETARYPERIODS, true);

  /**
   * Budget text field, present only in the AR array. Both constructors attach BUDGET_RE, so
   * "1500", "1500.5" and "1500." pass but "1,500" and ".5" fail, and getFormattedBudget applies
   * the same pattern before formatting.
   */
  public final DefaultTinaField fBudget = new DefaultTinaField(this, BUDGET, true);
  // Free-text explanation of the budget request.
  public final DefaultTinaField fBudgetExplanation = new DefaultTinaField(this, BUDGETEXPLANATION);

  // Make scientific category required
  public final ConstrainedTreeSelection fScientificCategory = new ConstrainedTreeSelection(this,
          "Scientific Category", "", SCIENTIFICCATEGORIES, true);
  /**
   * Keyword multi-selection bounded to MINSCIENCEKEYWORDS..MAXSCIENCEKEYWORDS entries; its legal
   * list and tooltip are installed in the constructor bodies, which run after these field
   * initialisers.
   */
  protected final ConstrainedMultiSelection fScienceKeywords
          = new ConstrainedMultiSelection(this, SCIENCEKEYWORDS, MINSCIENCEKEYWORDS, MAXSCIENCEKEYWORDS);

  /**
   * Blank finals assigned in the constructor bodies rather than here; Java requires each to be
   * assigned exactly once in every constructor, so both constructors repeat the same creation
   * code.
   */
  public final ConstrainedInt fTotalTargets;
  public final TinaBooleanField fCalibProp;
  public final ConstrainedDouble fChandraCoord;
  public final CosiConstrainedDouble fSpitzerHours;
  public final ConstrainedDouble fNOAONights;
  public final TinaBooleanField fTreasury;
  public final TinaBooleanField fLegacy;
  public final TinaBooleanField fTheory;
  public final CosiBooleanField fLarge;
  public final CosiBooleanField fSpitzer;
  /*-------------------------------------------------------------------------------------*/
  public static final String ATTACHMENT = "Proposal PDF Attachment";
  // put an institution tracking ID here
  public static final String PROPOSALID = "Institution Identifying Number";
  /**
   * Free-text tracking ID, created in both constructors and saved as an XML attribute; it is held
   * outside the four property arrays and fAllProperties.
   */
  protected final TinaField fInstitutionPropID;
  /**
   * Attachment field holding a File; initializeDomElement stores its absolute path as an
   * attribute, and initializeFromDom rebuilds the File from that path.
   */
  public final TinaURL fAttachment;
  /*-------------------------------------------------------------------------------------*/
  protected TinaField fCoreProperties[];
  protected TinaField fDDProperties[];
  protected TinaField fSNAPProperties[];
  protected TinaField fARProperties[];
  /**
   * Union of the four arrays; the HashSet keeps one entry per field object, so shared fields such
   * as fScientificCategory appear once.
   */
  protected Set<TinaField> fAllProperties;
  /*-------------------------------------------------------------------------------------*/
  static
  {
// Register the form builder for this document element.
    FormFactory.registerFormBuilder(Phase1ProposalInformation.class, new DefaultHstFormBuilder());
  }

  /**
   * Error-level check that fires when the treasury flag is true and the proprietary period is
   * anything but "0": Treasury true with period "12" yields the diagnostic, while Treasury null or
   * false never does. One static instance is added to every object's validater list.
   */
  protected static Validater sTreasuryFlagCheck = new Validater(new String[] { TREASURY, PROPRIETARYPERIOD },
          "Treasury Proposal should have a proprietary period of 0",
          "Treasury Proposal should have a proprietary period of 0",
          Validater.ERROR)
  {
    // Casts without checking, so it relies on being registered only on Phase1ProposalInformation
    // objects; the null test comes first so a null Boolean is never unboxed.
    public boolean requiresDiagnostic(Diagnosable diagnosable)
    {
      Phase1ProposalInformation phase1ProposalInformation = (Phase1ProposalInformation) diagnosable;
      return phase1ProposalInformation.getTreasury() != null && phase1ProposalInformation.getTreasury() &&
              !("0".equals(phase1ProposalInformation.getProprietaryPeriod()));
    }

    // Reports the problem against the proprietary period field rather than the treasury flag,
    // since the period is the value to change.
    public Diagnosable objectForDiagnostic(Diagnosable diagnosable)
    {
      return ((Phase1ProposalInformation) diagnosable).fProprietaryPeriod;
    }
  };

  /*-------------------------------------------------------------------------------------*/
  public Phase1ProposalInformation()
  {
// Tell the Keywords field to only allow values from the legal list.
    fScienceKeywords.setRemoveIllegals(true);
    // With setRemoveIllegals above, this limits the field to SCIENCEKEYWORDARRAY; setProposalPhase
    // later asks the field to drop values outside this list.
    fScienceKeywords.setLegalValues(SCIENCEKEYWORDARRAY);
    fScienceKeywords.setToolTipText("Must choose from " + MINSCIENCEKEYWORDS + " to " + MAXSCIENCEKEYWORDS + " keywords from the list. This will "
            + "allow better proposal to reviewer matches for referee assignments.");
    // Total targets start at 1 and are bounded to 1..10000; of the four arrays, only SNAP carries
    // this field.
    fTotalTargets = new ConstrainedInt(this, TOTALTARGETS, new Integer(1), 1, 10000, true);
// Budget must have at least one digit and at most two digits after the decimal point.
    fBudget.setHelpSetAndTag("TOTAL_BUDGET_REQUEST", HelpSets.CP);
    fBudget.setRE(BUDGET_RE, "Expecting Dollars and Cents.  Only 0 to 9 and . accepted. No Commas. Cents are optional.");
    fBudgetExplanation.setHelpSetAndTag("TOTAL_BUDGET_REQUEST", HelpSets.CP);
    // The explanation must be 1 to 40 characters; '.' does not match line terminators, so
    // multi-line text fails, and an empty string fails too.
    fBudgetExplanation.setRE(java.util.regex.Pattern.compile("^.{1,40}$"),
            "Explanation of your Budget Request. Free Text 40 character limit. Ex. Budget Split over 2 years");
    fBudgetExplanation.setToolTipText("Explanation of your Budget Request.  Free Text 40 character limit. Ex. Budget split over 2 years.");
    fProprietaryPeriod.setHelpSetAndTag("PROPRIETARY_PERIOD", HelpSets.CP);
    fTotalTargets.setHelpSetAndTag("SNAP_TARGETS", HelpSets.CP);
    fScientificCategory.setHelpSetAndTag("SCIENTIFIC_CATEGORY", HelpSets.CP);
    fScienceKeywords.setHelpSetAndTag("KEYWORDS", HelpSets.CP);



    // The double fields start at 0.0 and are bounded to 0.0..99999.0; setChandraCoord and
    // setNOAONights pass strings, so the text is converted inside ConstrainedDouble.
    fCalibProp = new TinaBooleanField(this, CALIBPROP);
    fChandraCoord = new ConstrainedDouble(this, CHANDRATIME, new Double(0.0), 0.0, 99999.0);
    fSpitzerHours = new CosiConstrainedDouble(this, SPITZERHOURS, false, 0.0, 99999.0);
    fNOAONights = new ConstrainedDouble(this, NOAONIGHTS, new Double(0.0), 0.0, 99999.0);
    fTreasury = new TinaBooleanField(this, TREASURY);
    fLegacy = new TinaBooleanField(this, LEGACY);
    fTheory = new TinaBooleanField(this, THEORY);
    // CosiBooleanField flags start false and are read and written with get and set, not getValue
    // and setValue.
    fLarge = new CosiBooleanField(this, LARGEPROGRAM, false);
    fSpitzer = new CosiBooleanField(this, SPITZER, false);
// Allow arb text for tracking id
    fInstitutionPropID = new DefaultTinaField(this, PROPOSALID);
    fInstitutionPropID.setToolTipText("Institution Identifying Number is an optional free-text<p>" +
            "field for assisting the proposing institution in<p>" +
            "tracking the proposal submission</html>");

    fAttachment = new TinaURL(this, ATTACHMENT, true);

    // The core array is installed by setProperties below and is the fallback for unknown proposal
    // types; it alone holds fIsMultiCycleTreasury, fChandraCoord, fSpitzerHours, fNOAONights,
    // fTreasury and fSpitzer.
    fCoreProperties = new TinaField[] {
      fIsMultiCycleTreasury,
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fChandraCoord,
      fSpitzerHours,
      fNOAONights,
      fCalibProp,
      fTreasury,
      fLarge,
      fSpitzer,
      fAttachment };

    // DD array: proprietary period, category, keywords, the large-program flag and the attachment.
    fDDProperties = new TinaField[] {
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fLarge,
      fAttachment };

    // SNAP array: like DD, but with fTotalTargets and the calibration flag in place of the
    // large-program flag.
    fSNAPProperties = new TinaField[] {
      fTotalTargets,
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fCalibProp,
      fAttachment };

    // AR array: the only one with the budget fields, fTheory and fLegacy, and it carries no
    // proprietary period.
    fARProperties = new TinaField[] {
      fBudget,
      fBudgetExplanation,
      fScientificCategory,
      fScienceKeywords,
      fTheory,
      fLegacy,
      fCalibProp,
      fAttachment };

    // Built only after all four arrays exist, so it reflects exactly their contents; a field left
    // out of every array is also absent here.
    fAllProperties = new HashSet<TinaField>();
    fAllProperties.addAll(Arrays.asList(fCoreProperties));
    fAllProperties.addAll(Arrays.asList(fDDProperties));
    fAllProperties.addAll(Arrays.asList(fSNAPProperties));
    fAllProperties.addAll(Arrays.asList(fARProperties));

    // Makes the core list the element's active properties before help tags, the validater and Cosi
    // setup are applied.
    setProperties(fCoreProperties);

    fChandraCoord.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fSpitzerHours.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fNOAONights.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fCalibProp.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fTreasury.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fTheory.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fLegacy.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    // fLarge and fAttachment use their own help tags; the other special-type fields share
    // SPECIAL_PROPOSAL_TYPES.
    fLarge.setHelpSetAndTag("3_Proposal_Categories3_html_1856681", HelpSets.CP);
    fSpitzer.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);

    fAttachment.setHelpSetAndTag("9_PDF_Attachment_html_1872112", HelpSets.CP);

    // Registers the shared static treasury check on this instance.
    addValidater(sTreasuryFlagCheck);

    // Runs last, after every field, array and validater exists.
    Cosi.completeInitialization(this, Phase1ProposalInformation.class);
  }

  /***********************************************************************************************/
  public Phase1ProposalInformation(Element node)
  {
// Tell the Keywords field to only allow values from the legal list.
    fScienceKeywords.setRemoveIllegals(true);
    // Repeats the no-argument constructor's setup step for step, because the blank final fields
    // must be assigned here as well; when a field is added, both bodies need the same change.
    fScienceKeywords.setLegalValues(SCIENCEKEYWORDARRAY);
    fScienceKeywords.setToolTipText("Must choose from " + MINSCIENCEKEYWORDS + " to " + MAXSCIENCEKEYWORDS + " keywords from the list. This will "
            + "allow better proposal to reviewer matches for referee assignments.");

    fTotalTargets = new ConstrainedInt(this, TOTALTARGETS, new Integer(1), 1, 10000, true);
// Budget must have at least one digit and at most two digits after the decimal point.
    fBudget.setHelpSetAndTag("TOTAL_BUDGET_REQUEST", HelpSets.CP);
    fBudget.setRE(BUDGET_RE, "Expecting Dollars and Cents.  Only 0 to 9 and . accepted. No Commas. Cents are optional.");
    fBudgetExplanation.setHelpSetAndTag("TOTAL_BUDGET_REQUEST", HelpSets.CP);
    fBudgetExplanation.setRE(java.util.regex.Pattern.compile("^.{1,40}$"),
            "Explanation of your Budget Request. Free Text 40 character limit. Ex. Budget Split over 2 years");
    fBudgetExplanation.setToolTipText("Explanation of your Budget Request.  Free Text 40 character limit. Ex. Budget split over 2 years.");
    fProprietaryPeriod.setHelpSetAndTag("PROPRIETARY_PERIOD", HelpSets.CP);
    fTotalTargets.setHelpSetAndTag("SNAP_TARGETS", HelpSets.CP);
    fScientificCategory.setHelpSetAndTag("SCIENTIFIC_CATEGORY", HelpSets.CP);
    fScienceKeywords.setHelpSetAndTag("KEYWORDS", HelpSets.CP);

    fCalibProp = new TinaBooleanField(this, CALIBPROP);
    fChandraCoord = new ConstrainedDouble(this, CHANDRATIME, new Double(0.0), 0.0, 99999.0);
    fSpitzerHours = new CosiConstrainedDouble(this, SPITZERHOURS, false, 0.0, 99999.0);
    fNOAONights = new ConstrainedDouble(this, NOAONIGHTS, new Double(0.0), 0.0, 99999.0);
    fTreasury = new TinaBooleanField(this, TREASURY);
    fLegacy = new TinaBooleanField(this, LEGACY);
    fTheory = new TinaBooleanField(this, THEORY);
    fLarge = new CosiBooleanField(this, LARGEPROGRAM, false);
    fSpitzer = new CosiBooleanField(this, SPITZER, false);
// Allow arb text for tracking id
    fInstitutionPropID = new DefaultTinaField(this, PROPOSALID);
    fInstitutionPropID.setToolTipText("Institution Identifying Number is an optional free-text<p>" +
            "field for assisting the proposing institution in<p>" +
            "tracking the proposal submission</html>");

    fAttachment = new TinaURL(this, ATTACHMENT, true);

    fCoreProperties = new TinaField[] {
      fIsMultiCycleTreasury,
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fChandraCoord,
      fSpitzerHours,
      fNOAONights,
      fCalibProp,
      fTreasury,
      fLarge,
      fSpitzer,
      fAttachment };

    fDDProperties = new TinaField[] {
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fLarge,
      fAttachment };

    fSNAPProperties = new TinaField[] {
      fTotalTargets,
      fProprietaryPeriod,
      fScientificCategory,
      fScienceKeywords,
      fCalibProp,
      fAttachment };

    fARProperties = new TinaField[] {
      fBudget,
      fBudgetExplanation,
      fScientificCategory,
      fScienceKeywords,
      fTheory,
      fLegacy,
      fCalibProp,
      fAttachment };

    fAllProperties = new HashSet<TinaField>();
    fAllProperties.addAll(Arrays.asList(fCoreProperties));
    fAllProperties.addAll(Arrays.asList(fDDProperties));
    fAllProperties.addAll(Arrays.asList(fSNAPProperties));
    fAllProperties.addAll(Arrays.asList(fARProperties));

    setProperties(fCoreProperties);

    fChandraCoord.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fSpitzerHours.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fNOAONights.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fCalibProp.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fTreasury.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fTheory.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fLegacy.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);
    fLarge.setHelpSetAndTag("3_Proposal_Categories3_html_1856681", HelpSets.CP);
    fSpitzer.setHelpSetAndTag("SPECIAL_PROPOSAL_TYPES", HelpSets.CP);

    fAttachment.setHelpSetAndTag("9_PDF_Attachment_html_1872112", HelpSets.CP);

    addValidater(sTreasuryFlagCheck);

// Populate the fields from the element.
    initializeFromDom(node);

    // Cosi setup runs after initializeFromDom, so it sees the values loaded from XML rather than
    // the defaults.
    Cosi.completeInitialization(this, Phase1ProposalInformation.class);
  }

  /*-------------------------------------------------------------------------------------*/
  public TinaField[] getProperties(String proposalType)
  {
    // A null type returns this empty array. Any other unrecognised string, including a differently
    // cased "ar", falls through to the core array. The arrays returned are this object's own, not
    // copies.
    TinaField[] properties = new TinaField[0];

    if (proposalType != null)
    {
      if (proposalType.equals("AR"))
      {
        properties = fARProperties;
      } else if (proposalType.equals("SNAP"))
      {
        properties = fSNAPProperties;
      } else if (proposalType.equals("GO/DD"))
      {
        properties = fDDProperties;
      } else
      {
        properties = fCoreProperties;
      }
    }

    return properties;
  }

  /*-------------------------------------------------------------------------------------*/
  public Set getAllProperties()
  {
    // Returns the live set, so a caller's changes alter this object's union.
    return fAllProperties;
  }

  /*-------------------------------------------------------------------------------------*/
  public String getInstitutionProposalID()
  {
    return (String) fInstitutionPropID.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getProprietaryPeriod()
  {
    return (String) getNamedProperty(fProprietaryPeriod);
  }

  /*-------------------------------------------------------------------------------------*/
  public String getBudget()
  {
    return (String) fBudget.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getFormattedBudget()
  {
    String sBudget = getBudget();

    // Formats only text that passes BUDGET_RE; null or non-matching text such as "1,500" yields an
    // empty string, so the Double parse below never sees bad input.
    if ((sBudget != null) && (BUDGET_RE.matcher(sBudget).matches()))
    {
      // "1234567.5" formats as "$1,234,567.5". ".##" drops trailing zeros, so "100.00" gives
      // "$100", and the quoted '$' is a literal prefix. The pattern allows at most two decimals,
      // so no rounding occurs.
      return new DecimalFormat("'$'#,###,###,###.##").format(new Double(getBudget()));
    } else
    {
      return "";
    }
  }

  /*-------------------------------------------------------------------------------------*/
  public String getBudgetExplanation()
  {
    return (String) fBudgetExplanation.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getScientificCategory()
  {
    return (String) getNamedProperty(fScientificCategory);
  }

  /*-------------------------------------------------------------------------------------*/
  public Integer getTotalTargets()
  {
    return (Integer) getNamedProperty(fTotalTargets);
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getCalibProp()
  {
    return fCalibProp.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Double getChandraCoord()
  {
    return fChandraCoord.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getChandraCoordAsString()
  {
    // This text is what initializeDomElement writes for ChandraCoord and what setChandraCoord
    // later reads back as a string.
    return fChandraCoord.toString();
  }

  /*-------------------------------------------------------------------------------------*/
  public Double getSpitzerHours()
  {
    return (Double) fSpitzerHours.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Double getNOAONights()
  {
    return fNOAONights.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getNOAONightsAsString()
  {
    return fNOAONights.toString();
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getTreasury()
  {
    return fTreasury.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getSpitzer()
  {
    return (Boolean) fSpitzer.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getLegacy()
  {
    return fLegacy.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getTheory()
  {
    return fTheory.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public Boolean getLarge()
  {
    // The CosiBooleanField is read with get() and cast, unlike the TinaBooleanField getters.
    return (Boolean) fLarge.get();
  }

  /*-------------------------------------------------------------------------------------*/
  public File getAttachment()
  {
    return (File) fAttachment.getValue();
  }

  /*-------------------------------------------------------------------------------------*/
  public void setInstitutionProposalID(String inst)
  {
    fInstitutionPropID.setValue(inst);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setProprietaryPeriod(String newValue)
  {
    setNamedProperty(fProprietaryPeriod, newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setBudget(String newValue)
  {
    fBudget.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setBudgetExplanation(String newValue)
  {
    fBudgetExplanation.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setScientificCategory(String newValue)
  {
    setNamedProperty(fScientificCategory, newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setTotalTargets(Integer newValue)
  {
    setNamedProperty(fTotalTargets, newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setCalibProp(Boolean newValue)
  {
    fCalibProp.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setChandraCoord(String newValue)
  {
    // Takes a string, matching what initializeFromDom reads from XML, and leaves parsing to the
    // field.
    fChandraCoord.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setSpitzerHours(Double newValue)
  {
    fSpitzerHours.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setNOAONights(String newValue)
  {
    fNOAONights.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setTreasury(Boolean newValue)
  {
    fTreasury.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setSpitzer(Boolean newValue)
  {
    fSpitzer.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setLegacy(Boolean newValue)
  {
    fLegacy.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setTheory(Boolean newValue)
  {
    fTheory.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setLarge(Boolean newValue)
  {
    // Uses set(), the CosiBooleanField counterpart of setValue.
    fLarge.set(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public void setAttachment(File newValue)
  {
    fAttachment.setValue(newValue);
  }

  /*-------------------------------------------------------------------------------------*/
  public String getTypeName()
  {
    // Fixed display name that does not depend on field values; toString returns the same text.
    return "Phase 1 Information";
  }


  /*-------------------------------------------------------------------------------------*/
  public void setProposalPhase(String phase)
  {
    // In Phase I remove the illegal values from the list of Science Keywords being viewed
    // by the user.
    if (phase.equals("Phase I"))
      fScienceKeywords.removeIllegalValues();
  }

  /*-------------------------------------------------------------------------------------*/
  public String getKeywordList()
  {
    // Selected keywords "Dust" and "Jets" give "Dust, Jets": the separator is empty before the
    // first item and ", " after it, and a null selection yields "".
    String listString = "";
    StringBuffer buffer = new StringBuffer();
    Vector valueVector = (Vector) fScienceKeywords.getValue();

    if (valueVector != null)
    {
      for (Iterator valEnum = valueVector.iterator(); valEnum.hasNext();)
      {
        buffer.append(listString + (String) valEnum.next());
        listString = ", ";
      }
    }
    return (buffer.toString());
  }

  /*-------------------------------------------------------------------------------------*/
  @Override
  public void initializeFromDom(Element element)
  {
    // The base class reads its own part first. Each block below sets a field only when its child
    // or attribute is present, so absent ones keep the constructor defaults.
    super.initializeFromDom(element);


    // The category text is interned before being set.
    if (element.getChild("ScientificCategory") != null)
      setScientificCategory(element.getChildText("ScientificCategory").intern());

    // Read numbered keyword children; gaps within the first MAXSCIENCEKEYWORDS are tolerated.
    int i = 1;
    Element childElement = element.getChild("ScientificKeyword" + i);
    // The loop runs while a child exists or i is at most MAXSCIENCEKEYWORDS. With children 1, 2, 4
    // and 7, it reads 1, 2 and 4, finds 6 missing with i above 5, and stops, so 7 is never read.
    // With 1 through 8 all present, all eight are read.
    for (; (childElement != null) || (i <= MAXSCIENCEKEYWORDS);
            i++, childElement = element.getChild("ScientificKeyword" + i))
    {
      if (childElement != null)
        setKeywordFromElement(childElement, fScienceKeywords);
    }

    // A non-integer TotalTargets attribute throws DataConversionException, which is printed, and
    // the target count keeps its current value.
    if (element.getAttribute("TotalTargets") != null)
    {
      try
      {
        setTotalTargets(
                new Integer(element.getAttribute("TotalTargets").getIntValue()));
      } catch (DataConversionException e)
      {
        e.printStackTrace();
      }
    }
    if (element.getAttribute("InstitutionProposalID") != null)
      setInstitutionProposalID(element.getAttribute("InstitutionProposalID").getValue());

    if (element.getChild("ProprietaryPeriod") != null)
      setProprietaryPeriod(element.getChildText("ProprietaryPeriod"));

    if (element.getChild("Budget") != null)
      setBudget(element.getChildText("Budget"));

    if (element.getChild("BudgetExplanation") != null)
      setBudgetExplanation(element.getChildText("BudgetExplanation"));

    // new Boolean(text) is true only for "true" in any letter case; any other text, including
    // empty, sets false. The same holds for the other flag children below.
    if (element.getChild("CalibProp") != null)
      setCalibProp(new Boolean(element.getChildText("CalibProp")));

    if (element.getChild("ChandraCoord") != null)
      setChandraCoord(element.getChildText("ChandraCoord"));

    // The broad catch covers text that Double cannot parse, leaving the hours unchanged after
    // printing the trace.
    if (element.getChild("SpitzerHours") != null)
    {
      try
      {
        setSpitzerHours(new Double(element.getChildText("SpitzerHours")));
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    if (element.getChild("NOAONights") != null)
      setNOAONights(element.getChildText("NOAONights"));

    if (element.getChild("Treasury") != null)
      setTreasury(new Boolean(element.getChildText("Treasury")));

    if (element.getChild("Legacy") != null)
      setLegacy(new Boolean(element.getChildText("Legacy")));

    // MultiCycleTreasury goes straight to the field's set method, since there is no public setter
    // for it; Boolean.valueOf follows the same "true"-only rule.
    if (element.getChild("MultiCycleTreasury") != null)
      fIsMultiCycleTreasury.set(Boolean.valueOf(element.getChildText("MultiCycleTreasury")));

    if (element.getChild("Theory") != null)
      setTheory(new Boolean(element.getChildText("Theory")));

    if (element.getChild("LargeProgram") != null)
      setLarge(new Boolean(element.getChildText("LargeProgram")));

    if (element.getChild("Spitzer") != null)
      setSpitzer(new Boolean(element.getChildText("Spitzer")));

    // The attachment is read from an attribute, not a child element, matching how
    // initializeDomElement writes it.
    if (element.getAttribute("Attachment") != null)
      setAttachment(new File(element.getAttribute("Attachment").getValue()));
  }

  /*-------------------------------------------------------------------------------------*/
  // Adds the keyword from the element, using the case of a matching legal value.
  /*-------------------------------------------------------------------------------------*/
  protected void setKeywordFromElement(Element element, ConstrainedMultiSelection field)
  {
    // getAttribute returns null when the Keyword attribute is absent, so every numbered keyword
    // child is expected to carry it.
    String keyword = element.getAttribute("Keyword").getValue();

    String capitalizedKeyword = keyword;
    {
      // Compares against every legal value ignoring case. "dust" becomes "Dust"; if several match,
      // the last one wins, and if none match, the text is added as read.
      for (Iterator selEnum = ((Vector) field.getLegalValues()).iterator(); selEnum.hasNext();)
      {
        String comparison = (String) selEnum.next();

        if (0 == comparison.compareToIgnoreCase(capitalizedKeyword))
        {
          capitalizedKeyword = comparison;
        }
      }
    }


    field.addValue(capitalizedKeyword);
  }

  /*-------------------------------------------------------------------------------------*/
  @Override
  protected void initializeDomElement(Element element)
  {
    // The base class writes its part first. initializeFromDom looks each child up by name, so the
    // order in which children are added here is not relied on.
    super.initializeDomElement(element);
    int j;
    if (getScientificCategory() != null)
    {
      element.addContent(new Element("ScientificCategory").setText(getScientificCategory()));
    }

    // Keyword numbering starts at 1 and rises without gaps, so every written keyword is reached by
    // the reader loop in initializeFromDom.
    j = 1;

    if (fScienceKeywords.getValue() != "")
    {
      Vector sciKeysVect = (Vector) fScienceKeywords.getValue();

      for (Iterator sciEnum = sciKeysVect.iterator(); sciEnum.hasNext(); j++)
        addKeywordToElement(element, (String) sciEnum.next(), j);
    }

    // TotalTargets, InstitutionProposalID and Attachment go out as attributes and everything else
    // as child elements, matching where initializeFromDom looks for each.
    if (getTotalTargets() != null)
      element.setAttribute("TotalTargets", getTotalTargets().toString());
    if (getInstitutionProposalID() != null)
      element.setAttribute("InstitutionProposalID", getInstitutionProposalID());
    if (getProprietaryPeriod() != null)
      element.addContent(new Element("ProprietaryPeriod").setText(getProprietaryPeriod()));
    if (getBudget() != null)
      element.addContent(new Element("Budget").setText(getBudget()));
    if (getBudgetExplanation() != null)
      element.addContent(new Element("BudgetExplanation").setText(getBudgetExplanation()));
    if (getCalibProp() != null)
      element.addContent(new Element("CalibProp").setText(getCalibProp().toString()));
    if (getChandraCoord() != null)
      element.addContent(new Element("ChandraCoord").setText(getChandraCoordAsString()));
    if (getSpitzerHours() != null)
      element.addContent(new Element("SpitzerHours").setText(getSpitzerHours().toString()));
    if (getNOAONights() != null)
      element.addContent(new Element("NOAONights").setText(getNOAONightsAsString()));
    if (getTreasury() != null)
      element.addContent(new Element("Treasury").setText(getTreasury().toString()));
    // Written even when false, unlike the nullable flags, because isMultiCycleTreasury returns a
    // primitive boolean.
    element.addContent(new Element("MultiCycleTreasury").setText(Boolean.toString(isMultiCycleTreasury())));
    if (getLegacy() != null)
      element.addContent(new Element("Legacy").setText(getLegacy().toString()));
    if (getTheory() != null)
      element.addContent(new Element("Theory").setText(getTheory().toString()));
    if (getLarge() != null)
      element.addContent(new Element("LargeProgram").setText(getLarge().toString()));
    if (getSpitzer() != null)
      element.addContent(new Element("Spitzer").setText(getSpitzer().toString()));
    // The absolute path is stored, so a relative attachment path is resolved against the current
    // working directory at save time.
    if (getAttachment() != null)
      element.setAttribute("Attachment", getAttachment().getAbsolutePath());
  }

  /*-------------------------------------------------------------------------------------*/
  public boolean isMultiCycleTreasury()
  {
    // Unboxes the field value; the field is created with false, so a new object reports false
    // until XML or a caller sets it.
    return (boolean) (((Boolean) fIsMultiCycleTreasury.get()));
  }

  /*-------------------------------------------------------------------------------------*/
  protected void addKeywordToElement(Element element, String keyword, int number)
  {
    // For the third keyword this produces an element named ScientificKeyword3 with a Keyword
    // attribute, the form setKeywordFromElement reads back.
    Element tiedown = new Element("ScientificKeyword" + number);
    tiedown.setAttribute("Keyword", keyword);
    element.addContent(tiedown);
  }

  /*-------------------------------------------------------------------------------------*/
  public Element getDomElement()
  {
// Create the new element and populate it with the information from this object.
    Element newElement = new Element("Phase1ProposalInformation");
    // The element name is the same text as XMLNAME; initializeDomElement then fills in the
    // base-class and subclass content.
    initializeDomElement(newElement);
    return newElement;
  }

  /*-------------------------------------------------------------------------------------*/
  @Override
  public String toString()
  {
    // Same fixed text as getTypeName, so the element shows the same name wherever it is converted
    // to a string.
    return "Phase 1 Information";
  }
}
