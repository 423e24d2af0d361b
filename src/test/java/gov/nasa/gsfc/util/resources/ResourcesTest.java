/*
 * Setting "Display.Warnings" works once a "Display" container exists. Setting "Window.Width" with
 * no "Window" container throws and fires no change event.
 */
package gov.nasa.gsfc.util.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A dotted key stores its value in the nested container it names, and in no other place. */
class ResourcesTest {

    @Test
    void aDottedKeyNeedsItsContainer() {
        Resources resources = new Resources();
        List<String> changed = new ArrayList<>();
        resources.addDataContainerChangeListener(event -> changed.add("changed"));
        resources.setDataValue("Display", new Resources());
        resources.setDataValue("Display.Warnings", Boolean.TRUE);
        assertEquals(Boolean.TRUE, resources.getDataValue("Display.Warnings"));

        // Events from the earlier successful sets are dropped, so only those from the rejected
        // call are counted.
        changed.clear();
        assertThrows(IllegalArgumentException.class, () -> resources.setDataValue("Window.Width", 400));
        assertEquals(List.of(), changed);
    }
}
