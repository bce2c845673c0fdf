package processing;

import daikon.VarInfo;

import zalvidex.Invocation;
import zalvidex.LogModel;
import zalvidex.PptInfo;

import java.util.ArrayList;

import utils.Utils;

// Methods for combining logs through appending values
public class LogAppend
{
	// Methods to append pToAppend to pAppendTo; pAppendTo is modified in place
	public static void append(LogModel pAppendTo, LogModel pToAppend)
	{
	    // New samples are numbered after the current maximum nonce so they cannot collide with
	    // existing ones.
	    long lastNonce = pAppendTo.maxNonce();

		pAppendTo.updateMap();

		// First register the variables of matching points so they can hold the appended samples
		for(Invocation currentFunction : pToAppend.functions())
		{
            // This first pass registers variables on points that already exist, before any samples
            // are added in the second pass.
            PptInfo currentEnter = pAppendTo.getPoint(currentFunction.getEnter().name());
            PptInfo currentExit;
			
			for(PptInfo currentPoint : currentFunction.getExits())
			{
				currentExit = pAppendTo.getPoint(currentPoint.name());
				
				if(currentExit != null)
				{
					for(VarInfo currentVariable : currentPoint.getPpt().var_infos)
					{
						// Derived and static constant variables are skipped; only recorded
						// variables get values.
						if(!currentVariable.isDerived() && !currentVariable.isStaticConstant())
                        {
                            currentExit.addValue(currentVariable);
                        }
					}
				}
			}
			
			if(currentEnter!=null)
			{
				for(VarInfo currentVariable : currentFunction.getEnter().getPpt().var_infos)
				{
					if(!currentVariable.isDerived() && !currentVariable.isStaticConstant())
                    {
                        currentEnter.addValue(currentVariable);
                    }
				}
			}
		}
		
		for(Invocation currentFunction : pToAppend.functions())
		{
            PptInfo currentEnter = pAppendTo.getPoint(currentFunction.getEnter().name());
            PptInfo currentExit;
			
			// Functions unknown to pAppendTo are added whole, with their original nonces, rather
			// than renumbered; as a copy, so clearing pToAppend afterwards (runChicory does) keeps them.
			if(currentEnter == null)
            {
                pAppendTo.addInvocation(currentFunction.clone());
            }
			else
			{
				for(PptInfo currentPoint : currentFunction.getExits())
				{
					currentExit = pAppendTo.getPoint(currentPoint.name());
					
					if(currentExit != null)
					{
						// Each exit nonce gets one new nonce, and the matching enter sample is
						// copied under the same number so enter and exit stay paired. If the exit
						// point is missing, that exit's samples and their enter samples are
						// dropped.
						for(Long currentNonce : currentPoint.nonces())
						{
							lastNonce++;
							
							// Copy the exit and enter samples under a fresh nonce
							currentExit.addSample(Utils.translateSample(currentPoint, currentExit, currentPoint.getSample(currentNonce)), lastNonce);
							
							currentEnter.addSample(Utils.translateSample(currentFunction.getEnter(), currentEnter, currentFunction.getEnter().getSample(currentNonce)), lastNonce);
						}
					}
				}
			}
		}
	}
	
	// Methods to append all of the LogModels of pModelsToAppend, in list
	// order, onto the first one, which is returned
	public static LogModel appendAll(ArrayList<LogModel> pModelsToAppend)
	{
		LogModel to;
		
		// An empty list yields null; the first model is altered in place and returned.
		if(pModelsToAppend.size()==0)
        {
            return null;
        }
		
		to = pModelsToAppend.get(0);
		
		for(int i = 1; i < pModelsToAppend.size(); i++)
        {
            append(to, pModelsToAppend.get(i));
        }
		
		return to;
	}
}
