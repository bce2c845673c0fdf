// Stand-in for the invariant detector's main (see README, "Stand-ins"): reads decl-version 2.0
// traces with FileIO, derives size(a[]) for array variables, and per point and variable infers
// only "x == c" (one value in every sample) or else, for numbers, "x >= lo" and "x <= hi". It
// prints the invariants seen on at least two samples and writes the PptMap with them (gzipped,
// serialized) to -o. It acts on -o, --no_text_output and the --ppt/--var select and omit patterns;
// other options are accepted and ignored. No hierarchy, no other invariant kinds, no statistics.
package daikon;

import daikon.derive.ValueAndModified;
import daikon.inv.Bound;
import daikon.inv.Invariant;
import daikon.inv.OneValue;
import daikon.util.Intern;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class Daikon {
  /** Whether points are linked into a hierarchy; the stand-in links none. */
  public static boolean use_dataflow_hierarchy = true;
  /** What the detector is doing, for display. */
  public static String progress = "";

  /** What the samples of one variable at one point showed. */
  private static final class Seen {
    Object first;
    Object min;
    Object max;
    int count;
    boolean oneValue = true;
    boolean numeric = true;

    /** Counts a value (a missing value is not counted). */
    void add(Object pValue) {
      if (pValue == null) {
        return;
      }
      pValue = Intern.intern(pValue);
      if (count++ == 0) {
        first = min = max = pValue;
      }
      oneValue &= pValue == first;
      numeric &= pValue instanceof Long || pValue instanceof Double;
      if (numeric) {
        min = Bound.compare(pValue, min) < 0 ? pValue : min;
        max = Bound.compare(pValue, max) > 0 ? pValue : max;
      }
    }
  }

  public static void main(String[] pArgs) {
    String outputFile = null;
    boolean textOutput = true;
    Pattern pptSelect = null;
    Pattern pptOmit = null;
    Pattern varSelect = null;
    Pattern varOmit = null;
    List<String> traceFiles = new ArrayList<String>();
    List<String> ignored = new ArrayList<String>();
    for (int i = 0; i < pArgs.length; i++) {
      String currentArgument = pArgs[i];
      String value = currentArgument.substring(currentArgument.indexOf('=') + 1);
      if (currentArgument.equals("-o") && i + 1 < pArgs.length) {
        outputFile = pArgs[++i];
      } else if (currentArgument.startsWith("-o ")) {
        outputFile = currentArgument.substring(3);
      } else if (currentArgument.equals("--no_text_output")) {
        textOutput = false;
      } else if (currentArgument.startsWith("--ppt-select-pattern=")) {
        pptSelect = Pattern.compile(value);
      } else if (currentArgument.startsWith("--ppt-omit-pattern=")) {
        pptOmit = Pattern.compile(value);
      } else if (currentArgument.startsWith("--var-select-pattern=")) {
        varSelect = Pattern.compile(value);
      } else if (currentArgument.startsWith("--var-omit-pattern=")) {
        varOmit = Pattern.compile(value);
      } else if (currentArgument.startsWith("-")) {
        // Any other argument starting with '-' is only listed and skipped. Daikon rejects an
        // option it does not know.
        ignored.add(currentArgument);
      } else {
        traceFiles.add(currentArgument);
      }
    }
    if (!ignored.isEmpty()) {
      System.out.println("Options not used by this stand-in detector, ignored: " + ignored);
    }

    PptMap declared = new PptMap();
    PptMap processed = new PptMap();
    Map<PptTopLevel, Seen[]> seen = new HashMap<PptTopLevel, Seen[]>();
    for (String currentFile : traceFiles) {
      progress = "Reading " + currentFile;
      try {
        FileIO.ParseState state = new FileIO.ParseState(currentFile, false, true, declared);
        FileIO.data_trace_state = state;
        while (true) {
          FileIO.read_data_trace_record(state);
          PptTopLevel point = state.ppt;
          if (state.rtype == FileIO.RecordType.DECL && state.ppts_are_new
              && selected(point.name(), pptSelect, pptOmit)) {
            point.create_derived_variables();
            seen.put(point, new Seen[point.var_infos.length]);
            processed.add(point);
          } else if (state.rtype == FileIO.RecordType.SAMPLE && seen.containsKey(point)) {
            addSample(point, state.vt, seen.get(point), varSelect, varOmit);
          } else if (state.rtype == FileIO.RecordType.EOF || state.rtype == FileIO.RecordType.TRUNCATED) {
            break;
          }
        }
      } catch (Exception e) {
        System.err.println("Cannot read " + currentFile + ": " + e);
        System.exit(1);
      }
    }

    for (PptTopLevel currentPoint : processed.all_ppts()) {
      Seen[] pointSeen = seen.get(currentPoint);
      for (int i = 0; i < pointSeen.length; i++) {
        if (pointSeen[i] == null || pointSeen[i].count == 0) {
          continue;
        }
        VarInfo currentVariable = currentPoint.var_infos[i];
        PptSlice slice = new PptSlice(currentPoint, new VarInfo[] {currentVariable});
        if (pointSeen[i].oneValue) {
          currentPoint.invariants.add(new OneValue(slice, pointSeen[i].first, pointSeen[i].count));
        } else if (pointSeen[i].numeric && currentVariable.rep_type != ProglangType.HASHCODE) {
          currentPoint.invariants.add(new Bound(slice, true, pointSeen[i].min, pointSeen[i].count));
          currentPoint.invariants.add(new Bound(slice, false, pointSeen[i].max, pointSeen[i].count));
        }
      }
      if (textOutput) {
        System.out.println("===========================================================================");
        System.out.println(currentPoint.name());
        for (Invariant currentInvariant : currentPoint.invariants) {
          if (currentInvariant.isWorthPrinting()) {
            System.out.println(currentInvariant);
          }
        }
      }
    }

    if (outputFile != null) {
      try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(outputFile)))) {
        out.writeObject(processed);
      } catch (Exception e) {
        System.err.println("Cannot write " + outputFile + ": " + e);
        System.exit(1);
      }
    }
    progress = "Done";
  }

  /** Whether a name matches the select pattern (if any) and not the omit pattern (if any). */
  private static boolean selected(String pName, Pattern pSelect, Pattern pOmit) {
    return (pSelect == null || pSelect.matcher(pName).find())
        && (pOmit == null || !pOmit.matcher(pName).find());
  }

  /** Fills in the derived values of a sample and counts its values of the selected variables. */
  private static void addSample(PptTopLevel pPoint, ValueTuple pSample, Seen[] pSeen,
      Pattern pVarSelect, Pattern pVarOmit) {
    pPoint.samples++;
    for (int i = 0; i < pPoint.var_infos.length; i++) {
      VarInfo currentVariable = pPoint.var_infos[i];
      if (currentVariable.isDerived()) {
        ValueAndModified derived = currentVariable.derived.computeValueAndModified(pSample);
        pSample.vals[currentVariable.value_index] = derived.value;
        pSample.mods[currentVariable.value_index] = derived.modified;
      }
      if (!currentVariable.isStaticConstant() && selected(currentVariable.name(), pVarSelect, pVarOmit)) {
        pSeen[i] = pSeen[i] == null ? new Seen() : pSeen[i];
        pSeen[i].add(currentVariable.getValue(pSample));
      }
    }
  }
}
