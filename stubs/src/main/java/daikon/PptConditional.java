// Stand-in for a conditional program point (see README, "Stand-ins"): callers only test for it
// with instanceof; the stand-in does not split points on conditions, so none is ever made.
package daikon;

public abstract class PptConditional extends PptTopLevel {
  private static final long serialVersionUID = 1L;

  private PptConditional() {
    super(null, null, null, null, null, null, 0, new VarInfo[0]);
  }
}
