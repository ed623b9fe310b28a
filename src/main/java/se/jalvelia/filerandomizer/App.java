/*
 * Builds a window that drives a FileRandomizer, or runs one list or rename pass from the command
 * line. Both paths construct App first, and the constructor fills a single DefaultComboBoxModel
 * from Preferences. That model backs both the Target tab's combo box and the Settings tab's list,
 * so edits made through the list show in the combo box. Each Action is given this App instance.
 * The widget getters need initialize to have run. Disposing the frame fires windowClosed, which
 * writes the folder, checkbox and selected-index settings back to Preferences.
 */
package se.jalvelia.filerandomizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

import se.jalvelia.filerandomizer.actions.AboutAction;
import se.jalvelia.filerandomizer.actions.AddRegexAction;
import se.jalvelia.filerandomizer.actions.BrowseAction;
import se.jalvelia.filerandomizer.actions.DefaultRegexAction;
import se.jalvelia.filerandomizer.actions.ExitAction;
import se.jalvelia.filerandomizer.actions.ListMatchesAction;
import se.jalvelia.filerandomizer.actions.RemoveRegexAction;
import se.jalvelia.filerandomizer.actions.RenameFilesAction;
import se.jalvelia.filerandomizer.actions.WebsiteAction;
import se.jalvelia.filerandomizer.core.FileRandomizer;
import se.jalvelia.filerandomizer.core.RenameItem;

public class App {

    /**
     * Created once per App; the command-line path in main reaches it through getRandomizer.
     */
    private final FileRandomizer randomizer = new FileRandomizer();
    /**
     * The Preferences constructor already resolves its nodes, so the first load or save in the App
     * constructor finds them ready unless the store was unavailable.
     */
    private Preferences preferences = new Preferences();

    private JFrame frmFileRandomizer;
    private JList list;
    private JTextField txtFolder;
    private JComboBox comboBox;
    private JCheckBox chckbxSubdirectories;
    private JCheckBox chckbxPrependRandomNumbers;
    private JProgressBar progressBar;
    /**
     * One model shared by comboBox and list, and filled by the constructor before any widget
     * exists, so both views always hold the same entries in the same order.
     */
    private DefaultComboBoxModel regexModel = new DefaultComboBoxModel();
    
    /**
     * Field initializers run before the constructor body, so these actions already exist when the
     * constructor falls back to defaultRegexAction.
     */
    private final Action browseAction = new BrowseAction(this);
    private final Action exitAction = new ExitAction(this);
    private final Action addRegexAction = new AddRegexAction(this);
    private final Action removeRegexAction = new RemoveRegexAction(this);
    private final Action listMatchesAction = new ListMatchesAction(this);
    private final Action renameFilesAction = new RenameFilesAction(this);
    private final Action websiteAction = new WebsiteAction(this);
    private final Action aboutAction = new AboutAction(this);
    private final Action defaultRegexAction = new DefaultRegexAction(this);

    /**
     * Launch the application.
     * 
     * @param args
     *            none to open the window, or: rename|list &lt;directory_path&gt; &lt;regex or regex number&gt;
     *            [subdirectories] [prepend]
     */
    public static void main(final String[] args) {
        // Two or more arguments select command-line mode. Zero or one argument opens the window,
        // so a lone argument is ignored.
        if (args.length > 1) {
            // Only 3 to 5 arguments whose first is exactly rename or list go on; anything else
            // prints the message and returns without touching any file.
            if (args.length < 3 || args.length > 5 || (!"rename".equals(args[0]) && !"list".equals(args[0]))) {
                System.out.println("Correct usage is: [<directory_path> <regex>]");
                return;
            }
            final String folder = args[1];
            String regex = args[2];
            // Both flags default to true. Only the exact text false in the fourth or fifth
            // argument turns one off, so FALSE or no leaves it true.
            boolean subdirectories = true;
            boolean prepend = true;
            if (args.length > 3 && "false".equals(args[3])) {
                subdirectories = false;
            }
            if (args.length > 4 && "false".equals(args[4])) {
                prepend = false;
            }
            final App app = new App();
            // regexId stays 0 when the third argument isn't an integer, and getRegexById rejects
            // 0, so the raw text is then used as the regex itself. Example: if the stored list is
            // the three defaults, 2 becomes ^(?:[0-9]{1,5}_)?(.+)$, while 7 or abc passes through
            // unchanged.
            int regexId = 0;
            try {
                regexId = Integer.valueOf(regex);
            } catch (final NumberFormatException nfe) {}
            try {
                regex = app.getRegexById(regexId);
            } catch (final IllegalArgumentException iae) {}
            List<RenameItem> result = null;
            // args[0] was already checked to be rename or list, so one of these two branches
            // always assigns result.
            if ("rename".equals(args[0])) {
                result = app.getRandomizer().renameFiles(folder, regex, subdirectories, prepend);
            } else if ("list".equals(args[0])) {
                result = app.getRandomizer().listMatches(folder, regex, subdirectories, prepend);
            }
            System.out.println("Result: " + result.size() + " files processed. (" + args[0] + ")");
            for (final RenameItem item : result) {
                System.out.println(item);
            }
        } else {
            // The window is built on the event dispatch thread, as Swing requires. Any exception
            // from construction or layout is printed here rather than propagated.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    try {
                        final App app = new App();
                        app.initialize();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Create the application.
     */
    @SuppressWarnings("unchecked")
    public App() {
        // Safe to repeat: it does nothing once both nodes are resolved, and it retries if an
        // earlier lookup failed.
        preferences.initPreferences();
        // Load regexModel from preferences
        final List<RegexListItem> regexes = (List<RegexListItem>) preferences.load(Preferences.Name.REGULAR_EXPRESSIONS);
        if (regexes == null || regexes.isEmpty()) {
            // Runs the same action as the Default button, with no event; the frame doesn't exist
            // yet at this point.
            defaultRegexAction.actionPerformed(null);
        } else {
            regexModel.removeAllElements();
            // Entries are added in the order load returns them, which is the order their index
            // keys were saved in.
            for (final RegexListItem item : regexes) {
                regexModel.addElement(item);
            }
        }
    }

    /**
     * Disposing fires the windowClosed listener, so this path also saves preferences. The check
     * skips a frame that isn't displayable, such as one that is already disposed.
     */
    public void close() {
        if (frmFileRandomizer.isDisplayable()) {
            frmFileRandomizer.dispose();
        }
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        frmFileRandomizer = new JFrame();
        frmFileRandomizer.setMinimumSize(new Dimension(400, 310));
        frmFileRandomizer.setTitle("File Randomizer");
        frmFileRandomizer.setBounds(100, 100, 642, 300);
        // DISPOSE_ON_CLOSE releases the frame without calling System.exit, and disposal is what
        // triggers windowClosed below.
        frmFileRandomizer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frmFileRandomizer.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent event) {
                // Runs after disposal, whether from the close box or close(). The widget objects
                // still hold their values, so savePreferences can read them.
                frmFileRandomizer.setVisible(false);
                savePreferences();
            }
        });
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        frmFileRandomizer.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        final JPanel targetPanel = new JPanel();
        tabbedPane.addTab("Target", null, targetPanel, null);
        final JPanel targetOptionsPanel = new JPanel();
        targetOptionsPanel.setBorder(new TitledBorder(null, "Target options", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final JButton btnRename = new JButton("Rename files");
        // setAction copies the text and enabled state from the Action, replacing the constructor
        // label; the same holds for every button and menu item wired below.
        btnRename.setAction(renameFilesAction);
        final JButton btnListMatches = new JButton("List matches");
        btnListMatches.setAction(listMatchesAction);
        progressBar = new JProgressBar();
        // GroupLayout needs every component placed in both the horizontal and the vertical group.
        // Here the progress bar and the two buttons share one row below the options panel.
        final GroupLayout targetLayout = new GroupLayout(targetPanel);
        targetLayout.setHorizontalGroup(
            targetLayout.createParallelGroup(Alignment.TRAILING)
                .addGroup(targetLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(targetLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(targetOptionsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(targetLayout.createSequentialGroup()
                            .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                            .addGap(18)
                            .addComponent(btnListMatches)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnRename)))
                    .addContainerGap())
        );
        targetLayout.setVerticalGroup(
            targetLayout.createParallelGroup(Alignment.TRAILING)
                .addGroup(targetLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(targetOptionsPanel, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addGap(18)
                    .addGroup(targetLayout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnRename, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnListMatches, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        final JLabel lblFolder = new JLabel("Folder");
        final JLabel lblRegex = new JLabel("Regex");
        txtFolder = new JTextField();
        txtFolder.setColumns(10);
        // The saved folder path, or an empty string when none was stored.
        txtFolder.setText((String) preferences.load(Preferences.Name.FOLDER_PATH));
        comboBox = new JComboBox();
        // Same model as the Settings list, so entries added or removed there appear in this
        // drop-down.
        comboBox.setModel(regexModel);
        comboBox.setRenderer(new RegexRenderer());
        // The index is the one savePreferences stored, 0 by default. setSelectedIndex accepts -1,
        // meaning no selection, up to the model size minus one.
        comboBox.setSelectedIndex((Integer) preferences.load(Preferences.Name.SELECTED_REGEX));
        final JButton btnBrowse = new JButton("Browse...");
        btnBrowse.setAction(browseAction);
        chckbxSubdirectories = new JCheckBox("Subdirectories");
        chckbxSubdirectories.setSelected((Boolean) preferences.load(Preferences.Name.SUBDIRECTORIES));
        chckbxPrependRandomNumbers = new JCheckBox("Prepend random numbers");
        chckbxPrependRandomNumbers.setSelected(true);
        chckbxPrependRandomNumbers.setSelected((Boolean) preferences.load(Preferences.Name.PREPEND_RANDOM));
        final GroupLayout targetOptionsLayout = new GroupLayout(targetOptionsPanel);
        targetOptionsLayout.setHorizontalGroup(
            targetOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(targetOptionsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(targetOptionsLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(targetOptionsLayout.createSequentialGroup()
                            .addComponent(lblFolder)
                            .addGap(18)
                            .addComponent(txtFolder, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnBrowse, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                        .addGroup(targetOptionsLayout.createSequentialGroup()
                            .addComponent(lblRegex)
                            .addGap(18)
                            .addGroup(targetOptionsLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(targetOptionsLayout.createSequentialGroup()
                                    .addComponent(chckbxSubdirectories)
                                    .addGap(18)
                                    .addComponent(chckbxPrependRandomNumbers))
                                .addComponent(comboBox, 0, 520, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        targetOptionsLayout.setVerticalGroup(
            targetOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(targetOptionsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(targetOptionsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblFolder)
                        .addComponent(txtFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnBrowse, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(targetOptionsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblRegex)
                        .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18)
                    .addGroup(targetOptionsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(chckbxSubdirectories)
                        .addComponent(chckbxPrependRandomNumbers))
                    .addContainerGap(30, Short.MAX_VALUE))
        );
        targetOptionsPanel.setLayout(targetOptionsLayout);
        targetPanel.setLayout(targetLayout);
        final JPanel settingsPanel = new JPanel();
        tabbedPane.addTab("Settings", null, settingsPanel, null);
        final JPanel regexPanel = new JPanel();
        regexPanel.setBorder(new TitledBorder(null, "Regex", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final GroupLayout settingsLayout = new GroupLayout(settingsPanel);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(regexPanel, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addContainerGap())
        );
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(regexPanel, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                    .addContainerGap())
        );
        final JButton btnAdd = new JButton("Add");
        btnAdd.setAction(addRegexAction);
        final JButton btnDelete = new JButton("Delete");
        btnDelete.setAction(removeRegexAction);
        final JButton btnDefaults = new JButton("Default");
        btnDefaults.setAction(defaultRegexAction);
        final JScrollPane scrollPane = new JScrollPane();
        final GroupLayout regexPanelLayout = new GroupLayout(regexPanel);
        regexPanelLayout.setHorizontalGroup(
            regexPanelLayout.createParallelGroup(Alignment.TRAILING)
                .addGroup(regexPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(regexPanelLayout.createParallelGroup(Alignment.TRAILING, false)
                        .addComponent(btnDefaults, 0, 0, Short.MAX_VALUE)
                        .addComponent(btnAdd, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnDelete, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        regexPanelLayout.setVerticalGroup(
            regexPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(regexPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(regexPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                        .addGroup(regexPanelLayout.createSequentialGroup()
                            .addComponent(btnAdd)
                            .addGap(10)
                            .addComponent(btnDelete)
                            .addPreferredGap(ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                            .addComponent(btnDefaults)))
                    .addContainerGap())
        );
        final JPanel regexListPanel = new JPanel();
        scrollPane.setViewportView(regexListPanel);
        regexListPanel.setLayout(new BorderLayout(0, 0));
        list = new JList();
        // The list and the combo box share contents but not selection: JList keeps its own
        // selection model, so getSelectedListRegex and getSelectedRegex can differ.
        list.setModel(regexModel);
        regexListPanel.add(list);
        regexPanel.setLayout(regexPanelLayout);
        settingsPanel.setLayout(settingsLayout);
        final JMenuBar menuBar = new JMenuBar();
        frmFileRandomizer.setJMenuBar(menuBar);
        final JMenu mnFile = new JMenu("File");
        mnFile.setMnemonic(KeyEvent.VK_F);
        menuBar.add(mnFile);
        final JMenuItem mntmSelectFolder = new JMenuItem("Select folder...");
        // One browseAction drives both the Browse button and this menu item, so enabling or
        // disabling it affects both.
        mntmSelectFolder.setAction(browseAction);
        // Set after setAction, because setAction takes the mnemonic from the Action and would
        // replace one set earlier.
        mntmSelectFolder.setMnemonic(KeyEvent.VK_O);
        mnFile.add(mntmSelectFolder);
        final JSeparator fileSeparator = new JSeparator();
        mnFile.add(fileSeparator);
        final JMenuItem mntmExit = new JMenuItem("Exit");
        mntmExit.setMnemonic(KeyEvent.VK_X);
        mntmExit.setAction(exitAction);
        mnFile.add(mntmExit);
        final JMenu mnHelp = new JMenu("Help");
        mnHelp.setMnemonic(KeyEvent.VK_H);
        menuBar.add(mnHelp);
        final JMenuItem mntmGoToWebsite = new JMenuItem("Go to website");
        mntmGoToWebsite.setAction(websiteAction);
        mntmGoToWebsite.setMnemonic(KeyEvent.VK_W);
        mnHelp.add(mntmGoToWebsite);
        final JSeparator helpSeparator = new JSeparator();
        mnHelp.add(helpSeparator);
        final JMenuItem mntmAbout = new JMenuItem("About");
        mntmAbout.setAction(aboutAction);
        mntmAbout.setMnemonic(KeyEvent.VK_A);
        mnHelp.add(mntmAbout);
        // Shown only once the menu bar and both tabs are fully built.
        frmFileRandomizer.setVisible(true);
    }

    /**
     * Ids are 1-based: id 1 returns the regex of the entry at index 0. With 3 entries, ids 1 to 3
     * are accepted and 0 or 4 throw; main relies on that exception to fall back to the raw text.
     */
    private String getRegexById(final int regexId) {
        if (regexId >= 1 && regexId <= regexModel.getSize()) {
            final RegexListItem item = ((RegexListItem) regexModel.getElementAt(regexId - 1));
            return item.getRegex();
        }
        throw new IllegalArgumentException("regexId must be between [1.." + regexModel.getSize() + "]");
    }

    public JFrame getMainWindow() {
        return frmFileRandomizer;
    }

    public DefaultComboBoxModel getRegexModel() {
        return regexModel;
    }

    /**
     * Returns the model's selected entry as an Object, or null when nothing is selected.
     */
    public Object getSelectedRegex() {
        return comboBox.getSelectedItem();
    }

    public FileRandomizer getRandomizer() {
        return randomizer;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Object getSelectedListRegex() {
        return list.getSelectedValue();
    }

    /**
     * Reads the text field live; it doesn't reload the stored path.
     */
    public String getFolder() {
        return txtFolder.getText();
    }

    /**
     * Stores the path at once, not only when the window closes.
     */
    public void setFolder(final String folder) {
        txtFolder.setText(folder);
        preferences.save(Preferences.Name.FOLDER_PATH, folder);
    }

    public boolean getSubdirectories() {
        return chckbxSubdirectories.isSelected();
    }

    public boolean getPrependRandom() {
        return chckbxPrependRandomNumbers.isSelected();
    }

    /**
     * null switches the bar to indeterminate mode with a text label. Any number returns it to
     * determinate mode and clears the custom label, so the bar shows the percentage. The bar keeps
     * its default 0..100 range, and its model clamps values outside it.
     */
    public void updateProgress(final Integer progress) {
        if (progress == null) {
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(true);
            progressBar.setString("Calculating number of files");
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setString(null);
            progressBar.setValue(progress);
        }
    }

    /**
     * Each pattern has an optional non-capturing prefix that ends in an underscore, and captures
     * the rest of the name in group 1. For 123_song.mp3, all three capture song.mp3. For 123456_a,
     * the second can't match six digits, so it captures the whole name. The third can't cross an
     * underscore, so abc_def_g captures def_g. A new array is built on each call.
     */
    public RegexListItem[] getDefaultRegexes() {
        return new RegexListItem[] {
            new RegexListItem("^(?:\\d+_)?(.+)$", "one or more digits, followed by underscore"),
            new RegexListItem("^(?:[0-9]{1,5}_)?(.+)$", "1 to 5 digits, followed by underscore"),
            new RegexListItem("^(?:[^_]+?_)?(.+)$", "one or more of any character, followed by underscore")
        };
    }

    /**
     * Writes only the four scalar settings; the regex list is not written here. The selected index
     * is -1 when the combo box has no selection.
     */
    public void savePreferences() {
        preferences.save(Preferences.Name.FOLDER_PATH, this.getFolder());
        preferences.save(Preferences.Name.SUBDIRECTORIES, this.getSubdirectories());
        preferences.save(Preferences.Name.PREPEND_RANDOM, this.getPrependRandom());
        preferences.save(Preferences.Name.SELECTED_REGEX, comboBox.getSelectedIndex());
    }
}
