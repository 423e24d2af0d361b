/*
 * Keeps an ordered list of Phase1Config entries, shows it as a one-column table, and binds it to a
 * "Configurations" XML element. The instrument held here is pushed onto every existing entry and
 * onto each new or parsed one. New rows start from a copy of the last row with its spectral fields
 * cleared. Writing and reading go through each entry's own element, in list order.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.Phase1ConfigEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.jdom.Element;

public class Phase1ConfigsField extends TinaMultiDocumentElementField<Phase1Config> implements JdomBinding {
    public static final String XMLNAME = "Configurations";

    /**
     * Stays null until setInstrument is called; newField and initializeFromDom hand it to entries,
     * so set it before parsing to get instrument-specific properties.
     */
    String fInstrument;
    
    public Phase1ConfigsField(TinaDocumentElement parent, String name) {
        super(parent, name);
    }
    protected Phase1Config newField() {
        Phase1Config result = null;
        // With rows present, the new row clones the last one so its configuration carries over,
        // while both spectral elements and the wavelength are emptied.
        if (! fFields.isEmpty()) {
            result = (Phase1Config) fFields.get(fFields.size() - 1);
            result = (Phase1Config) result.clone();
            result.setElement1("");
            result.setElement2("");
            result.setWavelength("");
            
            // The instrument has to be set again on the clone.
            result.setInstrument(fInstrument);
            result.inferMode();
            result.inferElementFields();
        } else {
            result = new Phase1Config();
            result.setInstrument(fInstrument);
            result.inferMode();
            result.inferElementFields();
        }
        return result;
    }
    public int getColumnCount() {
        return 1;
    }
    public void configureDefaultEditors(JTable table) {
        table.setDefaultEditor(Phase1Config.class, new Phase1ConfigEditor());
    }
    public String getColumnName(int column) {
        return "Instrument Setup(s)";
    }
    public Class getColumnClass(int column) {
        return Phase1Config.class;
    }
    public Object getValueAt(int row, int column) {
        return fFields.get(row);
    }
    public void setValueAt(Object value, int row, int column) {
    }
    public void setInstrument(String instr) {
        fInstrument = instr;
        // Each entry swaps its property set and recomputes its legal values for the new
        // instrument.
        for (Iterator i = fFields.iterator(); i.hasNext(); ) {
            Phase1Config config = (Phase1Config) i.next();
            config.setInstrument(fInstrument);
        }
    }
    public boolean hasDiagnostics() {
        boolean result = false;
        // The loop stops at the first entry reporting diagnostics; an empty list gives false.
        for (Iterator i = fFields.iterator(); i.hasNext() && !result; ) {
            Phase1Config item = (Phase1Config) i.next();
            result = item.hasDiagnostics();
        }
        return result;
    }
    public void initializeFromDom(Element e) {
        // Appends after any entries already present, one per "Configuration" child.
        for (Iterator i = e.getChildren(Phase1Config.XMLNAME).iterator(); i.hasNext();) {
            Element eConfig = (Element) i.next();
            addField(new Phase1Config(eConfig, fInstrument));
        }
    }
    public Element getDomElement() {
        Element result = new Element(XMLNAME);
        for (Iterator i = fFields.iterator(); i.hasNext();) {
            Phase1Config config = (Phase1Config) i.next();
            result.addContent(config.getDomElement());
        }
        return result;
    }
    public void runOcm() {
        for (Iterator i = fFields.iterator(); i.hasNext();) {
            Phase1Config config = (Phase1Config) i.next();
            // Entries skip this while they are still loading from XML.
            config.propagateContextChanges();
        }
        
    }
    
    public List<String> getInstrParams() {
        Vector<String> params = new Vector<String>();
        for (Iterator i = fFields.iterator(); i.hasNext();) {
            Phase1Config config = (Phase1Config) i.next();
            // Gives text such as "Incomplete STIS Instrument Setup" when an entry has no config
            // yet.
            params.add(config.toString());
        }
        return params;
    }
    
    public List<Phase1Config> getInstrConfigs() {
        // Returns the live list itself, so caller changes alter this field's rows.
        return fFields;
    }
    
    
}
