/*
 * Predicate on a variable; PptInfo.FilterValues removes those it accepts.
 */
package zalvidex;

import daikon.VarInfo;

public abstract class VarCondition
{
  public abstract boolean Applies(VarInfo pVariable);
}
