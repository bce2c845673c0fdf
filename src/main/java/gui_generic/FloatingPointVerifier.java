package gui_generic;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Accepts a JTextField whose text is a number (as Double.parseDouble reads it) within a range.
 */
public class FloatingPointVerifier extends InputVerifier {
	/// Largest value accepted
	double maximum;

	/// Smallest value accepted
	double minimum;

	/**
	 * Constructor
	 * @param pMinimum Smallest value accepted
	 * @param pMaximum Largest value accepted
	 */
	public FloatingPointVerifier(double pMinimum, double pMaximum) {
		minimum = pMinimum;
		maximum = pMaximum;
	}

	@Override
	public boolean verify(JComponent pInput) {
		// NaN fails both comparisons, so it is refused
		try {
			double value = Double.parseDouble(((JTextField)pInput).getText());
			// Both bounds are inclusive. parseDouble also takes surrounding whitespace and forms
			// such as 1e3 or Infinity; an infinity passes only against an infinite bound.
			return (value >= minimum) && (value <= maximum);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
