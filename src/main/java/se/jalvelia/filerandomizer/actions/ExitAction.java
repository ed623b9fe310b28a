/*
 * Menu action whose only work is to call App.close when triggered, so the exit behaviour lives
 * entirely in that method.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.jalvelia.filerandomizer.App;

public class ExitAction extends AbstractAction implements Action {

    private static final long serialVersionUID = 6167945448805020899L;
    
    private App app;
    
    public ExitAction(App app) {
        this.app = app;
        putValue(NAME, "Exit");
        putValue(SHORT_DESCRIPTION, "Exit the application.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        app.close();
    }

}
