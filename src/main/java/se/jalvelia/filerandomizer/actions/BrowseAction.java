/*
 * Lets the user pick a folder with a directories-only file chooser and hands its canonical path to
 * the App. Cancelling or closing the chooser leaves the current folder as it was.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import se.jalvelia.filerandomizer.App;

public class BrowseAction extends AbstractAction implements Action {

    private static final long serialVersionUID = -5786726632482955905L;
    
    private App app;
    
    public BrowseAction(App app) {
        this.app = app;
        putValue(NAME, "Browse...");
        putValue(SHORT_DESCRIPTION, "Browse for a folder.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = fc.showOpenDialog(app.getMainWindow());
        switch ( ret ) {
            case JFileChooser.APPROVE_OPTION:
                try {
                    // getCanonicalPath resolves relative parts such as ".." and can throw
                    // IOException, in which case an error dialog is shown and the folder is not
                    // changed.
                    app.setFolder(fc.getSelectedFile().getCanonicalPath());
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(app.getMainWindow(), "Directory could not be selected!", "Error", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
                break;
            // CANCEL_OPTION and ERROR_OPTION land here and do nothing.
            default:
                break;
        }
    }

}
