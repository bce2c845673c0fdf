// Stand-in for the invariant detector's derived variables (see README, "Stand-ins"): one kind
// only, the length of an array variable a[] (named "size(a[])"). A missing array gives a missing
// length (null, modified flag 2).
package daikon.derive;

import daikon.ValueTuple;
import daikon.VarInfo;

import java.io.Serializable;

/**
 * Concrete here; Daikon's Derivation is abstract, one subclass per kind.
 */
public class Derivation implements Serializable {
  private static final long serialVersionUID = 1L;

  private final VarInfo m_base;

  public Derivation(VarInfo pBase) {
    m_base = pBase;
  }

  /** The variable this one is derived from. */
  public VarInfo[] getBases() {
    return new VarInfo[] {m_base};
  }

  /** The length of the base's array in pSample, with the base's modified flag. */
  public ValueAndModified computeValueAndModified(ValueTuple pSample) {
    Object array = m_base.getValue(pSample);
    if (array instanceof long[]) {
      return new ValueAndModified(Long.valueOf(((long[]) array).length), m_base.getModified(pSample));
    }
    if (array instanceof Object[]) {
      return new ValueAndModified(Long.valueOf(((Object[]) array).length), m_base.getModified(pSample));
    }
    return new ValueAndModified(null, 2);
  }
}
