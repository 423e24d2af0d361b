/*
 * Each method returns the name unchanged if it is unused, else the first variant not in usedNames;
 * none of them adds the result to the set.
 */
package edu.belsavel.apt.utilities;

import java.util.Set;

public class Names {

    public static String ensureUnique(final String name, final Set<String> usedNames) {
        String newName = name;
        while (usedNames.contains(newName)) {
            // Asterisks pile up: with A and A* used, A gives A**.
            newName = newName + "*";
        }

        return newName;
    }

    public static String ensureUniqueCopy(final String name, final Set<String> usedNames) {
        String newName = name;
        int i = 0;
        while (usedNames.contains(newName)) {
            i++;
            // The first try is "A copy", then "A copy 2", "A copy 3".
            newName = i == 1 ? String.format("%s copy", name) : String.format("%s copy %d", name, i);
        }

        return newName;
    }

    public static String ensureUniqueNumber(final String name, final Set<String> usedNames) {
        String newName = name;
        int i = 1;
        while (usedNames.contains(newName)) {
            i++;
            // Numbering starts at 2, so A gives A-2, then A-3.
            newName = String.format("%s-%d", name, i);
        }

        return newName;
    }

}
