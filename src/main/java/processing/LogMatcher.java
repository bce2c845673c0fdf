package processing;

import daikon.VarInfo;

import zalvidex.PptInfo;

import java.util.regex.Pattern;

import utils.Utils;

// A lightweight wrapper that matches names and values against a regex or a literal string
public class LogMatcher
{
	String patternText;
	Pattern pattern;
	
	/**
	 * If pPattern is not a valid regex, pattern stays null and only literal equality is used. A null
	 * or empty pPattern is a wildcard: it matches every name, and match(Object) lets every value pass.
	 */
	LogMatcher(String pPattern)
	{
		this.patternText = pPattern;
		
		try
        {
            pattern = Pattern.compile((pPattern == null || pPattern.length() == 0) ? ".*" : pPattern);
        }
		catch(Exception e)
        {
            // Nothing to do here; pPattern is a non-regex string
        }
	}
	
	public boolean match(Object pValue)
	{
		if(this.patternText == null || this.patternText.length() == 0)
		{
			return true;
		}
		else
		{
			// If the object passed matches the string description of this matcher then we're good
			try
			{
				final String valueString = Utils.logValueToString(pValue);
				
				// If either the raw string matches or the pattern string matches, we have a match
				return (this.pattern != null && this.pattern.matcher(valueString).matches()) || valueString.contentEquals(this.patternText);
			}
			catch(Exception e)
			{
				return false;
			}
		}
	}
	
	public boolean match(PptInfo pPoint)
	{
		// A null pattern here means the text was not a valid regex.
		if(this.pattern == null)
		{
			return pPoint.name().contentEquals(this.patternText);
		}
		else
		{
			return this.pattern.matcher(pPoint.name()).matches() || pPoint.name().contentEquals(this.patternText);
		}
	}
	
	public boolean match(VarInfo pVariable)
	{
		if(this.pattern == null)
        {
            return pVariable.name().contentEquals(this.patternText);
        }
		else
        {
            return this.pattern.matcher(pVariable.name()).matches() || pVariable.name().contentEquals(this.patternText);
        }
	}
}
