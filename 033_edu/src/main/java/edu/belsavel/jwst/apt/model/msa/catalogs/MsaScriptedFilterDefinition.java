/*
 * Holds a Groovy script text as a document property and compiles it into a ScriptedFilter that
 * decides, for each MsaSource, whether it passes. createFilter builds the filter only when the
 * element has no diagnostics. mimickFiter copies the text of an existing ScriptedFilter back into
 * the property. The script sees the current source under the variable name source.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import org.jdom2.Element;

public class MsaScriptedFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

    /**
     * Compiles the script once, in its own GroovyShell, when the filter is constructed, so a
     * syntax error surfaces in createFilter rather than during apply.
     */
    public static class ScriptedFilter implements MsaSourceFilter {
        private final String fScript;
        final GroovyShell fShell;
        final Script fShellScript;

        public ScriptedFilter(String script) {
            fShell = new GroovyShell();
            fScript = script;
            fShellScript = fShell.parse(fScript);
        }

        @Override
        public boolean apply(MsaSource source) {
            // Every call rebinds the source variable on the same script instance before running
            // it, so overlapping calls on one filter would share that binding.
            fShellScript.setProperty("source", source);
            Object result = fShellScript.run();
            // A null result lets the source pass. Any non-null result must be a Boolean, or the
            // cast throws ClassCastException.
            return result == null || (Boolean) result;
        }

        @Override
        public String getDescription() {
            return fScript;
        }

        public String getScript() {
            return fScript;
        }

        @Override
        public Class<MsaScriptedFilterDefinition> getDefinitionClass() {
            return MsaScriptedFilterDefinition.class;
        }
    }

    private final TinaCosiStringField fScript = new TinaCosiStringField(this, "Script", false);

    public MsaScriptedFilterDefinition() {
        addProperty(fScript);

        Cosi.completeInitialization(this, MsaScriptedFilterDefinition.class);
    }

    /**
     * Maps an unset script to an empty string so createFilter never hands null to the parser.
     * toString, by contrast, returns the raw value, which may be null.
     */
    private String getScript() {
        return (fScript.get() == null) ? "" : fScript.get();
    }

    public void setScript(String script) {
        fScript.set(script);
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public String getTypeName() {
        return "Definition of a scripted filter for Msa Sources";
    }

    @Override
    public MsaSourceFilter createFilter() {
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new ScriptedFilter(getScript());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return fScript.get();
    }

    @Override
    public void mimickFiter(MsaSourceFilter filter) {
        if (!(filter instanceof MsaScriptedFilterDefinition.ScriptedFilter)) {
            throw new IllegalArgumentException("Can not mimick filter '" + filter.getDescription() + "'");
        }
        ScriptedFilter scriptedFilter = (ScriptedFilter) filter;
        // The script text is copied as is, so the definition ends up describing the same script as
        // the given filter.
        fScript.setValueFromSerializationString(scriptedFilter.getScript());
    }

}
