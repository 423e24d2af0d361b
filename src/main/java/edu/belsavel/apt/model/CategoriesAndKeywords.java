/*
 * Loads each mission's scientific categories and keyword lists from bundled text resources,
 * attaches them to a fixed set of category constants, and builds the form fields used to pick a
 * category and its keywords. The static map is filled before any category constant is created,
 * because each constant's constructor looks up its keyword list in that map by name and fails if
 * the name is absent. The field builders then limit the category choice to one mission and bound
 * the number of keywords.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.io.Resources;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CategoriesAndKeywords {

    public static final String SCIENTIFICCATEGORY = "Scientific Category";
    public static final String ALTERNATE_CATEGORY = "Alternate Category";

    public static final String SCIENCEKEYWORDS = "Science Keywords";

    // Load the categories and keywords for each mission (Roman shares the HST list)
    private static final Map<Mission, Map<String, List<String>>> sKeywordsResource = new HashMap<>();
    static {
        sKeywordsResource.put(Mission.HST, loadListsFromResource(Resources.getResource(CategoriesAndKeywords.class, "HstCategoriesAndKeywords.txt")));
        // Roman gets the same map instance as HST, so lookups for either mission see identical
        // headings and keywords.
        sKeywordsResource.put(Mission.ROMAN, sKeywordsResource.get(Mission.HST));
        sKeywordsResource.put(Mission.JWST, loadListsFromResource(Resources.getResource(CategoriesAndKeywords.class, "JwstCategoriesAndKeywords.txt")));
    }

    public static final int MINSCIENCEKEYWORDS = 3;

    public static final int MAXSCIENCEKEYWORDS = 10;

    public CategoriesAndKeywords() {
    }

    /**
     * Returns the constants whose mission set contains the given mission, in declaration order:
     * the first seven for HST or Roman and the last seven for JWST. A mission in no set gives an
     * empty array.
     */
    public static ScientificCategory[] getScienceCategories(Mission pMission) {
        return Arrays.stream(ScientificCategory.values())
                .filter(cat -> cat.fMission.contains(pMission))
                .toArray(ScientificCategory[]::new);
    }

    /**
     * Each constant lists the missions it belongs to. Two constants may share a display name when
     * they belong to different missions, as the Solar System and black-hole pairs do, and each
     * takes its keywords from its own mission's file.
     */
    public enum ScientificCategory {

        SOLAR_SYSTEM ("Solar System Astronomy", Mission.HST, Mission.ROMAN),
        EXOPLANETS ("Exoplanets and Exoplanet Formation", Mission.HST, Mission.ROMAN),
        STELLAR_PHYSICS ("Stellar Physics and Stellar Types", Mission.HST, Mission.ROMAN),
        STELLAR_POPULATIONS ("Stellar Populations and the Interstellar Medium", Mission.HST, Mission.ROMAN),
        GALAXIES ("Galaxies", Mission.HST, Mission.ROMAN),
        INTERGALACTIC_MEDIUM ("Intergalactic Medium and the Circumgalactic Medium", Mission.HST, Mission.ROMAN),
        BLACK_HOLES ("Supermassive Black Holes and Active Galaxies", Mission.HST, Mission.ROMAN),
        SOLAR_SYSTEM_JWST ("Solar System Astronomy", Mission.JWST),
        EXO_ATMOSPHERES ("Exoplanet Atmospheres and Habitability", Mission.JWST),
        EXO_FORMATION ("Exoplanetary Systems and Dynamics", Mission.JWST),
        STARS_STELLAR_POPULATIONS ("Stars and Stellar Populations", Mission.JWST),
        GAS_DUST_ISM ("Interstellar Gas and Dust", Mission.JWST),
        BLACK_HOLES_ACTIVE_GALAXIES ("Supermassive Black Holes and Active Galaxies", Mission.JWST),
        NEARBY_GALAXIES ("Galaxy Evolution and the Nearby Universe", Mission.JWST),
        REDSHIFT_DISTANT_UNIVERSE ("Galaxy Frontiers and the Distant Universe", Mission.JWST);

        private final String fName;
        private final Set<Mission> fMission;
        private final List<String> fKeywords;

        ScientificCategory(String pName, Mission... pMission) {
            fName = pName;
            fMission = Sets.newHashSet(pMission);

            // Only pMission[0] is searched, so for a constant listed with HST and Roman the HST
            // file decides the keywords. The first heading that matches the display name, ignoring
            // case, wins.
            Optional<Map.Entry<String, List<String>>> optCategory = sKeywordsResource.get(pMission[0]).entrySet().stream()
                    .filter(e -> getName().equalsIgnoreCase(e.getKey()))
                    .findFirst();
            if (optCategory.isPresent()) {
                fKeywords = optCategory.get().getValue();
            } else {
                // A missing heading is logged and then thrown, which aborts initialization of the
                // whole enum.
                String error = "Category name " + fName + " does not match an entry in " + pMission[0].name() + " categories and keywords file.";
                MessageLogger.getInstance().writeError(this, error);
                throw new IllegalArgumentException(error);
            }
        }

        public List<String> getKeywords() {return fKeywords;}

        public String getName() {return fName;}

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Parses text made of blocks separated by a blank line, each block being a heading line ending
     * in a colon followed by one keyword per line, with LF or CRLF endings. For example
     * "Galaxies:\nA\nB\n\nStars:\nC" splits into two blocks, giving Galaxies mapped to [A, B] and
     * Stars mapped to [C]. The result keeps file order and cannot be modified.
     */
    @SuppressWarnings("UnstableApiUsage")
    public static Map<String, List<String>> loadListsFromResource(final URL resource) {
        String data = "";
        try {
            // On a read error the stack trace is printed and parsing goes on with the empty
            // string.
            data = Resources.toString(resource, Charsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Categories are separated from each other by a blank line.
        String[] categories = data.split("\\r?\\n\\r?\\n");
        ImmutableMap.Builder<String, List<String>> categoryMap = ImmutableMap.builder();
        for (String category : categories) {

            // Strip byte order marks so they do not end up in names or keywords
            category = category.replace("\uFEFF", "");
            // The heading is the text before a colon that ends a line. Keyword lines are not
            // trimmed, so trailing spaces on a keyword line stay in the keyword.
            String[] name_and_keywords = category.split(":\\r?\\n");
            assert(name_and_keywords.length == 2);
            String name = name_and_keywords[0].trim();
            String[] keywords = name_and_keywords[1].split("\\r?\\n");

            // Guava's builder rejects duplicate keys when build is called, so two blocks with the
            // same heading make loading fail.
            categoryMap.put(name, Arrays.asList(keywords));
        }
        return categoryMap.build();
    }

    /**
     * Merges the keywords of every category for every mission into one set, so a keyword shared by
     * several categories appears once.
     */
    public static Set<String> getValidScienceKeywords() {
        Set<String> validKeywords = new HashSet<>();
        for (ScientificCategory category : ScientificCategory.values()) {
            validKeywords.addAll(category.getKeywords());
        }
        return validKeywords;
    }

    public static CosiConstrainedSelection<ScientificCategory> makeScienceCategoryField(TinaDocumentElement pParent, String pName, boolean pIsRequired, Mission pMission) {
        return CosiConstrainedSelection.<ScientificCategory>builder(pParent, pName, pIsRequired)
                .setLegalValues((ScientificCategory[]) getScienceCategories(pMission))
                .build();
    }

    /**
     * The field is not required, but any selection made in it must hold between three and ten
     * keywords.
     */
    public static CosiConstrainedMultiSelection<String> makeKeywordsField(final TinaDocumentElement pParent, final String pName) {
        final CosiConstrainedMultiSelection<String> field = CosiConstrainedMultiSelection.<String>builder(pParent, pName, false)
                .setMinSelections(MINSCIENCEKEYWORDS)
                .setMaxSelections(MAXSCIENCEKEYWORDS)
                .build();
        field.setToolTipText("Must choose from " + MINSCIENCEKEYWORDS + " to " + MAXSCIENCEKEYWORDS + " keywords from the list. This will allow better proposal to reviewer matches for referee assignments.");
        return field;
    }
}
