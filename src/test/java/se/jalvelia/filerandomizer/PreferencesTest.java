package se.jalvelia.filerandomizer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import se.jalvelia.filerandomizer.core.FileRandomizer;

/**
 * Checks Preferences against the real user preference store. It covers the value each setting
 * loads when nothing is stored, that saved values and a regex list load back through a new
 * instance, and that a list of twelve items keeps its order. Clearing the FileRandomizer node and
 * its regularexpressions child before each test gives every test an empty store.
 */
public class PreferencesTest {

    @Before
    public void setUp() throws Exception {
        final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node(FileRandomizer.class.getName());
        node.clear();
        node.node("regularexpressions").clear();
    }

    @Test
    public void defaultsWhenNothingIsStored() {
        final Preferences preferences = new Preferences();
        assertEquals("", preferences.load(Preferences.Name.FOLDER_PATH));
        assertEquals(true, preferences.load(Preferences.Name.SUBDIRECTORIES));
        assertEquals(true, preferences.load(Preferences.Name.PREPEND_RANDOM));
        // With nothing stored, the selected index is 0, the first regex.
        assertEquals(0, preferences.load(Preferences.Name.SELECTED_REGEX));
        assertEquals(Collections.emptyList(), preferences.load(Preferences.Name.REGULAR_EXPRESSIONS));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedValuesAndRegexListLoadAgain() {
        final Preferences preferences = new Preferences();
        preferences.save(Preferences.Name.FOLDER_PATH, "/music");
        preferences.save(Preferences.Name.SUBDIRECTORIES, false);
        preferences.save(Preferences.Name.PREPEND_RANDOM, false);
        preferences.save(Preferences.Name.SELECTED_REGEX, 2);
        preferences.save(Preferences.Name.REGULAR_EXPRESSIONS, Arrays.asList(new RegexListItem("a", "A"),
                new RegexListItem("b", "B"), new RegexListItem("c", "C")));
        // A shorter list leaves nothing of the longer one behind.
        preferences.save(Preferences.Name.REGULAR_EXPRESSIONS, Arrays.asList(new RegexListItem("(.*)", "Custom"),
                new RegexListItem("x(.*)", null)));
        // A new instance loads what the first one saved.
        final Preferences loaded = new Preferences();
        assertEquals("/music", loaded.load(Preferences.Name.FOLDER_PATH));
        assertEquals(false, loaded.load(Preferences.Name.SUBDIRECTORIES));
        assertEquals(false, loaded.load(Preferences.Name.PREPEND_RANDOM));
        assertEquals(2, loaded.load(Preferences.Name.SELECTED_REGEX));
        // load returns Object, so the cast to a list needs the unchecked suppression on the
        // method.
        final List<RegexListItem> items = (List<RegexListItem>) loaded.load(Preferences.Name.REGULAR_EXPRESSIONS);
        assertEquals(2, items.size());
        assertEquals("(.*)", items.get(0).getRegex());
        assertEquals("Custom", items.get(0).getDescription());
        // The second item's null description is not checked; only its regex is.
        assertEquals("x(.*)", items.get(1).getRegex());
    }

    @Test
    public void twelveRegexesLoadInTheSavedOrder() {
        final List<RegexListItem> saved = new ArrayList<RegexListItem>();
        for (int i = 0; i < 12; i++) {
            saved.add(new RegexListItem("r" + i, "Custom"));
        }
        new Preferences().save(Preferences.Name.REGULAR_EXPRESSIONS, saved);
        assertEquals(saved.toString(), new Preferences().load(Preferences.Name.REGULAR_EXPRESSIONS).toString());
    }
}
