/*
 * Models one proposal investigator as a document element: name parts, institution, state, country,
 * membership flags, a contact flag and a unique ID, each kept in a Tina field. Values come in from
 * an address record through setAddress or from XML through initializeFromDom. They go back out
 * through initializeDomElement and getDomElement. Cosi constraint methods keep three display
 * labels in step with the fields and set diagnostics for duplicate or incomplete entries. The
 * constructor must end with Cosi.completeInitialization so those constraints are wired after the
 * fields exist. Subclasses change the displayed type by overriding getInvestigatorType.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.differences.Diffable;

import java.util.Comparator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class Investigator extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Investigator";

    protected final TinaCosiStringField fUniqueID = new TinaCosiStringField(this, UNIQUEID, null);

    protected final TinaCosiStringField fHonorific = new TinaCosiStringField(this, HONORIFIC, false);
    protected final TinaCosiStringField fFirstName = new TinaCosiStringField(this, FIRSTNAME, false);
    protected final TinaCosiStringField fMiddleInitial = new TinaCosiStringField(this, MIDDLEINITIAL, false);
    protected final TinaCosiStringField fLastName = new TinaCosiStringField(this, LASTNAME, false);
    protected final TinaCosiStringField fSuffix = new TinaCosiStringField(this, SUFFIX, false);
    protected final TinaCosiStringField fInstitution = new TinaCosiStringField(this, INSTITUTION, false);
    protected final TinaCosiStringField fEmail = new TinaCosiStringField(this, EMAIL, false);
    /**
     * Retired is stored as text: the RETIRED string when retired, null otherwise. See setRetired
     * and isRetired.
     */
    protected final TinaCosiStringField fRetired = new TinaCosiStringField(this, RETIRED, false);
    protected final TinaCosiStringField fState = new TinaCosiStringField(this, STATE, false);
    protected final TinaCosiStringField fCountry = new TinaCosiStringField(this, COUNTRY, false);

    /**
     * Lookup field and three read-only labels for the form. The labels are never set directly; the
     * setXxxLabel constraints below recompute them.
     */
    protected final AddressLookupField fLastNameLookup = new AddressLookupField(this, NAMESEARCH);
    protected final TinaLabelField fFullNameLabel = new TinaLabelField(this, FULLNAME, "", null);
    protected final TinaLabelField fInstitutionLabel = new TinaLabelField(this, INSTITUTION, "", null);
    protected final TinaLabelField fEmailLabel = new TinaLabelField(this, EMAIL, "", null);

    protected final TinaBooleanField fESAMember = new TinaBooleanField(this, ESAMEMBER, false);
    protected final TinaBooleanField fCSAMember = new TinaBooleanField(this, CSAMEMBER, false);
    protected final TinaBooleanField fContact = new TinaBooleanField(this, CONTACT, false);

    public final static String UNIQUEID = "Unique ID";
    public static final String HONORIFIC = "Honorific";
    public static final String FIRSTNAME = "First Name";
    public static final String MIDDLEINITIAL = "Middle Name";
    public static final String LASTNAME = "Last Name";
    public static final String NAMESEARCH = "Name Search";
    public static final String SUFFIX = "Suffix";
    public static final String ESAMEMBER = "ESA Member";
    public static final String CSAMEMBER = "CSA Member";
    public static final String FULLNAME = "Full Name";
    public static final String INSTITUTION = "Employer Institution";
    public static final String BELSAVEL_INSTITUTION = "Space Telescope Science Institute";
    public static final String EMAIL = "Email";
    public static final String STATE = "State";
    public static final String COUNTRY = "Country";
    public static final String USA = "USA";
    public static final String CONTACT = "Contact";
    public final static String RETIRED = "Retired";

    static {
        // Runs once when the class loads, so the form builder is registered before any
        // Investigator form is requested.
        FormFactory.registerFormBuilder(Investigator.class, new InvestigatorFormBuilder<>());
    }

    public final static Comparator<Investigator> COMPARE_LAST_THEN_FIRST;

    static {
        // Sorts by last name, then by first name, with null names after all non-null ones and null
        // Investigators at the very end. Example: (Lee, Bo), (Lee, Ann), (null, Cy) sorts to (Lee,
        // Ann), (Lee, Bo), (null, Cy).
        Comparator<String> nullFriendlyStringComparator = Comparator.nullsLast(Comparator.naturalOrder());
        COMPARE_LAST_THEN_FIRST = Comparator.nullsLast(Comparator.comparing(Investigator::getLastName, nullFriendlyStringComparator)
                .thenComparing(Comparator.comparing(Investigator::getFirstName, nullFriendlyStringComparator)));
    }

    public Investigator() {
        this(null);
    }

    public Investigator(Element moveDom) {
        super();

        // Only these five fields are passed to setProperties. Last name, institution, email and
        // the flags are not among them.
        setProperties(new TinaField[]{
                fLastNameLookup,
                fHonorific,
                fFirstName,
                fMiddleInitial,
                fSuffix});

        // DOM values are loaded before Cosi.completeInitialization, so they are already present
        // when Cosi setup finishes.
        if (moveDom != null) {
            initializeFromDom(moveDom);
        }

        Cosi.completeInitialization(this, Investigator.class);
    }


    public String getUniqueID() {
        return fUniqueID.get();
    }

    public String getHonorific() {
        return fHonorific.getValue();
    }

    public String getFirstName() {
        return fFirstName.getValue();
    }

    public String getMiddleInitial() {
        return fMiddleInitial.getValue();
    }

    public String getLastName() {
        return fLastName.getValue();
    }

    public String getSuffix() {
        return fSuffix.getValue();
    }

    public String getInstitution() {
        return fInstitution.get();
    }

    public String getEMail() {
        return fEmail.get();
    }

    public String getState() {
        return fState.get();
    }

    public String getCountry() {
        return fCountry.get();
    }

    public Boolean getESAMember() {
        return fESAMember.getValue();
    }

    public Boolean getCSAMember() {
        return fCSAMember.getValue();
    }

    public boolean isBelsaVel() {
        // True only when the institution is specified, non-null and contains BELSAVEL_INSTITUTION
        // as a substring. A longer institution text that includes it still matches.
        return fInstitution.isSpecified() && (fInstitution.get() != null) && (fInstitution.get().contains(BELSAVEL_INSTITUTION));
    }

    public Boolean isRetired() {
        // Never returns null: a null or any other stored value gives false.
        return RETIRED.equals(fRetired.getValue());
    }

    public Boolean getContact() {
        return fContact.getValue();
    }

    public void setUniqueID(String str) {
        // Intern the ID string, to remove excess references and save mem.
        fUniqueID.set(str != null ? str.intern() : str);
    }

    public void setHonorific(String str) {
        fHonorific.setValue(str);
    }

    public void setFirstName(String str) {
        fFirstName.setValue(str);
    }

    public void setMiddleInitial(String str) {
        fMiddleInitial.setValue(str);
    }

    public void setLastName(String str) {
        fLastName.setValue(str);
    }

    public void setSuffix(String str) {
        fSuffix.setValue(str);
    }

    public void setInstitution(String str) {
        fInstitution.set(str);
    }

    public void setEMail(String str) {
        fEmail.set(str);
    }

    public void setState(String str) {
        fState.set(str);
    }

    public void setCountry(String str) {
        fCountry.set(str);
    }

    public void setESAMember(Boolean esa) {
        fESAMember.setValue(esa);
    }

    public void setCSAMember(Boolean csa) {
        fCSAMember.setValue(csa);
    }

    public void setRetired(Boolean retired) {
        // True stores the RETIRED marker; false and null both clear the field. Reading it back
        // therefore always gives true or false.
        fRetired.setValue(((retired != null) && retired) ? RETIRED : null);
    }

    public void setContact(Boolean contact) {
        fContact.setValue(contact);
    }

    /**
     * Copies every name part, the institution, both membership flags, the unique ID, country,
     * state and retired flag from the lookup record. Email and contact are left as they were.
     */
    public void setAddress(AddressInfo address) {
        setLastName(address.getLname());
        setHonorific(address.getHonorific());
        setFirstName(address.getFname());
        setMiddleInitial(address.getMi());
        setSuffix(address.getSuffix());
        setInstitution(address.getInstitution());
        setESAMember(address.isEsa());
        setCSAMember(address.isCsa());
        setUniqueID(address.getUniqueId());
        setCountry(address.getCountry());
        setState(address.getState());
        setRetired(address.isRetired());
    }

    protected void setAddress(String[] address) {
        // A null array leaves all fields untouched. Otherwise the array is parsed by the
        // AddressInfo constructor and applied through the overload above.
        if (address == null) {
            return;
        } else {
            setAddress(new AddressInfo(address));
        }
    }

    public String getTypeName() {
        return "Investigator";
    }

    /**
     * Used as the prefix in toString and getNameForDiagnostic. Subclasses override it to relabel
     * both.
     */
    public String getInvestigatorType() {
        return "Investigator";
    }

    public String getNameForDiagnostic() {
        // Example: last name "Lee" gives "Investigator Lee"; a null last name gives just
        // "Investigator".
        String type = getInvestigatorType();

        if (getLastName() != null) {
            type += " " + getLastName();
        }

        return type;
    }

    @Override
    public void initializeFromDom(Element dom) {
        Attribute att;
        // The superclass reads its own state first. The attributes below then override the name
        // and flag fields only where present, and absent attributes leave the current values.
        super.initializeFromDom(dom);

        if ((att = dom.getAttribute("Honorific")) != null) setHonorific(att.getValue());
        // First, middle and last names are trimmed, but the honorific and suffix are stored as
        // written.
        if ((att = dom.getAttribute("FirstName")) != null) setFirstName(att.getValue().trim());
        if ((att = dom.getAttribute("MiddleInitial")) != null) setMiddleInitial(att.getValue().trim());
        if ((att = dom.getAttribute("LastName")) != null) setLastName(att.getValue().trim());
        if ((att = dom.getAttribute("Suffix")) != null) setSuffix(att.getValue());
        // A boolean attribute that fails to parse prints a stack trace and leaves that field at
        // its prior value, so one bad attribute does not stop the rest of the load.
        if ((att = dom.getAttribute("ESAMember")) != null) {
            try {
                setESAMember(att.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        if ((att = dom.getAttribute("CSAMember")) != null) {
            try {
                setCSAMember(att.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        if ((att = dom.getAttribute("Retired")) != null) {
            try {
                setRetired(att.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        if ((att = dom.getAttribute("Contact")) != null) {
            try {
                setContact(att.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        if ((att = dom.getAttribute("UniqueID")) != null) setUniqueID(att.getValue());
        if ((att = dom.getAttribute("EMail")) != null) setEMail(att.getValue());

        // Institution, country and state are read from a nested Address child when one exists,
        // otherwise from this element's own attributes. This accepts both layouts.
        if (dom.getChild("Address") != null) {
            initializeAddressFromDom(dom.getChild("Address"));
        } else {
            initializeAddressFromDom(dom);
        }

    }

    private void initializeAddressFromDom(Element dom) {
        Attribute att;
        if ((att = dom.getAttribute("Institution")) != null) setInstitution(att.getValue());
        if ((att = dom.getAttribute("Country")) != null) setCountry(att.getValue());
        if ((att = dom.getAttribute("State")) != null) setState(att.getValue());
    }

    @Override
    protected void initializeDomElement(Element dom) {
        super.initializeDomElement(dom);

        // Attributes are written only for non-null values. Retired is always written because
        // isRetired never returns null. Contact is written unconditionally. Institution, country
        // and state go on this element itself, not an Address child, which initializeFromDom reads
        // back through its fallback.
        if (getHonorific() != null) dom.setAttribute("Honorific", getHonorific());
        if (getFirstName() != null) dom.setAttribute("FirstName", getFirstName());
        if (getMiddleInitial() != null) dom.setAttribute("MiddleInitial", getMiddleInitial());
        if (getLastName() != null) dom.setAttribute("LastName", getLastName());
        if (getSuffix() != null) dom.setAttribute("Suffix", getSuffix());
        if (getESAMember() != null) dom.setAttribute("ESAMember", getESAMember().toString());
        if (getCSAMember() != null) dom.setAttribute("CSAMember", getCSAMember().toString());
        if (isRetired() != null) dom.setAttribute("Retired", isRetired().toString());
        if (getUniqueID() != null) dom.setAttribute("UniqueID", getUniqueID());
        if (getInstitution() != null) dom.setAttribute("Institution", getInstitution());
        if (getEMail() != null) dom.setAttribute("EMail", getEMail());
        if (getCountry() != null) dom.setAttribute("Country", getCountry());
        if (getState() != null) dom.setAttribute("State", getState());
        dom.setAttribute("Contact", getContact().toString());
    }

    public Element getDomElement() {
        Element el = new Element(XMLNAME);
        initializeDomElement(el);
        return el;
    }

    /**
     * Example: first "Ann", last "Lee" gives "A Lee " with a trailing space. If both are null or
     * empty, the result is "".
     */
    public String getShortName() {
        StringBuilder value = new StringBuilder();
        if (getFirstName() != null && !getFirstName().isEmpty()) {
            value.append(getFirstName().charAt(0)).append(" ");
        }
        if (getLastName() != null && !getLastName().isEmpty()) {
            value.append(getLastName()).append(" ");
        }
        return value.toString();
    }

    /**
     * Adds each non-empty part followed by a space. Example: "Dr", "Ann", null, "Lee", "" gives
     * "Dr Ann Lee ". toString relies on an all-empty result being exactly "".
     */
    public String getFullName() {
        StringBuilder value = new StringBuilder();
        if (getHonorific() != null && !getHonorific().isEmpty()) {
            value.append(getHonorific()).append(" ");
        }
        if (getFirstName() != null && !getFirstName().isEmpty()) {
            value.append(getFirstName()).append(" ");
        }
        if (getMiddleInitial() != null && !getMiddleInitial().isEmpty()) {
            value.append(getMiddleInitial()).append(" ");
        }
        if (getLastName() != null && !getLastName().isEmpty()) {
            value.append(getLastName()).append(" ");
        }
        if (getSuffix() != null && !getSuffix().isEmpty()) {
            value.append(getSuffix()).append(" ");
        }
        return value.toString();
    }

    public String getCountryAndState() {
        // Adds the state only for the USA. Example: "USA" and "MD" gives "USA/MD"; "USA" with an
        // empty state gives "USA"; a null country returns null.
        if (getCountry() != null && getCountry().equals(Investigator.USA) && getState() != null && !getState().isEmpty()) {
            return getCountry() + "/" + getState();
        } else {
            return getCountry();
        }
    }

    /**
     * Example: institution "X", state "MD", country "USA" gives "X, MD USA". With no institution
     * the result begins with a space, as in " MD USA".
     */
    private String getFullInstitution() {
        StringBuilder value = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(getInstitution())) {
            value.append(getInstitution()).append(",");
        }
        if (!StringUtils.isNullOrEmpty(getState())) {
            value.append(" ").append(getState());
        }
        if (!StringUtils.isNullOrEmpty(getCountry())) {
            value.append(" ").append(getCountry());
        }
        return value.toString();
    }

    @Override
    public String toString() {

        String fullName = getFullName();

        // Example: no name parts gives "Unnamed Investigator"; otherwise the result is
        // "Investigator: Dr Ann Lee ".
        if (fullName.isEmpty()) {
            return "Unnamed " + getInvestigatorType();
        } else {
            return getInvestigatorType() + ": " + fullName;
        }

    }


    protected boolean isInvestigatorSpecificationRequired() {
        return true;
    }

    @Override
    public boolean matches(Diffable comparisonObject) {
        if (comparisonObject instanceof Investigator) {
            if (getUniqueID() == null) {
                return (this.getClass() == comparisonObject.getClass()) &&
                        !AbstractTinaField.diffObjects(getLastName(), ((Investigator) comparisonObject).getLastName());
            } else {
                return (this.getClass() == comparisonObject.getClass()) &&
                        getUniqueID().equals(((Investigator) comparisonObject).getUniqueID());
            }
        } else {
            return super.matches(comparisonObject);
        }
    }

    @CosiConstraint
    public void setFullNameLabel() {
        // Cosi constraint that recomputes the full-name label from the current name parts. It
        // keeps the label in step without explicit calls from the setters.
        fFullNameLabel.setValue(getFullName());
    }

    @CosiConstraint
    public void setInstitutionLabel() {
        fInstitutionLabel.setValue(getFullInstitution());
    }

    @CosiConstraint
    public void setEmailLabel() {
        // A null email is shown as an empty label rather than null.
        fEmailLabel.setValue(getEMail() == null ? "" : getEMail());
    }

    private boolean isDuplicate() {
        // Looks only at sibling Investigators under the same parent. An investigator without a
        // unique ID, or without a parent, is never a duplicate. When two siblings share an ID,
        // each reports the other, so both carry the error.
        if (getParent() != null) {
            for (Investigator aParent : getParent().getChildren(Investigator.class)) {
                if (aParent != this) {
                    if (getUniqueID() != null && getUniqueID().equals(aParent.getUniqueID()))
                        return true;
                }
            }
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void duplicateInvestigatorCheck() {

        // The final boolean is the condition, recomputed on each run of this priority-20
        // constraint. The same pattern is used by the three checks below.
        DiagnosticManager.ensureDiagnostic(this, 
                                            "Duplicate Investigator", 
                                            this, 
                                            Diagnostic.ERROR,
                                            "This investigator is a duplicate of another in this proposal.",
                                            "This investigator is a duplicate of another in this proposal. Please change or remove one of the duplicates.",
                                            isDuplicate());
    }

    @CosiConstraint(priority = 20)
    private void warnOnNullCountryConstraint() {

        // Warns only when an institution is set but the country is null. An empty-string country
        // does not trigger it.
        DiagnosticManager.ensureDiagnostic(this, 
                                            "Unknown Country", 
                                            this, 
                                            Diagnostic.WARNING,
                                            "This investigator's institution has no country in the BelsaVel database.",
                                            "In the BelsaVel database, this investigator's institution is missing the country/state. (So APT cannot add it to your PDF.) Please use the \"Update This Address\" button to check if the institution listed for this investigator is correct. If it is, then please contact support@helpdesk.example to have the database updated.",
                                            (getInstitution() != null && getCountry() == null));        
    }

    @CosiConstraint(priority = 20)
    private void warnOnIncompleteInvestigator() {
        // Applies only to database-backed entries (non-null unique ID) whose first or last name is
        // null or empty.
        DiagnosticManager.ensureDiagnostic(this, 
                                            "Incomplete Investigator",
                                            this, 
                                            Diagnostic.WARNING,
                                            "This investigator's entry appears to be incomplete in the BelsaVel database.",
                                            "This investigator's entry appears to be incomplete in the BelsaVel database. Please use the \"Update This Address\" button to view the database entry and update" +
                                                          "any missing information.",
                                            (getUniqueID() != null && (StringUtils.isNullOrEmpty(getFirstName()) || StringUtils.isNullOrEmpty(getLastName()))));

    }

    @CosiConstraint(priority = 20)
    private void warnOnMissingInvestigatorInstitution() {
        // Information level only. It fires for database-backed entries whose institution is null
        // or empty.
        DiagnosticManager.ensureDiagnostic(this, 
                                            "Missing Investigator Institution", 
                                            this, 
                                            Diagnostic.INFORMATION,
                                            "This investigator's entry is missing an institution in the BelsaVel database.", 
                                            "This investigator's entry is missing an institution in the BelsaVel database. Please ask the investigator to go to MyST and update their institution.",
                                            (getUniqueID() != null && StringUtils.isNullOrEmpty(getInstitution())));
    }
}
