// Stand-in for the invariant detector's extra variable information (see README, "Stand-ins"): an
// empty holder that is carried along and never read.
package daikon;

import java.io.Serializable;

public class VarInfoAux implements Serializable {
  private static final long serialVersionUID = 1L;
}
