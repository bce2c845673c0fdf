// Stand-in for the invariant detector's variable comparability (see README, "Stand-ins"): only the
// kind "none" (VarComparabilityNone) exists; it groups no variables.
package daikon;

import java.io.Serializable;

public abstract class VarComparability implements Serializable {
  private static final long serialVersionUID = 1L;
}
