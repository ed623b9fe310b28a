/*
 * Shows the outcome of one list or rename run. The title carries the item count, a scrolling list
 * shows one row per item, and a Close button disposes the dialog; all of it is built and shown in
 * the constructor.
 */
package se.jalvelia.filerandomizer.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import se.jalvelia.filerandomizer.core.RenameItem;

/**
 * Lists the items of one run, each as its file and new name. The dialog is shown from the
 * constructor.
 */
public class ResultDialog extends JDialog {

    private static final long serialVersionUID = -3170263564129582930L;

    public ResultDialog(final List<RenameItem> items) {
        // An empty list still opens the dialog, titled "Result: 0 files processed."
        setTitle("Result: " + items.size() + " files processed.");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The list is built from an array copy of the items, so later changes to the given list do
        // not show in it; each row is the item's toString.
        getContentPane().add(new JScrollPane(new JList(items.toArray())), BorderLayout.CENTER);
        final JButton btnClose = new JButton("Close");
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(btnClose, BorderLayout.SOUTH);
        setSize(600, 300);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
