package processing;

import daikon.VarInfo;
import daikon.util.Triple;

import zalvidex.LogModel;
import zalvidex.PptInfo;

import java.util.ArrayList;

import utils.Utils;

// Methods to find items in a log that match given the constraints
public class LogGrep
{
	// grep finds all elements of pModel that have a function name matching
	// pFunctionRegex, a variable name that matches pVariableRegex, and a
	// value that matches pValue. Returns a list of Triples where the
	// x() is a function name, the y() is a variable name, and the z()
	// is a value
	public static ArrayList<Triple<String, String, String>> grep(LogModel pModel, String pFunctionRegex, String pVariableRegex, String pValue)
	{
		// An empty or null pattern matches everything, so empty arguments act as wildcards.
		final LogMatcher valueMatcher = new LogMatcher(pValue);
		final LogMatcher variableNameMatcher = new LogMatcher(pVariableRegex);
		final LogMatcher functionNameMatcher = new LogMatcher(pFunctionRegex);

		// A list of results, (function, variable, value) tuples
		ArrayList<Triple<String, String, String>> ret = new ArrayList<>();

		for(PptInfo currentPoint : pModel.points())
		{
			if(functionNameMatcher.match(currentPoint))
			{
				for(VarInfo currentVariable : currentPoint.getPpt().var_infos)
				{
					if(variableNameMatcher.match(currentVariable))
					{
						// One triple is produced per matching sample, so repeated values give
						// repeated entries.
						for(Long nonce : currentPoint.nonces())
						{
							final Object currentValue = currentPoint.getValue(nonce, currentVariable);

							if(valueMatcher.match(currentValue))
							{
								// Values that logValueToString cannot convert are silently left
								// out of the result.
								try
								{
									ret.add(new Triple<>(currentPoint.name(), currentVariable.name(), Utils.logValueToString(currentValue)));
								}
								catch(Exception e)
								{
								    // Ignore it if the value can't be converted to a String
								}
							}
						}
					}
				}
			}
		}

		return ret;
	}
}
