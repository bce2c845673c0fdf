// Stand-in for the tracer (see README, "Stand-ins"): runs a program under the JDK's debugger
// interface (com.sun.jdi) and writes the parameters and return value of every call of its own
// classes as a decl-version 2.0 dtrace file. It records no fields, no `this`, no line-numbered
// exit points and no comparability (every variable is comparability none); it uses no agent jar (--premain is accepted and ignored).
package daikon;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.MethodEntryRequest;
import com.sun.jdi.request.MethodExitRequest;

import daikon.util.Option;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Traces a Java program: one ENTER and one EXIT sample per call of a method outside the JDK and
 *  daikon packages, written to the output directory when the program ends.
 */
public class Chicory {

	@Option("Name of the trace file written in the output directory (gzip when it ends in .gz)")
	public static String dtrace_file = null;

	@Option("Directory the trace file is written to")
	public static String output_dir = ".";

	@Option("Agent jar of the tracer (accepted, not used)")
	public static String premain = "";

	@Option("Only trace methods whose program point name matches this regular expression")
	public static String ppt_select_pattern = "";

	/** Line end used in the trace file, the same that the project's writer uses. */
	private static final String NL = "\r\n";

	/** Packages whose methods are never traced. */
	private static final String[] EXCLUDED = {"java.*", "javax.*", "jdk.*", "sun.*", "com.sun.*", "daikon.*"};

	/** Declarations by point name, in the order the points were first seen. */
	private static final Map<String, String> m_declarations = new LinkedHashMap<String, String>();

	/** The samples written so far, in order. */
	private static final StringBuilder m_samples = new StringBuilder();

	private static long m_sampleCount = 0;

	private static int m_nonce = 0;

	/**
	 * A call that has entered and not yet exited: its nonce, point base name (null when not
	 *  traced) and stack depth.
	 */
	private static class Call {
		int nonce;
		String base;
		int depth;
	}

	public static void main(String[] pArgs) throws Exception {
		int argIndex = 0;
		for (; argIndex < pArgs.length && pArgs[argIndex].startsWith("--"); argIndex++) {
			String option = pArgs[argIndex].substring(2);
			int equalsAt = option.indexOf('=');
			// An option without '=' throws here. Chicory's own option parser also takes boolean
			// options given with no value.
			Chicory.class.getField(option.substring(0, equalsAt).replace('-', '_')).set(null, option.substring(equalsAt + 1));
		}
		String mainClass = pArgs[argIndex];
		StringBuilder mainArgs = new StringBuilder(mainClass);
		for (argIndex++; argIndex < pArgs.length; argIndex++) {
			mainArgs.append(" \"").append(pArgs[argIndex]).append('"');
		}
		if (dtrace_file == null) {
			dtrace_file = mainClass + ".dtrace.gz";
		}
		long limit = Long.parseLong(System.getProperty("DTRACELIMIT", Long.toString(Long.MAX_VALUE)));
		boolean terminate = Boolean.parseBoolean(System.getProperty("DTRACELIMITTERMINATE", "false"));
		Pattern select = ppt_select_pattern.isEmpty() ? null : Pattern.compile(ppt_select_pattern);

		LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
		Map<String, Connector.Argument> arguments = connector.defaultArguments();
		arguments.get("main").setValue(mainArgs.toString());
		arguments.get("options").setValue("-cp \"" + System.getProperty("java.class.path") + "\"");
		VirtualMachine vm = connector.launch(arguments);
		Thread outCopier = forward(vm.process().getInputStream(), System.out);
		Thread errCopier = forward(vm.process().getErrorStream(), System.err);

		EventRequestManager requests = vm.eventRequestManager();
		MethodEntryRequest entryRequest = requests.createMethodEntryRequest();
		MethodExitRequest exitRequest = requests.createMethodExitRequest();
		for (String excluded : EXCLUDED) {
			entryRequest.addClassExclusionFilter(excluded);
			exitRequest.addClassExclusionFilter(excluded);
		}
		entryRequest.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
		exitRequest.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
		entryRequest.enable();
		exitRequest.enable();
		vm.resume();

		Map<Long, ArrayDeque<Call>> callStacks = new HashMap<Long, ArrayDeque<Call>>();
		boolean running = true;
		boolean stopped = false;
		while (running) {
			EventSet events = vm.eventQueue().remove();
			for (Event event : events) {
				if (event instanceof VMDisconnectEvent) {
					running = false;
				}
				else if (event instanceof MethodEntryEvent || event instanceof MethodExitEvent) {
					ThreadReference thread = ((LocatableEvent)event).thread();
					Method method = ((LocatableEvent)event).location().method();
					ArrayDeque<Call> stack = callStacks.computeIfAbsent(thread.uniqueID(), k -> new ArrayDeque<Call>());
					Call call;
					if (event instanceof MethodEntryEvent) {
						call = new Call();
						call.depth = thread.frames().size();
						String base = method.declaringType().name() + "." + method.name() + "(" + String.join(", ", method.argumentTypeNames()) + ")";
						// Hidden classes (lambdas) are named anew on every run: they are not traced.
						if (!base.contains("/") && (select == null || select.matcher(base + ":::ENTER").find())) {
							call.base = base;
							call.nonce = m_nonce++;
						}
						stack.push(call);
					}
					else {
						// Calls left by an exception get no exit event: they are dropped here.
						while (stack.peek().depth > thread.frames().size()) {
							stack.pop();
						}
						call = stack.pop();
					}
					if (call.base != null && m_sampleCount < limit) {
						boolean exit = event instanceof MethodExitEvent;
						record(call, method, thread.frame(0).getArgumentValues(), exit, exit ? ((MethodExitEvent)event).returnValue() : null);
						if (m_sampleCount == limit && terminate) {
							stopped = true;
							running = false;
						}
						else if (m_sampleCount == limit) {
							entryRequest.disable();
							exitRequest.disable();
						}
					}
				}
			}
			if (stopped) {
				vm.exit(1);
			}
			else if (running) {
				events.resume();
			}
		}
		int exitStatus = stopped ? 1 : vm.process().waitFor();
		outCopier.join();
		errCopier.join();
		// The whole trace is held in memory and written only here, after the traced program ends.
		// Chicory writes each record while the program runs.
		write(new File(output_dir, dtrace_file));
		System.exit(exitStatus);
	}

	/**
	 * Records one sample of a call, and the declaration of its point when it is new.
	 * @param pExit Whether the sample is the call's exit.
	 * @param pResult The return value at an exit (a void value for void methods).
	 */
	private static void record(Call pCall, Method pMethod, List<Value> pArguments, boolean pExit, Value pResult) throws Exception {
		String point = pCall.base + (pExit ? ":::EXIT" : ":::ENTER");
		List<String> names = new ArrayList<String>();
		List<String> types = new ArrayList<String>(pMethod.argumentTypeNames());
		List<Value> values = new ArrayList<Value>(pArguments);
		try {
			for (LocalVariable argument : pMethod.arguments()) {
				names.add(argument.name());
			}
		}
		catch (AbsentInformationException e) {
			// No local variable table in the class file: positional names.
			for (int index = 0; index < types.size(); index++) {
				names.add("arg" + index);
			}
		}
		if (pExit && !pMethod.returnTypeName().equals("void")) {
			names.add("return");
			types.add(pMethod.returnTypeName());
			values.add(pResult);
		}
		if (!m_declarations.containsKey(point)) {
			StringBuilder declaration = new StringBuilder("ppt " + point + NL + "ppt-type " + (pExit ? "exit" : "enter") + NL);
			for (int index = 0; index < names.size(); index++) {
				String type = types.get(index);
				boolean isArray = type.endsWith("[]");
				declaration.append("  variable ").append(names.get(index)).append(NL);
				declaration.append("    var-kind ").append(isArray ? "array" : names.get(index).equals("return") ? "return" : "variable").append(NL);
				if (isArray) {
					declaration.append("    array 1").append(NL);
				}
				declaration.append("    dec-type ").append(type).append(NL);
				declaration.append("    rep-type ").append(isArray ? repType(type.substring(0, type.length() - 2)) + "[]" : repType(type)).append(NL);
				declaration.append("    comparability 22").append(NL);
			}
			m_declarations.put(point, declaration.toString());
		}
		m_samples.append(point).append(NL).append("this_invocation_nonce").append(NL).append(pCall.nonce).append(NL);
		for (int index = 0; index < names.size(); index++) {
			Value value = values.get(index);
			m_samples.append(names.get(index)).append(NL);
			if (value instanceof ArrayReference) {
				m_samples.append('[');
				List<Value> elements = ((ArrayReference)value).getValues();
				for (int element = 0; element < elements.size(); element++) {
					m_samples.append(element > 0 ? " " : "").append(elements.get(element) == null ? "null" : encode(elements.get(element)));
				}
				m_samples.append(']');
			}
			else {
				m_samples.append(value == null ? "nonsensical" : encode(value));
			}
			m_samples.append(NL).append(value == null ? 2 : 1).append(NL);
		}
		m_samples.append(NL);
		m_sampleCount++;
	}

	/** The representation type of a Java type that is not an array. */
	private static String repType(String pType) {
		switch (pType) {
		case "boolean":
			return "boolean";
		case "float":
		case "double":
			return "double";
		case "byte":
		case "short":
		case "char":
		case "int":
		case "long":
			return "int";
		case "java.lang.String":
			return "java.lang.String";
		default:
			return "hashcode";
		}
	}

	/** A non-null scalar value as the trace file writes it. */
	private static String encode(Value pValue) {
		if (pValue instanceof StringReference) {
			StringBuilder ret = new StringBuilder("\"");
			for (char current : ((StringReference)pValue).value().toCharArray()) {
				int escape = "\b\t\n\f\r\"'\\".indexOf(current);
				ret.append(escape < 0 ? String.valueOf(current) : "\\" + "btnfr\"'\\".charAt(escape));
			}
			return ret.append('"').toString();
		}
		if (pValue instanceof ObjectReference) {
			return Long.toString(((ObjectReference)pValue).uniqueID());
		}
		if (pValue instanceof BooleanValue) {
			return ((BooleanValue)pValue).value() ? "1" : "0";
		}
		if (pValue instanceof CharValue) {
			return Long.toString(((CharValue)pValue).value());
		}
		if (pValue instanceof FloatValue || pValue instanceof DoubleValue) {
			return Double.toString(((PrimitiveValue)pValue).doubleValue());
		}
		return Long.toString(((PrimitiveValue)pValue).longValue());
	}

	/** Writes the header, the declarations and the samples to pFile. */
	private static void write(File pFile) throws Exception {
		OutputStream fileOut = new FileOutputStream(pFile);
		if (pFile.getName().endsWith(".gz")) {
			fileOut = new GZIPOutputStream(fileOut);
		}
		Writer out = new OutputStreamWriter(fileOut);
		out.append("decl-version 2.0").append(NL).append("var-comparability none").append(NL).append(NL);
		for (String declaration : m_declarations.values()) {
			out.append(declaration).append(NL);
		}
		out.append(m_samples);
		out.close();
	}

	/** Copies a stream of the traced program to one of ours, in a thread of its own. */
	private static Thread forward(InputStream pFrom, OutputStream pTo) {
		Thread copier = new Thread(() -> {
			try {
				pFrom.transferTo(pTo);
				pTo.flush();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		});
		copier.start();
		return copier;
	}
}
