package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetBuilderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * The MsaSmartCandidateSetBuilder object belongs to an MsaCatalog. Its job
 * is to contain a bunch of MsaSourceFilterDefinition objects. Then it can create a new MsaSmartCandidateSet.
 */
public class MsaSmartCandidateSetBuilder extends AbstractTinaDocumentElement implements ImporterProvider {

  // Constants
  public static final String TO_FILTER = "Set to Filter";
  public static final String NAME = "Name";

  // Static JavaBean patterns
  public static ImageIcon ICON = null;
  static {
    try {
      ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception ignored) {
    }
  }

  static {
    FormFactory.registerFormBuilder(MsaSmartCandidateSetBuilder.class, new MsaSmartCandidateSetBuilderFormBuilder());
  }

  // Fields
  /**
   * The name of this object. Defaults to "New Candidate Set"
   */
  private final TinaCosiStringField fName = new TinaCosiStringField(this, NAME, "New Candidate Set", true);
  /**
   * The set of candidates that will be the starting point for filtering, to create this new set.
   */
  private final AutoConstrainedSelection<MsaCandidateSet.TinaDocumentElementSet> fSourceSetToFilter;

  // Creation actions
  /**
   * Creates a new MsaMagnitudeFilterDefinition elemnt.
   */
  public final CreationAction<MsaMagnitudeFilterDefinition> fMagnitudeFilter = new CreationAction<MsaMagnitudeFilterDefinition>(
      MsaMagnitudeFilterDefinition.class, this, "New Magnitude Filter", null, "Filter Candidate Set by Magnitude") {
    @Override
    public MsaMagnitudeFilterDefinition makeInstance() {
      return new MsaMagnitudeFilterDefinition();
    }
  };

  /**
   * Creates a new MsaSizeFilterDefinition element.
   */
  public final CreationAction<MsaSizeFilterDefinition> fSizeFilter = new CreationAction<MsaSizeFilterDefinition>(
      MsaSizeFilterDefinition.class, this, "New Size Filter", null, "Filter Candidate Set by Size") {
    @Override
    public MsaSizeFilterDefinition makeInstance() {
      return new MsaSizeFilterDefinition();
    }
  };

  /**
   * Creates a new MsaRedshiftFilterDefinition element.
   */
  public final CreationAction<MsaRedshiftFilterDefinition> fRedshiftFilter = new CreationAction<MsaRedshiftFilterDefinition>(
      MsaRedshiftFilterDefinition.class, this, "New Redshift Filter", null, "Filter Candidate Set by Redshift") {
    @Override
    public MsaRedshiftFilterDefinition makeInstance() {
      return new MsaRedshiftFilterDefinition();
    }
  };

  /**
   * Creates a new MsaNumberFilterDefinition element.
   */
  public final CreationAction<MsaNumberFilterDefinition> fNumberFilter = new CreationAction<MsaNumberFilterDefinition>(
      MsaNumberFilterDefinition.class, this, "New Number Column Filter", null, "Filter Candidate Set by Number Column") {
    @Override
    public MsaNumberFilterDefinition makeInstance() {
      return new MsaNumberFilterDefinition();
    }
  };

  /**
   * Creates a new MsaScriptedFilterDefinition element.
   */
  public final CreationAction<MsaScriptedFilterDefinition> fScriptedFilter = new CreationAction<MsaScriptedFilterDefinition>(
      MsaScriptedFilterDefinition.class, this, "New Script Filter", null, "Groovy script to filter sources") {
    @Override
    public MsaScriptedFilterDefinition makeInstance() {
      return new MsaScriptedFilterDefinition();
    }
  };

  /**
   * The creation action that creates a fully realized MsaSmartCandidateSet
   */
  public final CreationAction<MsaSmartCandidateSet> fCreateSmartSet = new CreationAction<MsaSmartCandidateSet>(MsaSmartCandidateSet.class, null,
      "New Smart Set", null, "Creates a Candidate Set which is contains targets in the parent Candidate Set and match certain criteria.") {
    @Override
    public MsaSmartCandidateSet makeInstance() {
      // If there are any errors, do not create a set.
      List<Diagnostic> lDiagnostics = MsaSmartCandidateSetBuilder.this.getDiagnosticsIncludingChildren();
      // The set is built only when neither this builder nor any child reports a diagnostic, so an
      // empty filter list (flagged by the constraint in the constructor) also blocks creation.
      if (lDiagnostics.isEmpty()) {

        // Make the filters
        List<MsaSourceFilter> filters = Lists.newArrayList();
        // Filters are created before the definitions are removed below; reversing the order would
        // leave nothing to build from.
        for (MsaSourceFilterDefinition filterDef : getFilterDefinitions()) {
          filters.add(filterDef.createFilter());
        }

        // Create the new set
        MsaSmartCandidateSet set = new MsaSmartCandidateSet(filters, fSourceSetToFilter.get());
        set.setName(fName.getValue());

        // Remove all the filter definitions
        MsaSmartCandidateSetBuilder.this.remove(getFilterDefinitions());
        return set;
      } else {
        String message = "<html>These problems must be corrected be corrected before a smart set can be created:"
            + DiagnosticViews.asToolTip(lDiagnostics, false) + "</html>";
        MessageLogger.getInstance().writeError(null, message, true);
        // Returning null means no set is created; the problems go to the logger as an HTML error
        // shown to the user.
        return null;
      }
    }

    // The new smart set is placed inside the set being filtered, not inside this builder.
    @Override
    public TinaDocumentElement getContainer() {
      return fSourceSetToFilter.get();
    }
  };

  /**
   * Creates a new MsaSmartCandidateSetBuilder and fills it with some existing candidate set filters
   */
  public MsaSmartCandidateSetBuilder(Collection<MsaSourceFilter> filters) {
    this();
    for (MsaSourceFilter filter : filters) {

      // Here we find the the type of CreationAction that can create a definition for this filter.
      boolean found = false;
      // Only actions listed in fActions can rebuild a definition. A filter whose definition class
      // matches none of them ends in the exception below.
      for (CreationAction<?> action : fActions) {

        // If this is the correct action
        if (filter.getDefinitionClass() == action.getCreatedClass()) {
          found = true;

          // Make a definition
          MsaSourceFilterDefinition definition = (MsaSourceFilterDefinition) action.makeInstance();

          // Give the definition the same settings as the filter.
          definition.mimickFiter(filter);

          // Add the definition to THIS.
          add(definition, true);
          // Only the first matching action is used for each filter.
          break;
        }
      }

      // Any filter with no matching action aborts the whole constructor, including any definitions
      // already added for earlier filters.
      if (!found) {
        throw new UnsupportedOperationException("Could not find action to create filter '" + filter.getDescription() + "'.");
      }
    }
    // Initialization is completed again here because definitions were added after the no-argument
    // constructor had completed it.
    Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);
  }

  public MsaSmartCandidateSetBuilder() {

    // Create the list of creation actions
    fActions = CreationAction.listOf(fMagnitudeFilter, fSizeFilter, fRedshiftFilter, fNumberFilter, fScriptedFilter);

    // Make the option selection
    fSourceSetToFilter = CosiConstrainedSelection
        .builder(this, TO_FILTER, true)
        .buildAuto(new SetsThatCouldBeFilteredCalculator());

    // Add the properties
    addProperty((TinaField) fName);
    addProperty(fSourceSetToFilter);

    // The user must have at least one filter definition in the set.
    Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_ONE_FILTER, this) {
      @Override
      public boolean isDiagNeeded() {
        return getFilterDefinitions().isEmpty();
      }

      @Override
      public Object[] getDiagStringArgs() {
        // The message takes no arguments.
        return null;
      }
    });

    Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);

  }

  @Override
  public MsaCatalog getParent() {
    // Assumes the parent is always an MsaCatalog; any other parent type throws ClassCastException.
    return (MsaCatalog) super.getParent();
  }

  @Override
  public Element getDomElement() {
    // Builders are never written to the document; calling this always throws.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  @Override
  public String getTypeName() {
    return "Candidate Set Builder";
  }

  @Override
  public String toString() {
    return "New Candidate Set";
  }

  public void setSourceSetToFilter(MsaCandidateSet.TinaDocumentElementSet set) {
    fSourceSetToFilter.set(set);
  }

  public MsaCandidateSet getSourceSetToFilter() {
    return fSourceSetToFilter.get();
  }

  public List<MsaSourceFilterDefinition> getFilterDefinitions() {
    // Only direct children that are filter definitions count; other children are ignored.
    return this.getChildren(MsaSourceFilterDefinition.class);
  }

  /**
   * Deletes all the filters for THIS.
   */
  public void clearFilters() {
    remove(getFilterDefinitions());
  }

  public String getName() {
    return fName.getValue();
  }

  public void setName(String name) {
    fName.set(name);
  }

  /**
   * Gets the CreateAction that can be used to make a smart set.
   */
  public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
    return fCreateSmartSet;
  }

  /**
   * Finds all sets that could be filtered: the candidate sets of the parent catalog plus the catalog itself.
   */
  private class SetsThatCouldBeFilteredCalculator implements Calculator<Collection<? extends MsaCandidateSet.TinaDocumentElementSet>> {
    @Override
    public Collection<? extends MsaCandidateSet.TinaDocumentElementSet> calculate() {
      // A builder not yet attached to a catalog offers nothing to filter.
      if (getParent() == null) {
        return Lists.newArrayList();
      } else {
        List<MsaCandidateSet.TinaDocumentElementSet> lSets = getParent().getChildren(MsaCandidateSet.TinaDocumentElementSet.class);
        // Adding the catalog itself lets a user filter the whole catalog, not only its existing
        // candidate sets. This assumes getChildren returns a list that can be modified.
        lSets.add(getParent());
        return lSets;
      }
    }

  }

}
