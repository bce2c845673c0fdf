/*
 * Stores the outcome of one LogSplit run and derives its summary numbers from two public maps.
 * Logs whose name starts with "no_mutation" are treated as unmutated: they give the average,
 * maximum and spread of distinct failed invariants. Every other log counts as a detected mutant
 * when its distinct failures exceed that maximum. The per-cluster invariants give the distinct and
 * implication counts. Each statistic is recomputed from the maps on every call; nothing is cached.
 */
package experiment;

import clustering.LogSplit;

import daikon.inv.Invariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the results of an experiment
 * 
 */
public class ExperimentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public LogSplit algorithm;
	/**
	 * Log name, then cluster index, then the invariants that failed on that log within that
	 * cluster.
	 */
	public HashMap<String, HashMap<Integer, ArrayList<Invariant>>> failedInvariants = new HashMap<String, HashMap<Integer, ArrayList<Invariant>>>();
	/**
	 * Cluster index to the invariants found for that cluster.
	 */
	public HashMap<Integer, ArrayList<Invariant>> invariants = new HashMap<Integer, ArrayList<Invariant>>();

	/**
	 * Averages, over logs whose name starts with "no_mutation", the count of distinct failed
	 * invariants, keyed by text as in the max and std-dev methods. With no such logs this divides
	 * zero by zero and returns NaN.
	 */
	public float avgFailedInvariants() {
		int logCount = 0;
		int falsePositive = 0;
		HashSet<String> failedSet = new HashSet<String>();
		for (String currentLogName : failedInvariants.keySet()) {
			if (currentLogName.startsWith("no_mutation")) {
				failedSet.clear();
				for (Integer clusterIndex : failedInvariants.get(currentLogName)
						.keySet()) {
					for (Invariant iv : failedInvariants.get(currentLogName)
							.get(clusterIndex)) {
						// Keyed on the text alone, as in the max and std-dev methods.
						failedSet.add(iv.toString());
					}
				}
				falsePositive += failedSet.size();
				logCount++;
			}
		}
		return (float) falsePositive / (float) logCount;
	}
	
	/**
	 * The average, std-dev and detection figures span all logs, so each log prints the same
	 * values, recomputed every time.
	 */
	public void dbgPrintFailedInvariants() {
		for ( String logName : failedInvariants.keySet() ) {
			System.out.println( logName );
			System.out.println( " Failed invariants:" + avgFailedInvariants() );
			System.out.println( " Std.dev:" + stdDevFailedInvariants() );
			System.out.println( " Failed logs:" + detectedMutants() );
			for ( Integer clust : failedInvariants.get( logName).keySet() ) {
				System.out.println( " Cluster " + clust );
				for ( Invariant i : failedInvariants.get(logName).get(clust) ) {
					System.out.println( "   " + i.ppt.name() + " : " + i.toString() + " - " + i.getClass() );
				}
			}
		}

	}

	public double detectedMutants() {
		HashSet<String> failedSet = new HashSet<String>();
		avgFailedInvariants();
		stdDevFailedInvariants();
		// A mutated log is detected only when its distinct failure count is strictly above the
		// worst unmutated log. For example, unmutated counts 2 and 5 give a max of 5, so a mutant
		// with 6 counts and one with 5 does not.
		double max = maxFailedInvariants();

		float detected = 0;
		float totalLogs = 0;

		for (String logName : failedInvariants.keySet()) {
			if (!logName.startsWith("no_mutation")) {
				totalLogs++;
				failedSet.clear();
				for (Integer clust : failedInvariants.get(logName).keySet()) {
					for (Invariant iv : failedInvariants.get(logName)
							.get(clust)) {
						failedSet.add(iv.toString());
					}
				}
				if (failedSet.size() > max) {
					detected++;
				}
			}
		}

		// Percentage of mutated logs detected; with no mutated logs this is 0f/0f, which is NaN.
		return detected / totalLogs * 100f;
	}

	public String getName() {
		return algorithm.getName();
	}

	/**
	 * Groups each cluster's invariants by the name of their parent program point. For every
	 * ordered pair of distinct clusters, each point present in both adds the implication counts in
	 * both directions. Both (c1,c2) and (c2,c1) are visited, so each unordered pair contributes
	 * its two directional counts twice.
	 */
	public int implicationInvariants()
	{
		int ret = 0;
		ArrayList<HashMap<String, ArrayList<Invariant>>> byPoint = new ArrayList<HashMap<String, ArrayList<Invariant>>>();
		
		HashMap<String, ArrayList<Invariant>> currentMap = new HashMap<String, ArrayList<Invariant>>();
		for (int currentCluster : invariants.keySet()) {
			currentMap.clear();
			for (Invariant currentInvariant : invariants.get(currentCluster)) {
				ArrayList<Invariant> ivl = currentMap.get(currentInvariant.ppt.parent.name());
				if ( ivl==null) {
					ivl = new ArrayList<Invariant>();
					currentMap.put(currentInvariant.ppt.parent.name(), ivl);
				}
				ivl.add(currentInvariant);
			}
			// currentMap is cleared and reused for the next cluster, so a copy is stored; the
			// lists inside are new for each cluster.
			byPoint.add(new HashMap<String, ArrayList<Invariant>>(currentMap));
		}
		
		for ( HashMap<String, ArrayList<Invariant>> c1 : byPoint) {
			for ( HashMap<String, ArrayList<Invariant>> c2 : byPoint) {
				// Identity check; each stored copy is its own object, so only a cluster paired
				// with itself is skipped.
				if ( c1 == c2 )
					continue;
				for ( String currentPoint : c1.keySet() )
				{
					ArrayList<Invariant> iv1 = c1.get( currentPoint );
					ArrayList<Invariant> iv2 = c2.get( currentPoint );
					if ( iv1 == null || iv2 == null )
						continue;
					ret += implicationsForSets( iv1 , iv2 );
					ret += implicationsForSets( iv2 , iv1 );
				}
			}
		}

		return ret;
	}

	/**
	 * The exclusive list holds invariants of s1 with no isSameInvariant match in s2. Each pair
	 * (i1, i2) with an exclusive formula then records "i1=>i" for every exclusive i whose text
	 * differs from i1. Keeping strings in a set means several matching i2 count once; e.g. if a
	 * excludes c and b is unmatched, the result is {"a=>b"}, size 1.
	 */
	int implicationsForSets(ArrayList<Invariant> s1, ArrayList<Invariant> s2) {
		ArrayList<Invariant> exclusive = new ArrayList<Invariant>();
		HashSet<String> implSet = new HashSet<String>();
		for (Invariant i1 : s1 ) {
			boolean bContained = false;
			for ( Invariant i2 : s2 ) {
				if ( i1.isSameInvariant( i2 ) ) {
					bContained = true;
					break;
				}
			}
			if ( !bContained ) {
				exclusive.add( i1 );
			}
		}

		for ( Invariant i1 : s1 ) {
			for ( Invariant i2 : s2 ) {
				if ( i1.isExclusiveFormula(i2) ) {
					for ( Invariant i : exclusive ) {
						if (i.toString().contentEquals(i1.toString()))
							continue;
						implSet.add(i1.toString() + "=>" + i.toString() );
					}
				}
			}
		}

		return implSet.size();
	}

	/**
	 * Maximum distinct (by text) failure count over unmutated logs; 0 when there are none.
	 */
	public float maxFailedInvariants() {
		int falsePositive = 0;
		HashSet<String> failedSet = new HashSet<String>();
		for (String currentLogName : failedInvariants.keySet()) {
			if (currentLogName.startsWith("no_mutation")) {
				failedSet.clear();
				for (Integer clusterIndex : failedInvariants.get(currentLogName)
						.keySet()) {
					for (Invariant iv : failedInvariants.get(currentLogName)
							.get(clusterIndex)) {
						failedSet.add(iv.toString());
					}
				}
				falsePositive = Math.max(falsePositive, failedSet.size());
			}
		}
		return falsePositive;
	}

	/**
	 * Population standard deviation, dividing by the log count, of the unmutated logs' failure
	 * counts, keyed by text like the average.
	 */
	public double stdDevFailedInvariants() {
		float average = avgFailedInvariants();
		float variance = 0;
		float size = 0;
		HashSet<String> failedSet = new HashSet<String>();
		for (String logName : failedInvariants.keySet()) {
			if (logName.startsWith("no_mutation")) {
				failedSet.clear();
				for (Integer clust : failedInvariants.get(logName).keySet()) {
					for (Invariant iv : failedInvariants.get(logName)
							.get(clust)) {
						failedSet.add(iv.toString());
					}
				}
				size++;
				// For example, counts 2 and 4 give an average of 3, a variance of (1+1)/2 = 1 and
				// a result of 1.
				variance += Math.pow(average - (double) failedSet
						.size(), 2.0);
			}
		}
		variance /= size;
		return Math.sqrt(variance);
	}

	/**
	 * Counts invariant texts combined with their program point name, across all clusters, skipping
	 * invariants without a ppt. The same text at two points counts twice; the same text at one
	 * point in two clusters counts once.
	 */
	public int uniqueInvariants() {
		HashSet<String> invs = new HashSet<String>();
		for (int invariantClusterKey : invariants.keySet()) {
			for (Invariant currentInvariant : invariants.get(invariantClusterKey)) {
				if (currentInvariant.ppt != null) {
					invs.add( currentInvariant.toString() + currentInvariant.ppt.name() );
				}
			}
		}

		return invs.size();
	}
}
