package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.SupportingDocumentation;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposalInformation;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.view.JwstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class JwstProposalInformation extends BelsavelProposalInformation
    implements PropertyChangeListener, SubmittableProposalInformation {

    /**
     * These strings are also the labels passed to the field constructors below, so changing one
     * renames the field itself.
     */
    public static final String PHASE = "Proposal Phase";

    public static final String PHASE1ID = "Phase I Proposal ID";
    public static final String PHASE2ID = "Phase II Proposal ID";

    public static final String CATEGORY = "Category";
    public static final String CYCLE = "Cycle";
    public static final String SUBCATEGORY = "Sub-Category";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";


    /*
     * PDF Attachment field name.
     */
    public static final String PDF_ATTACHMENT = "PDF Attachment";


    /**
     * Editing modes: Phase I and Phase II.
     */
    protected final List<TinaDocument.ProposalPhase> fEditingModes = new Vector<>();

    public static final String PROPRIETARYPERIOD = "Proprietary Period";

    public enum Category {
        /**
         * Only CAL and ENG count as engineering categories, and that flag decides whether they are
         * offered outside BelsaVel mode.
         */
        GO(false), AR(false), DD(false), GTO(false), CAL(true), ENG(true),NASA(false);
        /**
         * Only CAL and ENG carry true here; cosiSetLegalCategories reads this flag.
         */
        private final boolean fIsEngineering;
        
        public boolean isEngineering() {
            return fIsEngineering;
        }
        
        Category(boolean isEngineering) {
            fIsEngineering = isEngineering;
        }
    }

    /**
     * toString gives the bare number, so CYCLE_1 prints as "1". getCycle supplies the int that the
     * cycle check compares with the status server's cycle number.
     */
    public enum Cycle {
        CYCLE_0(0), CYCLE_1(1);

        private final int cycle;

        Cycle(int cycle) {
            this.cycle = cycle;
        }

        public int getCycle() { return cycle; }

        @Override
        public String toString() {
            return Integer.toString(cycle);
        }
    }

    public enum SubCategory {
        MIRI, NIRCAM, NIRSPEC, NIRISS, FGS, SC
    }


    /**
     * The months value orders the periods: the legal-values constraint keeps only periods whose
     * months do not exceed the default period's months.
     */
    public enum ProprietaryPeriod {
        MONTHS_0(0, "0 Months"), MONTHS_3(3, "3 Months"), MONTHS_6(6, "6 Months"), MONTHS_12(12, "12 Months");

        private final int months;
        private final String stringValue;

        ProprietaryPeriod(int months, String stringValue) {
            this.months = months;
            this.stringValue = stringValue;
        }

        public int getMonths() {
            return months;
        }

        public String getStringValue() {
            return stringValue;
        }

        @Override
        public String toString() {
            return getStringValue();
        }
    }

    /**
     * Built with the range 1 to 99999 and made non-editable in the constructor.
     */
    private final CosiConstrainedInt fPhase1ProposalID;

    private final CosiConstrainedInt fPhase2ProposalID;

    private final CosiConstrainedSelection<Category> fCategory;

    private final CosiConstrainedSelection<Cycle> fCycle;

    /**
     * An error-severity diagnostic attached to the cycle field; it is registered with the
     * Propagator at the end of the constructor.
     */
    private final DiagnosticConstraint fCycleCheck;

  
    private final CosiConstrainedSelection<SubCategory> fSubCategory;

    private final CosiConstrainedSelection<ProprietaryPeriod> fProprietaryPeriod;

    private final CosiBooleanField fAllowRestricted;

    protected final CosiConstrainedSelection<TinaDocument.ProposalPhase> fPhase;

    /**
     * This is the field that is an attached PDF file.
     */
    public final CosiFileField fPdfAttachment;

    /**
     * Supporting Documentation.
     */
    protected final SupportingDocumentation fProposalDescription;

    /** Phase I fields: */
    private final TinaField[] fPhase1Properties;

    /** Phase II fields: */
    private final TinaField[] fPhase2Properties;

    /**
     * makeInstance delegates to createCoInvestigator, so a subclass that overrides that method
     * also changes what this action creates.
     */
    public CreationAction newCoIAction;

    static {
        // Runs once when the class loads, so the form builder is registered before any instance
        // exists.
        FormFactory.registerFormBuilder(JwstProposalInformation.class, new JwstProposalInformationFormBuilder());
    }
    
    public void setPdfAttachment(String newAttachment) {
        fPdfAttachment.setValueFromString(newAttachment);
    }

    public JwstProposalInformation() {
        super();
        // Both modes must be in the list before fPhase is built, because fPhase takes this list as
        // its legal values.
        fEditingModes.add(TinaDocument.ProposalPhase.PHASE1MODE);
        fEditingModes.add(TinaDocument.ProposalPhase.PHASE2MODE);

        fPhase1ProposalID = new CosiConstrainedInt(this, PHASE1ID, false, 1, 99999);
        fPhase1ProposalID.setEditable(false);

        fPhase2ProposalID = new CosiConstrainedInt(this, PHASE2ID, true, 1, 99999);

        fCategory = CosiConstrainedSelection.builder(this, CATEGORY, true)
                .setLegalValues(Category.values())
                .build();
        fCycle = CosiConstrainedSelection.builder(this, CYCLE, true)
                .setInitialValue(Cycle.CYCLE_0)
                .setLegalValues(Cycle.values())
                .build();
        // Flags a mismatch between the cycle chosen here and the cycle the status server records
        // for the Phase II proposal ID.
        fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK,
                                fCycle, Severity.ERROR) {
            
            @Override
            public boolean isDiagNeeded() {
                boolean isDiag = false;

                // All four conditions must hold: Phase II mode, a Phase II ID, a chosen cycle, and
                // status lookups enabled. Otherwise no diagnostic is raised.
                boolean inPhase2 = getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE;
                Integer pid2 = getPhase2ProposalID();
                Integer cycle = getCycle() != null ? getCycle().getCycle() : null;
                if (inPhase2 && pid2 != null && cycle != null && AbstractTinaController.isStatusEnabled()) {
                    try {
                        Integer statusCycle = APTServers.jwstStatus(false).lookupCycleNumber(pid2);
                        // A null or negative server answer counts as unknown and raises no
                        // diagnostic. For example, cycle 1 with a server answer of 0 is flagged,
                        // while a server answer of -1 is not.
                        if (statusCycle != null && statusCycle > -1) {
                            isDiag = !cycle.equals(statusCycle);
                        }
                    } catch (RemoteException rE) {
                        // A remote failure is printed and leaves isDiag false, so a lookup error
                        // never produces the diagnostic.
                        rE.printStackTrace();
                    }
                }
                return isDiag;
            }

            @Override
            public Object[] getDiagStringArgs() {
                // Repeats the server lookup instead of reusing the value from isDiagNeeded. It
                // returns the local cycle, the ID and the server cycle as strings, using "" for
                // any that is missing.
                Integer pid2 = getPhase2ProposalID();
                Integer cycle = getCycle() != null ? getCycle().getCycle() : null;
                Integer statusCycle = null;
                try {
                    if (AbstractTinaController.isStatusEnabled()) {
                        statusCycle = APTServers.jwstStatus(false).lookupCycleNumber(pid2);
                    }
                } catch (RemoteException rE) {
                    rE.printStackTrace();
                }
                return new Object[]{cycle != null ? cycle.toString() : "",
                                       pid2 != null ? pid2.toString() : "",
                                       statusCycle != null ? statusCycle.toString() : ""
                                           };
            }
        };

        fSubCategory = CosiConstrainedSelection.builder(this, SUBCATEGORY, true)
                .setLegalValues(SubCategory.values())
                .build();

        // Through the default calculator, this field's default follows getDefaultProprietaryPeriod
        // and so changes with Category.
        fProprietaryPeriod = CosiConstrainedSelection.builder(this, PROPRIETARYPERIOD, true)
                .setLegalValues(ProprietaryPeriod.values())
                .setDefaultCalculator(new DefaultProprietaryPeriodCalculator())
                .build();

        fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);

        // The legal values are the two editing modes, and a new document starts in Phase I.
        fPhase = CosiConstrainedSelection.<TinaDocument.ProposalPhase>builder(this, JwstProposalInformation.PHASE, true)
            .setLegalValues(fEditingModes)
            .setInitialValue(TinaDocument.ProposalPhase.PHASE1MODE)
            .build();

        /** Construct the PDF attachment field. */
        fPdfAttachment = new CosiFileField(this, PDF_ATTACHMENT, true);
        // Only PDF files are accepted for the attachment.
        fPdfAttachment.setAllowedFileType(CosiFileField.ALLOWED_FILE_TYPE.PDF);

        // Instantiate Phase II proposal description:
        fProposalDescription = new SupportingDocumentation();
        // Make some fields non-editable
        for (String fieldName :  ImmutableList.of("Realtime Justification",
                                   "Calibration Justification",
                                   "Additional Comments")) {
            // The three fields are looked up by label, so these strings must match the labels used
            // inside the Phase II proposal description.
            fProposalDescription.getPhase2ProposalDescription().getTinaField(fieldName).setEditable(false);
        }

        TinaField[] sharedProperties = { fPhase, fTitle, fAbstract };
        TinaField[] simpleProperties = { fCategory, fSubCategory, fCycle, fProprietaryPeriod, fAllowRestricted};
        
        fPhase1Properties = ArrayUtils.addArrays(sharedProperties,
                new TinaField[]{fPhase1ProposalID},
                simpleProperties,
                new TinaField[]{fPdfAttachment});

        fPhase2Properties = ArrayUtils.addArrays(sharedProperties,
                new TinaField[]{fPhase2ProposalID, fBelsaVelEditNumber},
                simpleProperties);

        newCoIAction = new CreationAction<JwstCoInvestigator>(JwstCoInvestigator.class,
                this, "New Co-I", JwstCoInvestigator.ICON, "Create a new Co-Investigator") {
            @Override
            public JwstCoInvestigator makeInstance() {
                return (JwstCoInvestigator) JwstProposalInformation.this.createCoInvestigator();
            }
        };

        // The only creation action this document offers is the Co-I one.
        fActions = CreationAction.listOf(newCoIAction);

        addPropertyChangeListener(this);
        // The supporting documentation goes in as the first child at index 0; clear re-inserts it
        // after super.clear.
        insert(fProposalDescription, 0, true);

        /** Make the legal values for proprietary period dependent upon the current default proprietary period. */
        Propagator.addConstraint(new Constraint(this, "Set ProprietaryPeriod Legal Values") {
            @Override
            public void run() {
                List<ProprietaryPeriod> legalValues = Lists.newArrayList();
                for (ProprietaryPeriod p : ProprietaryPeriod.values()) {
                    if (getDefaultProprietaryPeriod().getMonths() >= p.getMonths()) {
                        legalValues.add(p);
                    }
                }
                fProprietaryPeriod.setLegalValues(legalValues);
            }

        });

        // Registering the check with the Propagator is what lets it be re-evaluated as the fields
        // it reads change.
        Propagator.addConstraint(fCycleCheck);
        // Called last, after every field and constraint above exists.
        Cosi.completeInitialization(this, JwstProposalInformation.class);
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
    
    @Override
    public void clear() {
        super.clear();
        // Puts the supporting documentation back at index 0 after the base clear.
        insert(fProposalDescription, 0, true);
    }
    
    
    @Override
    protected PrincipalInvestigator createPrincipalInvestigator() {
        return new JwstPrincipalInvestigator();
    }

    @Override
    public void setPrincipalInvestigator(PrincipalInvestigator pI) {
        // The old investigator is removed as a child before the new one is stored and added, so
        // only the current one stays attached.
        remove(fPrincipalInvestigator);
        fPrincipalInvestigator=pI;
        add(fPrincipalInvestigator, true);
    }
    
    public void addCoInvestigator(JwstCoInvestigator coInvestigator) {
        add(coInvestigator, true);
    }
    

    public SupportingDocumentation getProposalDescription() {
        return fProposalDescription;
    }

    /**
     * Returns null when the phase is neither of the two modes, for example when it is unset. The
     * same routing applies to the three methods below.
     */
    @Override
    public Integer getProposalID() {
        Integer result = null;
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            result = getPhase1ProposalID();
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            result = getPhase2ProposalID();
        }
        return result;
    }
    
    @Override
    public String getProposalIdAsString() {
        String result = null;
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            result = getPhase1ProposalIdAsString();
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            result = getPhase2ProposalIdAsString();
        }
        return result;
    }

    @Override
    public void setProposalId(Integer proposalId) {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            setPhase1ProposalID(proposalId);
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            setPhase2ProposalID(proposalId);
        }
    }
    
    public void setProposalIdFromString(String proposalIdString) {
        if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) {
            setPhase1ProposalIdFromString(proposalIdString);
        } else if (getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) {
            setPhase2ProposalIdFromString(proposalIdString);
        }
    }

    public Integer getPhase1ProposalID() {
        return (Integer) fPhase1ProposalID.getValue();
    }

    public void setPhase1ProposalID(Integer newValue) {
        fPhase1ProposalID.set(newValue);
    }

    public void setPhase1ProposalIdFromString(String value) {
        fPhase1ProposalID.setValueFromString(value);
    }

    public String getPhase1ProposalIdAsString() {
        return fPhase1ProposalID.getValueAsString();
    }

    public Integer getPhase2ProposalID() {
        return (Integer) fPhase2ProposalID.getValue();
    }

    public void setPhase2ProposalID(Integer newValue) {
        fPhase2ProposalID.set(newValue);
    }

    public void setPhase2ProposalIdFromString(String value) {
        fPhase2ProposalID.setValueFromString(value);
    }

    public String getPhase2ProposalIdAsString() {
        return fPhase2ProposalID.getValueAsString();
    }

    public Category getCategory() {
        return fCategory.getValue();
    }

    public String getCategoryAsString() {
        return fCategory.getValueAsString();
    }    
    
    public void setCategory(Category value) {
        fCategory.setValue(value);
    }

    public Cycle getCycle() {
        return fCycle.getValue();
    }

    public String getCycleAsString() {
        return fCycle.getValueAsString();
    }

    public void setCycle(Cycle value) {
        fCycle.setValue(value);
    }

    public void setCycleFromString(String value) {
        fCycle.setValueFromString(value);
    }

    public SubCategory getSubCategory() {
        return fSubCategory.getValue();
    }

    public String getSubCategoryAsString() {
        return fSubCategory.getValueAsString();
    }    
    
    public void setSubCategory(SubCategory value) {
        fSubCategory.setValue(value);
    }

    public boolean isDefaultProprietaryPeriod() {
        return fProprietaryPeriod.isDefault();
    }

    /**
     * CAL, ENG, DD and AR default to 0 months. GO, GTO, NASA and an unset category all fall
     * through the switch to 12 months.
     */
    public ProprietaryPeriod getDefaultProprietaryPeriod() {
        if (getCategory() != null) {
            switch (getCategory()) {
                case CAL:
                case ENG:
                case DD:
                case AR: return ProprietaryPeriod.MONTHS_0;
            }
        }
        return ProprietaryPeriod.MONTHS_12;
    }

    public ProprietaryPeriod getProprietaryPeriod() {
        return fProprietaryPeriod.get();
    }

    public void setProprietaryPeriod(ProprietaryPeriod newValue) {
        fProprietaryPeriod.set(newValue);
    }

    public String getProprietaryPeriodAsSerializationString() {
        return fProprietaryPeriod.getValueAsSerializationString();
    }

    public void setProprietaryPeriodFromSerializationString(String value) {
        fProprietaryPeriod.setValueFromSerializationString(value);
    }

    /**
     * Reads the months of the current period, so MONTHS_6 gives 6.
     */
    public int getProprietaryPeriodAsNumber() {
        return getProprietaryPeriod().getMonths();
    }

    /**
     * Returns the display text, so MONTHS_6 gives "6 Months".
     */
    public String getProprietaryPeriodAsString() {
        return getProprietaryPeriod().getStringValue();
    }

    @Override
    public CoInvestigator createCoInvestigator() {
        return new JwstCoInvestigator();
    }
    
    @Override
    public CoInvestigator createCoInvestigator(Element e) {
        return new JwstCoInvestigator(e);
    }
    
    public TinaDocument.ProposalPhase getProposalPhase() {
        return fPhase.getValue();
    }

    public void setProposalPhase(TinaDocument.ProposalPhase newValue) {
        fPhase.set(newValue);
    }

    public void setProposalPhaseFromString(String value) {
        fPhase.setValueFromString(value);
    }

    /**
     * Gets PDF attachment.
     * @return a string
     */
    public String getPdfAttachmentAsString() {
        return fPdfAttachment.getValueAsString();
    }

    /**
     * Gets document as a file.
     * @return a file
     */
    public File getPdfAttachment() {
        return (File) fPdfAttachment.getValue();
    }

    /**
     * Returns true if the allow restricted instruments flag is set.
     */
    public boolean isAllowRestrictedSelected() {
        return fAllowRestricted.get();
    }
    
    public void setAllowRestricted(boolean selected) { fAllowRestricted.set(selected); }

    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager) super.getLapManager();
    }
    
    @Override
    protected boolean diffFields(TinaField field, TinaField otherField) {
        // The edit number is left out of document comparisons: if either side is that field, no
        // difference is reported.
        if((field == fBelsaVelEditNumber) || (otherField == fBelsaVelEditNumber)) {
            return false;
        } else {
            return super.diffFields(field, otherField);
        }
    }
    
    @Override
    protected Integer lookupBelsaVelEditNumberFromDB() {
        // Uses getProposalID, so the current phase decides which ID is sent. IDs of 1000 or below
        // are never looked up, and any exception is printed and yields null.
        Integer belsaVelEditNumber = null;
        Integer pid = getProposalID();
        try {
            if(pid!= null && pid > 1000) {
                belsaVelEditNumber = APTServers.jwstStatus(false).lookupBelsaVelEditNumber(pid);
            }
        } catch (Exception e) {
            System.out.println("Failed Looking Up BelsaVel Edit Number: " + e);
        }
        return belsaVelEditNumber;
    }

    /*==================================================
    =          Constraints                             =
    ==================================================*/

    @CosiConstraint
    private void cosiSetProperties() {
        // Any phase other than PHASE1MODE, including an unset phase, selects the Phase II field
        // set.
        boolean phase1mode = (getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE);
        setProperties(phase1mode ? fPhase1Properties : fPhase2Properties);
    }

    @CosiConstraint
    private void cosiUpdateLimitedAccessParametersOnProposalIdChange() {
        // Reloads the limited-access parameters from the database whenever this constraint runs
        // while a Phase II ID is specified.
        if (fPhase2ProposalID.isSpecified()) {
            getLapManager().populateFromDatabase();
        }
    }

    @CosiConstraint
    private void cosiSetLegalSubcategories() {
        // GTO and CAL require a sub-category and allow every value. All other categories, and an
        // unset category, make the sub-category optional.
        if (fCategory.isSpecified()) {
            List<Category> categoryNeedingSubCategory = new ArrayList<>();
            categoryNeedingSubCategory.add(Category.GTO);
            categoryNeedingSubCategory.add(Category.CAL);
            if (categoryNeedingSubCategory.contains(getCategory())) {
                List<SubCategory> subCategories = new ArrayList<>();
                fSubCategory.setRequired(true);
                subCategories.addAll(Arrays.asList(SubCategory.values()));
                fSubCategory.setLegalValues(subCategories);
                return;
            }
        }

        // Else
        List<SubCategory> subCategoryValues = new ArrayList<>();
        // Null is the only legal value in this case. For example, switching from GTO to GO leaves
        // a previously chosen sub-category illegal.
        subCategoryValues.add(null);
        fSubCategory.setRequired(false);
        fSubCategory.setLegalValues(subCategoryValues);
    }

    @CosiConstraint
    private void cosiSetLegalCategories() {
       ImmutableList.Builder<Category> builder = ImmutableList.builder();
       // Engineering categories (CAL, ENG) are offered only in BelsaVel mode. All other categories
       // are always legal.
       for (Category cat:Category.values()) {
           // Recomputed from all Category values each time, so the result follows the current
           // BelsaVel mode setting.
           if(!cat.isEngineering() || SystemProperties.isBelsaVelMode()) {
               builder.add(cat);
           }
       }
       
       fCategory.setLegalValues(builder.build());
    }

    /**
     * Calculates the default proprietary period.
     */
    private class DefaultProprietaryPeriodCalculator implements Calculator<ProprietaryPeriod> {

        /**
         * Holds no state of its own and reads the category of the enclosing document on every
         * call.
         */
        @Override
        public ProprietaryPeriod calculate() {
            return getDefaultProprietaryPeriod();
        }

    }
}
