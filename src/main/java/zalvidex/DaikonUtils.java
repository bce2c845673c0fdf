/*
 * Builds the option sets for Chicory and Daikon and runs each tool as a separate java process.
 * chicoryRunnerDefaults extends chicoryDefaults with runner-only keys. runChicory reads those keys
 * itself and passes only the remaining Chicory flags on the command line. It then runs the traced
 * program several times into one temporary dtrace file, merges the accepted runs and hands the
 * result back as bytes. runDaikon does the same filtering against daikonDefaults, then runs
 * daikon.Daikon on a finished log file.
 */
package zalvidex;

import configuration.CommandlineOption;
import configuration.DaikonClassOptions;
import configuration.DaikonConfigFile;
import configuration.Settings;

import daikon.Chicory;

import fs.DevNullStream;
import fs.FilesystemUtils;

import gui_generic.FileSelection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import java_interop.ClassUtils;

import processing.LogAppend;

import utils.Execution;
import utils.StreamReader;
import utils.Utils;

/**
 * This class groups functions used in invoking the daikon invariant generation toolkit.
 *
 */
public class DaikonUtils {

	/**
	 * Obtains default argument values for the Chicory class
	 * @return default parameter values for Chicory
	 */
	public static Settings chicoryDefaults(){
		// runChicory sets --premain=, --dtrace-file= and --output-dir= itself. Removing these keys
		// means filtering against these defaults can never pass them a second time; the other
		// removed keys are likewise never forwarded to Chicory.
		return new DaikonClassOptions(Chicory.class).getSettings().removeSettings(new String[] {"--dtrace-file=","--output-dir=","--daikon-nline=","--daikon-args=","--daikon=","--new-decl-format=","--premain="});
	}
	
	/**
	 * Obtains a list of parameters for paramaterizing the chicory wrapper.
	 * @return Map of parameterizations.
	 */
	public static Settings chicoryRunnerDefaults(){
		// Each key added below is read by name in runChicory. None of them is among the
		// chicoryDefaults keys, so the filter there keeps them off Chicory's own command line.
		Settings ret = chicoryDefaults();
		ret.add(new CommandlineOption("main-class", "Main class of the program",String.class,""));
		// The value is unboxed with a (long) cast in runChicory, so it must stay a Long.
		// ChicoryView overrides it with 1 for each mapped run.
		ret.add(new CommandlineOption("chicory-runs", "Number of chicory runs (program executions) per generated log file",Long.class,new Long(1)));
		// Used twice: passed to the Chicory JVM as -DDTRACELIMIT, and in the acceptance test,
		// where a run that reached this many samples is kept even if it exited with an error.
		ret.add(new CommandlineOption("dtrace-entries-limit", "Maximum number of log entries in a single chicory run",Long.class,new Long(1000000)));
		// When true, a run with a nonzero exit code is still merged as long as its log has at
		// least one sample.
		ret.add(new CommandlineOption("keep-broken", "Keep trace files of broken (crashed) runs",boolean.class,false));
		// Becomes the -Xmx value of the Chicory JVM, so it must use a JVM memory size form such as
		// 1336M.
		ret.add(new CommandlineOption("chicory-memory-size", "Maximum amounth of memory used by the chicory jvm",String.class,"1336M"));
		return ret;
	}
	
	/**
	 * Get a {@link Settings} instance that contains the default Daikon arguments.
	 * @return Commandline parameters for Daikon, including the Daikon configuration options.
	 */
	public static Settings daikonDefaults() {
		Settings ret = new Settings();
		// Read before the fixed flags are added and used only by the loop at the end, which turns
		// each config file entry into its own option.
		Settings dkConfigFileSettings = new DaikonConfigFile().getSettings();
		ret.add(new CommandlineOption("-o ","Output serialized invariants to the specified file; they can later be postprocessed, compared, etc. Default: basename.inv.gz in the current directory, where the first data trace file's basename starts with basename.dtrace. Default is no serialized output, if no such data trace file was supplied. If a data trace file was supplied, there is currently no way to avoid creating a serialized invariant file.",FileSelection.class,new FileSelection(null,null,false,false)));
		ret.add(new CommandlineOption("--no_text_output","Don't print invariants as text output. This option may be used in conjunction with the -o option.",null,false));
		ret.add(new CommandlineOption("--format","Produce output in the given format. For a list of the output formats supported by Daikon, see Invariant syntax.",String.class,"daikon"));
		ret.add(new CommandlineOption("--show_progress","Prints (respectively, suppresses) timing information as major portions of Daikon are executed.",null,false));
		ret.add(new CommandlineOption("--no_show_progress","Prints (respectively, suppresses) timing information as major portions of Daikon are executed.",null,false));
		ret.add(new CommandlineOption("--noversion","Suppress the printing of version information",null,false));
		ret.add(new CommandlineOption("--output_num_samples","Output numbers of values and samples for invariants and program points; this is a debugging flag. (That is, it helps you understand why Daikon produced the output that it did.)",null,false));
		ret.add(new CommandlineOption("--files_from filename=","Read a list of .decls, .dtrace, or .spinfo files from the given text file, one filename per line, as an alternative to providing them on the command line.",FileSelection.class,new FileSelection(null,null,false,false)));
		ret.add(new CommandlineOption("--server","Server mode for Daikon in which it reads files from dirname as they appear (sorted lexicographically) until it finds a file ending in '.end', at which point it calculates and outputs the invariants.",null,false));
		ret.add(new CommandlineOption("--omit_from_output","Omit some potentially redundant information from the serialized output file produced with -o. By default, the serialized output contains all of the data structures produced by Daikon while inferring invariants. Depending on the use to which the serialized output will later be put, the file can sometimes be significantly shortened by omitting information that is no longer needed. The flag should be followed by one or more characters each representing a kind of structures the can be omitted. The following characters are recognized:  '0' (zero) Omit information about program points that were declared, but for which no samples were found in any .dtrace file. 'r'  Omit reflexive invariants, those in which a variable appears more than once. Usually, such invariants are not interesting, because their meaning is duplicated by invariants with fewer variables: for instance, x = x - x and y = z + z can be expressed as x = 0 and y = 2 * z instead. However, Daikon generates and uses such invariants internally to decide what invariants to create when two previously equal variables turn out to be different. 's' Omit invariants that are suppressed by other invariants. Suppression refers to a particular optimization in which the processing of an invariant is postponed as long as certain other invariants that logically imply it hold.",String.class,""));
		ret.add(new CommandlineOption("--conf_limit=","Set the confidence limit for justifying invariants. If the confidence level for a given invariant is larger than the limit, then Daikon outputs the invariant. This mechanism filters out invariants that are satisfied purely by chance. This is only relevant to invariants that were true in all observed samples; Daikon never outputs invariants that were ever false.    val must be between 0 and 1; the default is .99. Larger values yield stronger filtering.",double.class,.99));
		ret.add(new CommandlineOption("--list_type=","Indicate that the given class implements the java.util.List interface. The preferred mechanism for indicating such information is the ListImplementors section of the .decls file. See ListImplementors declaration in Daikon Developer Manual.",String.class,""));
		ret.add(new CommandlineOption("--nohierarchy","Avoid connecting program points in a dataflow hierarchy. For example, Daikon normally connects the :::ENTER program points of class methods with the class's :::CLASS program point, so that any invariant that holds on the :::CLASS program point is considered to hold true on the :::ENTER program point. With no hierarchy, each program point is treated independently. This is for using Daikon on applications that do not have a concept of hierarchy. It can also be useful when you wish to process unmatched enter point samples from a trace file that is missing some exit point samples.",null,false));
		ret.add(new CommandlineOption("--suppress_redundant","Suppress display of logically redundant invariants, using the Simplify automatic theorem prover. Daikon already suppresses most logically redundant output. For example, if 'x >= 0' and 'x > 0' are both true, then Daikon outputs only 'x > 0'. Use of the --suppress_redundant option tells Daikon to use Simplify to eliminate even more redundant output, and should be used if it is important that absolutely no redundancies appear in the output.",null,false));
		ret.add(new CommandlineOption("--ppt-select-pattern=","Only process program points whose names match the regular expression. The --ppt-omit-pattern argument takes precedence over this argument.",String.class,""));
		ret.add(new CommandlineOption("--ppt-omit-pattern=","Do not process program points whose names match the regular expression. This takes precedence over the --ppt-select-pattern argument.",String.class,""));
		ret.add(new CommandlineOption("--var-select-pattern=","Only process variables (whether in the trace file or derived) whose names match the regular expression. The --var-omit-pattern argument takes precedence over this argument.",String.class,""));
		ret.add(new CommandlineOption("--var-omit-pattern=","Ignore variables (whether in the trace file or derived) whose names match the regular expression. This takes priority over the --var-select-pattern argument.",String.class,""));
		ret.add(new CommandlineOption("--config ","Load the configuration settings specified in the given file. See Configuration options, for details.",FileSelection.class,new FileSelection(null,null,false,false)));
		ret.add(new CommandlineOption("--config_option name=","Specify a single configuration setting. See Configuration options, for details.",String.class,""));
		// This is not a Daikon flag: runDaikon reads it for -Xmx and removes it before building
		// the option list.
		ret.add(new CommandlineOption("daikon-memory-size", "Maximum amounth of memory used by the daikon jvm",String.class,"1336M"));
		// Each config file setting is rewrapped under the key "--config_option " + name + "=". It
		// keeps its description, type and default value, so getOptions emits it as a Daikon config
		// option.
		for(CommandlineOption currentSetting:dkConfigFileSettings){
			ret.add(new CommandlineOption("--config_option " + currentSetting.getParameterName() + "=",currentSetting.getParameterDescription(),currentSetting.getParameterType(),currentSetting.getValue()));
		}
		return ret;
	}
	
	/**
	 * Copies the bundled chicory premain jar into the working directory if it is not there yet.
	 */
	static void dumpPremain(){
		// The relative path resolves against the working directory, matching the relative
		// --premain=ChicoryPremain.jar in the Chicory command.
		File premainFile = new File("ChicoryPremain.jar");
		try{
			// The jar is copied from the classpath resource only when the file is absent, so an
			// existing file is reused as it is.
			if(!premainFile.exists()){
				try(InputStream premainJar = DaikonUtils.class.getResourceAsStream("/ChicoryPremain.jar")){
					Files.copy(premainJar, premainFile.getAbsoluteFile().toPath());
				}
			}
		}
		catch(Exception e){
			// Failures are printed and swallowed, so runChicory goes on and builds its command
			// regardless.
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs chicory on the classes within pClassPath and returns the generated log file
	 * as a byte array, or null if no usable log was generated.
	 * @param pClassPath The directory containing the classes to run.
	 */
	public static byte[] runChicory(File pClassPath,Settings pChicorySettings){
		byte[] ret = null;
		LogModel myModel = null;
		// One temporary file serves every iteration. The command splits it into --dtrace-file
		// (name) and --output-dir (parent) so Chicory writes to this path, which is read back
		// after each run and finally overwritten with the merged log.
		File dtraceFile = FilesystemUtils.tempFile(".dtrace.gz");
		String mainClass = (String)pChicorySettings.get("main-class").getValue();
		long runsPerLog = (long)pChicorySettings.get("chicory-runs").getValue();
		long dtraceLimit = (long)pChicorySettings.get("dtrace-entries-limit").getValue();
		boolean keepBroken = (boolean)pChicorySettings.get("keep-broken").getValue();
		String chicoryMemorySize = (String)pChicorySettings.get("chicory-memory-size").getValue();
		// Leaves only genuine Chicory flags, dropping the runner keys read just above.
		Settings commandlineSettings = pChicorySettings.filter(chicoryDefaults());
		// Must run before the command is executed, because the command names the premain jar.
		dumpPremain();
		String[] chicoryCommand = {
				"java",
				"-DDTRACELIMIT=" + dtraceLimit,
				"-DDTRACELIMITTERMINATE=True",
				"-Xmx" + chicoryMemorySize,
				"-cp",
				ClassUtils.classPath() + pClassPath.getAbsolutePath(),
				"daikon.Chicory",
				"--premain=ChicoryPremain.jar",
				"--dtrace-file="+dtraceFile.getName(),
				"--output-dir="+dtraceFile.getParent(),
		};
		// Extra Chicory flags follow the fixed ones, and the main class is appended last, after
		// every option.
		chicoryCommand = Utils.append(chicoryCommand, commandlineSettings.getOptions());
		chicoryCommand = Utils.append(chicoryCommand, mainClass);
		for(int currentIteration = 0;currentIteration < runsPerLog;currentIteration++){
			// Chicory's standard output is discarded and its error output is copied to System.out.
			Execution chicoryExecution = new Execution(new StreamReader(new DevNullStream()), new StreamReader(System.out));
			int chicoryReturnValue = chicoryExecution.runBinary(chicoryCommand);
			LogModel generatedLog = LogIO.readFile(dtraceFile);
			// A run that left no readable trace gives null, which the check below skips.
			if(generatedLog != null){
				// Derived and prestate entries are stripped from every readable log before the
				// sample counts below are taken.
				LogOperations.removeDerived(generatedLog);
				LogOperations.removePrestate(generatedLog);
			}
			// A log is kept only if it has samples and the run exited with 0, reached the entry
			// limit, or keepBroken is set. With a limit of 1000000, a run that exits 1 with
			// 1000000 samples is kept, and one that exits 1 with 500 samples is kept only with
			// keep-broken. Zero samples is never kept.
			if(generatedLog != null && generatedLog.numSamples() > 0 && (chicoryReturnValue == 0 || generatedLog.numSamples() >= dtraceLimit || keepBroken)){
				// The first accepted log becomes the accumulator itself; later logs are appended
				// into it and then cleared.
				if(myModel == null){
					myModel = generatedLog;
				}
				else{
					LogAppend.append(myModel, generatedLog);
					generatedLog.clear();
				}
			}
		}
		// When no run was accepted, the temporary file is deleted and null is returned;
		// ChicoryView's reduce step treats null as no log.
		if(myModel == null || myModel.numSamples() == 0){
			dtraceFile.delete();
			return ret;
		}
		else{
			// The merged model replaces whatever the last run left in the file, and its bytes are
			// returned. ChicoryView's reduce step writes those bytes to a new .dtrace.gz file and
			// reads them back.
			LogIO.write(dtraceFile, myModel);
			ret = FilesystemUtils.readFile(dtraceFile);
			dtraceFile.delete();
			return ret;
		}
	}
	
	/**
	 * Runs daikon with the given logs and options. The output from the Daikon execution is piped as instructed.
	 * @param pInvariantFile File to write invariant output to; daikon is not run if this is null.
	 * @param pLogFile Dtrace file to generate inferences from; daikon is not run if this is null.
	 * @param pDaikonOptions Options passed to daikon.
	 * @param pOutputStream This receives the standard output from daikon execution.
	 * @param pErrorStream This receivces the error output from the daikon execution.
	 */
	public static void runDaikon(final File pInvariantFile,final File pLogFile,Settings pDaikonOptions, final StreamReader pOutputStream, final StreamReader pErrorStream) {
		// Read before the filter below, because the filter and the remove call take this key out
		// of the option set.
		String daikonMemorySize = (String)pDaikonOptions.get("daikon-memory-size").getValue();
		// With either file missing, nothing is run and no output reaches the streams.
		if(pInvariantFile == null || pLogFile == null) return;
		// Filtering drops anything that is not a Daikon default, and daikon-memory-size (the -Xmx
		// above) is left out too, so only real Daikon flags are passed on.
		pDaikonOptions = pDaikonOptions.filter(DaikonUtils.daikonDefaults()).remove("daikon-memory-size");
		// The first stream receives Daikon's standard output and the second its error output.
		Execution daikonExecution = new Execution(pOutputStream, pErrorStream);
		// -o with the invariant file comes first, then the filtered options, and the log file path
		// is appended last.
		String[] daikonCommandline = new String[] {
				"java",
				"-Xmx" + daikonMemorySize,
				"-cp",
				ClassUtils.classPath(),
				"daikon.Daikon",
				"-o",pInvariantFile.getAbsolutePath()
		};
		daikonCommandline = Utils.append(daikonCommandline,pDaikonOptions.getOptions());
		daikonCommandline = Utils.append(daikonCommandline,pLogFile.getAbsolutePath());
		daikonExecution.runBinary(daikonCommandline);
	}
}
