// Stand-in for a view of a program point on no variables (see README, "Stand-ins"): where an
// Implication would live. The stand-in makes no implications, so it makes none of these either.
package daikon;

public class PptSlice0 extends PptSlice {
  private static final long serialVersionUID = 1L;

  public PptSlice0(PptTopLevel pParent) {
    super(pParent, new VarInfo[0]);
  }
}
