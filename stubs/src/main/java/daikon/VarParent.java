// Stand-in for a variable's parent link in a trace declaration (see README, "Stand-ins"): the
// parent point's name and the relation id, as read from and written to the "parent" line.
package daikon;

import java.io.Serializable;

public class VarParent implements Serializable {
  private static final long serialVersionUID = 1L;

  public String parent_ppt;
  public int parent_relation_id;

  public VarParent(String pParentPpt, int pRelationId) {
    parent_ppt = pParentPpt;
    parent_relation_id = pRelationId;
  }
}
