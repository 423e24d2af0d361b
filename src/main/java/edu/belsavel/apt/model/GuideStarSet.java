/*
 * Guide star set, identified by an id, that carries a validity date range, an orientation range, a
 * probability and a list of guide star sources. Registering GuideStarSetFormBuilder in the static
 * block happens once, when the class is initialized, before any form is requested for this type.
 * The constructor registers the date and orientation fields with setProperties. Setters store
 * values directly without checking them, and guide stars are appended in call order.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.view.GuideStarSetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;

public class GuideStarSet extends AbstractTinaDocumentElement {
    
    
    public static final String STARTDATE = "Start Date";
    public static final String ENDDATE = "End Date";
    public static final String ORIENTMIN = "Min Orient";
    public static final String ORIENTMAX = "Max Orient";
    public static final String PROBABILITY = "Probability";
    
    static {
        FormFactory.registerFormBuilder(GuideStarSet.class, new GuideStarSetFormBuilder());
    }
 
    /**
     * Used only by toString to label the set, for example "Guide Star Set 3" for the id "3".
     */
    private final String fID;
    
    private final TinaField fStartDate = new TinaCosiDate(this, STARTDATE, false, null, null);
    private final TinaField fEndDate = new TinaCosiDate(this, ENDDATE, false, null, null);
    private final TinaField fOrientMin = new DefaultTinaField(this, ORIENTMIN);
    private final TinaField fOrientMax = new DefaultTinaField(this, ORIENTMAX);
    private final TinaField fProbability = new DefaultTinaField(this, PROBABILITY, 0);
    
    /**
     * Keeps insertion order; duplicates are allowed because add does no checking.
     */
    private final List<Source> fGuideStars = new ArrayList<>();

    public GuideStarSet(String id) {
        setProperties(fStartDate, fEndDate, fOrientMin, fOrientMax);
        fID = id;
    }
    
    public void addGuideStar(GuideStar gs) {
        // The built GuideStar is a plain Source, not a document element, so it goes into the
        // Source list only.
        fGuideStars.add(gs);
    }
    
    public List<Source> getGuideStars(){
        // Returns the live list.
        return fGuideStars;
    }
    
    /**
     * The date is stored as given; the start date is not compared with the end date.
     */
    public void setStartDate( Date date){
    
        fStartDate.setValue(date);
    }
    
    public void setEndDate( Date date){
    
        fEndDate.setValue(date);
    }
    
    public void setOrientMin( Double min){
    
        fOrientMin.setValue(min);
    }
    
    public void setOrientMax( Double max){
    
        fOrientMax.setValue(max);
    }
    
    public void setProbability( Double prob){
    
        fProbability.setValue(prob);
    }
    
    public String toString() {
        return "Guide Star Set " + fID;
    }
      
    public String getTypeName() {
        return "Guide Star Set";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
