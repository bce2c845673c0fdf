package gui_generic;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label followed by a text field on one row.
 */
public class TextFieldPanel extends JPanel {
	/// Field holding the text
	JTextField textField = new JTextField();

	/**
	 * Constructor
	 * @param pLabel Text of the label
	 * @param pEditable True if the user may edit the field
	 */
	public TextFieldPanel(String pLabel, boolean pEditable) {
		// The line axis puts the label and the field on one row. The field takes the spare width;
		// the label keeps its preferred size.
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		textField.setEditable(pEditable);
		add(new JLabel(pLabel));
		add(textField);
	}

	/**
	 * Keeps the row at its preferred height when its container has more room
	 */
	@Override
	public Dimension getMaximumSize() {
		// The width may grow without bound. Without the height cap, a vertical box around this
		// panel would stretch the field's height.
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}

	/**
	 * @return Text in the field
	 */
	public String getText() {
		return textField.getText();
	}

	/**
	 * Sets the text in the field
	 * @param pText New text
	 */
	public void setText(String pText) {
		textField.setText(pText);
	}
}
