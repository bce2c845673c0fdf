package configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copy-on-write storage lets readers iterate while the table edits options. Lookups go by
 * parameter name.
 */
public class Settings extends CopyOnWriteArrayList<CommandlineOption> {
	private static final long serialVersionUID = 1L;

	public Settings() {}
	
	public Settings(List<CommandlineOption> pNewSettings) {
		super(pNewSettings);
	}
	
	/**
	 * Retrieves a list of settings that is the intersection of the current settings and the ones to keep
	 * @param pToKeep Settings to keep
	 * @return Settings object containing a subset of the innerly held settings
	 */
	public Settings filter(Settings pToKeep) {
		Settings ret = new Settings();
		CommandlineOption currentOption;

		for (int currentIndex = 0; currentIndex < size(); currentIndex++)
			if (pToKeep.get((currentOption = get(currentIndex)).getParameterName())!=null)
				ret.add(currentOption.clone());
		
		return ret;
	}
	
	/**
	 * Retrieves the command line option named "pSettingName"
	 * @param pSettingName Name of the functionality to take the value for
	 * @return Value of the setting named "pSettingName". null otherwise
	 */
	public CommandlineOption get(String pSettingName) {
		for (int currentIndex = 0; currentIndex < size(); currentIndex++) {
			CommandlineOption currentSetting = get(currentIndex); 
			// Returns the first exact match. A null name throws.
			if (currentSetting.getParameterName().compareTo(pSettingName)==0)
				return currentSetting; 
		}
		
		return null;
	}

	/**
	 * @return Command line options for all non-default parameters
	 */
	public String[] getOptions() {
		ArrayList<String> generatedParameters = new ArrayList<String>();
		CommandlineOption currentOption;
		
		for (int currentIndex = 0; currentIndex < this.size(); currentIndex++) {
			currentOption = get(currentIndex);
			// Unchanged options are skipped. Typed options become name plus value, such as "--x="
			// with 5 giving "--x=5". Flags add only their name, and only when true.
			if (currentOption.hasChanged())
				// Parameter is not boolean
				if (currentOption.getParameterType()!=null)
					generatedParameters.add(currentOption.getParameterName() + currentOption.getValue());
				else if((Boolean)currentOption.getValue()==true)
					generatedParameters.add(currentOption.getParameterName());
		}
		return generatedParameters.toArray(new String[generatedParameters.size()]);
	}
	
	/**
	 * Removes the setting whose name matches "pToRemove"
	 * @param pToRemove String to remove from the list
	 * @return New settings object holding copies of the remaining options
	 */
	public Settings remove(String pToRemove) {
		return removeSettings(new String[] {pToRemove});
	}
	
	/**
	 * Removes the setting options whose names are in "pSettingsToRemove"
	 * @param pSettingsToRemove Setting options to be removed from the list 
	 * @return New settings object holding copies of the remaining options
	 */
	public Settings removeSettings(String[] pSettingsToRemove) {
		Settings ret = new Settings();
		CommandlineOption currentOption;
		boolean bContained;
		
		for (int currentIndex = 0; currentIndex < size(); currentIndex++) {
			currentOption = get(currentIndex);

			bContained = false;
			for (String s: pSettingsToRemove)
				bContained |= (s.compareTo(currentOption.parameterName)==0);
			if (!bContained)	
				ret.add(currentOption.clone());
		}
		return ret;		
	}
}
