package configuration;

import java.io.Serializable;

/**
 * Holds one option: its name, description, value type, default and current value. A null value
 * type marks a boolean flag whose value must then be a Boolean.
 */
public class CommandlineOption implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/// Current value of the field
	volatile Object currentValue;
	
	/// Default value of the field
	volatile Object defaultValue;
	
	/// Description for the parameter. If no description exists, leave as null
	volatile String parameterDescription;
	
	/// Name for the parameter
	volatile String parameterName;
	
	/// Type of the parameter. Use null in case of a boolean parameter
	volatile Class<?> valueType;
	
	/**
	 * Constructor 
	 * @param pName Field name (including derivative code)
	 * @param pDescription Description for the field
	 * @param pValueType Value class for the field
	 * @param pDefaultValue Default (and initial) value for the field
	 */
	public CommandlineOption(String pName, String pDescription, Class<?> pValueType, Object pDefaultValue) {
		this.parameterName = pName;
		this.parameterDescription = pDescription;
		this.valueType = pValueType;
		this.currentValue = pDefaultValue;
		this.defaultValue = pDefaultValue;
	}
	
	/**
	 * Safely clones the current object
	 */
	@Override
	public CommandlineOption clone() {
		// Keeps the shared default and copies the current value reference, so value objects such
		// as a FileSelection stay shared between the clone and this option.
		CommandlineOption ret = new CommandlineOption(parameterName, parameterDescription, valueType, defaultValue);
		ret.currentValue = currentValue;
		return ret;
	}

	/**
	 * @return Description for the parameter (null for no description)
	 */
	public String getParameterDescription() {
		return parameterDescription;
	}

	/**
	 * @return Name for the parameter (never null)
	 */
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * @return Type of the parameter. null in case of boolean parameter
	 */
	public Class<?> getParameterType() {
		return valueType;
	}

	/**
	 * @return Current value
	 */
	public Object getValue() {
		return currentValue;
	}
	
	/**
	 * @return True if current value differs from the default one (false otherwise)
	 */
	public boolean hasChanged() {
		// Compares with equals(), so an equal but distinct value object counts as unchanged.
		return !java.util.Objects.equals(currentValue, defaultValue);
	}
	
	/**
	 * Sets the current value
	 * @param v New value
	 * @return Current object
	 */
	public CommandlineOption setValue(Object v) {
		// The value type is not checked, so callers must pass an object matching the parameter
		// type, or a Boolean for flags.
		currentValue = v;
		return this;
	}
}
