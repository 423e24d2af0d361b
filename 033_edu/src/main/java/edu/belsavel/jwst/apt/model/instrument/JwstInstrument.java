/*
 * Base for instrument singletons, fixing a name and a science flag at construction and requiring
 * each subclass to supply acquisition filters, overhead time and template registration.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.List;

public abstract class JwstInstrument {
    public JwstInstrument(String name, boolean science) {
        this.name = name;
        this.science = science;
        // Runs inside the base constructor, so a subclass's registerTemplates executes before that
        // subclass's own fields are initialized.
        registerTemplates();
    }

    public String getName() {
        return name;
    }

    public abstract List<? extends JwstFilter> getAcqFilters();

    public abstract double computeOverheadTime();

    abstract protected void registerTemplates();

    private final String name;
    private final boolean science;

    public boolean isForScience() {
        return science;
    }

    @Override
    public String toString() {
        return getName();
    }

}
