// Stand-in for the invariant detector's program point (see README, "Stand-ins"): a declared point
// of a trace with its variables and, once daikon.Daikon has run, the number of samples it saw and
// the invariants found for it. The fields after var_infos are carried along only because the
// project's copy code (Utils.pptNewVarInfoConstructor) copies them; the stand-in uses none of them
// and builds no point hierarchy.
package daikon;

import daikon.FileIO.ParentRelation;
import daikon.derive.Derivation;
import daikon.inv.Invariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class PptTopLevel implements Serializable {
  private static final long serialVersionUID = 1L;

  /** The "ppt-type" words of a declaration. */
  public enum PptType { POINT, CLASS, OBJECT, ENTER, EXIT, SUBEXIT }

  public final String name;
  public PptType type;
  /** The "parent" relations of the declaration; empty when it has none. */
  public List<ParentRelation> parent_relations;
  public Set<String> flags;
  public List<String> ppt_successors;
  public String function_id;
  public int bb_length;
  public VarInfo[] var_infos;

  public List<PptRelation> children;
  public PptTopLevel combined_ppt;
  public boolean combined_ppts_init;
  public boolean combined_subsumed;
  public PptTopLevel combined_subsumed_by;
  public Object constants;
  public PptSlice equality_view;
  public int instantiated_inv_cnt;
  public int instantiated_slice_cnt;
  public boolean invariants_merged;
  public boolean invariants_removed;
  public PptSlice0 joiner_view;
  public ValueTuple last_values;
  public int num_declvars;
  public int num_orig_vars;
  public int num_static_constant_vars;
  public int num_tracevars;
  public List<PptRelation> parents = new ArrayList<PptRelation>();
  public List<PptTopLevel> predecessors;
  public Set<Invariant> redundant_invs;
  public Set<Invariant> redundant_invs_equality;
  public List<Object> splitters;

  /** Samples daikon.Daikon saw at this point. */
  int samples;
  /** Invariants daikon.Daikon found at this point. */
  final List<Invariant> invariants = new ArrayList<Invariant>();

  /** Makes the point the owner of the variables and numbers them by their position. */
  public PptTopLevel(String pName, PptType pType, List<ParentRelation> pParentRelations,
      Set<String> pFlags, List<String> pPptSuccessors, String pFunctionId, int pBbLength,
      VarInfo[] pVarInfos) {
    name = pName;
    type = pType;
    parent_relations = pParentRelations;
    flags = pFlags;
    ppt_successors = pPptSuccessors;
    function_id = pFunctionId;
    bb_length = pBbLength;
    var_infos = pVarInfos;
    for (int i = 0; i < var_infos.length; i++) {
      var_infos[i].ppt = this;
      var_infos[i].varinfo_index = i;
    }
  }

  public String name() {
    return name;
  }

  public boolean is_enter() {
    return type == PptType.ENTER;
  }

  /** True for an EXIT point, numbered (SUBEXIT) or not. */
  public boolean is_exit() {
    return type == PptType.EXIT || type == PptType.SUBEXIT;
  }

  /** The variable of that name, or null. */
  public VarInfo find_var_by_name(String pName) {
    for (VarInfo currentVariable : var_infos) {
      if (currentVariable.name().equals(pName)) {
        return currentVariable;
      }
    }
    return null;
  }

  public int num_samples() {
    return samples;
  }

  /** A copy of the list of invariants found at this point. */
  public List<Invariant> getInvariants() {
    return new ArrayList<Invariant>(invariants);
  }

  public void remove_invs(List<Invariant> pToRemove) {
    invariants.removeAll(pToRemove);
  }

  /**
   * Appends a derived variable "size(a[])" for every array variable a[] that has none yet. Its value
   * goes after the last value of a sample (Derivation computes it from a[]'s value).
   */
  public void create_derived_variables() {
    // Unlike Daikon, which also derives elements, subsequences and sums, this stub adds only
    // sizes.
    int nextIndex = 0;
    for (VarInfo currentVariable : var_infos) {
      if (!currentVariable.isStaticConstant()) {
        nextIndex = Math.max(nextIndex, currentVariable.value_index + 1);
      }
    }
    for (VarInfo currentBase : var_infos) {
      String sizeName = "size(" + currentBase.name() + ")";
      if (currentBase.rep_type.isArray() && find_var_by_name(sizeName) == null) {
        VarInfo size = new VarInfo(sizeName, ProglangType.INT, ProglangType.INT,
            currentBase.comparability, false, null, currentBase.aux);
        size.var_kind = VarInfo.VarKind.FUNCTION;
        size.derived = new Derivation(currentBase);
        size.ppt = this;
        size.value_index = nextIndex++;
        size.varinfo_index = var_infos.length;
        var_infos = Arrays.copyOf(var_infos, var_infos.length + 1);
        var_infos[var_infos.length - 1] = size;
      }
    }
  }
}
