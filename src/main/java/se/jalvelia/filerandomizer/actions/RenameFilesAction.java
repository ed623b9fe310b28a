/*
 * Renames, on disk, the files in the chosen folder whose names match the selected regex. It
 * follows the same path as listing: save settings, build a FileRandomizer worker with rename set
 * to true, run it in the background, forward progress and show the result pairs once done. The new
 * name is the regex groups joined together, optionally after a zero-padded random prefix, so a
 * pattern with no groups renames nothing.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import se.jalvelia.filerandomizer.App;
import se.jalvelia.filerandomizer.RegexListItem;
import se.jalvelia.filerandomizer.core.FileRandomizer;
import se.jalvelia.filerandomizer.dialogs.ResultDialog;

public class RenameFilesAction extends AbstractAction implements Action {

    private static final long serialVersionUID = -6793258690426970328L;
    
    private App app;
    
    public RenameFilesAction(App app) {
        this.app = app;
        putValue(NAME, "Rename Files");
        putValue(SHORT_DESCRIPTION, "Rename any files in the specified folder that match the selected regex.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        app.savePreferences();
        final Object obj = app.getSelectedRegex();
        // Any selection that is not a RegexListItem, including none, shows the error message and
        // touches no files.
        if ( obj != null && obj instanceof RegexListItem ) {
            RegexListItem item = (RegexListItem) obj;
            app.updateProgress(null);
            // Worked example: with the prefix on, a folder of 12 matches gets numDigits =
            // floor(log10 12) + 1 = 2 and a shuffle of 0 to 11, so "(.*)" may turn a.jpg into
            // 07_a.jpg. A rename that fails or would replace another existing file is dropped from
            // the result.
            final FileRandomizer.Worker task = app.getRandomizer().process(app.getFolder(), item.getRegex(), app.getSubdirectories(), app.getPrependRandom(), true);
            task.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    if ( "progress".equals(evt.getPropertyName()) ) {
                        // The value is a whole percent computed after each folder, so it advances
                        // in steps rather than per file.
                        app.updateProgress((Integer) evt.getNewValue());
                    } else if ( "state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE && task.isDone() ) {
                        // Reached only once the worker is done, so get does not block the event
                        // thread.
                        try {
                            // If the background work threw, get() throws ExecutionException and an
                            // error is shown instead. Files renamed before the failure keep their
                            // new names.
                            new ResultDialog(task.get());
                        } catch (InterruptedException e) {
                        } catch (ExecutionException e) {
                            JOptionPane.showMessageDialog(app.getMainWindow(), "Renaming failed: " + e.getCause() + "\nFiles renamed before the failure keep their new names.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
            /* Execute the SwingWorker */
            task.execute();
        } else {
            // The selected regex could not be found
            JOptionPane.showMessageDialog(app.getMainWindow(), "No regular expression was selected.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
