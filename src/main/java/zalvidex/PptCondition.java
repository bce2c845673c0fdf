/*
 * Predicate deciding whether some condition holds for a Daikon program point.
 */
package zalvidex;

import daikon.PptTopLevel;

public abstract class PptCondition {
	public abstract boolean Applies(PptTopLevel pPoint);
}
