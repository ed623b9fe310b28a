/*
 * Starts the main window the way App.main does with no arguments, then checks it from outside. It
 * checks that stored settings appear in the tabs, checkboxes, combo and list, that the buttons
 * list, rename, add, remove and restore regexes, and that exiting or closing writes the settings
 * back. Components are found by type and button text through find, which polls the showing
 * windows. Clicks run on the event thread with invokeAndWait, or are queued with invokeLater when
 * they open a dialog that blocks until it is closed. Preferences are cleared before each test, and
 * every window is disposed after it.
 */
package se.jalvelia.filerandomizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.jalvelia.filerandomizer.core.FileRandomizer;
import se.jalvelia.filerandomizer.dialogs.AboutDialog;
import se.jalvelia.filerandomizer.dialogs.ResultDialog;

/**
 * Jobs 3 to 12: the window started as App.main starts it, driven through its buttons and menus.
 * Needs an X display (xvfb-run); job 11 also needs the browser stand-in of stubs/ (see README).
 */
public class AppWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stores settings before start so the window loads them, and reads back what the window saved.
     */
    private final Preferences preferences = new Preferences();
    private JFrame frame;
    /**
     * These are the regexes the window lists, in this order, when nothing is stored.
     */
    private static final List<String> DEFAULTS = List.of("^(?:\\d+_)?(.+)$", "^(?:[0-9]{1,5}_)?(.+)$", "^(?:[^_]+?_)?(.+)$");

    @Before
    public void setUp() throws Exception {
        // Empties the stored settings and the regex list so each test starts from the defaults.
        final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node(FileRandomizer.class.getName());
        node.clear();
        node.node("regularexpressions").clear();
    }

    @After
    public void tearDown() throws Exception {
        // Disposing every window after each test keeps a frame or dialog from one test from being
        // found in the next.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        // Lets the closed windows save their settings before the next test stores its own.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * The frame is looked up among the showing windows rather than taken from App, polling until
     * it appears.
     */
    private void start() throws Exception {
        App.main(new String[0]);
        frame = find(null, JFrame.class, null);
    }

    /**
     * Collects the toString of each model element, which for RegexListItem is its regex, so lists
     * can be compared as plain strings.
     */
    private static List<String> entries(final JList<?> list) {
        final List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            entries.add(list.getModel().getElementAt(i).toString());
        }
        return entries;
    }

    /**
     * The first component of the type, and with that text when one is given, within root or else
     * within the windows showing; waits up to ten seconds for one.
     */
    private static <T extends Component> T find(final Component root, final Class<T> type, final String text) throws Exception {
        // 200 rounds with a 50 ms sleep make up the ten seconds. Each round searches breadth-first
        // from the start again, so components added meanwhile are seen.
        for (int tries = 0; tries < 200; tries++) {
            final List<Component> queue = new ArrayList<>(Arrays.asList(root != null ? new Component[] { root } : Window.getWindows()));
            while (!queue.isEmpty()) {
                final Component c = queue.remove(0);
                // Window.getWindows also returns hidden and disposed windows, so those windows and
                // their children are skipped.
                if (c instanceof Window && !c.isShowing()) {
                    continue;
                }
                // Only buttons, which include menus and menu items, can match by text; when a text
                // is given, no other kind of component matches.
                if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
                    return type.cast(c);
                }
                // A menu's items sit in its popup rather than among its own children, so they are
                // queued through getMenuComponents.
                if (c instanceof JMenu) {
                    queue.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
                }
                if (c instanceof Container) {
                    queue.addAll(Arrays.asList(((Container) c).getComponents()));
                }
            }
            Thread.sleep(50);
        }
        // fail throws an exception, so the return below is never reached; it is there only so the
        // method compiles.
        fail("No " + type.getSimpleName() + " " + text + " showing");
        return null;
    }

    @Test
    public void startShowsTheStoredSettingsAndTheDefaultRegexes() throws Exception {
        // SELECTED_REGEX counts from 0, so 1 selects the second default in the combo.
        preferences.save(Preferences.Name.FOLDER_PATH, "/music");
        preferences.save(Preferences.Name.SUBDIRECTORIES, false);
        preferences.save(Preferences.Name.SELECTED_REGEX, 1);
        start();
        final JTabbedPane tabs = find(frame, JTabbedPane.class, null);
        assertEquals("Target Settings", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1));
        find(frame, JMenu.class, "File");
        find(frame, JMenu.class, "Help");
        assertEquals("/music", find(frame, JTextField.class, null).getText());
        assertFalse(find(frame, JCheckBox.class, "Subdirectories").isSelected());
        // Prepend was not stored, so its default, true, is shown.
        assertTrue(find(frame, JCheckBox.class, "Prepend random numbers").isSelected());
        final JComboBox<?> combo = find(frame, JComboBox.class, null);
        assertEquals(DEFAULTS.get(1), combo.getSelectedItem().toString());
        assertTrue(combo.getRenderer() instanceof RegexRenderer);
        assertEquals(DEFAULTS, entries(find(frame, JList.class, null)));
    }

    @Test
    public void browseFillsTheFolderAndSavesIt() throws Exception {
        start();
        // invokeLater is used because the click opens the file chooser, which would block
        // invokeAndWait until it closed.
        SwingUtilities.invokeLater(find(frame, AbstractButton.class, "Browse...")::doClick);
        final JFileChooser chooser = find(null, JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(tmp.getRoot());
            chooser.approveSelection();
        });
        // Running an empty task on the event thread waits until the events queued by the approval,
        // such as filling the field, have run.
        SwingUtilities.invokeAndWait(() -> {});
        // The field holds the canonical path, so the expected value is canonicalized too.
        final String path = tmp.getRoot().getCanonicalPath();
        assertEquals(path, find(frame, JTextField.class, null).getText());
        assertEquals(path, new Preferences().load(Preferences.Name.FOLDER_PATH));
    }

    @Test
    public void listMatchesShowsTheMatchesAndChangesNoFile() throws Exception {
        final File song = tmp.newFile("042_song.mp3");
        preferences.save(Preferences.Name.FOLDER_PATH, tmp.getRoot().getPath());
        start();
        // The saved folder and the default settings apply: the first default strips 042_, and
        // prepend, on by default, adds 0 because the folder holds one file.
        SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "List matches")::doClick);
        final ResultDialog dialog = find(null, ResultDialog.class, null);
        assertEquals(List.of(song.getPath() + " -> 0_song.mp3"), entries(find(dialog, JList.class, null)));
        assertEquals(100, find(frame, JProgressBar.class, null).getValue());
        assertTrue(song.exists());
    }

    @Test
    public void renameFilesRenamesAndShowsWhatWasRenamed() throws Exception {
        final File song = tmp.newFile("042_song.mp3");
        preferences.save(Preferences.Name.FOLDER_PATH, tmp.getRoot().getPath());
        start();
        // Same settings as the listing test, but here the file on disk ends up with the new name.
        SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "Rename Files")::doClick);
        final ResultDialog dialog = find(null, ResultDialog.class, null);
        assertEquals(List.of(song.getPath() + " -> 0_song.mp3"), entries(find(dialog, JList.class, null)));
        assertEquals(100, find(frame, JProgressBar.class, null).getValue());
        assertEquals(List.of("0_song.mp3"), Arrays.asList(tmp.getRoot().list()));
    }

    @Test
    public void listAndRenameWithNoRegexSelectedShowTheError() throws Exception {
        final File song = tmp.newFile("042_song.mp3");
        preferences.save(Preferences.Name.FOLDER_PATH, tmp.getRoot().getPath());
        // -1 stores no selection, so both buttons stop at an error message and touch no file.
        preferences.save(Preferences.Name.SELECTED_REGEX, -1);
        start();
        for (final String button : new String[] { "List matches", "Rename Files" }) {
            SwingUtilities.invokeLater(find(frame, AbstractButton.class, button)::doClick);
            final JOptionPane pane = find(null, JOptionPane.class, null);
            assertEquals("No regular expression was selected.", pane.getMessage());
            // Dismissing the message closes its dialog, so the next button's click can run.
            SwingUtilities.invokeAndWait(find(pane, AbstractButton.class, "OK")::doClick);
        }
        assertTrue(song.exists());
    }

    @Test
    public void addPutsANonEmptyRegexInListAndComboAndANewStartLoadsIt() throws Exception {
        start();
        // The empty input goes first and must add nothing, so the regex typed second lands at
        // index 3, after the three defaults.
        for (final String input : new String[] { "", "(.*)\\.mp3" }) {
            SwingUtilities.invokeLater(find(frame, AbstractButton.class, "Add")::doClick);
            final JOptionPane pane = find(null, JOptionPane.class, null);
            final JTextField field = find(pane, JTextField.class, null);
            final AbstractButton ok = find(pane, AbstractButton.class, "OK");
            SwingUtilities.invokeAndWait(() -> {
                field.setText(input);
                ok.doClick();
            });
            // Waits for the events queued after the OK click, such as updating the list and the
            // combo, before the next find.
            SwingUtilities.invokeAndWait(() -> {});
        }
        final JList<?> list = find(frame, JList.class, null);
        final RegexListItem added = (RegexListItem) list.getModel().getElementAt(3);
        assertEquals("(.*)\\.mp3 Custom", added.getRegex() + " " + added.getDescription());
        assertEquals(4, list.getModel().getSize());
        assertEquals(4, find(frame, JComboBox.class, null).getItemCount());
        // Disposing the frame saves the list, and a fresh start reads it back from preferences.
        SwingUtilities.invokeAndWait(frame::dispose);
        start();
        assertEquals("(.*)\\.mp3", entries(find(frame, JList.class, null)).get(3));
    }

    @Test
    public void removeTakesTheSelectedRegexAndSavesTheList() throws Exception {
        start();
        final JList<?> list = find(frame, JList.class, null);
        final AbstractButton remove = find(frame, AbstractButton.class, "Remove");
        // With no row selected, the click removes nothing and no list is stored.
        SwingUtilities.invokeAndWait(remove::doClick);
        assertEquals(DEFAULTS, entries(list));
        assertEquals(List.of(), preferences.load(Preferences.Name.REGULAR_EXPRESSIONS));
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedIndex(0);
            remove.doClick();
        });
        // After index 0 is removed, the two remaining defaults are stored; the two lists are
        // compared through their toString.
        assertEquals(DEFAULTS.subList(1, 3), entries(list));
        assertEquals(DEFAULTS.subList(1, 3).toString(), preferences.load(Preferences.Name.REGULAR_EXPRESSIONS).toString());
    }

    @Test
    public void defaultPutsBackTheThreeDefaultRegexes() throws Exception {
        // A stored list replaces the defaults in the window until Default restores them.
        preferences.save(Preferences.Name.REGULAR_EXPRESSIONS, List.of(new RegexListItem("(.*)", "Custom")));
        start();
        final JList<?> list = find(frame, JList.class, null);
        assertEquals(List.of("(.*)"), entries(list));
        SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "Default")::doClick);
        assertEquals(DEFAULTS, entries(list));
    }

    @Test
    public void exitAndClosingTheWindowSaveTheSettings() throws Exception {
        // One pass uses Exit from the File menu and the other sends the window a close event. Each
        // pass saves different values, so the second pass cannot succeed on what the first one
        // saved.
        for (final boolean menu : new boolean[] { true, false }) {
            start();
            final JFrame window = frame;
            final JTextField folder = find(frame, JTextField.class, null);
            final JCheckBox subdirectories = find(frame, JCheckBox.class, "Subdirectories");
            final JCheckBox prepend = find(frame, JCheckBox.class, "Prepend random numbers");
            final JComboBox<?> combo = find(frame, JComboBox.class, null);
            final AbstractButton exit = find(frame, AbstractButton.class, "Exit");
            SwingUtilities.invokeAndWait(() -> {
                folder.setText("/music/" + menu);
                subdirectories.setSelected(!menu);
                prepend.setSelected(false);
                combo.setSelectedIndex(menu ? 2 : 1);
                if (menu) {
                    exit.doClick();
                } else {
                    // WINDOW_CLOSING is the event the title-bar close button sends.
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            });
            SwingUtilities.invokeAndWait(() -> {});
            // A frame that is not displayable has been disposed, not merely hidden.
            assertFalse(window.isDisplayable());
            final Preferences saved = new Preferences();
            assertEquals("/music/" + menu, saved.load(Preferences.Name.FOLDER_PATH));
            assertEquals(!menu, saved.load(Preferences.Name.SUBDIRECTORIES));
            assertEquals(false, saved.load(Preferences.Name.PREPEND_RANDOM));
            // The combo's index is saved as SELECTED_REGEX, counting from 0.
            assertEquals(menu ? 2 : 1, saved.load(Preferences.Name.SELECTED_REGEX));
        }
    }

    @Test
    public void goToWebsiteHandsTheProjectPageToTheBrowser() throws Exception {
        // The browser command writes the address it receives into the file named by
        // BROWSER_STUB_LOG. The old file is deleted first, so a line from an earlier run cannot
        // make the test pass.
        final File log = new File(System.getenv("BROWSER_STUB_LOG"));
        log.delete();
        start();
        SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "Go to website")::doClick);
        // The browser runs apart from the program, so the test polls for up to ten seconds until
        // the log has content.
        for (int tries = 0; tries < 200 && log.length() == 0; tries++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("http://author-site.example/projects/filerandomizer"), Files.readAllLines(log.toPath()));
    }

    @Test
    public void aboutOpensTheAboutDialog() throws Exception {
        start();
        SwingUtilities.invokeAndWait(find(frame, AbstractButton.class, "About")::doClick);
        // The dialog shows itself from its constructor, so the click alone is enough to open it.
        assertEquals("File Randomizer", find(null, AboutDialog.class, null).getTitle());
    }
}
