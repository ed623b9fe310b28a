/*
 * Menu action that opens the about dialog each time it fires, creating a fresh AboutDialog per
 * trigger and touching nothing else in the application.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.jalvelia.filerandomizer.App;
import se.jalvelia.filerandomizer.dialogs.AboutDialog;

public class AboutAction extends AbstractAction implements Action {

    private static final long serialVersionUID = -7365086195614992247L;
    
    public AboutAction(App app) {
        // NAME is the label shown on menus and buttons built from this action, and
        // SHORT_DESCRIPTION becomes their tooltip.
        putValue(NAME, "About");
        putValue(SHORT_DESCRIPTION, "About this program.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        new AboutDialog();
    }

}
