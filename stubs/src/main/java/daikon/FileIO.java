// Stand-in for the invariant detector's trace reader (see README, "Stand-ins"): reads, record by
// record, a .dtrace or .dtrace.gz in the decl-version 2.0 text layout that zalvidex.LogIO.write
// writes (header lines, "ppt" declarations, samples with a nonce), and reads back the PptMap that
// daikon.Daikon -o serialized. It reads no other trace layout and no separate .decls files.
package daikon;

import daikon.PptTopLevel.PptType;
import daikon.VarInfo.VarFlags;
import daikon.VarInfo.VarKind;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class FileIO {
  /** Set by a "decl-version 2.0" line; the reader knows no other layout. */
  public static boolean new_decl_format = false;
  /** The state of the read in progress. */
  public static ParseState data_trace_state;

  /** A "name id" pair of a "parent" line (the name may hold spaces, the id is a number). */
  private static final Pattern PARENT_PAIR = Pattern.compile("(.+?) (-?\\d+)(?: |$)");

  /** What the last read_data_trace_record found. */
  public enum RecordType { DECL, SAMPLE, EOF, TRUNCATED }

  /** One "parent" relation of a point declaration. */
  public static class ParentRelation implements Serializable {
    private static final long serialVersionUID = 1L;

    public PptRelation.PptRelationType rel_type;
    public String parent_ppt_name;
    public int id;

    public ParentRelation(PptRelation.PptRelationType pRelType, String pParentPptName, int pId) {
      rel_type = pRelType;
      parent_ppt_name = pParentPptName;
      id = pId;
    }
  }

  /** An open trace file and what its last record held. */
  public static class ParseState {
    public final String filename;
    public RecordType rtype;
    /** For a DECL: whether the point was not yet in the map (a known point keeps its first declaration). */
    public boolean ppts_are_new;
    /** The point of the last DECL or SAMPLE. */
    public PptTopLevel ppt;
    /** The values of the last SAMPLE, by the variables' value_index. */
    public ValueTuple vt;
    /** The nonce of the last SAMPLE (null when it had none). */
    public Integer nonce;
    final PptMap all_ppts;
    final BufferedReader reader;

    /** Opens pFileName (gunzipped when it ends in ".gz"); declared points go into pPpts. */
    public ParseState(String pFileName, boolean pIsDeclFile, boolean pPptsMayBeNew, PptMap pPpts)
        throws IOException {
      // pIsDeclFile and pPptsMayBeNew are ignored here, so every file is read as a data trace that
      // may declare points. In Daikon, pIsDeclFile marks a file of declarations only, and
      // pPptsMayBeNew says whether declarations may add points to the map.
      filename = pFileName;
      all_ppts = pPpts;
      InputStream in = new FileInputStream(pFileName);
      reader = new BufferedReader(new InputStreamReader(
          pFileName.endsWith(".gz") ? new GZIPInputStream(in) : in));
    }
  }

  /**
   * Reads the next declaration or sample into pState. A sample of an undeclared point, or whose
   * variables do not match the declaration, throws; the file is closed at its end or on an error.
   */
  public static void read_data_trace_record(ParseState pState) throws IOException {
    try {
      String line;
      do {
        line = pState.reader.readLine();
        if (line == null) {
          pState.rtype = RecordType.EOF;
          pState.reader.close();
          return;
        }
        if (line.startsWith("decl-version 2.0")) {
          new_decl_format = true;
        }
      } while (line.trim().isEmpty() || line.startsWith("decl-version ")
          || line.startsWith("var-comparability ") || line.startsWith("input-language "));
      if (line.startsWith("ppt ")) {
        readDeclaration(pState, line.substring(4));
      } else {
        try {
          readSample(pState, line);
        } catch (EOFException e) {
          pState.rtype = RecordType.TRUNCATED;
          pState.reader.close();
        }
      }
    } catch (IOException | RuntimeException e) {
      pState.reader.close();
      throw e;
    }
  }

  /** Reads the lines of a point declaration, up to a blank line or the end of the file. */
  private static void readDeclaration(ParseState pState, String pName) throws IOException {
    PptType type = PptType.POINT;
    List<ParentRelation> relations = new ArrayList<ParentRelation>();
    List<VarInfo> variables = new ArrayList<VarInfo>();
    Map<VarInfo, String> enclosingNames = new HashMap<VarInfo, String>();
    VarInfo current = null;
    String line;
    while ((line = pState.reader.readLine()) != null && !line.trim().isEmpty()) {
      String[] keyAndRest = line.trim().split(" ", 2);
      String rest = keyAndRest.length > 1 ? keyAndRest[1] : "";
      switch (keyAndRest[0]) {
        case "ppt-type":
          type = PptType.valueOf(rest.toUpperCase());
          break;
        case "variable":
          current = new VarInfo(rest, null, null, VarComparabilityNone.it, false, null, new VarInfoAux());
          variables.add(current);
          break;
        case "var-kind":
          String[] kindAndName = rest.split(" ", 2);
          current.var_kind = VarKind.valueOf(kindAndName[0].toUpperCase());
          current.relative_name = kindAndName.length > 1 ? kindAndName[1] : null;
          break;
        case "enclosing-var":
          enclosingNames.put(current, rest);
          break;
        case "dec-type":
          current.type = ProglangType.parse(rest);
          break;
        case "rep-type":
          current.rep_type = current.file_rep_type = ProglangType.parse(rest);
          break;
        case "constant":
          current.is_static_constant = true;
          current.static_constant_value = rest;
          break;
        case "flags":
          for (String currentFlag : rest.trim().split(" +")) {
            current.var_flags.add(VarFlags.valueOf(currentFlag.toUpperCase()));
          }
          break;
        case "parent":
          if (current == null) {
            // "parent <relation type> <name> <id>...": each pair keeps the line's relation type.
            String[] typeAndPairs = rest.split(" ", 2);
            Matcher pairs = PARENT_PAIR.matcher(typeAndPairs[1]);
            while (pairs.find()) {
              relations.add(new ParentRelation(PptRelation.PptRelationType.valueOf(typeAndPairs[0].toUpperCase()),
                  pairs.group(1), Integer.parseInt(pairs.group(2))));
            }
          } else {
            Matcher pairs = PARENT_PAIR.matcher(rest);
            while (pairs.find()) {
              current.parents.add(new VarParent(pairs.group(1), Integer.parseInt(pairs.group(2))));
            }
          }
          break;
        default:
          // "array", "comparability" and any other line add nothing the stand-in uses.
      }
    }
    int valueIndex = 0;
    for (VarInfo currentVariable : variables) {
      if (currentVariable.is_static_constant) {
        currentVariable.static_constant_value =
            parseValue((String) currentVariable.static_constant_value, currentVariable.rep_type);
      } else {
        currentVariable.value_index = valueIndex++;
      }
      String enclosingName = enclosingNames.get(currentVariable);
      for (VarInfo candidate : variables) {
        if (candidate.name().equals(enclosingName)) {
          currentVariable.enclosing_var = candidate;
        }
      }
    }
    PptTopLevel known = pState.all_ppts.get(pName);
    pState.ppts_are_new = known == null;
    if (known == null) {
      known = new PptTopLevel(pName, type, relations, null, null, null, 0,
          variables.toArray(new VarInfo[0]));
      pState.all_ppts.add(known);
    }
    pState.ppt = known;
    pState.rtype = RecordType.DECL;
  }

  /**
   * Reads a sample: the point name (pName), "this_invocation_nonce" and the nonce, then name, value
   * and modified lines for each variable of the declaration that is neither a static constant nor
   * derived, in declaration order.
   */
  private static void readSample(ParseState pState, String pName) throws IOException {
    PptTopLevel point = pState.all_ppts.get(pName);
    if (point == null) {
      throw new IOException(pState.filename + ": sample of undeclared point " + pName);
    }
    String line = nextLine(pState);
    Integer nonce = null;
    if (line.equals("this_invocation_nonce")) {
      nonce = Integer.valueOf(nextLine(pState).trim());
      line = null;
    }
    int size = 0;
    for (VarInfo currentVariable : point.var_infos) {
      if (!currentVariable.is_static_constant) {
        size = Math.max(size, currentVariable.value_index + 1);
      }
    }
    Object[] values = new Object[size];
    int[] modified = new int[size];
    for (VarInfo currentVariable : point.var_infos) {
      if (!currentVariable.is_static_constant && !currentVariable.isDerived()) {
        String name = line != null ? line : nextLine(pState);
        line = null;
        if (!name.equals(currentVariable.name())) {
          throw new IOException(pState.filename + ": sample of " + pName + " has " + name
              + " where the declaration has " + currentVariable.name());
        }
        values[currentVariable.value_index] = parseValue(nextLine(pState), currentVariable.rep_type);
        modified[currentVariable.value_index] = Integer.parseInt(nextLine(pState).trim());
      }
    }
    pState.ppt = point;
    pState.nonce = nonce;
    pState.vt = new ValueTuple(values, modified);
    pState.rtype = RecordType.SAMPLE;
  }

  /** The next line; the end of the file inside a record throws EOFException. */
  private static String nextLine(ParseState pState) throws IOException {
    String line = pState.reader.readLine();
    if (line == null) {
      throw new EOFException(pState.filename + " ends inside a record");
    }
    return line;
  }

  /**
   * A value as Utils.logValueToString writes it, for a variable of rep-type pType: "nonsensical" or
   * "null" is null; arrays are "[a b ...]" (integral ones without nulls become long[], others
   * Object[]); strings are quoted and escaped; double is a Double; anything else a Long ("true"
   * and "false" give 1 and 0).
   */
  static Object parseValue(String pText, ProglangType pType) throws IOException {
    String text = pText.trim();
    if (text.equals("nonsensical") || text.equals("null")) {
      return null;
    }
    if (!pType.isArray()) {
      return parseScalar(text, pType);
    }
    if (!text.startsWith("[") || !text.endsWith("]")) {
      throw new IOException("Not an array value: " + text);
    }
    ProglangType elementType = pType.elementType();
    List<Object> elements = new ArrayList<Object>();
    boolean integral = elementType != ProglangType.DOUBLE && elementType != ProglangType.STRING;
    int position = 1;
    while (position < text.length() - 1) {
      if (text.charAt(position) == ' ') {
        position++;
        continue;
      }
      int end = text.charAt(position) == '"' ? quotedEnd(text, position) : text.indexOf(' ', position);
      end = end < 0 ? text.length() - 1 : end;
      Object element = parseValue(text.substring(position, end), elementType);
      integral &= element != null;
      elements.add(element);
      position = end;
    }
    if (!integral) {
      return elements.toArray();
    }
    long[] ret = new long[elements.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = (Long) elements.get(i);
    }
    return ret;
  }

  /** A scalar value of rep-type pType. */
  private static Object parseScalar(String pText, ProglangType pType) throws IOException {
    try {
      if (pType == ProglangType.STRING) {
        return unquote(pText);
      }
      if (pType == ProglangType.DOUBLE) {
        return Double.valueOf(pText);
      }
      if (pText.equals("true") || pText.equals("false")) {
        return Long.valueOf(pText.equals("true") ? 1 : 0);
      }
      return Long.valueOf(pText);
    } catch (RuntimeException e) {
      throw new IOException("Not a " + pType + " value: " + pText, e);
    }
  }

  /** The index just past the closing quote of the quoted string that starts at pStart. */
  private static int quotedEnd(String pText, int pStart) {
    int position = pStart + 1;
    while (pText.charAt(position) != '"') {
      position += pText.charAt(position) == '\\' ? 2 : 1;
    }
    return position + 1;
  }

  /** The text of a quoted string, its escapes (\n, \t, \", ...) undone. */
  private static String unquote(String pText) {
    StringBuilder ret = new StringBuilder();
    for (int i = 1; i < pText.length() - 1; i++) {
      char current = pText.charAt(i);
      if (current == '\\') {
        current = pText.charAt(++i);
        int escape = "btnfr".indexOf(current);
        current = escape < 0 ? current : "\b\t\n\f\r".charAt(escape);
      }
      ret.append(current);
    }
    return ret.toString();
  }

  /** Reads the PptMap that daikon.Daikon -o wrote (a gzipped serialized object). */
  public static PptMap read_serialized_pptmap(File pFile, boolean pUseSavedConfig) throws IOException {
    // pUseSavedConfig is ignored here. In Daikon it makes the configuration saved with the map
    // take effect.
    try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(pFile)))) {
      return (PptMap) in.readObject();
    } catch (ClassNotFoundException | ClassCastException e) {
      throw new IOException("Not a serialized PptMap: " + pFile, e);
    }
  }
}
