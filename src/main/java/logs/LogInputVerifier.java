/*
 * Accepts a text field's contents only when DaikonPropParser parses them. On a failed check it
 * shows an "invalid" dialog and refuses to give up focus.
 */
package logs;

import zalvidex.DaikonPropParser;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// General input verification

public class LogInputVerifier extends InputVerifier {
	Object originalValue;

	LogInputVerifier(Object originalValue) {
		this.originalValue = originalValue;
	}

	@Override
	public boolean shouldYieldFocus(JComponent inputComponent) {
		boolean valid = verify(inputComponent);
		if (!valid) {
			JOptionPane.showMessageDialog(null, "invalid");
		}
		return valid;
	}

	@Override
	public boolean verify(JComponent inputComponent) {
		// Any component other than a text field is rejected outright.
		if (!(inputComponent instanceof JTextField)) {
			return false;
		}

		JTextField field = (JTextField) inputComponent;

		DaikonPropParser parser = new DaikonPropParser(field.getText());

		if (!parser.isValidParse()) {
			return false;
		}
		return true;
	}
}
