package gui_generic;

import java.awt.GridBagConstraints;

/**
 * Shortcuts for laying out components on a GridBagLayout.
 */
public class LayoutUtils {
	/**
	 * Builds the constraints for one cell of a GridBagLayout; the component fills its cell both ways
	 * @param pGridX Column of the cell
	 * @param pGridY Row of the cell
	 * @param pWeightX Share of the extra width given to the column
	 * @param pWeightY Share of the extra height given to the row
	 * @return New constraints for that cell
	 */
	public static GridBagConstraints GridConstraint(int pGridX, int pGridY, double pWeightX, double pWeightY) {
		// The other fields keep their defaults: one cell wide and high, no insets, centered. If
		// every weight in a row is zero, spare height stays outside the cells.
		GridBagConstraints ret = new GridBagConstraints();
		ret.gridx = pGridX;
		ret.gridy = pGridY;
		ret.weightx = pWeightX;
		ret.weighty = pWeightY;
		ret.fill = GridBagConstraints.BOTH;
		return ret;
	}
}
