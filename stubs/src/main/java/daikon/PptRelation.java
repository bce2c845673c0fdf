// Stand-in for the invariant detector's link between program points (see README, "Stand-ins"): it
// only names the parent point. The stand-in builds no point hierarchy, so it makes none.
package daikon;

import java.io.Serializable;

public class PptRelation implements Serializable {
  private static final long serialVersionUID = 1L;

  /** The relation types a "parent" line of a declaration names. */
  public enum PptRelationType { PARENT, USER }

  public PptTopLevel parent;
}
