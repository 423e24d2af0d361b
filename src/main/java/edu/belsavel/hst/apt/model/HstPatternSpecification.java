/*
 * Models one numbered pattern as a flat list of document fields: the number, the primary pattern's
 * fields, the subpattern flag, the secondary fields and the comments, all set at construction in
 * that order. Getters look fields up by property name, with the secondary ones reached through a
 * prefix on the same names. The fields are saved to and read from a Pattern element, the number as
 * an attribute and every other field as a child element. They are also written as a text entry for
 * the proposal file and for the listing, both through one writer method.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternDataConstants;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import edu.belsavel.hst.apt.io.ExportListpro;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * An HST pattern held by the proposal's Patterns: a numbered primary pattern and, when "Subpattern"
 * is set, a secondary pattern repeated at each primary point. The fields of both live in
 * HstPatternData; the secondary ones are named with the "Subpattern " prefix.
 */
public class HstPatternSpecification extends AbstractTinaDocumentElement implements HstPatternDataConstants, PatternDataConstants {

    /**
     * Shared by every pattern; null when the image could not be loaded.
     */
    public static ImageIcon ICON = null;
    static {
        try {
            // getResource returns null when the image is absent; any exception from building the
            // icon is caught, so class loading still succeeds.
            ICON = new ImageIcon(HstPatternSpecification.class.getResource("/resources/images/PatternIcon.gif"));
        } catch (Exception e) {
            // A missing image leaves ICON null.
        }
    }

    public static final String XMLNAME = "Pattern";
    public static final String NUMBER = "Number";
    public static final String COMMENTS = "Comments";
    public static final String SUBPATTERN = "Subpattern";
    /**
     * The trailing space matters: the flag field named Subpattern does not start with this prefix,
     * so it is saved even when there is no subpattern.
     */
    private static final String SECONDARY = "Subpattern ";

    /**
     * Unset by default and limited to 1 through 999.
     */
    protected final ConstrainedInt fNumber = new ConstrainedInt(this, NUMBER, (Integer) null, 1, 999);
    protected final HstPatternData fPrimary = new HstPatternData(this, "");
    protected final TinaBooleanField fHasSubpattern = new TinaBooleanField(this, SUBPATTERN, Boolean.FALSE);
    protected final HstPatternData fSecondary = new HstPatternData(this, SECONDARY);
    protected final TinaField<String> fComments = new DefaultTinaField(this, COMMENTS);

    protected boolean fWarnOnEditEnabled = true;

    public HstPatternSpecification() {
        // The order of this list is the order getProperties yields, which fixes the order of the
        // child elements written on save.
        List<TinaField> properties = new ArrayList<TinaField>();
        properties.add(fNumber);
        properties.addAll(Arrays.asList(fPrimary.getProperties()));
        properties.add(fHasSubpattern);
        properties.addAll(Arrays.asList(fSecondary.getProperties()));
        properties.add(fComments);
        setProperties(properties.toArray(new TinaField[properties.size()]));
        fNumber.setEditable(false);
    }

    public HstPatternSpecification(Element element) {
        this();
        initializeFromDom(element);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return "Pattern Specification";
    }

    public Integer getNumber() {
        return fNumber.getValue();
    }

    public void setNumber(Integer number) {
        fNumber.setValue(number);
    }

    /** Orders patterns by number; unnumbered patterns come last. */
    public static Comparator<HstPatternSpecification> getComparator() {
        // Example: patterns numbered 3, unset and 1 sort as 1, 3, then the unset one.
        return Comparator.comparing(HstPatternSpecification::getNumber, Comparator.nullsLast(Comparator.naturalOrder()));
    }

    public String getComments() {
        return fComments.getValue();
    }

    public Boolean getHasSubpattern() {
        // Never returns null: an unset flag reads as false.
        return Boolean.TRUE.equals(fHasSubpattern.getValue());
    }

    public void setWarnOnEditEnabled(boolean enabled) {
        fWarnOnEditEnabled = enabled;
    }

    private String text(String name) {
        // Looks a field up by its property name and returns its value as text, or null when the
        // value is null.
        Object value = getNamedProperty(name);
        return value == null ? null : value.toString();
    }

    public String getPatternType() { return text(TYPE); }
    public String getShape() { return text(SHAPE); }
    public String getPurpose() { return text(PURPOSE); }
    public Integer getNumberOfPoints() { return (Integer) getNamedProperty(NUMBEROFPOINTS); }
    public Double getPointSpacing() { return (Double) getNamedProperty(POINTSPACING); }
    public Double getLineSpacing() { return (Double) getNamedProperty(LINESPACING); }
    public Double getSidesAngle() { return (Double) getNamedProperty(SIDESANGLE); }
    public String getCoordinateFrame() { return text(COORDINATEFRAME); }
    public Double getOrient() { return (Double) getNamedProperty(ORIENT); }
    public Boolean getCenterPattern() { return (Boolean) getNamedProperty(CENTERPATTERN); }

    /**
     * These use the same names as the primary getters with the Subpattern prefix, which reaches
     * the secondary pattern data's fields.
     */
    public String getSecondaryPatternType() { return text(SECONDARY + TYPE); }
    public String getSecondaryShape() { return text(SECONDARY + SHAPE); }
    public String getSecondaryPurpose() { return text(SECONDARY + PURPOSE); }
    public Integer getSecondaryNumberOfPoints() { return (Integer) getNamedProperty(SECONDARY + NUMBEROFPOINTS); }
    public Double getSecondaryPointSpacing() { return (Double) getNamedProperty(SECONDARY + POINTSPACING); }
    public Double getSecondaryLineSpacing() { return (Double) getNamedProperty(SECONDARY + LINESPACING); }
    public Double getSecondarySidesAngle() { return (Double) getNamedProperty(SECONDARY + SIDESANGLE); }
    public String getSecondaryCoordinateFrame() { return text(SECONDARY + COORDINATEFRAME); }
    public Double getSecondaryOrient() { return (Double) getNamedProperty(SECONDARY + ORIENT); }
    public Boolean getSecondaryCenterPattern() { return (Boolean) getNamedProperty(SECONDARY + CENTERPATTERN); }

    public HstPatternData getPrimaryPatternData() {
        return fPrimary;
    }

    public HstPatternData getSecondaryPatternData() {
        return fSecondary;
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        if (element.getAttribute(NUMBER) != null) {
            // The number is stored as an attribute; Integer.valueOf throws NumberFormatException
            // on non-numeric text.
            setNumber(Integer.valueOf(element.getAttributeValue(NUMBER)));
        }
        // Each field is a child element named by its property name with the spaces taken out.
        for (TinaField field : getProperties()) {
            Element child = element.getChild(field.getName().replaceAll("[^A-Za-z0-9]", ""));
            // The number is skipped here because it was already read from the attribute; a missing
            // child leaves its field unchanged.
            if (child != null && field != fNumber) {
                field.setValueFromString(child.getText());
            }
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        if (getNumber() != null) {
            element.setAttribute(NUMBER, getNumber().toString());
        }
        for (TinaField field : getProperties()) {
            // Secondary fields are saved only while the subpattern flag is set; turning the flag
            // off drops them from the next save, though this code does not clear them.
            if (field != fNumber && field.getValue() != null
                    && (getHasSubpattern() || !field.getName().startsWith(SECONDARY))) {
                element.addContent(new Element(field.getName().replaceAll("[^A-Za-z0-9]", "")).setText(field.getValue().toString()));
            }
        }
    }

    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    /**
     * Writes the pattern as the text proposal's Pattern_Data entry: the number, the primary
     * pattern, the secondary one when there is a subpattern, and the comments.
     */
    public void propFileWriter(FileWriter propFile) throws IOException {
        writeEntry(propFile);
    }

    /** Writes the same entry into the formatted listing's Patterns section. */
    public void listproFileWriter(ExportListpro listpro) throws IOException {
        StringWriter entry = new StringWriter();
        // The entry is built in memory and passed to the listing as one string, so both outputs
        // share writeEntry's text.
        writeEntry(entry);
        listpro.write(entry.toString());
    }

    private void writeEntry(Writer propFile) throws IOException {
        // Each entry opens with a blank line, and labels are padded so their colons line up; unset
        // values print as empty.
        propFile.write("\n\n     Pattern_Number: " + orEmpty(getNumber()));
        propFile.write("\n    Primary_Pattern:");
        writePattern(propFile, "");
        if (getHasSubpattern()) {
            propFile.write("\n  Secondary_Pattern:");
            // The secondary block is the same nine lines, read from the fields with the prefixed
            // names.
            writePattern(propFile, SECONDARY);
        }
        propFile.write("\n   Pattern_Comments: " + orEmpty(getComments()));
    }

    private void writePattern(Writer propFile, String prefix) throws IOException {
        propFile.write("\n       Pattern_Type: " + orEmpty(text(prefix + TYPE)));
        propFile.write("\n    Pattern_Purpose: " + orEmpty(text(prefix + PURPOSE)));
        // Each value is its field's text, so a point spacing of 0.5 prints as 0.5, and an unset
        // value prints as nothing.
        propFile.write("\n   Number_Of_Points: " + orEmpty(text(prefix + NUMBEROFPOINTS)));
        propFile.write("\n      Point_Spacing: " + orEmpty(text(prefix + POINTSPACING)));
        propFile.write("\n       Line_Spacing: " + orEmpty(text(prefix + LINESPACING)));
        propFile.write("\n   Coordinate_Frame: " + orEmpty(text(prefix + COORDINATEFRAME)));
        propFile.write("\n     Pattern_Orient: " + orEmpty(text(prefix + ORIENT)));
        propFile.write("\nAngle_Between_Sides: " + orEmpty(text(prefix + SIDESANGLE)));
        propFile.write("\n     Center_Pattern: " + orEmpty(text(prefix + CENTERPATTERN)));
    }

    private static String orEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public String toString() {
        if (getNumber() == null) {
            // An unnumbered pattern shows as New Pattern; a numbered one shows its type and
            // number, so type T with number 2 gives T Pattern (2).
            return "New Pattern";
        }
        return getPatternType() + " Pattern (" + getNumber() + ")";
    }
}
