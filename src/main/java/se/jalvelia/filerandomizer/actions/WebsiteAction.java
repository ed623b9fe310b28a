/*
 * Opens the program's web page in the system's default browser through java.awt.Desktop when
 * triggered.
 */
package se.jalvelia.filerandomizer.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.jalvelia.filerandomizer.App;

public class WebsiteAction extends AbstractAction implements Action {

    private static final long serialVersionUID = -5044959692278309732L;
    
    public WebsiteAction(App app) {
        putValue(NAME, "Go to website");
        putValue(SHORT_DESCRIPTION, "Go to the programs website.");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            // browse hands the URI to the platform's default browser, and the IOException and
            // URISyntaxException caught below produce no message.
            Desktop.getDesktop().browse(new URI("http://author-site.example/projects/filerandomizer"));
        } catch (IOException e) {
        } catch (URISyntaxException e) {
        }
    }

}
