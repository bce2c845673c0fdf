/*
 * Abstract test of whether some condition holds for a Daikon invariant.
 */
package zalvidex;

import daikon.inv.Invariant;

public abstract class InvariantCondition
{
    public abstract boolean Applies(Invariant pEvaluateFor);
}
