/*
 * Replaces the whole regex list model with the entries from the App's default list, keeping their
 * order.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.jalvelia.filerandomizer.App;
import se.jalvelia.filerandomizer.RegexListItem;

public class DefaultRegexAction extends AbstractAction implements Action {

    private static final long serialVersionUID = 2938594910796188893L;
    
    private App app;
    
    public DefaultRegexAction(App app) {
        this.app = app;
        putValue(NAME, "Default");
        putValue(SHORT_DESCRIPTION, "Load the default regular expressions.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Clearing first drops any custom entries, and this action does not write the new list to
        // preferences itself.
        app.getRegexModel().removeAllElements();
        for ( RegexListItem item : app.getDefaultRegexes() ) {
            app.getRegexModel().addElement(item);
        }
        
    }

}
