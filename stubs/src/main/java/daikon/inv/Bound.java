// Stand-in invariants "x >= lo" and "x <= hi" (see README, "Stand-ins"): bounds of a numeric
// scalar (Long or Double values). A missing value does not break them; any other value does.
package daikon.inv;

import daikon.PptSlice;
import daikon.ValueTuple;

public class Bound extends Invariant {
  private static final long serialVersionUID = 1L;

  /** True for x >= bound, false for x <= bound. */
  private final boolean m_lower;
  private final Object m_bound;

  public Bound(PptSlice pPpt, boolean pLower, Object pBound, int pSamples) {
    super(pPpt, pSamples);
    m_lower = pLower;
    m_bound = pBound;
  }

  /** Orders two Long or Double values. */
  public static int compare(Object pOne, Object pTwo) {
    if (pOne instanceof Long && pTwo instanceof Long) {
      return Long.compare((Long) pOne, (Long) pTwo);
    }
    return Double.compare(((Number) pOne).doubleValue(), ((Number) pTwo).doubleValue());
  }

  @Override
  protected boolean holds(ValueTuple pSample) {
    Object currentValue = value(pSample);
    if (currentValue == null) {
      return true;
    }
    if (!(currentValue instanceof Long || currentValue instanceof Double)) {
      return false;
    }
    int order = compare(currentValue, m_bound);
    return m_lower ? order >= 0 : order <= 0;
  }

  /** A lower bound above an upper bound of the same variable. */
  @Override
  public boolean isExclusiveFormula(Invariant pOther) {
    if (!(pOther instanceof Bound) || !varName().equals(pOther.varName())) {
      return false;
    }
    Bound other = (Bound) pOther;
    return m_lower != other.m_lower
        && compare(m_lower ? m_bound : other.m_bound, m_lower ? other.m_bound : m_bound) > 0;
  }

  @Override
  public String toString() {
    return varName() + (m_lower ? " >= " : " <= ") + format(m_bound);
  }
}
