/*
 * A folder element that holds CosiBetween children and offers one action for creating a new one.
 * It lists its children as BetweenDates and throws when asked for an XML element, so callers fix
 * its index number explicitly through setIndexNumber.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

import org.jdom2.Element;

public class BetweenFolder extends AbstractTinaDocumentElement {

  public static final String BETWEEN = "Between";
  public static final String BETWEENS = "Betweens";

  public final CreationAction fBetweenCreationAction = new CreationAction<CosiBetween>(
     CosiBetween.class, 
     this, 
     "New " + BETWEEN, 
     null, 
     "Constrains the date that an observation can execute.") {
      @Override
      
      public CosiBetween makeInstance() {
        return new CosiBetween();
      }
    };

  
  public BetweenFolder() {
    // The action list holds one entry, so the only creation action this folder offers is New
    // Between.
    fActions = List.of(fBetweenCreationAction);
    Cosi.completeInitialization(this, BetweenFolder.class);
  }

  @Override
  public String getTypeName() {
    return BETWEENS;
  }

  @Override
  public Element getDomElement() {
    throw new UnsupportedOperationException("Can't create document element for BetweenFolder.");
  }

  public List<BetweenDates> getBetweenList() {
    return getChildren(BetweenDates.class);
  }

  public void clearBetweens() {
    for (TinaDocumentElement between : (List<TinaDocumentElement>) (List) getChildren(CosiBetween.class)) {
      remove(between);
    }
  }
    
  /*
   * Betweens aren't persisted, so to ensure that the index numbers stay constant
   * we need to set them explicitly.
   */
  public int setIndexNumber(int number) {
    // Sets both the working and the final index to the same value and returns it. For example,
    // setIndexNumber(3) leaves both at 3 and returns 3.
    return fIndexNumber = fFinalIndexNumber = number;
  }

  @Override
  public String toString() {
    return "Betweens Folder on " + getParent().getHierarchialEditorLabel();
  }

}
