package generic;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a map function on every parameter through a JvmInstancePool and folds the results into an
 * accumulator with a reduce function as they come in.
 */
public class MapReduce<P, R, A> {
	MapFunction<P, R> mapFunction;
	ReduceFunction<A, R> reduceFunction;
	JvmInstancePool pool;

	public MapReduce(MapFunction<P, R> pMap, ReduceFunction<A, R> pReduce, JvmInstancePool pPool) {
		mapFunction = pMap;
		reduceFunction = pReduce;
		pool = pPool;
	}

	/**
	 * Maps every parameter, at most the pool's number of threads at once, and reduces each result
	 * in this thread as soon as it is done. A failed map gives null to the reduce function.
	 * @param pParameters The parameters to map.
	 * @param pInitial The accumulator that the first result is reduced into.
	 * @return The accumulator returned by the last reduce.
	 */
	public A mapReduce(List<P> pParameters, A pInitial) {
		// Each worker thread blocks on one child JVM, so this count caps how many JVMs run at
		// once.
		ExecutorService executor = Executors.newFixedThreadPool(pool.getThreads());
		CompletionService<R> completed = new ExecutorCompletionService<R>(executor);
		A ret = pInitial;

		for (final P currentParameter : pParameters) {
			// All tasks are queued before any result is taken; pool.run gives null for a failed
			// JVM instead of throwing.
			completed.submit(() -> pool.run(mapFunction, currentParameter));
		}
		// One take per parameter. Results arrive in completion order, not list order, so the
		// reduce must not depend on order.
		for (int i = 0; i < pParameters.size(); i++) {
			R result = null;
			try {
				result = completed.take().get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A result whose task threw is still reduced, as null.
			ret = reduceFunction.reduce(ret, result);
		}
		// With an empty list, pInitial is returned unchanged.
		executor.shutdown();
		return ret;
	}
}
