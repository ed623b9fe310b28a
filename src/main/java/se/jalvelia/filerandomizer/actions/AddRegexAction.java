/*
 * Asks the user for a regular expression and appends it to the shared regex list model. It then
 * saves every entry of that model to preferences under REGULAR_EXPRESSIONS, so the stored list
 * always mirrors the model after this action runs.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import se.jalvelia.filerandomizer.App;
import se.jalvelia.filerandomizer.Preferences;
import se.jalvelia.filerandomizer.RegexListItem;

public class AddRegexAction extends AbstractAction implements Action {

    private static final long serialVersionUID = 5560916719520164177L;
    
    private App app;
    
    public AddRegexAction(App app) {
        this.app = app;
        putValue(NAME, "Add");
        putValue(SHORT_DESCRIPTION, "Add a regex to the list.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        String regex = JOptionPane.showInputDialog(app.getMainWindow(), "Input a regular expression");
        // showInputDialog returns null when the dialog is cancelled, and both null and an empty
        // string leave the model unchanged, though the save below still runs.
        if ( regex != null && !regex.isEmpty() ) {
            RegexListItem item = new RegexListItem(regex, "Custom");
            app.getRegexModel().addElement(item);
        }
        // The saved list is rebuilt in model order, and the cast assumes every model element is a
        // RegexListItem.
        List<RegexListItem> regexes = new ArrayList<RegexListItem>();
        for ( int i = 0; i < app.getRegexModel().getSize(); i++ ) {
            regexes.add((RegexListItem) app.getRegexModel().getElementAt(i));
        }
        app.getPreferences().save(Preferences.Name.REGULAR_EXPRESSIONS, regexes);
    }

}
