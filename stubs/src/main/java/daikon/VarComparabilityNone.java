// Stand-in for the comparability "none" (see README, "Stand-ins"): every variable that the trace
// reader makes has it, as the traces this project writes say "var-comparability none".
package daikon;

public class VarComparabilityNone extends VarComparability {
  private static final long serialVersionUID = 1L;

  /** The one instance the trace reader hands out. */
  public static final VarComparabilityNone it = new VarComparabilityNone();
}
