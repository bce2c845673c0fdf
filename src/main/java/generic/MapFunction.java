package generic;

import java.io.Serializable;

/**
 * The map step of a MapReduce. Each call runs in a JVM of its own (see JvmInstancePool), so the
 * function is serialized to it: subclasses are public static classes that keep no state.
 */
public abstract class MapFunction<P, R> implements Serializable {
	/**
	 * Subclass fields travel to the child JVM too, so they must be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Computes the result for one parameter.
	 */
	public abstract R map(P pParameter);
}
