/*
 * Supplies a minimal concrete AbstractTinaDocument to the inherited document tests, checks that it
 * has no properties and no icon, and replaces the clone-data tests with empty ones.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Document;
import org.jdom2.Element;

public class ConcreteAbstractTinaDocumentJUnitTest
        extends AbstractTinaDocumentJUnitTest {
    public AbstractTinaDocument getInstance(String name) {
        return new ConcreteAbstractTinaDocument(name);
    }

    /**
     * Static and typed as TinaDocument so that other tests can get a document without a test
     * instance.
     */
    public static TinaDocument getDocument(String name) {
        return new ConcreteAbstractTinaDocument(name);
    }

    public void testProperties() {
        AbstractTinaDocument doc = getInstance("Test Properties");
        assertTrue(doc.getProperties().length == 0);
    }

    public void testIcon() {
        AbstractTinaDocument doc = getInstance("Test Icon");
        assertNull(doc.getIcon());
    }

    public static class ConcreteAbstractTinaDocument
            extends AbstractTinaDocument {

        private final String fName;

        public ConcreteAbstractTinaDocument(String name) {
            fName = name;
            Cosi.completeInitialization(this,
                    ConcreteAbstractTinaDocument.class);
        }

        @Override
        public String getTypeName() {
            return fName;
        }

        // A test document has no ID and no version, and is saved as plain XML.
        @Override
        public Integer getDocumentID() {
            return null;
        }

        @Override
        public String getAptVersion() {
            return null;
        }

        @Override
        public boolean saveAsJar() {
            return false;
        }

        /**
         * Builds a new Document around a fresh root element on each call.
         */
        public Document getDom() {
            return new Document(getDomElement());
        }

        public Element getDomElement() {
            return new Element("ConcreteAbstractTinaDocument");
        }

        /**
         * Both clearing methods do nothing because this document holds no data of its own.
         */
        public void removeNonCloneableData() { }
        
        public void removeNonCloneableProposalData() { }
    }

    /**
     * Empty overrides replace the inherited tests, which this stub document has nothing to
     * exercise.
     */
    public void testRemoveNonCloneableData() { }
    public void testRemoveNonCloneableProposalData() { }


}
