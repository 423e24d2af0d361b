/*
 * Registers one dispatcher twice under the key "view", once for the property "Status" and once for
 * all its properties. It then checks that a listener added for that key hears each change once,
 * and that removing only the all-properties registration keeps "Status" changes coming.
 */
package edu.belsavel.util.propertyregistration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.util.PropertyChangeDispatcherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The adapter passes each change of a registered dispatcher on to the associate's listeners. */
class PropertyRegistrarAdapterTest {

    @Test
    void aPropertyRegisteredByNameAndWithAllPropertiesIsHeardOnce() {
        PropertyChangeDispatcherAdapter visit = new PropertyChangeDispatcherAdapter() {};
        PropertyRegistrarAdapter registrar = new PropertyRegistrarAdapter();
        // The single-argument ObjectProperty stands for all properties of the object.
        registrar.register(new ObjectProperty[] {new ObjectProperty(visit, "Status"), new ObjectProperty(visit)}, "view");
        List<Object> heard = new ArrayList<>();
        // The listener records only each event's new value.
        registrar.addRegisteredPropertyListener((associate, event) -> heard.add(event.getNewValue()), "view");

        visit.setProperty("Status", "Done");
        visit.setProperty("Window", "Open");
        // "Done" appears once even though two registrations cover "Status".
        assertEquals(List.of("Done", "Open"), heard);

        // Only the all-properties registration is removed; the by-name one for "Status" stays.
        registrar.unregister(new ObjectProperty[] {new ObjectProperty(visit)}, "view");
        visit.setProperty("Window", "Closed");
        visit.setProperty("Status", "Failed");
        // "Closed" is no longer heard, while "Failed" still arrives through the "Status"
        // registration.
        assertEquals(List.of("Done", "Open", "Failed"), heard);
    }
}
