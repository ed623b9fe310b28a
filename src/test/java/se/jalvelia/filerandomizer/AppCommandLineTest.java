/*
 * Drives the command-line path of App.main with two empty files in a temporary folder, one of them
 * in a subfolder. Each test captures standard output and checks the printed result header, the
 * rename lines and which files are left on disk. Every test starts from emptied preference nodes,
 * so a regex list or settings stored by earlier runs cannot change which pattern a number picks.
 */
package se.jalvelia.filerandomizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.jalvelia.filerandomizer.core.FileRandomizer;

/**
 * Jobs 1 and 2: the command line, run through App.main.
 */
public class AppCommandLineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    private File song;
    private File tune;

    @Before
    public void setUp() throws Exception {
        // The node is named after FileRandomizer's class; clearing it and its regularexpressions
        // child removes every stored setting and regex before each test.
        final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node(FileRandomizer.class.getName());
        node.clear();
        node.node("regularexpressions").clear();
        folder = tmp.newFolder("music");
        song = new File(folder, "042_song.mp3");
        tune = new File(folder, "sub/7_tune.ogg");
        // The subfolder must exist first, because createNewFile does not create missing parent
        // folders.
        tune.getParentFile().mkdir();
        song.createNewFile();
        tune.createNewFile();
    }

    private static String run(final String... args) {
        // System.out is swapped for a buffer around App.main and restored in finally, so a failing
        // run does not leave later tests printing into the buffer.
        final PrintStream out = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            App.main(args);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void listPrintsEachMatchAndRenamesNothing() {
        // "1" picks the first regex of the list, which strips a leading digits-and-underscore
        // prefix. So 042_song.mp3 gives song.mp3, and sub/7_tune.ogg is found as well.
        final String out = run("list", folder.getPath(), "1", "yes", "false");
        assertTrue(out, out.startsWith("Result: 2 files processed. (list)"));
        assertTrue(out, out.contains(song.getPath() + " -> song.mp3"));
        assertTrue(out, out.contains(tune.getPath() + " -> tune.ogg"));
        assertTrue(song.exists() && tune.exists());
    }

    @Test
    public void renameRenamesTheMatchesOnDisk() {
        // With only three arguments, subfolders are still searched and a random number is
        // prepended. Each folder holds one file, so each prefix is the single digit 0.
        final String out = run("rename", folder.getPath(), "1");
        assertTrue(out, out.startsWith("Result: 2 files processed. (rename)"));
        final String[] top = folder.list();
        Arrays.sort(top);
        assertArrayEquals(new String[] { "0_song.mp3", "sub" }, top);
        assertArrayEquals(new String[] { "0_tune.ogg" }, tune.getParentFile().list());
    }

    @Test
    public void wrongArgumentsPrintUsageAndTouchNoFile() {
        // The whole output is this one line, ending in the platform's line separator, whether the
        // verb is unknown, the pattern is missing or there are too many arguments.
        final String usage = "Correct usage is: [<directory_path> <regex>]" + System.lineSeparator();
        assertEquals(usage, run("move", folder.getPath(), "1"));
        assertEquals(usage, run("rename", folder.getPath()));
        assertEquals(usage, run("rename", folder.getPath(), "1", "true", "true", "true"));
        assertTrue(song.exists() && tune.exists());
    }

    @Test
    public void numberPicksTheStoredRegexAndOtherTextIsThePattern() {
        // The two stored items replace the default list, so numbers now index these two.
        new Preferences().save(Preferences.Name.REGULAR_EXPRESSIONS, Arrays.asList(
                new RegexListItem("(.*)\\.mp3", "Custom"), new RegexListItem("(.*)\\.ogg", "Custom")));
        // Numbers count from 1: "2" is (.*)\.ogg, whose group keeps the whole stem, 7_tune.
        String out = run("list", folder.getPath(), "2", "true", "false");
        assertTrue(out, out.startsWith("Result: 1 files processed.") && out.contains(" -> 7_tune"));
        // Text that is not a number in the list's range is compiled as the pattern itself; its
        // group captures only 042.
        out = run("list", folder.getPath(), "(\\d+)_song.mp3", "true", "false");
        assertTrue(out, out.startsWith("Result: 1 files processed.") && out.contains(" -> 042"));
        // Out of range, so "3" is the pattern itself and matches no file.
        assertTrue(run("list", folder.getPath(), "3").startsWith("Result: 0 files processed."));
    }
}
