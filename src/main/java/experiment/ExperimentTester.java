package experiment;

import daikon.FileIO;

import java.io.File;

import java_interop.ClassUtils;

/**
 * Utility class for working with results outside of the GUI
 * 
 */
public class ExperimentTester {

	/**
	 * Builds a 'representative' set of Latex formatted results.
	 */
	static void buildResultsLaTeX() {
		// Set before the results file is read; the stored invariants depend on Daikon's
		// declaration format.
		FileIO.new_decl_format = true;
		ExperimentResult[] result = (ExperimentResult[]) ClassUtils
				.objectFromFile(new File("results.dat"));

		// The baseline is the smallest distinct-invariant count among single-cluster random
		// splits; if there are none, it stays at Integer.MAX_VALUE.
		int minInvariants = Integer.MAX_VALUE;
		for (ExperimentResult currentResult : result) {
			if (currentResult != null
					&& currentResult.getName().contains("Random split")
					&& currentResult.getName().contains("1 clusters")) {
				minInvariants = Math.min(currentResult.uniqueInvariants(),
						minInvariants);
			}
		}

		for (ExperimentResult currentResult : result) {
			if (currentResult != null) {
				// Splits the result name into algorithm, cluster count (Clique: rho and resolution)
				// and an optional distance metric; when only two fields come out, the metric
				// column is printed as "-".
				String texEntries[] = currentResult.getName()
						.replaceAll(" clusters  ", ";").replace(" with ", ";")
						.replace("CLIQUE ", "CLIQUE;").replace("with ", "")
						.replace(" as distance metric", ";")
						.replace("medoids ", "medoids;").replace("split ", "split;")
						.split(";");
				// The last column is invariants gained over the baseline per average false
				// positive, using float division.
				System.out.println(texEntries[0] + " & " + texEntries[1]
						+ " & " + ( texEntries.length == 2 ? " - " : texEntries[2]) + " & "
						+ currentResult.detectedMutants() + " & "
						+ (currentResult.uniqueInvariants() - minInvariants)
						+ " & " + currentResult.avgFailedInvariants() + " & "
						+ currentResult.implicationInvariants() + " & "
						+ (currentResult.uniqueInvariants() - minInvariants)
						/ currentResult.avgFailedInvariants());
			}
		}

	}

	public static void main(String[] args) {
		buildResultsLaTeX();
	}
}
