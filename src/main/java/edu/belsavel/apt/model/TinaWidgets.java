/*
 * Builds a document element holding exactly one field of each of nineteen classic Tina field
 * classes: strings, selections, constrained numbers, booleans, dates, colors, coordinates, URLs
 * and others. When the class loads, it registers TinaWidgetsFormBuilder to lay out its forms. The
 * constructor fills the property array through createProperties and then completes CoSI
 * initialization.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.TinaWidgetsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.CategorizedSelection;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaCoordinatesField;
import edu.belsavel.tina.model.TinaDateField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaURL;
import edu.belsavel.tina.model.TinaYearDayField;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Element;

public class TinaWidgets extends AbstractTinaDocumentElement {

  static {
    // Prints once per class initialization, not once per instance, whatever the text suggests.
    System.out.println("Making one");
    FormFactory.registerFormBuilder(TinaWidgets.class, new TinaWidgetsFormBuilder());
  }

  public TinaWidgets() {
    // createProperties is protected and called from the constructor, so a subclass override runs
    // before that subclass's own field initializers.
    createProperties();
    Cosi.completeInitialization(this, TinaWidgets.class);
  }

  protected void createProperties() {
    List lProperties = new Vector();
    // The same A, B, C list object is passed to both the Constrained Selection and the Constrained
    // String fields.
    List lRawSelections = new Vector();
    lRawSelections.add("A");
    lRawSelections.add("B");
    lRawSelections.add("C");
    lProperties.add(new BigString(this, "Big String"));
    // The default "B" lies in the second category group, {"B", "C"}; "A" stands alone in the
    // first.
    lProperties.add(new CategorizedSelection(this, "Categorized Selection", "B",
                                             new Object[][] {{"A"}, {"B", "C"}},
                                             false));
    // The default 10.0 sits in the middle of 5.0 to 15.0; the integer fields below likewise use 10
    // with 5 and 15.
    lProperties.add(new ConstrainedDouble(this, "Constrained Double", new Double(10.0),
                                          5.0, 15.0));
    lProperties.add(new ConstrainedDoubleSelection(this, "Constrained Double Selection", new Double(10.0), 5.0, 15.0, false));
    lProperties.add(new ConstrainedInt(this, "Constrained Integer", new Integer(10), 5, 15));
    lProperties.add(new ConstrainedIntSelection(this, "Constrained Integer Selection", new Integer(10), 5, 15, false));
    lProperties.add(new ConstrainedMultiSelection(this, "Constrained Multi Selection"));
    lProperties.add(new ConstrainedSelection(this, "Constrained Selection", "A", lRawSelections));
    lProperties.add(new ConstrainedString(this, "Constrained String", "A", lRawSelections));
    // The tree is a single root node "A", matching the default value.
    lProperties.add(new ConstrainedTreeSelection(this, "Tree Selection", "A", new DefaultMutableTreeNode("A")));
    lProperties.add(new DefaultTinaField(this, "Default Tina Field"));
    lProperties.add(new TinaActionField(this,  "Tina Action Field"));
    lProperties.add(new TinaBooleanField(this,  "Tina Boolean Field"));
    lProperties.add(new TinaColor(this,  "Tina Color"));
    lProperties.add(new TinaCoordinatesField(this,  "Tina Coordinates"));
    lProperties.add(new TinaDateField(this,  "Tina Date"));
    lProperties.add(new TinaLabelField(this,  "Tina Label", "FooBar", null));
    lProperties.add(new TinaURL(this,  "Tina URL"));
    lProperties.add(new TinaYearDayField(this,  "Tina YearDay"));

    // The array is sized to the list so toArray fills it in place; the cast turns the raw list's
    // result into a TinaField array.
    setProperties((TinaField[])lProperties.toArray(new TinaField[lProperties.size()]));
  }

  // The name of the element
  // This is shown in the user interface
  public String getTypeName()
  {
    return "Tina Widgets";
  }

  public Element getDomElement()
  {
    // Any call throws, so this element cannot be converted to a DOM element.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  // Changing or overriding this method, whether to make the String
  // shorter or longer is up to you, does not change the serialized
  // form of the element.
  @Override
  public String toString()
  {
    return getTypeName();
  }

}
