package generic;

import java.io.File;

import java_interop.ClassUtils;

/**
 * The main class of a JVM started by JvmInstancePool: reads a map function and its parameter
 * from the job file, runs it, and writes the result to the result file.
 */
public class JvmInstance {
	/**
	 * @param args The job file and the result file.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		// args[0] holds what JvmInstancePool.run wrote: a Tuple of the map function and its
		// parameter.
		Tuple<MapFunction<Object, Object>, Object> job =
				(Tuple<MapFunction<Object, Object>, Object>) ClassUtils.objectFromFile(new File(args[0]));
		// The result must be serializable, because it goes to args[1] for the pool to read back.
		ClassUtils.objectToFile(new File(args[1]), job.x().map(job.y()));
		// Exits even if the map left threads running, so the pool does not wait for them.
		System.exit(0);
	}
}
