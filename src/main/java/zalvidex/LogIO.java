/*
 * Moves trace data between Daikon's trace file format and LogModel. readFile drives Daikon's
 * FileIO parser record by record and wraps each newly declared program point in a PptInfo. It
 * attaches samples to these by nonce, then pairs each enter point with the exit points sharing its
 * base name into an Invocation. write emits a version 2.0 header, then each point's declaration
 * through defToString, then each function's samples through Invocation.toString, gzip-compressing
 * when the name ends in ".gz". filter_unused_ppt_definitions builds a reduced model of sampled
 * points and their ancestors.
 */
package zalvidex;

import daikon.Daikon;
import daikon.FileIO;
import daikon.FileIO.ParentRelation;
import daikon.PptMap;
import daikon.PptRelation;
import daikon.PptTopLevel;
import daikon.VarComparabilityNone;
import daikon.VarInfo;
import daikon.VarInfo.VarFlags;
import daikon.VarInfo.VarKind;
import daikon.VarParent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.zip.GZIPOutputStream;

import utils.Utils;

/**
 * 
 * This class is meant to handle all interface between the files on disk and the 
 *  data structures in ram.
 * 
 * It can take a standard Daikon .dtrace or .dtrace.gz file and convert it
 *  to an in-memory representation
 * It can also take a LogModel and write it as a .dtrace or .dtrace.gz file
 *  compatible with Daikon
 *   
 *
 */
public class LogIO {	
	
	/*
	 * Static Methods
	 */
	
	public static void defToString(Writer pWriterTo, PptInfo pDefinitionFrom) throws IOException {
		// Output follows Daikon's version 2 declaration layout: a ppt line, its ppt-type, any
		// parent lines, then an indented block per variable.
		PptTopLevel pointDefinition = pDefinitionFrom.getPpt();
		pWriterTo.append("ppt ");
		pWriterTo.append(pointDefinition.name());
		pWriterTo.append(Utils.newline);
		pWriterTo.append("ppt-type ");
		pWriterTo.append(pointDefinition.type.toString().toLowerCase());
		pWriterTo.append(Utils.newline);
		// One "parent" line per parent relation, with its own relation type, so a point with none
		// gets no parent line at all.
		if (pointDefinition.parent_relations.size() > 0) {
			for (ParentRelation currentParent : pointDefinition.parent_relations) {
				pWriterTo.append("parent ");
				pWriterTo.append(currentParent.rel_type.toString().toLowerCase());
				pWriterTo.append(" ");
				pWriterTo.append(currentParent.parent_ppt_name);
				pWriterTo.append(" ");
				pWriterTo.append(Integer.toString(currentParent.id));
				pWriterTo.append(Utils.newline);
			}
		}
		for (VarInfo currentVariable : pointDefinition.var_infos) {
			// Derived and prestate variables are skipped, so only variables held directly in the
			// point are declared.
			if (!currentVariable.isDerived() && !currentVariable.isPrestate()) {
				pWriterTo.append("  variable ");
				pWriterTo.append(currentVariable.name());
				pWriterTo.append(Utils.newline);
				pWriterTo.append("    var-kind ");
				pWriterTo.append(currentVariable.var_kind.toString().toLowerCase());
				// Only FUNCTION and FIELD kinds get their relative name appended, e.g. "var-kind
				// field x" for a field whose relative name is x.
				pWriterTo.append( (currentVariable.var_kind == VarKind.FUNCTION) ||
					(currentVariable.var_kind == VarKind.FIELD) ? " " + currentVariable.relative_name : "");
				pWriterTo.append(Utils.newline);
				if (currentVariable.enclosing_var != null) {
					pWriterTo.append("    enclosing-var ");
					pWriterTo.append(currentVariable.enclosing_var.name());
					pWriterTo.append(Utils.newline);
				}
				if (currentVariable.var_kind == VarKind.ARRAY) {
					pWriterTo.append("    array 1");
					pWriterTo.append(Utils.newline);
				}
				pWriterTo.append("    dec-type ");
				pWriterTo.append(currentVariable.type.toString());
				pWriterTo.append(Utils.newline);
				pWriterTo.append("    rep-type ");
				pWriterTo.append(currentVariable.file_rep_type.toString());
				pWriterTo.append(Utils.newline);
				if (currentVariable.is_static_constant) {
					pWriterTo.append("    constant ");
					// The constant's value is written through Utils on the same line as the
					// keyword.
					Utils.logValueToString(pWriterTo, currentVariable.constantValue());
					pWriterTo.append(Utils.newline);
				}
				if (currentVariable.var_flags.size() > 0) {
					pWriterTo.append("    flags");
					for (VarFlags currentFlags : currentVariable.var_flags) {
						pWriterTo.append(" ");
						pWriterTo.append(currentFlags.toString().toLowerCase());
					}
					pWriterTo.append(Utils.newline);
				}
				// A comparability line is written only for variables whose comparability is
				// VarComparabilityNone; any other kind gets no such line.
				if (currentVariable.comparability instanceof VarComparabilityNone) {
					pWriterTo.append("    comparability 22");
					pWriterTo.append(Utils.newline);
				}
				// Each variable-level parent line gives the parent point's name and the id of the
				// relation it belongs to.
				if (currentVariable.parents.size() > 0) {
					for (VarParent currentParent : currentVariable.parents) {
						pWriterTo.append("    parent ");
						pWriterTo.append(currentParent.parent_ppt);
						pWriterTo.append(" ");
						pWriterTo.append(Integer.toString(currentParent.parent_relation_id));
						pWriterTo.append(Utils.newline);
					}
				}
			}
		}
	}
	
	/**
	 * Filter out point declarations that have no samples and are not parents of points that do,
	 *  and functions whose enter point has no samples.
 	 */
	public static LogModel filter_unused_ppt_definitions(LogModel pLogModelIn) {
		// Worklist of point names still to keep; a name pushed more than once only rewrites the
		// same map entry.
		Stack<String> pointsToVisit = new Stack<String>();
		ArrayList<Invocation> newFunctions= new ArrayList<Invocation>();
		HashMap<String, PptInfo> newDeclarations = new HashMap<String, PptInfo>();
		HashMap<String, PptInfo> currentDeclarations = new HashMap<String, PptInfo>();

		// Functions are kept on their enter point's sample count alone, independent of which
		// declarations survive below.
		for (Invocation currentFunction : pLogModelIn.functions()) {
			if (currentFunction.getEnter().numPoints() > 0) {
				newFunctions.add(currentFunction);
			}
		}
		
		// Name index over every declaration, so parent names found during the walk resolve back to
		// PptInfo objects.
		for (PptInfo currentDeclaration : pLogModelIn.points()) {
			currentDeclarations.put(currentDeclaration.getPpt().name(), currentDeclaration);
		}
		
		for (PptInfo currentDeclaration : pLogModelIn.points()) {
			if (currentDeclaration.numPoints() > 0) {
				pointsToVisit.add(currentDeclaration.getPpt().name());				
			}
		}
		
		while (pointsToVisit.size() > 0) {
			String currentPointName = pointsToVisit.pop();
			PptInfo currentPoint = currentDeclarations.get(currentPointName);
			// Names with no declaration in the model are dropped without error.
			if (currentPoint != null) {
				newDeclarations.put(currentPointName, currentPoint);
				// Parents are followed both through declared parent relations, by name, and
				// through PptRelation links, so an ancestor reached by either route is kept even
				// when it has no samples itself.
				if (currentPoint.getPpt().parent_relations != null) {
					for (ParentRelation currentRelation : currentPoint.getPpt().parent_relations) {
						pointsToVisit.add(currentRelation.parent_ppt_name);
					}
				}
				if (currentPoint.getPpt().parents != null) {
					for (PptRelation currentRelation : currentPoint.getPpt().parents) {
						pointsToVisit.add(currentRelation.parent.name());
					}
				}				
			}
		}

		// The result shares the kept PptInfo and Invocation objects with the input model; only the
		// lists are new.
		return new LogModel(new ArrayList<PptInfo>(newDeclarations.values()), newFunctions);
	}

	public static LogModel readFile(File pFileToRead) {
		// Counts declarations in the order first seen; each new PptInfo gets the next value.
		int pointOrder = 0;
		FileIO.ParseState logParserState;
		PptMap parsedPoints = new PptMap();
		ArrayList<Invocation> functions = new ArrayList<Invocation>();
		HashMap<String, PptInfo> points = new HashMap<String, PptInfo>();
		Map<String, PptInfo> invocationNameMap = new HashMap<String, PptInfo>();
		Map<String, HashMap<String, PptInfo>> exits = new HashMap<String, HashMap<String, PptInfo>>();
		
		Daikon.use_dataflow_hierarchy = false;
		
		try {
			logParserState = new FileIO.ParseState(pFileToRead.getAbsolutePath(), false, true, parsedPoints);
			FileIO.data_trace_state = logParserState;
			while (true) {
				FileIO.read_data_trace_record(logParserState);
				{
					// Only points reported as new are wrapped; a declaration whose name is already
					// in the map creates nothing.
					if (logParserState.rtype == FileIO.RecordType.DECL) {
						if (logParserState.ppts_are_new) {
							if (points.containsKey(logParserState.ppt.name())) {
								points.get(logParserState.ppt);
							}				
							else {
								PptInfo newPoint = new PptInfo(logParserState.ppt, pointOrder++);
								// Base name is the text before ":::", e.g. "Foo.bar(int):::EXIT12"
								// gives "Foo.bar(int)", which is how a method's enter and exit
								// points meet.
								String pointBaseName = newPoint.getPpt().name().split(":::")[0];
								points.put(logParserState.ppt.name(), newPoint);								
								// Every non-enter point lands in the exit groups; it joins an
								// Invocation only if an enter point with the same base name
								// exists.
								if (newPoint.getPpt().is_enter()) {
									invocationNameMap.put(pointBaseName, newPoint);
								}
								else {
									if (exits.get(pointBaseName) == null) {
										exits.put(pointBaseName, new HashMap<String, PptInfo>());
									}
									exits.get(pointBaseName).put(newPoint.getPpt().name(), newPoint);
								}
							}
						}
					} 
					// Samples for a point never wrapped above are ignored; each kept sample is
					// stored under its nonce as an int.
					if (logParserState.rtype == FileIO.RecordType.SAMPLE) {
						assert logParserState.ppt != null : "@AssumeAssertion(nullness): dependent: RecordType.SAMPLE";
						assert logParserState.vt != null : "@AssumeAssertion(nullness): dependent: RecordType.SAMPLE";
						if (points.containsKey(logParserState.ppt.name())) {
							PptInfo newPoint = points.get(logParserState.ppt.name());
							newPoint.addSample( new ValueTupleWrapper(logParserState.vt), logParserState.nonce.intValue());
						}						
					}
					// A truncated trace ends the read like a normal end of file, so the model
					// holds what was parsed up to that point.
					if (logParserState.rtype == FileIO.RecordType.EOF || logParserState.rtype == FileIO.RecordType.TRUNCATED) {
						break;
					}
				}
			}
			
			// Enter points with no exit group produce no Invocation, but stay among the model's
			// points.
			for (String currentInvocationName: invocationNameMap.keySet()) {
				if (exits.get(currentInvocationName) != null) {
					Invocation newInvocation = new Invocation(invocationNameMap.get(currentInvocationName), 
															  exits.get(currentInvocationName).values());
					functions.add(newInvocation);
				}
			}				
		} catch (Exception e) {
			// Any exception while reading or pairing makes the whole read return null after the
			// stack trace is printed.
			e.printStackTrace();
			return null;
		}
		Daikon.progress = "Finished reading " + logParserState.filename;
		return new LogModel(new ArrayList<PptInfo>(points.values()), functions);
	}
	
	public static void write(File pFileToWrite, LogModel pModel) {
		FileOutputStream fileOut = null;
		Writer stringOut = null;
		try {
			fileOut = new FileOutputStream(pFileToWrite);
			if (pFileToWrite.toString().endsWith(".gz")) {
				GZIPOutputStream comp = new GZIPOutputStream(fileOut);
				OutputStreamWriter ow = new OutputStreamWriter(comp);
				stringOut = new BufferedWriter(ow);
			}
			else {
				OutputStreamWriter ow = new OutputStreamWriter(fileOut);
				stringOut = new BufferedWriter(ow);
			}
			// Header declares format version 2.0 and comparability none for the whole file,
			// followed by a blank line.
			stringOut.append("decl-version 2.0");
			stringOut.append(Utils.newline);
			stringOut.append("var-comparability none");
			stringOut.append(Utils.newline);
			stringOut.append(Utils.newline);
			// Sorts the model's own point list in place, so the caller's model sees the new order;
			// declarations are written in that order.
			Collections.sort(pModel.points());
			for (int currentDefinitionIndex=0; currentDefinitionIndex < pModel.points().size(); currentDefinitionIndex++) {
				defToString(stringOut, pModel.points().get(currentDefinitionIndex));
				stringOut.append(Utils.newline);
			}			
			for (Invocation currentFunction : pModel.functions()) {
				// Samples come after the full declaration section, one function at a time.
				currentFunction.toString(stringOut);
				stringOut.append(Utils.newline);
			}
			// Closing the BufferedWriter closes the streams beneath it, which for ".gz" also
			// finishes the gzip stream.
			stringOut.close();
			fileOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The caller is told too, so a failed write is not taken for a complete file.
			throw new UncheckedIOException(e);
		} finally {
			// After a failure the streams are closed here too (closing them twice does nothing).
			try {
				// Only the outermost open stream is closed: the writer when it exists, otherwise
				// the raw file stream.
				if (stringOut != null) stringOut.close(); else if (fileOut != null) fileOut.close();
			} catch (IOException e) {
			}
		}
	}	
}
