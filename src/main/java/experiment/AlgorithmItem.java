package experiment;

import clustering.LogAlgorithm;

import configuration.CommandlineOption;
import configuration.Settings;

/**
 * Helper class for displaying algorithm selections in a combo box.
 * 
 */
public class AlgorithmItem {
	/**
	 * Algorithm represented by this item.
	 */
	LogAlgorithm algorithm;

	/**
	 * Settings to be used when creating instances of the encapsulated
	 * algorithm.
	 */
	Settings classSettings;

	/**
	 * Creates an algorithm item which holds the algorithm.
	 * 
	 * @param pAlgorithm
	 *            the algorithm to be encapsulated
	 */
	public AlgorithmItem(LogAlgorithm pAlgorithm) {
		algorithm = pAlgorithm;

		// The algorithm's default settings are extended with an "enabled" flag, off by default;
		// ExperimentView reads this flag to decide which items run, so removing it breaks the run
		// button.
		classSettings = algorithm.defaultSettings();
		classSettings.add(new CommandlineOption("enabled",
				"Enable this algorithm", Boolean.class, false));
	}

	/**
	 * Returns the encapsulated algorithm. The returned object IS NOT
	 * CONFIGURED !
	 * 
	 * @return the encapsulated algorithm. The object will be a LogAlgorithm.
	 */
	public Object getObject() {
		// The same instance is returned on every call, so any state set on it is shared by all
		// callers.
		return algorithm;
	}

	/**
	 * Gets the settings that will be used when creating instances of the
	 * encapsulated algorithm.
	 * 
	 * @return the settings needed by the current algorithm, configured with
	 *         this item's values
	 */
	public Settings getSettings() {
		return classSettings;
	}

	/**
	 * Returns the string representation of this item, which is the name of the
	 * encapsulated algorithm's class.
	 * 
	 * @return the algorithm's class name.
	 */
	public String toString() {
		// Shown in the combo box as the fully qualified class name, for example
		// "clustering.algorithm.Clique".
		return algorithm.getClass().getName();
	}
}
