/*
 * Builds a test document element whose properties show the CoSI-backed Tina field types: plain and
 * overridable strings, a multi-selection, booleans, dates and constrained ints, each group under a
 * label field. The constructor builds the property array through generateProperties, and the reset
 * action builds it again, so the generate methods run again on every reset. generateProperties
 * calls each generator twice: once with an empty prefix, and once inside wrapGeneratedProperties
 * with the prefix "O: ". Each prefixed field is wrapped in an overridable field whose calculated
 * value comes from the unprefixed field of the same name. The Can Override field feeds the
 * override-permission calculator of these wrapped fields and of Overridable Name.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiOverridableField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.table.TableRowEvent;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom2.Element;

public class Jwst_Widgets extends AbstractTinaDocumentElement {

  //               ============ Registration ============

  static {
    // Runs once when the class is initialized, so the form builder and the actions adapter are
    // registered before any constructor runs.
    FormFactory.registerFormBuilder(Jwst_Widgets.class, new DefaultTinaFormBuilder());
    // The reset action is offered through the element's actions adapter.
    TinaActions.register(WidgetsActions.class, Jwst_Widgets.class);
  }

  //               ============  Properties and Field Ivars ============

  private final CosiBooleanField fCanOverride =
          new CosiBooleanField(this, "Can Override", true);
  /**
   * Both flags are created before the constructor body runs and are reused across resets, while
   * the generate methods make new field objects each time; Show In Heirarchy drives setEmbedded
   * through the constraint below.
   */
  private final CosiBooleanField fShowInHeirarchy =
          new CosiBooleanField(this, "Show In Heirarchy", true);

  /**
   * Final, so it must be assigned exactly once in the constructor; WidgetsActions hands it out.
   */
  private final Action fResetAction;

  //               ============ Constructor ============
  public Jwst_Widgets() {

    fCanOverride.set(true);
    fShowInHeirarchy.set(true);
    //Create the actions for this DocumentElement
    fResetAction =
            new AbstractAction("Reset Document Element") {
              public void actionPerformed(ActionEvent e) {
                // Keeps the old array so the property-change event can carry both the old and the
                // new field sets.
                TinaField[] tOldFields = getProperties();
                // Regenerates the properties, making new objects for every field except the two
                // flag fields.
                setProperties(generateProperties());
                Jwst_Widgets.this.firePropertyChange(new PropertyChangeEvent(this, "Properties",
                        tOldFields, getProperties()));
                // A structure-changed event, rather than a value change, because whole rows of
                // fields were replaced.
                fireTableRowChange(new TableRowEvent(Jwst_Widgets.this,
                        TableRowEvent.STRUCTURECHANGED));
                diagnosticChange(null, null);
              }
            };

    // Builds the initial property array; fShowInHeirarchy, which the constraint below reads,
    // already exists as a field.
    setProperties(generateProperties());

    Propagator.addConstraint(
            new Constraint(this, "Change isVisibleInHE") {
              public void run() {
                // Inverts the flag: Show In Heirarchy true gives setEmbedded(false), and false
                // gives setEmbedded(true).
                setEmbedded(!fShowInHeirarchy.get().booleanValue());
              }
            }
    );

    // The constructor's last step, after all properties and constraints are registered.
    Cosi.completeInitialization(this, Jwst_Widgets.class);
  }

  //               ============ Concrete Implementation of TinaDocumentElement Abstract methods ============

  public String getNameForDiagnostic() {
    return "Jwst_Widgets";
  }

  /**
   * Assembles properties in display order: the two flags, the overridable-name group, each field
   * kind under its label, and finally the wrapped copies. wrapGeneratedProperties gets the list
   * built so far and looks up the unprefixed fields by name in it, so it must be called last.
   */
  private TinaField<?>[] generateProperties() {
    List<TinaField<?>> fields = new ArrayList<>();
    fields.add(fCanOverride);
    fields.add(fShowInHeirarchy);
    fields.addAll(generateOverridableProperties());
    fields.add(new TinaLabelField(this, "String Fields:",
            "String Field Examples Below", null));
    fields.addAll(generateStringFieldProperties(""));
    fields.addAll(generateConstrainedMultiSelectionProperties(""));
    fields.addAll(generateConstrainedSelectionProperties(""));
    fields.add(new TinaLabelField(this, "Boolean Examples:",
            "Boolean Examples Below", null));
    fields.addAll(generateCosiBooleanProperties(""));
    fields.add(new TinaLabelField(this, "Date Fields:",
            "Date Field Examples Below", null));
    fields.addAll(generateDateProperties(""));
    fields.add(new TinaLabelField(this, "Int Fields:",
            "Constrained Int Examples Below", null));
    fields.addAll((generateCosiConstrainedIntProperties("")));
    fields.add(new TinaLabelField(this, "Wrapped Fields:",
            "Wrapped Field Examples Below", null));
    fields.addAll(wrapGeneratedProperties(fields));
    return fields.toArray(new TinaField<?>[0]);
  }

  /**
   * Generates a second set of every field kind with the prefix "O: " and wraps each one in an
   * overridable field. The fields parameter is only passed on for the name lookup. The raw list
   * and unchecked cast need every generator to return CosiTinaField instances.
   */
  private Collection<? extends TinaField<?>> wrapGeneratedProperties(List<TinaField<?>> fields) {
    List tTinaFields = new ArrayList<>();
    String tProfix = "O: ";
    tTinaFields.addAll(generateStringFieldProperties(tProfix));
    tTinaFields.addAll(generateConstrainedMultiSelectionProperties(tProfix));
    tTinaFields.addAll(generateConstrainedSelectionProperties(tProfix));
    tTinaFields.addAll(generateCosiBooleanProperties(tProfix));
    tTinaFields.addAll(generateDateProperties(tProfix));
    tTinaFields.addAll((generateCosiConstrainedIntProperties(tProfix)));
    List<TinaField<?>> returnList = new ArrayList<>();
    for (CosiTinaField tTinaField : (List<CosiTinaField>) tTinaFields) {
      returnList.add(makeIntoOverridableField(tTinaField, fields, tProfix));
    }
    return returnList;
  }

  /**
   * Finds the field in fields whose name equals prop's name with the prefix cut off: "O: Required
   * Boolean" minus the 3-character "O: " gives "Required Boolean". If several names match, the
   * last one wins; if none matches, the value calculator returns null. The second calculator reads
   * fCanOverride for every wrapped field.
   */
  private <T, F extends CosiTinaField<T>> CosiOverridableField<T, F> makeIntoOverridableField(
          F prop, List<TinaField<?>> fields, String prefix) {
    CosiTinaField lFinalProp = null;
    for (TinaField candidate : fields) {
      if (candidate.getName().equals(prop.getName().substring(prefix.length()))) {
        lFinalProp = (CosiTinaField)candidate;
      }
    }
    // Copied into a final local so the anonymous calculator can capture it.
    final CosiTinaField lFinalProp1 = lFinalProp;
    return new CosiOverridableField<T, F>(prop,
            // The type parameter of lFinalProp1 is unknown, so a raw type is used.  This may result in a ClassCastException at run time.
            new Calculator<T>() {
              public T calculate() {
                return lFinalProp1 == null ? null : (T) lFinalProp1.get();
              }
            },
            new Calculator<Boolean>() {
              public Boolean calculate() {
                return fCanOverride.get();
              }
            });
  }

  private Collection<? extends CosiTinaField<?>> generateStringFieldProperties(String prefix) {
    List<CosiTinaField<?>> fields = new ArrayList<>();
    TinaCosiStringField lRegExpField =
            new TinaCosiStringField(this, prefix + "I have RegExp Validation", false);
    // Values must start with two digits, a dash, three characters from [A-za-z], a dash and four
    // digits, and anything may follow. For example, "07-abc-1234 x" passes, while "7-abc-1234"
    // fails with an ERROR diagnostic carrying the given message.
    lRegExpField.setRE(Pattern.compile("^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*"),
            "Value doesn't match \"^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*\"", Diagnostic.ERROR);
    fields.add(lRegExpField);
    final TinaCosiStringField lCapitialized = new TinaCosiStringField(
            this, prefix + "I'm UPCASED Automatically", false);
    lCapitialized.setUpperCase(true);
    // Shows the upcased field's value; its permission calculator always returns false.
    CosiOverridableField<String, TinaCosiStringField> uoverridableString =
            new CosiOverridableField<String, TinaCosiStringField>(
                    new TinaCosiStringField(
                            this, prefix + "String Value of Upcased", false),
                    new Calculator<String>() {
                      public String calculate() {
                        return lCapitialized.get();
                      }
                    },
                    new Calculator<Boolean>() {
                      public Boolean calculate() {
                        return false;
                      }
                    });
    fields.add(lCapitialized);
    fields.add(uoverridableString);
    return fields;
  }

  private Collection<? extends CosiTinaField<?>> generateConstrainedSelectionProperties(String prefix) {
    List<CosiTinaField<?>> fields = new ArrayList<>();
    return fields;
  }

  /**
   * Makes three constrained ints that differ only in the required flag and in the two trailing
   * arguments, which the labels describe as bounds.
   */
  private List<CosiTinaField<?>> generateCosiConstrainedIntProperties(String prefix) {
    List<CosiTinaField<?>> fields = new ArrayList<>();
    CosiConstrainedInt fConstrainedInt0Required =
            new CosiConstrainedInt(this, prefix + "Simple. No Bounds. Req'd", true, null, null);
    fields.add(fConstrainedInt0Required);
    CosiConstrainedInt fConstrainedInt1 =
            new CosiConstrainedInt(this, prefix + "Simple. Greater then 10", false, 10, null);
    fields.add(fConstrainedInt1);
    CosiConstrainedInt fConstrainedInt2 =
            new CosiConstrainedInt(this, prefix + "Simple. Between 10 and 40.", false, 10, 40);
    fields.add(fConstrainedInt2);
    return fields;
  }

  private List<TinaCosiField<?>> generateCosiBooleanProperties(String prefix) {
    List<TinaCosiField<?>> fields = new ArrayList<>();
    CosiBooleanField lNonreqBoolean =
            new CosiBooleanField(this, prefix + "Unrequired Boolean", false);
    fields.add(lNonreqBoolean);
    final CosiBooleanField lControl =
            new CosiBooleanField(this, prefix + "Controls whether next field is required", false);
    // Set to true before the constraint is added, so Required Boolean starts out required.
    lControl.set(true);
    final CosiBooleanField lControlled =
            new CosiBooleanField(this, prefix + "Required Boolean", true);
    Propagator.addConstraint(
            new Constraint(this, "Manage Required") {
              public void run() {
                // A null control value counts as true, so the controlled field stays required
                // until the control is explicitly false.
                lControlled.setRequired(lControl.get() == null? true : lControl.get());
              }
            }
    );
    fields.add(lControl);
    fields.add(lControlled);
    return fields;
  }

  private List<TinaCosiField<?>> generateDateProperties(String prefix) {
    List<TinaCosiField<?>> fields = new ArrayList<>();
    TinaCosiDate fConstrainedDate0 = new TinaCosiDate(this, prefix + "Simple. No Bounds", false, null, null);
    fields.add(fConstrainedDate0);
    TinaCosiDate fConstrainedDate1 = new TinaCosiDate(this, prefix + "Fancy. No Bounds", false, null, null);
    fields.add(fConstrainedDate1);
    TinaCosiDate fConstrainedDate2 = new TinaCosiDate(this, prefix + "Fancy. After Today", true, new Date(), null);
    fields.add(fConstrainedDate2);
    // The upper limit is now plus 10,000,000,000 ms, about 115.7 days (10^10 / 86,400,000). Both
    // limits read the clock when the fields are generated, so a reset moves them.
    TinaCosiDate fConstrainedDate3 = new TinaCosiDate(this, prefix + "Fancy. With Max and Min", true, new Date(), new Date(System.currentTimeMillis() + 10000000000L));
    fields.add(fConstrainedDate3);
    return fields;
  }

  private List<TinaCosiField<?>> generateConstrainedMultiSelectionProperties(String prefix) {
    List<TinaCosiField<?>> fields = new ArrayList<>();
    List<FancyString> lStrings = new ArrayList<>();
    // Allows 2 to 3 selections; the UID generator identifies each choice by its text.
    CosiConstrainedMultiSelection<FancyString> rangedStringSelection =
            CosiConstrainedMultiSelection.<FancyString>builder(this, prefix + "MultiStringSelection. 2 or 3 items.", true)
                    .setMinSelections(2).setMaxSelections(3).setUIdGenerator(FancyString.UID_GENERATOR).build();
    // getInstance returns the existing FancyString for text already seen. Every call of this
    // method, for either prefix or on reset, therefore shares the same six instances.
    lStrings.add(FancyString.getInstance("Value 1"));
    lStrings.add(FancyString.getInstance("Value 2"));
    lStrings.add(FancyString.getInstance("Value 3"));
    lStrings.add(FancyString.getInstance("Value 4"));
    lStrings.add(FancyString.getInstance("Value 5"));
    lStrings.add(FancyString.getInstance("Value 6"));
    rangedStringSelection.setLegalValues(lStrings);
    fields.add(rangedStringSelection);
    return fields;
  }

  /**
   * Gets a list of fields where the 'Overridable Name' takes its value from 'String Name'  User
   * should be able to set "Overridable Name" values versus "String Name" and be able to set
   * Can Override to 'true' and 'false'
   */
  private List<TinaField<?>> generateOverridableProperties() {
    List<TinaField<?>> fields = new ArrayList<>();
    final TinaCosiStringField fStringValue = new TinaCosiStringField(this,
            "String Name", false);
    CosiOverridableField<String, TinaCosiStringField>
            overridableString =
            new CosiOverridableField<String, TinaCosiStringField>(
                    new TinaCosiStringField(this, "Overridable Name",
                            false),
                    new Calculator<String>() {
                      public String calculate() {
                        return fStringValue.get();
                      }
                    },
                    new Calculator<Boolean>() {
                      public Boolean calculate() {
                        return fCanOverride.get();
                      }
                    });
    fields.add(fStringValue);
    fields.add(fCanOverride);
    fields.add(overridableString);
    return fields;
  }

  // The name of the element
  // This is shown in the user interface
  public String getTypeName() {
    return "Jwst Test Widgets";
  }

  public Element getDomElement() {
    // Returns a new element named Jwst_Widgets with no children or attributes, so no field values
    // are written into it.
    return new Element("Jwst_Widgets");
  }

  // Changing or overriding this method, whether to make the String
  // shorter or longer is up to you, does not change the serialized
  // form of this element.

  @Override
  public String toString() {
    return getTypeName();
  }

  // A test class that is easily identifiable and also gives unique instances
  //  Provides an example of identifying an entry of a widget with its own ID
  //  especially when its name or field are the same.
  static class FancyString {
    /**
     * Class-wide counter, so IDs increase across all instances and do not repeat within a run.
     */
    private static int lNextID = 0;
    private final String fString;
    private final int fMyID;
    /**
     * Keys are the numeric IDs as strings, so getInstance, which looks up by text, scans the
     * values instead of calling get.
     */
    private static Map<String,FancyString> ID_MAP = new HashMap<String, FancyString>();
    public static final UIdGenerator<FancyString> UID_GENERATOR =
            new UIdGenerator<FancyString>() {
              public String generateUID(FancyString parm1) {
                // The UID is the text alone, so two instances with equal text would share a UID.
                return parm1.fString;
              }
            };

    /**
     * Returns the first registered instance whose text equals pId; otherwise the constructor
     * creates and registers a new one.
     */
    public static FancyString getInstance(String pId) {
      for (FancyString lS : ID_MAP.values()) {
        if (lS.fString.equals(pId)) {
          return lS;
        }
      }
      return new FancyString(pId);
    }

    private FancyString(String pString) {
      fString = pString;
      // Post-increment: the first instance gets ID 0 and leaves the counter at 1.
      fMyID = lNextID++;
      ID_MAP.put(fMyID + "", this);
    }

    @Override
    public String toString() {
      // If "Value 1" is the first instance created, it prints as "Value 1 (id: 0)".
      return fString + " (id: " + fMyID + ")";
    }
  }

  /**
   * The element's actions: those the element inherits, then its reset action.
   */
  public static class WidgetsActions extends AbstractTinaDocumentElementActions<Jwst_Widgets> {
    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
      // Copies the inherited actions into a new list so the reset action can be added without
      // changing the list the superclass returned.
      List<Action> lActions = new ArrayList<>(super.assembleActions(iPerformer));
      // Reads the element's private field directly; this is allowed because WidgetsActions is
      // nested in Jwst_Widgets. The reset action comes after the inherited ones.
      lActions.add(getDelegate().fResetAction);
      return lActions;
    }
  }

}
