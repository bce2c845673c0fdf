// Stand-in for the invariant detector's sample (see README, "Stand-ins"): the values of one record
// of a trace and their modified flags, by the variables' value_index. Values are Long (integral,
// boolean, char, hashcode), Double, String, long[] (integral arrays), Object[] (other arrays) or
// null (a missing, "nonsensical" value).
package daikon;

import java.io.Serializable;

public class ValueTuple implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  public Object[] vals;
  public int[] mods;

  public ValueTuple(Object[] pVals, int[] pMods) {
    vals = pVals;
    mods = pMods;
  }

  public Object getValue(VarInfo pVariable) {
    return pVariable.getValue(this);
  }

  public int getModified(VarInfo pVariable) {
    return pVariable.getModified(this);
  }

  /** A copy with its own value and flag arrays (the values themselves are shared). */
  @Override
  public ValueTuple clone() {
    return new ValueTuple(vals.clone(), mods.clone());
  }
}
