package edu.belsavel.apt.addresstool;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/** Investigator address data including name fields, institution details, and country. */
public class AddressInfo implements Comparable {
    /**
     * Shared instance with every field null and retired false; toString on it throws because the
     * name fields are dereferenced.
     */
    public static final AddressInfo EMPTY = new AddressInfo((String[]) null);

    private String lname;
    private String fname;
    private String mi;
    private String institution;
    private Integer institutionId;
    private String honorific;
    private String suffix;
    private String esa;
    private String csa;
    private String unique_id;
    private String country;
    private String state;
    private boolean retired;
    private String verificationCycle;

    public AddressInfo() {}

    /**
     * Constructs an {@code AddressInfo} from a {@code String} array, as
     * it would be provided by the BelsaVel address database. The provided
     * array can be {@code null}; if so, an empty {@code AddressInfo} is
     * constructed. The elements of the array correspond directly to the
     * fields of the {@code AddressInfo}, as specified in the table below.
     * For example, {@code lname} is taken from element zero of the array.
     * <table>
     * <tr><th>lname</th><td>0</td></tr>
     * <tr><th>fname</th><td>1</td></tr>
     * <tr><th>mi</th><td>2</td></tr>
     * <tr><th>institution</th><td>3</td></tr>
     * <tr><th>honorific</th><td>4</td></tr>
     * <tr><th>suffix</th><td>5</td></tr>
     * <tr><th>esa</th><td>8</td></tr>
     * <tr><th>unique_id</th><td>9</td></tr>
     * <tr><th>country</th><td>10</td></tr>
     * <tr><th>state</th><td>11</td></tr>
     * <tr><th>institutionId</th><td>12</td></tr>
     * <tr><th>retired</th><td>13</td></tr>
     * <tr><th>csa</th><td>14</td></tr>
     * </table>
     * @param fields an array of Strings containing data from the BelsaVel
     * address database, or {@code null}
     */
    public AddressInfo(final String[] fields) {
        // Indices 6 and 7 are skipped, and any non-null array needs at least 15 elements or this
        // throws ArrayIndexOutOfBoundsException.
        this();
        if (null != fields) {
            lname = fields[0];
            fname = fields[1];
            mi = fields[2];
            institution = fields[3];
            honorific = fields[4];
            suffix = fields[5];
            esa = fields[8];
            unique_id = fields[9];
            country = fields[10];
            state = fields[11];
            // A missing or non-numeric id becomes null instead of failing the whole record.
            institutionId = parseIntegerFieldOrNull(fields[12]);
            // Anything other than "true" in any case, including null, gives false.
            retired = Boolean.parseBoolean(fields[13]);
            csa = fields[14];
        } else {
            lname = null;
            fname = null;
            mi = null;
            institution = null;
            honorific = null;
            suffix = null;
            esa = null;
            unique_id = null;
            country = null;
            state = null;
            institutionId = null;
            retired = false;
            csa = null;
        }
    }

    /**
     * Catches every exception, so both null and text such as "12a" give null.
     */
    private Integer parseIntegerFieldOrNull(final String fieldValue) {
        try {
            return Integer.parseInt(fieldValue);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies neither institutionId nor verificationCycle; the copy leaves them null.
     */
    public AddressInfo(AddressInfo old) {
        this();
        lname = old.lname;
        fname = old.fname;
        mi = old.mi;
        institution = old.institution;
        honorific = old.honorific;
        suffix = old.suffix;
        esa = old.esa;
        csa = old.csa;
        unique_id = old.unique_id;
        country = old.country;
        state = old.state;
        retired = old.retired;
    }

    @Override
    @Nonnull
    public String toString() {
        StringBuilder build = new StringBuilder();
        // A null last name is appended as "null"; the other name fields and institution must be
        // non-null or trim() throws.
        build.append(lname).append(",");

        // Example: lname "Smith", honorific "Dr.", fname "Ann", mi "", institution "X" gives
        // "Smith, Dr. Ann from X".
        if (!honorific.trim().isEmpty()) {
            build.append(" ").append(honorific);
        }

        if (!fname.trim().isEmpty()) {
            build.append(" ").append(fname);
        }

        if (!mi.trim().isEmpty()) {
            build.append(" ").append(mi);
        }

        if (!institution.trim().isEmpty()) {
            build.append(" from ").append(institution);
        }

        return build.toString();
    }

    public String getHonorific() {
        return honorific;
    }

    public void setHonorific(String honorific) {
        this.honorific = honorific;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getUniqueId() {
        return unique_id;
    }

    public void setUniqueID(String unique_id) {
        this.unique_id = unique_id;
    }

    // ESA (European Space Agency) Status
    public String getEsa() {
        return esa;
    }

    public boolean isEsa() {
        return esa != null && esa.equalsIgnoreCase("y");
    }

    public void setEsa(String esa) {
        this.esa = esa;
    }

    // CSA (Canadian Space Agency) Status
    public String getCsa() {
        return csa;
    }

    public boolean isCsa() {
        return csa != null && csa.equalsIgnoreCase("y");
    }

    public void setCsa(String csa) {
        this.csa = csa;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    // Retired investigators can still be chosen, but are displayed as "retired".
    public void setRetired(final boolean retired) {
        this.retired = retired;
    }

    public boolean isRetired() {
        return retired;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and hashing still use
     * identity. Country, state, id, retired and cycle are not compared.
     */
    public boolean equals(AddressInfo info) {
        return Objects.equals(getLname(), info.getLname()) && Objects.equals(getFname(), info.getFname()) &&
                Objects.equals(getMi(), info.getMi()) && Objects.equals(getHonorific(), info.getHonorific()) &&
                Objects.equals(getSuffix(), info.getSuffix()) && Objects.equals(getInstitution(), info.getInstitution()) &&
                Objects.equals(getEsa(), info.getEsa()) && Objects.equals(getCsa(), info.getCsa());
    }

    @Override
    public int compareTo(Object obj) {
        // Ordering is by the display text ignoring case, so two different records with the same
        // text compare as equal.
        return this.toString().compareToIgnoreCase(obj.toString());
    }

    public void setVerificationCycle(String cycle) {
        verificationCycle = cycle;
    }

    public String getVerificationCycle() {
        return verificationCycle;
    }

    public Integer getInstitutionId() {
        return institutionId;
    }
}
