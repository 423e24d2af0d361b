/*
 * Builds a two-level element tree: a root that holds one container element for each bean class it
 * is given, and containers whose children wrap individual bean objects. The root constructor makes
 * each container from a creation action, adds it as active and embedded, and records it in an
 * immutable map keyed by class, which getContainer then looks up. Each container registers its
 * current form builder for every child added through it, and getBeans gathers the wrapped beans.
 * Exporting to a DOM element is unsupported at every level and throws.
 */
package edu.belsavel.tina.model.beans;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.collections.Functions;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public class BeanBasedTinaDocumentElementRoot extends AbstractTinaDocumentElement {

    public static class BeanContainingTDE extends AbstractTinaDocumentElement {

        /**
         * Bean class this container is for; the shown code uses it only to build the type name.
         */
        private final Class fClassToBean;
        private final BeanBasedTinaDocumentElementCreationAction fCreationAction;
        /**
         * Default builder for children; a replacement set later applies only to children added
         * after it, because registration happens in add.
         */
        private TinaFormBuilder<BeanTinaDocumentElement> fFormBuilderForChildren = new DefaultTinaFormBuilder<BeanTinaDocumentElement>();

        public BeanContainingTDE(BeanBasedTinaDocumentElementCreationAction iCreationAction, Class iClassToBean) {
            fClassToBean = iClassToBean;
            // The action is pointed back at this container before it is stored and made the
            // container's only action.
            iCreationAction.setContainer(this);
            fCreationAction = iCreationAction;
            fActions = Lists.newArrayList(new CreationAction[]{fCreationAction});

            Cosi.completeInitialization(this, BeanContainingTDE.class);
        }

        public void setFormBuilderForChildren(TinaFormBuilder<BeanTinaDocumentElement> iFormBuilderForChildren) {
            fFormBuilderForChildren = iFormBuilderForChildren;
        }

        @Override
        public BeanBasedTinaDocumentElementRoot getParent() {
            return (BeanBasedTinaDocumentElementRoot) super.getParent();
        }

        @Override
        public void add(TinaDocumentElement iChild, boolean iIsActive) {
            super.add(iChild, iIsActive);
            // Registration uses the builder current at the time of adding; changing the builder
            // later does not re-register existing children.
            FormFactory.registerFormBuilderForInstance(iChild, fFormBuilderForChildren);
        }

        public List getBeans() {
            // The result is an immutable snapshot; later child changes do not alter a list already
            // returned.
            ImmutableList.Builder builder = ImmutableList.builder();
            // Children that are not BeanTinaDocumentElement are skipped.
            for (BeanTinaDocumentElement lBeanTDE : getChildren(BeanTinaDocumentElement.class)) {
                builder.add(lBeanTDE.getBean());
            }
            return builder.build();
        }

        public BeanBasedTinaDocumentElementCreationAction getCreationAction() {
            return fCreationAction;
        }

        @Override
        public Element getDomElement() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String getTypeName() {
            // For a bean class named Star this gives "Container for Star".
            return "Container for " + fClassToBean.getSimpleName();
        }

        @Override
        public String toString() {
            return getTypeName();
        }
    }

    /**
     * Built once in the constructor and never changed afterwards.
     */
    private final Map<Class, BeanContainingTDE> fContainers;
    private final String fName;

    public BeanBasedTinaDocumentElementRoot(List<Class> iBeans) {
        // The name is the prefix followed by the string form of the iterable made by applying the
        // function to each class.
        this("Root Container for " + Iterables.transform(iBeans, Functions.CLASS_TO_SIMPLE_NAME_FUNCTION), iBeans);
    }

    public BeanBasedTinaDocumentElementRoot(String iName, List<Class> iBeans) {
        ImmutableMap.Builder<Class, BeanContainingTDE> lContainersBuilder = ImmutableMap.builder();
        for (Class lClassToAnalyze : iBeans) {
            BeanContainingTDE lBeanContainer = createBeanContainer(lClassToAnalyze);
            // Added as active and then marked embedded.
            add(lBeanContainer, true);
            lBeanContainer.setEmbedded(true);
            lContainersBuilder.put(lClassToAnalyze, lBeanContainer);
        }
        // Guava's builder throws IllegalArgumentException here if the same class appears twice in
        // iBeans, after the containers have already been added.
        fContainers = lContainersBuilder.build();
        fName = iName;

        Cosi.completeInitialization(this, BeanBasedTinaDocumentElementRoot.class);
    }

    public BeanBasedTinaDocumentElementCreationAction makeCreationAction(final Class iClassToBean) {
        // The container is passed as null here; the BeanContainingTDE constructor supplies it
        // through setContainer. This method runs from the root constructor, so an override runs
        // before any subclass fields are initialised.
        return new BeanBasedTinaDocumentElementCreationAction(null, iClassToBean) {};
    }

    public BeanContainingTDE getContainer(Class iBeanClass) {
        // A class that was not in the constructor list raises IllegalArgumentException naming its
        // simple name.
        if (fContainers.containsKey(iBeanClass)) {
            return fContainers.get(iBeanClass);
        } else {
            throw new IllegalArgumentException("" + iBeanClass.getSimpleName() + " isn't a legal child type.");
        }
    }

    private BeanContainingTDE createBeanContainer(Class iClassToAnalyze) {
        return new BeanContainingTDE(makeCreationAction(iClassToAnalyze), iClassToAnalyze);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
        return "Bean Based TDE";
    }

    @Override
    public String toString() {
        return fName;
    }

}
