/*
 * Draws each regex entry as a row showing the pattern, then its description in dark gray italics
 * inside brackets; the row is white, or light gray when selected. One panel and its two labels are
 * reused for every cell: each call rewrites their text and background and returns the same
 * instance.
 */
package se.jalvelia.filerandomizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class RegexRenderer extends JPanel implements ListCellRenderer {

    private static final long serialVersionUID = -2809322324721417767L;
    private JLabel lblRegex = new JLabel();
    private JLabel lblDescription = new JLabel();

    public RegexRenderer() {
        setBackground(Color.WHITE);
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));

        lblRegex.setBorder(new EmptyBorder(0, 2, 0, 2));
        add(lblRegex);
        lblDescription.setBorder(new EmptyBorder(0, 2, 0, 2));
        lblDescription.setFont(lblDescription.getFont().deriveFont(Font.ITALIC));
        lblDescription.setForeground(Color.DARK_GRAY);
        add(lblDescription);
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // A null value, such as an empty combo-box selection, skips every update, so the panel
        // keeps whatever the previous call set.
        if (value != null) {
            try {
                final RegexListItem item = (RegexListItem) value;
                if (isSelected) {
                    setBackground(Color.LIGHT_GRAY);
                } else {
                    setBackground(Color.WHITE);
                }
                lblRegex.setText(item.getRegex());
                // A description of 1 to 5 digits shows as [1 to 5 digits]. A null or empty one
                // clears the label, so no text from an earlier row remains.
                if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                    lblDescription.setText("[" + item.getDescription() + "]");
                } else {
                    lblDescription.setText("");
                }
            } catch (final ClassCastException e) {
                lblRegex.setText("");
                lblDescription.setText("");
            }
        }
        return this;
    }
}
