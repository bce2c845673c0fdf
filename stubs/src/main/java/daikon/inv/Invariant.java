// Stand-in for the invariant detector's invariant (see README, "Stand-ins"): a property of the
// variables of a slice that can be checked sample by sample. Only three kinds exist: x == c
// (OneValue), x >= lo and x <= hi (Bound); Implication is declared but never made.
package daikon.inv;

import daikon.PptSlice;
import daikon.ValueTuple;

import java.io.Serializable;
import java.util.Arrays;

public abstract class Invariant implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  /** The point and the variables the invariant is about. */
  public PptSlice ppt;
  /** Samples that satisfied it. */
  protected int m_samples;
  protected boolean m_falsified;

  protected Invariant(PptSlice pPpt, int pSamples) {
    ppt = pPpt;
    m_samples = pSamples;
  }

  /** True when the sample's values (read through ppt.var_infos) satisfy the invariant. */
  protected abstract boolean holds(ValueTuple pSample);

  /** NO_CHANGE when the sample satisfies it; else FALSIFIED, and it stays false from then on. */
  public InvariantStatus add_sample(ValueTuple pSample, int pCount) {
    if (!m_falsified && holds(pSample)) {
      m_samples += pCount;
      return InvariantStatus.NO_CHANGE;
    }
    m_falsified = true;
    return InvariantStatus.FALSIFIED;
  }

  public boolean is_false() {
    return m_falsified;
  }

  /** Not false and seen on at least two samples. */
  public boolean isWorthPrinting() {
    return !m_falsified && m_samples >= 2;
  }

  /** Same kind, same variables, same constant (all of which the text shows). */
  public boolean isSameInvariant(Invariant pOther) {
    return getClass() == pOther.getClass() && toString().equals(pOther.toString());
  }

  /** True when this and pOther cannot both hold. */
  public boolean isExclusiveFormula(Invariant pOther) {
    return false;
  }

  /** A copy with its own slice and variable array. */
  @Override
  public Invariant clone() {
    try {
      Invariant ret = (Invariant) super.clone();
      if (ppt != null) {
        ret.ppt = ppt.clone();
      }
      return ret;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /** The value of the slice's first variable in the sample. */
  protected Object value(ValueTuple pSample) {
    return ppt.var_infos[0].getValue(pSample);
  }

  /** The name of the slice's first variable. */
  protected String varName() {
    return ppt.var_infos[0].name();
  }

  /** Equal values, arrays by content. */
  protected static boolean same(Object pOne, Object pTwo) {
    return Arrays.deepEquals(new Object[] {pOne}, new Object[] {pTwo});
  }

  /** A value as the invariant text shows it: strings quoted, arrays as [a, b]. */
  protected static String format(Object pValue) {
    if (pValue instanceof String) {
      return "\"" + pValue + "\"";
    }
    String ret = Arrays.deepToString(new Object[] {pValue});
    return ret.substring(1, ret.length() - 1);
  }
}
