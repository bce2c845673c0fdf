package processing;

import daikon.VarInfo;
import daikon.derive.ValueAndModified;

import zalvidex.LogModel;
import zalvidex.PptInfo;

import utils.Utils;

/**
 * Replacement is done in place on pLog, which is also returned.
 */
public class LogReplace
{
	// Methods for altering specific usages of a value
	
	// Replace values equal to pValue (all values if it is empty) with
    // pReplaceWith for all elements of pLog at pFunctionRegex and pVariableRegex
	public static LogModel replace(LogModel pLog, String pFunctionRegex, String pVariableRegex, String pValue, Object pReplaceWith)
	{
		final LogMatcher variableMatcher = new LogMatcher(pVariableRegex);
		final LogMatcher functionMatcher = new LogMatcher(pFunctionRegex);
		
		for(PptInfo currentPoint : pLog.points())
		{
			if(functionMatcher.match(currentPoint))
			{
				for(VarInfo currentVariable : currentPoint.getPpt().var_infos)
				{
					if(variableMatcher.match(currentVariable))
					{
						for(Long currentNonce : currentPoint.nonces())
						{
							try
							{
								String currentValue = Utils.logValueToString(currentPoint.getValue(currentNonce, currentVariable));

								// The value test here is literal equality only, not a regex. An
								// empty pValue replaces every value, and a null one throws,
								// is caught, and replaces nothing.
								if(pValue.isEmpty() || currentValue.contentEquals(pValue))
                                {
                                    // The existing modified flag is kept; only the value changes.
                                    currentPoint.setValue(currentVariable, currentNonce, new ValueAndModified(pReplaceWith, currentPoint.getModified(currentNonce, currentVariable)));
                                }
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
		
		return pLog;
	}
}
