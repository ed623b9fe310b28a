/*
 * Describes the program in one wrapped paragraph above an OK button that closes the dialog.
 * Everything, including making the dialog visible, happens in the constructor, so creating an
 * instance is all a caller has to do.
 */
package se.jalvelia.filerandomizer.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Says what the program is. The dialog is shown from the constructor.
 */
public class AboutDialog extends JDialog {

    private static final long serialVersionUID = 6080153322841745291L;

    public AboutDialog() {
        setTitle("File Randomizer");
        // Closing from the title bar frees the dialog the same way the OK button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The html wrapper lets the label wrap the long sentence to the dialog's width instead of
        // running it out on one line.
        final JLabel lblAbout = new JLabel("<html>Lists or renames the files whose whole name matches a regular expression,"
                + " building each new name from the regex groups, optionally prefixed with a random number"
                + " unique within its folder.</html>");
        lblAbout.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(lblAbout, BorderLayout.CENTER);
        final JButton btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(btnOk, BorderLayout.SOUTH);
        setSize(400, 160);
        // A null parent centers the dialog on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
