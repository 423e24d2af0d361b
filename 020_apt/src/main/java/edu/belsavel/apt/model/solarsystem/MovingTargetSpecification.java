/*
 * Defines the base for a moving target's orbital specification at level 1, 2 or 3. It holds an
 * epoch date field and a level number, and the level picks which of three shared icons getIcon
 * returns. A static block registers a form builder for the class and loads the icons from the
 * classpath. Subclasses supply toRPS2StringFormat and can use toRPS2StringFromDate to format a
 * date. Every cut, copy, paste, drag, drop and delete check returns false, and getCutCopyPasteMsg
 * supplies the refusal text.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDateField;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class MovingTargetSpecification extends AbstractTinaDocumentElement
{
    /**
     * ICON is an instance field, not static despite its upper-case name; it holds one of the three
     * shared level icons and is what getIcon returns.
     */
    public ImageIcon ICON;
    
    private static ImageIcon LEVEL1ICON;
    private static ImageIcon LEVEL2ICON;
    private static ImageIcon LEVEL3ICON;
    
    /**
     * The field is bound to this element; getEpoch casts its value to Date, so the field must hold
     * a Date or null.
     */
    protected final TinaDateField fEpochFeature = new TinaDateField(this, "Epoch (Osculation Date, date/time in UTC)");

    public static final String sTYPE = "Position Type";

    /*
     * *****************************************************************************************
     * Register the FormBuilder for this class (DefaultDocumentModelFormBuilder) and load
     * LEVEL1ICON, LEVEL2ICON, and LEVEL3ICON with the appropriate icons from the jar.
     * **************************************************************************************** //    
     */ 
    static {
    	// This runs once, when the class is first initialized, so the builder is registered before
    	// any instance exists.
    	FormFactory.registerFormBuilder(MovingTargetSpecification.class, new DefaultDocumentModelFormBuilder());     

    	// A missing resource makes the ImageIcon constructor throw, and the failure is caught so
    	// class loading still succeeds. Icons assigned before the failure keep their values, the
    	// rest stay null, and getIcon can then return null.
    	try{
    		MovingTargetSpecification.LEVEL1ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level1Icon.gif"));
    		MovingTargetSpecification.LEVEL2ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level2Icon.gif"));
    		MovingTargetSpecification.LEVEL3ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level3Icon.gif"));
    	} catch(Exception e){
    		System.err.println("ERROR: Unable to load Moving Target Icons");
    		e.printStackTrace();
    	}
    }
   
    
    
    /*
     * *****************************************************************************************
     * We must default fLevel = 1.
     * **************************************************************************************** //    
     */     
    protected int fLevel = 1;
    
    /*
     * *****************************************************************************************
     * Constructor must set the default ICON.
     * **************************************************************************************** //    
     */     
    public MovingTargetSpecification()	{
    	// The field initializer has already set fLevel to 1 when this runs, so the level-1 icon
    	// matches the starting level.
    	this.ICON = MovingTargetSpecification.LEVEL1ICON;
    }

    /*
     * *****************************************************************************************
     * Returns The appropriate ICON, and setLevel() chooses the ICON to return.
     * **************************************************************************************** //    
     */     
    public Icon getIcon() {
    	return ICON;
    }
    
    public int getLevel() {
    	return fLevel;
    }

    
    /*
     * *****************************************************************************************
     * Sets the level and picks the matching ICON. Unknown levels keep the current ICON.
     * **************************************************************************************** //    
     */ 
    public void setLevel(int level) {
    	// The level is stored even when no case matches, so setLevel(4) makes getLevel and
    	// toString report 4 while getIcon keeps the previous icon.
    	this.fLevel = level;
    	
        switch (level) {
        case 1: this.ICON = MovingTargetSpecification.LEVEL1ICON; break; // for Level 1 Icon
        case 2: this.ICON = MovingTargetSpecification.LEVEL2ICON; break; // for Level 2 Icon
        case 3: this.ICON = MovingTargetSpecification.LEVEL3ICON; break; // for Level 3 Icon
        }
    }
    
    
    public Date getEpoch() {
    	// A non-Date value in the field would throw ClassCastException here.
    	return (Date)fEpochFeature.getValue();
    }

    public void setEpoch(Date epochDate) {
    	fEpochFeature.setValue(epochDate);
    }


    public abstract String toRPS2StringFormat(boolean fLevel);

    /*
     * *****************************************************************************************
     * Formats the date in upper case, or returns an empty string for a null date.
     * **************************************************************************************** //    
     */     
    public String toRPS2StringFromDate(Date epochDate) {
    	if (epochDate != null) {
    		// The whole formatted text is upper-cased, so any letters the shared format produces
    		// come out in capitals.
    		return TinaConstants.sDateFormatFull.format(epochDate).toUpperCase();
    	}
    	else {
    		return "";
    	}
    }

    
    public String toString() {
    	// With a parent at level 2 this gives "Level 2 for " followed by the parent's text; with
    	// no parent, just "Level 2".
    	if (this.getParent() != null) {
    		return "Level " + fLevel + " for " + this.getParent().toString();
    	}
    	else {
    		return "Level " + fLevel;
    	}
    }

    
    
    /*
     * *****************************************************************************************
     * Level objects can't be copied, pasted, dragged, dropped, deleted or cut,
     * so all of the is...Acceptable() methods return false.
     * **************************************************************************************** //    
     */      
    public boolean isCopyAcceptable()   {return false;}
    public boolean isPasteAcceptable()	{return false;}
    public boolean isDragAcceptable()   {return false;}
    public boolean isDropAcceptable()   {return false;}
    public boolean isDeleteAcceptable() {return false;}
    public boolean isCutAcceptable() 	{return false;}

    
    public String getCutCopyPasteMsg() {
    	return 
    	"Can't Cut/Copy/Paste/Duplicate Level objects in Hierarichial Editor.\n Make Changes by Editing the Moving Target Object.";
    }
    
}
