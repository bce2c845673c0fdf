package gui_generic;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Accepts a JTextField whose text is an integer (as Long.parseLong reads it) within a range.
 */
public class IntegerVerifier extends InputVerifier {
	/// Largest value accepted
	long maximum;

	/// Smallest value accepted
	long minimum;

	/**
	 * Constructor
	 * @param pMinimum Smallest value accepted
	 * @param pMaximum Largest value accepted
	 */
	public IntegerVerifier(long pMinimum, long pMaximum) {
		minimum = pMinimum;
		maximum = pMaximum;
	}

	@Override
	public boolean verify(JComponent pInput) {
		try {
			// Long.parseLong takes no surrounding spaces. A number beyond the long range throws
			// and is refused like any other text.
			long value = Long.parseLong(((JTextField)pInput).getText());
			// Both bounds are inclusive.
			return (value >= minimum) && (value <= maximum);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
