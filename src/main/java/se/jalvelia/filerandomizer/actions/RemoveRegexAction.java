/*
 * Removes the list's selected regex from the shared model and saves the remaining entries to
 * preferences under REGULAR_EXPRESSIONS.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.jalvelia.filerandomizer.App;
import se.jalvelia.filerandomizer.Preferences;
import se.jalvelia.filerandomizer.RegexListItem;

public class RemoveRegexAction extends AbstractAction implements Action {

    private static final long serialVersionUID = 5560916719520164177L;
    
    private App app;
    
    public RemoveRegexAction(App app) {
        this.app = app;
        putValue(NAME, "Remove");
        putValue(SHORT_DESCRIPTION, "Remove the selected regex from the list.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object item = app.getSelectedListRegex();
        // With no selection, nothing is removed and nothing is saved.
        if ( item != null ) {
            app.getRegexModel().removeElement(item);
            // The saved list is rebuilt from the model after removal, in model order, and the cast
            // assumes each element is a RegexListItem.
            List<RegexListItem> regexes = new ArrayList<RegexListItem>();
            for ( int i = 0; i < app.getRegexModel().getSize(); i++ ) {
                regexes.add((RegexListItem) app.getRegexModel().getElementAt(i));
            }
            app.getPreferences().save(Preferences.Name.REGULAR_EXPRESSIONS, regexes);
        }
    }

}
