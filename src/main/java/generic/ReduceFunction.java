package generic;

/**
 * The reduce step of a MapReduce. It runs in the calling JVM, one result at a time, in the order
 * the results arrive; a map whose JVM failed gives a null result.
 */
public abstract class ReduceFunction<A, R> {
	/**
	 * Folds one result into the accumulated value and returns the new accumulated value.
	 */
	public abstract A reduce(A pAccumulated, R pResult);
}
