// Stand-in for an invariant "left ==> right" at a PptSlice0 (see README, "Stand-ins"): declared for
// the project's checking code; the stand-in detector makes none.
package daikon.inv;

import daikon.PptSlice0;
import daikon.ValueTuple;

public class Implication extends Invariant {
  private static final long serialVersionUID = 1L;

  public Invariant left;
  public Invariant right;

  public Implication(PptSlice0 pPpt, Invariant pLeft, Invariant pRight) {
    super(pPpt, 0);
    left = pLeft;
    right = pRight;
  }

  @Override
  protected boolean holds(ValueTuple pSample) {
    return !left.holds(pSample) || right.holds(pSample);
  }

  @Override
  public String toString() {
    return left + " ==> " + right;
  }
}
