package generic;

import java.io.File;
import java.io.OutputStream;

import fs.FilesystemUtils;
import java_interop.ClassUtils;
import utils.Execution;
import utils.StreamReader;

/**
 * Runs map functions, each in a new JVM on this program's class path, so that static state of
 * one run never leaks into another. The function and its parameter go to the JVM in a file and
 * the result comes back in another one.
 */
public class JvmInstancePool {
	/**
	 * Receives the stdout of every JVM.
	 */
	OutputStream outputStream;

	/**
	 * Receives the stderr of every JVM.
	 */
	OutputStream errorStream;

	/**
	 * How many JVMs run at once.
	 */
	int threads = 1;

	/**
	 * Maximum heap of each JVM, the value of -Xmx.
	 */
	String memory = "1336M";

	/**
	 * @param pOutputStream Receives the stdout of the JVMs.
	 * @param pErrorStream Receives the stderr of the JVMs.
	 */
	public JvmInstancePool(OutputStream pOutputStream, OutputStream pErrorStream) {
		outputStream = pOutputStream;
		errorStream = pErrorStream;
	}

	public int getThreads() {
		return threads;
	}

	/**
	 * Sets how many JVMs may run at once.
	 */
	public void setThreads(int pThreads) {
		// MapReduce reads this to size its fixed thread pool, which refuses a value below 1.
		threads = pThreads;
	}

	/**
	 * Sets the maximum heap of each JVM, e.g. 1336M.
	 */
	public void setMemory(String pMemory) {
		memory = pMemory;
	}

	/**
	 * Runs the function on the parameter in a new JVM and waits for it.
	 * @return The result, or null if the JVM failed.
	 */
	@SuppressWarnings("unchecked")
	public <P, R> R run(MapFunction<P, R> pFunction, P pParameter) {
		// The job travels by file, named on the command line, because the new JVM shares no memory
		// with this one.
		File jobFile = FilesystemUtils.tempFile(".job");
		File resultFile = FilesystemUtils.tempFile(".result");
		R ret = null;

		ClassUtils.objectToFile(jobFile, new Tuple<MapFunction<P, R>, P>(pFunction, pParameter));
		Execution execution = new Execution(new StreamReader(outputStream), new StreamReader(errorStream));
		// The child gets this JVM's class path, so the function's class and the classes it uses
		// load there too.
		int exitCode = execution.runBinary(new String[] {
				"java",
				"-Xmx" + memory,
				"-cp",
				ClassUtils.classPath(),
				JvmInstance.class.getName(),
				jobFile.getAbsolutePath(),
				resultFile.getAbsolutePath()
		});
		// The result file exists (empty) from the start, so it is read only after a clean exit.
		if (exitCode == 0) {
			// The cast is unchecked: a result of another type fails only where the caller uses it.
			ret = (R) ClassUtils.objectFromFile(resultFile);
		}
		// Both files are deleted whether the run succeeded or not.
		jobFile.delete();
		resultFile.delete();
		return ret;
	}
}
