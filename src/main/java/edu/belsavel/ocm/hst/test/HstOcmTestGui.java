/*
 * Builds a Swing window in which a user picks HST exposure attribute values from editable combo
 * boxes, passes those picks to an HstExposureConstraintContext, and refills every box with the
 * values the context then reports as legal or inferred. The constructor lays out one row per
 * attribute: single-valued attributes get one box, and map attributes get a grid of key/value box
 * pairs. Each box is registered in fChoosers or fSubchoosers, keyed by the attribute name, with an
 * index appended for map rows. Any selection fires fComboListener, which runs updateExpContext: it
 * gathers the selections, skipping null and BLANK, calls setSelf, refills every box with listeners
 * detached, and then shows any errors. Each "List Illegal" button looks up its attribute in
 * fIllegals and opens an IllegalTable for that attribute's inference results.
 */
package edu.belsavel.ocm.hst.test;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class HstOcmTestGui extends JFrame
{
    /**
     * Interned because selections are compared against it with == as well as equals; the == tests
     * match only when the selected item is this same object, as added by updateChooser and
     * updateSubchooser.
     */
    public static String BLANK="<BLANK>".intern();
    /**
     * Number of key/value rows that getMapAttributeGuiSize gives SPEC_ELEM_ATTRIBUTE;
     * EXP_SR_ATTRIBUTE gets SPEC_REQ_ITEMS and every other map attribute gets OP_PARAM_ITEMS.
     */
    public static int SPEC_EL_ITEMS=2;
    public static int SPEC_REQ_ITEMS=4;
    public static int OP_PARAM_ITEMS=4;
    private HstConstraintManager fOcm=null;
    private HstExposureConstraintContext fExpContext;
    /**
     * Key box per row: the plain attribute name for single rows, and the attribute name plus row
     * index (for example attr+"0") for map rows; fSubchoosers holds the matching value boxes under
     * the same indexed keys.
     */
    private HashMap fChoosers=new HashMap();
    private HashMap fSubchoosers=new HashMap();
    /**
     * Maps each "List Illegal" button to the attribute it reports on, so one shared listener
     * serves every button.
     */
    private HashMap fIllegals=new HashMap();
    private JButton fClearIllegalButton=new JButton("Clear Illegal values");
    private JComboBox fAvailabilityChooser=new JComboBox();
    private JLabel fAvailabilityLabel=new JLabel("Availability:");
    private JPanel fAvailabilityPanel=new JPanel();
    private ActionListener fIllegalsListener;
    private ItemListener fComboListener;

    public HstOcmTestGui() throws Exception
    {
		super("HST OCM Test GUI (XML)");
		// Shows a message, then reloads each single-valued chooser from the context's current
		// value (fromContext true). Listeners are detached first so the refills do not trigger
		// updateExpContext. The map choosers are not touched here.
		fClearIllegalButton.addActionListener(new AbstractAction() 
	    {
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(null,"Pat removed this feature. You can probably put it back in if you know more about the OCM than he does. Maybe using fExpContext.getErrors().keySet()");
				removeItemListeners();
				updateChooser(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.CONFIG_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.MODE_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.APERTURE_ATTRIBUTE, true);
				updateChooser(HstExposureConstraintContext.CALIB_TARG_ATTRIBUTE, true);
				updateChooser("Exposure_Time", true);
				updateChooser("Wavelength", true);
				addItemListeners();
			}
		});
		
		// updateExpContext hands the selected index, not the text, to Availability, so the order
		// of these three items fixes the value sent to the context.
		fAvailabilityChooser.addItem("SUPPORTED");
		fAvailabilityChooser.addItem("AVAILABLE");
		fAvailabilityChooser.addItem("RESTRICTED");

        fIllegalsListener=new ActionListener() {
	    
            public void actionPerformed(ActionEvent event) {
		
                String whichAttribute=(String) fIllegals.get(event.getSource());
		
                popupIllegals(fExpContext.getInferenceResults(whichAttribute));
            }
        };

		fComboListener=new ItemListener() {
	    
			public void itemStateChanged(ItemEvent event) {
				// A selection change also fires DESELECTED for the old item; reacting only to
				// SELECTED runs the update once per change.
				if (event.getStateChange()==ItemEvent.SELECTED) {
					updateExpContext();
				}
			}
		};

        fOcm=HstConstraintManager.getInstance();
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The context is built on the shared manager instance; every later query and setSelf call
		// goes through this one object.
		fExpContext=new HstExposureConstraintContext(fOcm);
		fAvailabilityPanel.add(fAvailabilityLabel);
		fAvailabilityPanel.add(fAvailabilityChooser);
		getContentPane().setLayout(new GridBagLayout());
		int x=0;
		int y=0;
		// Rows are stacked by y. Each row spans the same three columns, and map panels take
		// several rows so later rows start below them.
		GridBagAdder.add(getContentPane(),fClearIllegalButton,x,y,3,1);
		y++;
		GridBagAdder.add(getContentPane(),fAvailabilityPanel,x,y,3,1);
		y++;
		// The instrument row is placed first, above the rows built from ATTRIBUTE_LIST.
		GridBagAdder.add(getContentPane(),createAttributeGuiElements(fExpContext.INSTRUMENT_ATTRIBUTE),x,y,3,1);
		y++;
		for (int i=0;i<fExpContext.ATTRIBUTE_LIST.length;i++) {
			int size=1;
			JPanel panel;

			String attr=fExpContext.ATTRIBUTE_LIST[i];

			if (fExpContext.isMapAttribute(attr)) {
				panel=createMapAttributeGuiElements(attr);
				// Grid height matches the GridLayout rows in createMapAttributeGuiElements; for
				// example EXP_SR_ATTRIBUTE has 4 items, so 4/2+1 = 3 rows, and y advances by 3.
				size=(getMapAttributeGuiSize(attr)/2)+1;
			} else {
				panel=createAttributeGuiElements(attr);
			}

			GridBagAdder.add(getContentPane(),panel,x,y,3,size);
			y=y+size;
		}
		// No item listener is attached yet; this first update fills every box, and its
		// addItemListeners call is what first wires them.
		updateExpContext();
		pack();
		setVisible(true);
	}

    /**
     * Swing keeps duplicate registrations, so each call must follow a removeItemListeners call;
     * otherwise every change would run updateExpContext more than once.
     */
    private void addItemListeners() {
		
		fAvailabilityChooser.addItemListener(fComboListener);
		
		Iterator it=fChoosers.values().iterator();

		while (it.hasNext()) {
			JComboBox box=(JComboBox) it.next();
			box.addItemListener(fComboListener);
		}

		it=fSubchoosers.values().iterator();
		
		while (it.hasNext()) {
			JComboBox box=(JComboBox) it.next();
			box.addItemListener(fComboListener);
		}
    }

    private void removeItemListeners() {
		fAvailabilityChooser.removeItemListener(fComboListener);
	
		Iterator it=fChoosers.values().iterator();

		while (it.hasNext()) {
			JComboBox box=(JComboBox) it.next();
			box.removeItemListener(fComboListener);
		}

		it=fSubchoosers.values().iterator();
		
		while (it.hasNext()) {
			JComboBox box=(JComboBox) it.next();
			box.removeItemListener(fComboListener);
		}		
    }

    /**
     * Creates an editable box and a "List Illegal" button for one attribute. The box is registered
     * under the bare attribute name, which getStringSelection and updateChooser use to look it up
     * later.
     */
    private JPanel createAttributeGuiElements(String attr) {

        JPanel panel=new JPanel();
        JLabel label=new JLabel(attr+":");
        JComboBox combo=new JComboBox();

        combo.setEditable(true);
        fChoosers.put(attr,combo);

        JButton but=new JButton("List Illegal "+attr+"s");
	
        fIllegals.put(but,attr);

        panel.add(label);
        panel.add(combo);
        but.addActionListener(fIllegalsListener);
        panel.add(but);
	
        return(panel);
    }

    private int getMapAttributeGuiSize(String attr) {
		
        int size;

        // Compares by identity, so attr must be the very constant object from
        // HstExposureConstraintContext; an equal string built elsewhere would fall through to
        // OP_PARAM_ITEMS.
        if (attr==HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE) {
			size=SPEC_EL_ITEMS;
        } else if (attr==HstExposureConstraintContext.EXP_SR_ATTRIBUTE) {
			size=SPEC_REQ_ITEMS;
        } else {
			size=OP_PARAM_ITEMS;
        }

        return(size);
    }

    private JPanel createMapAttributeGuiElements(String attr) {

        JPanel panel=new JPanel();
        JLabel label=new JLabel(attr+"s:");

        int size=getMapAttributeGuiSize(attr);

        // A two-column grid holds the label, size subpanels and the button, which is size+2 cells.
        // For example, size 2 gives 4 cells in 2x2, and size 4 gives 6 cells in 3x2.
        panel.setLayout(new GridLayout(((size)/2)+1,2));
	
        panel.add(label);

        for (int i=0;i<size;i++) {
			panel.add(createMapAttributeSubpanel(attr,i));
        }

        JButton but=new JButton("List Illegal "+attr+"s");
	
        fIllegals.put(but,attr);
	
        but.addActionListener(fIllegalsListener);
	
        panel.add(but);

        return(panel);
    }

    /**
     * One map row: the key box goes into fChoosers and the value box into fSubchoosers, both under
     * attr+index, so updateMapChooser and getMapSelection can pair them by index.
     */
    private JPanel createMapAttributeSubpanel(String attr,int index) {

        JPanel panel=new JPanel();
	
        JComboBox combo=new JComboBox();

        combo.setEditable(true);
        fChoosers.put(attr+index,combo);

        JComboBox innerCombo=new JComboBox();

        innerCombo.setEditable(true);
        fSubchoosers.put(attr+index,innerCombo);

        panel.add(combo);
        panel.add(innerCombo);
	
        return(panel);
    }

    private void popupIllegals(InferenceResults results) {
        
		// The table is built from the results and no reference to it is kept here.
		new IllegalTable(results);
    }

    private void popupErrors(HstExposureConstraintContext expCon) {
        
        // Joins every error value, one per line, into a non-modal dialog; a new dialog opens on
        // each update that leaves errors.
        Map errors=expCon.getErrors();

        if (!errors.isEmpty()) {
            String errorStr="";
            Iterator it=errors.keySet().iterator();
            while (it.hasNext()) {
                String key=(String) it.next();
                String value=(String)errors.get(key);
                errorStr+=value;
                errorStr+="\n";
            }

            JDialog d=new JDialog();
            JTextArea errorArea=new JTextArea(errorStr);
            d.getContentPane().add(errorArea);
            d.setTitle("ERRORS");
            d.setSize(500,200);
            d.setModal(false);
            d.setVisible(true);
        }
    }

    private void updateChooser(String attr) {
        
		updateChooser(attr,false);
    }

    private void updateChooser(String attr,boolean fromContext) {
        
		updateChooser(attr,(JComboBox) fChoosers.get(attr),fromContext);
    }

    /**
     * Rebuilds the list as BLANK, then the current choice (if it is not BLANK), then the remaining
     * legal values sorted. For example, a current value of "X" with legals {"B","X","A"} gives
     * BLANK, X, A, B. The current choice comes from the context when fromContext is set, and
     * otherwise from the box itself.
     */
    private void updateChooser(String attr,JComboBox combo,boolean fromContext) {
        
		String curChoice;
        
		if (fromContext) {
			curChoice=fExpContext.getAttributeValueAsString(attr);
		} else {
			curChoice=(String) combo.getSelectedItem();
        }
        
		combo.removeAllItems();
        
		combo.addItem(BLANK);
        
		// With nothing selected, BLANK becomes the selection, so a later == BLANK test in
		// updateExpContext drops the attribute.
		if (curChoice==null) {
			combo.setSelectedItem(BLANK);
        } else {	
			if (!curChoice.equals(BLANK)) {
				combo.addItem(curChoice);
			}
			combo.setSelectedItem(curChoice);
        }
        
		HashSet legals;
		
		// The instrument lists every legal name. The configuration uses inferred elements and
		// falls back to legal names when none are inferred. Every other attribute uses only
		// inferred elements.
		if (attr==fExpContext.INSTRUMENT_ATTRIBUTE) {
			legals=fExpContext.getLegalElementNames(attr);
		} else if (attr==fExpContext.CONFIG_ATTRIBUTE) {
			legals=fExpContext.getInferredElements(attr);
			if (legals==null) {
				legals=fExpContext.getLegalElementNames(attr);
			}
		} else {
			legals=fExpContext.getInferredElements(attr);
		}

		// Now sort the members of this list in a cheesy and lazy fashion 

        Vector attrVector=new Vector();
        Iterator it=legals.iterator();

		while (it.hasNext()) {
            String entry=(String) it.next();
	    
			if (System.getProperty("ocm.debug","").equals("yes")) {
				System.out.println("Adding to "+attr+" Chooser: "+entry);
			}
	    
            // The current choice was already added above, so it is skipped here to avoid listing
            // it twice.
            if (!entry.equals(curChoice)) {
				attrVector.add(entry);
            }
        }

        Collections.sort(attrVector);
        it=attrVector.iterator();

        while (it.hasNext()) {
            Object obj=(Object) it.next();
            combo.addItem(obj);
        }
    }

    /**
     * Walks rows attr0, attr1, ... until a key is missing from fChoosers. Rows with an empty or
     * BLANK key are refreshed from the box's own selection. Every row's value box is then refilled
     * for the key read before that refresh.
     */
    private void updateMapChooser(String attr) {

        int counter=0;
        boolean longEnough=false;

        while (longEnough==false) {

            JComboBox combo=(JComboBox) fChoosers.get(attr+counter);

            if (combo!=null) {
				
				String curChoice=(String) combo.getSelectedItem();
				
				if (curChoice==null || curChoice==BLANK) {
					// blank the combo out by updating it from a null parent
					updateChooser(attr,combo,false);
				}
				
				updateSubchooser(attr,curChoice,counter);
				
				counter++;
				
            } else {
				longEnough=true;
            }
        }

    }

    /**
     * Rebuilds a value box with the current choice first, then BLANK (unless the current choice is
     * already BLANK), then the values legal for key under attr, in iteration order without sorting
     * and without repeating the current choice.
     */
    private void updateSubchooser(String attr, String key, int index) {
	
		if (System.getProperty("ocm.debug","").equals("yes")) {
			System.out.println("Updating for "+attr+" = "+key);	
		}
		
        JComboBox combo=(JComboBox) fSubchoosers.get(attr+index);
        String curChoice=(String) combo.getSelectedItem();
	
        combo.removeAllItems();

		if (curChoice==null) {
			combo.addItem(BLANK);
			combo.setSelectedItem(BLANK);
		}

		if (curChoice!=null) {            
			combo.addItem(curChoice);
			if (!curChoice.equals(BLANK)) {
				combo.addItem(BLANK);
			}
			combo.setSelectedItem(curChoice);
        }
	
        Iterator values=fExpContext.getInferenceResults(attr).getLegalSubInferenceResult(key).getLegalValues().iterator();

        while (values.hasNext()) {
            
			String next=(String) values.next();

			if (System.getProperty("ocm.debug","").equals("yes")) {
				System.out.println("Adding to "+attr+"="+key+" Chooser: "+next);
			}
	    
            if (!next.equals(curChoice)) {
				combo.addItem(next);
            }
				
        }
    }

    private String getStringSelection(String attr) {
		
        return((String) ((JComboBox) fChoosers.get(attr)).getSelectedItem());
    }

    /**
     * Gathers the map rows into one map. SPEC_ELEM_ATTRIBUTE maps the row position plus one to the
     * key, and the other attributes map key to value. For example, spectral rows 0=BLANK and 1="A"
     * give {2="A"}. A BLANK or null key skips its row, a value is stored as selected even when it
     * is BLANK, and a repeated key keeps the later row's value.
     */
    private HashMap getMapSelection(String attr) {

        HashMap ret=new HashMap();

        int counter=0;
        boolean longEnough=false;

        while (longEnough==false) {

            JComboBox combo=(JComboBox) fChoosers.get(attr+counter);
            if (combo!=null) {
				String comboKey=(String) combo.getSelectedItem();
				
				if (comboKey!=null && !(comboKey.equals(BLANK))) {
					if (attr!=HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE) {
						JComboBox inner=(JComboBox) fSubchoosers.get(attr+counter);
						String innerKey=(String) inner.getSelectedItem();
						ret.put(comboKey,innerKey);
					} else {
						Integer intKey=new Integer(counter+1);
						ret.put(intKey,comboKey);
					}
				}

				counter++;

            } else {
				longEnough=true;
            }
        }		

        return(ret);
    }

    private void updateExpContext() {
	
		// The context is told only when the availability changes; compare returning 0 means the
		// value is unchanged.
		Availability availability=new Availability(fAvailabilityChooser.getSelectedIndex());

		if (availability.compare(fExpContext.getAvailability())!=0) {
			fExpContext.setAvailability(availability);	
		}
	
		String instrument, config, cor, science_mode, mode, aperture, calib_targ, exp_time, exp_wl;
		HashMap spec_el, op_param, exp_sr;
	
		HashMap newCon=new HashMap(16);

		instrument=getStringSelection(fExpContext.INSTRUMENT_ATTRIBUTE);
		config=getStringSelection(fExpContext.CONFIG_ATTRIBUTE);
		cor=getStringSelection(fExpContext.CORONOGRAPHY_ATTRIBUTE);
		science_mode=getStringSelection(fExpContext.SCIENCE_MODE_ATTRIBUTE);
		mode=getStringSelection(fExpContext.MODE_ATTRIBUTE);
		aperture=getStringSelection(fExpContext.APERTURE_ATTRIBUTE);
		calib_targ=getStringSelection(fExpContext.CALIB_TARG_ATTRIBUTE);
		exp_time=getStringSelection("Exposure_Time");
		exp_wl=getStringSelection("Wavelength");

		spec_el=getMapSelection(fExpContext.SPEC_ELEM_ATTRIBUTE);
		op_param=getMapSelection(fExpContext.OP_PARAM_ATTRIBUTE);
		exp_sr=getMapSelection(fExpContext.EXP_SR_ATTRIBUTE);

		if (System.getProperty("ocm.debug","").equals("yes")) {
		    System.out.println("Here are the items selected:\n    "+
			       instrument+" "+config+" "+cor+" "+science_mode+" "+
			       mode+" "+aperture+" "+calib_targ+" "+spec_el+
			       " "+exp_time+" "+exp_wl+" "+op_param+" "+
			       exp_sr);
		}

		if (instrument!=null && instrument!=BLANK) {
			newCon.put(fExpContext.INSTRUMENT_ATTRIBUTE,instrument);
		}
		if (config!=null && config!=BLANK) {
			newCon.put(fExpContext.CONFIG_ATTRIBUTE,config);
		}
		if (cor!=null && cor!=BLANK) {
			newCon.put(fExpContext.CORONOGRAPHY_ATTRIBUTE,cor);
		}
		if (science_mode!=null && science_mode!=BLANK) {
			newCon.put(fExpContext.SCIENCE_MODE_ATTRIBUTE,science_mode);
		}
		if (mode!=null && mode!=BLANK) {
			newCon.put(fExpContext.MODE_ATTRIBUTE,mode);
		}
		if (aperture!=null && aperture!=BLANK) {
			newCon.put(fExpContext.APERTURE_ATTRIBUTE,aperture);
		}
		if (calib_targ!=null && calib_targ!=BLANK) {
			newCon.put(fExpContext.CALIB_TARG_ATTRIBUTE,calib_targ);
		}
		if (exp_time!=null && exp_time!=BLANK) {
			newCon.put("Exposure_Time",exp_time);
		}
		if (exp_wl!=null && exp_wl!=BLANK) {
			newCon.put("Wavelength",exp_wl);
		}
		// getMapSelection always returns a map, possibly empty, so the three map attributes are
		// always put into newCon.
		if (spec_el!=null) {
			newCon.put(fExpContext.SPEC_ELEM_ATTRIBUTE,spec_el);
		}
		if (op_param!=null) {
			newCon.put(fExpContext.OP_PARAM_ATTRIBUTE,op_param);
		}
		if (exp_sr!=null) {
			newCon.put(fExpContext.EXP_SR_ATTRIBUTE,exp_sr);
		}

		// The context is replaced with the new selections before any chooser is refilled, because
		// the refills read the context's inferred and legal values.
		fExpContext.setSelf(newCon);    
	
		// Refilling boxes fires item events; with listeners detached those events cannot start a
		// nested updateExpContext.
		removeItemListeners();

		// Now update ALL the combo boxes cause this has changed 'me'

		updateChooser(fExpContext.INSTRUMENT_ATTRIBUTE);
		updateChooser(fExpContext.CONFIG_ATTRIBUTE);
		updateChooser(fExpContext.CORONOGRAPHY_ATTRIBUTE);
		updateChooser(fExpContext.SCIENCE_MODE_ATTRIBUTE);
		updateChooser(fExpContext.MODE_ATTRIBUTE);
		updateChooser(fExpContext.APERTURE_ATTRIBUTE);
		updateMapChooser(fExpContext.SPEC_ELEM_ATTRIBUTE);
		updateChooser(fExpContext.CALIB_TARG_ATTRIBUTE);
		updateChooser("Exposure_Time");
		updateChooser("Wavelength");
		updateMapChooser(fExpContext.OP_PARAM_ATTRIBUTE);
		updateMapChooser(fExpContext.EXP_SR_ATTRIBUTE);

		addItemListeners();

		// Errors are shown after the boxes are refilled and listeners reattached, so the dialog
		// reflects the final state.
		popupErrors(fExpContext);
    }
	
    public static void main(String args[]) throws Exception
    {	
        // Forces the ocm.debug property to "yes", so the trace output in updateChooser,
        // updateSubchooser and updateExpContext is printed.
        System.setProperty("ocm.debug","yes");
        System.out.println("Debug Output (ocm.debug) = "+System.getProperty("ocm.debug",""));
		new HstOcmTestGui();
    }
	
    static class GridBagAdder {
        /**
         * One constraints object is shared and overwritten on every call. This works because
         * GridBagLayout copies the constraints when a component is added, and the calls all come
         * from the constructor.
         */
        static GridBagConstraints CONS = new GridBagConstraints();
		
        public static void add(Container container, Component component, 
			int gridX, int gridY, int gridWidth, int gridHeight)
        {
            CONS.gridx = gridX;
            CONS.gridy = gridY;
            CONS.gridwidth = gridWidth;
            CONS.gridheight = gridHeight;
            CONS.weightx = 0.0;
            CONS.weighty = 0.0;
            CONS.fill = GridBagConstraints.HORIZONTAL;
            CONS.anchor = GridBagConstraints.CENTER;
            container.add(component, CONS);
        }
    }
}
