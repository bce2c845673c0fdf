package configuration;

import daikon.util.Option;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DaikonClassOptions implements Serializable {
	private final Settings m_options = new Settings();

	/**
	 * Constructor (from a class)
	 * @param pClass Class to initialize in order to book options for Daikon
	 */
	public DaikonClassOptions(Class<?> pClass) {
		synchronized (m_options) {
			for (Field currentField : pClass.getDeclaredFields()) {
				try {
					Option option = currentField.getAnnotation(Option.class); 
					if (option != null) {
						// Passing the class to Field.get only works for static fields; instance
						// fields throw and are skipped.
						m_options.add(new CommandlineOption("--" + currentField.getName().replace('_', '-') + "=", option.value(), currentField.getType(), currentField.get(pClass)));
					}
				} catch (Exception e) {
					// Fail silently
				}
			}
		}
	}
	
	public Settings getSettings() {
		synchronized (m_options) {
			return m_options;
		}
	}
}
