/*
 * Lets a user filter MSA sources with a Groovy script held in a string property. Once no
 * diagnostics remain, createFilter parses the script into a ScriptedFilter. That filter binds each
 * source to the script variable "source", runs the script, and reads the result as the
 * keep-or-drop decision.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

public class MsaScriptedFilterDefinition extends MsaFilterDefinition {
    private final TinaCosiStringField fScript = new TinaCosiStringField(this, "Script", false);

    public MsaScriptedFilterDefinition() {
        super();

        addProperty(fScript);

        Cosi.completeInitialization(this, MsaScriptedFilterDefinition.class);
    }

    private String getScript() {
        // A null script is turned into an empty string, so the filter and its parse step always
        // receive non-null text.
        return fScript.get() == null ? "" : fScript.get();
    }

    public void setScript(String script) {
        fScript.set(script);
    }

    @Override
    public String getTypeName() {
        return "Definition of a scripted filter for Msa Sources";
    }

    @Override
    public MsaSourceFilter createFilter() {

        // Can only create the filter if this Filter Definition is valid,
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

    public static class ScriptedFilter implements MsaSourceFilter {

        private final String fScript;
        /**
         * Each filter owns its shell and parses the script once, in the constructor. After that,
         * apply only rebinds "source" and reruns the same Script object.
         */
        final GroovyShell fShell = new GroovyShell();
        final Script fShellScript;

        public ScriptedFilter(String script) {
            fScript = script;
            fShellScript = fShell.parse(script);
        }

        @Override
        public boolean apply(MsaSource source) {
            fShellScript.setProperty("source", source);
            Object result = fShellScript.run();
            // A null result keeps the source. Any other result must be a Boolean, or the cast
            // throws ClassCastException.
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

}
