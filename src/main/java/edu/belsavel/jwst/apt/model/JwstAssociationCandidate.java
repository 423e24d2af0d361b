package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class JwstAssociationCandidate extends AbstractTinaDocumentElement{
    private List<JwstObservation> fObservations;
    private String fType;
    private int fID;
    
    public JwstAssociationCandidate(){
        // The default starts with an empty observation list, which setfObservations may replace.
        this(new ArrayList<JwstObservation>(), "", 1);        
    }
    
    public JwstAssociationCandidate(List<JwstObservation> aObservations, String aType, int aID){
        fObservations = aObservations;
        fType = aType;
        fID = aID;
        Cosi.completeInitialization(this, JwstAssociationCandidate.class);
    }
    
    public void addObservation(JwstObservation aObs){
        // The list given to the constructor or setter is stored itself, so additions are visible
        // to whoever owns it.
        this.fObservations.add(aObs);
    }

    /**
     * @return the fObservations
     */
    public List getfObservations() {
        return fObservations;
    }

    /**
     * @param aObservations the fObservations to set
     */
    public void setfObservations(List aObservations) {
        this.fObservations = aObservations;
    }

    /**
     * @return the fType
     */
    public String getType() {
        return fType;
    }

    /**
     * @param fType the fType to set
     */
    public void setType(String fType) {
        this.fType = fType;
    }

    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return null;
    }
    
}
