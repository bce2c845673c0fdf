// Stand-in for a view of a program point on some of its variables (see README, "Stand-ins"): the
// point and the variables that one invariant is about. It holds no invariants itself.
package daikon;

import java.io.Serializable;

public class PptSlice implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  public PptTopLevel parent;
  public VarInfo[] var_infos;

  public PptSlice(PptTopLevel pParent, VarInfo[] pVarInfos) {
    parent = pParent;
    var_infos = pVarInfos;
  }

  /** The point's name followed by the variables' names, e.g. "C.m():::ENTER(x)". */
  public String name() {
    StringBuilder ret = new StringBuilder(parent.name()).append('(');
    for (int i = 0; i < var_infos.length; i++) {
      ret.append(i > 0 ? "," : "").append(var_infos[i].name());
    }
    return ret.append(')').toString();
  }

  /** A copy with its own variable array, so that the copy's variables can be replaced. */
  @Override
  public PptSlice clone() {
    try {
      PptSlice ret = (PptSlice) super.clone();
      ret.var_infos = var_infos.clone();
      return ret;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
