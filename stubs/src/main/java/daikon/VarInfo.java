// Stand-in for the invariant detector's variable of a program point (see README, "Stand-ins"): the
// declaration fields of a trace variable, where its value sits in a sample (value_index), and the
// links that mark it as derived (derived) or as the prestate copy of another (postState). Fields
// that only the project's copy code reads (derivedParamCached, function_args, vardef, ...) are
// carried along and not used.
package daikon;

import daikon.derive.Derivation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class VarInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /** The "var-kind" words of a declaration. */
  public enum VarKind { FIELD, FUNCTION, ARRAY, VARIABLE, RETURN }

  /** The "flags" words of a declaration. */
  public enum VarFlags { IS_PARAM, NO_DUPS, NOT_ORDERED, NO_SIZE, NOMOD, SYNTHETIC, CLASSNAME, TO_STRING, NON_NULL, IS_ENUM }

  private final String name;
  public ProglangType type;
  public ProglangType rep_type;
  public ProglangType file_rep_type;
  public VarComparability comparability;
  public boolean is_static_constant;
  /** The value of a static constant (the trace reader keeps the "constant" text here until the
   *  declaration is complete). */
  Object static_constant_value;
  public VarInfoAux aux;
  public VarKind var_kind = VarKind.VARIABLE;
  /** The name after a FIELD or FUNCTION kind word. */
  public String relative_name;
  public VarInfo enclosing_var;
  public EnumSet<VarFlags> var_flags = EnumSet.noneOf(VarFlags.class);
  public List<VarParent> parents = new ArrayList<VarParent>();
  /** For a prestate variable orig(x): the variable x. */
  public VarInfo postState;
  /** How a derived variable is computed; null for a variable of the trace. */
  public Derivation derived;
  public boolean derivedParamCached;
  public boolean isDerivedParamCached;
  public List<VarInfo> function_args;
  public PptTopLevel ppt;
  /** Where the value sits in a sample (not used for static constants). */
  public int value_index;
  public Object vardef;
  /** Position in the point's var_infos. */
  public int varinfo_index;

  public VarInfo(String pName, ProglangType pType, ProglangType pFileRepType,
      VarComparability pComparability, boolean pIsStaticConstant, Object pStaticConstantValue,
      VarInfoAux pAux) {
    name = pName;
    type = pType;
    // Unlike Daikon, which derives rep_type from the file type (hashcode becomes int), this stub
    // copies it unchanged.
    rep_type = pFileRepType;
    file_rep_type = pFileRepType;
    comparability = pComparability;
    is_static_constant = pIsStaticConstant;
    static_constant_value = pStaticConstantValue;
    aux = pAux;
  }

  public String name() {
    return name;
  }

  public boolean isDerived() {
    return derived != null;
  }

  public boolean isPrestate() {
    return postState != null;
  }

  /** A prestate variable, or one derived from one. */
  public boolean isPrestateDerived() {
    if (isPrestate()) {
      return true;
    }
    if (derived != null) {
      for (VarInfo currentBase : derived.getBases()) {
        if (currentBase.isPrestateDerived()) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isStaticConstant() {
    return is_static_constant;
  }

  public Object constantValue() {
    return static_constant_value;
  }

  /** The name of this variable's prestate copy, e.g. "orig(x)". */
  public String prestate_name() {
    return "orig(" + name + ")";
  }

  /** A static constant's value, else the sample's value at value_index. */
  public Object getValue(ValueTuple pSample) {
    return is_static_constant ? static_constant_value : pSample.vals[value_index];
  }

  /** The sample's modified flag at value_index (1 for a static constant). */
  public int getModified(ValueTuple pSample) {
    return is_static_constant ? 1 : pSample.mods[value_index];
  }
}
