/*
 * Modal dialog that picks a font family, style and size, previewing each change on a sample label;
 * after it hides, the caller reads ok and font, which only the OK button sets, from the sample's
 * current font.
 */
package it.frb;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Scelta del font (famiglia, stile, dimensione) in un dialogo modale. Con OK, ok e' true e font
 * e' il font scelto; con Annulla ok resta false.
 */
public class FontChooser extends JDialog {
	public boolean ok = false;
	public Font font;

	private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

	public FontChooser(Frame owner, Font initial) {
		super(owner, "Font", true);
		font = initial;
		final JComboBox family = new JComboBox(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		final JComboBox style = new JComboBox(STYLES);
		final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
		if (initial != null) {
			family.setSelectedItem(initial.getFamily());
			// The style index works because STYLES follows Font.PLAIN 0, BOLD 1, ITALIC 2 and
			// BOLD|ITALIC 3.
			style.setSelectedIndex(initial.getStyle());
			size.setValue(initial.getSize());
		}
		final JLabel sample = new JLabel("AaBbYyZz 0123", JLabel.CENTER);
		sample.setFont(initial);
		// Every control change rebuilds the sample's font from all three current values, so OK
		// returns exactly what the sample shows.
		Runnable update = new Runnable() {
			public void run() {
				sample.setFont(new Font((String) family.getSelectedItem(), style.getSelectedIndex(),
						((Integer) size.getValue()).intValue()));
			}
		};
		family.addActionListener(e -> update.run());
		style.addActionListener(e -> update.run());
		size.addChangeListener(e -> update.run());

		JPanel choices = new JPanel(new GridLayout(1, 3, 4, 4));
		choices.add(family);
		choices.add(style);
		choices.add(size);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			ok = true;
			font = sample.getFont();
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		// Cancel only hides the dialog, leaving ok false and font at the initial value.
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancel);

		getContentPane().add(choices, BorderLayout.NORTH);
		getContentPane().add(sample, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(460, 160);
		setLocationRelativeTo(owner);
	}
}
