// Stand-in invariant "x == c" (see README, "Stand-ins"): every sample of x had the value c (of
// any type, arrays compared by content). A missing value does not break it.
package daikon.inv;

import daikon.PptSlice;
import daikon.ValueTuple;

public class OneValue extends Invariant {
  private static final long serialVersionUID = 1L;

  private final Object m_value;

  public OneValue(PptSlice pPpt, Object pValue, int pSamples) {
    super(pPpt, pSamples);
    m_value = pValue;
  }

  @Override
  protected boolean holds(ValueTuple pSample) {
    Object currentValue = value(pSample);
    return currentValue == null || same(currentValue, m_value);
  }

  /** Two of them on one variable with different constants. */
  @Override
  public boolean isExclusiveFormula(Invariant pOther) {
    return pOther instanceof OneValue && varName().equals(pOther.varName())
        && !same(m_value, ((OneValue) pOther).m_value);
  }

  @Override
  public String toString() {
    return varName() + " == " + format(m_value);
  }
}
