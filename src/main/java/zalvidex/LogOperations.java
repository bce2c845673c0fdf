/*
 * Prepares a LogModel's variables for invariant processing, working in place on the model's
 * points. The three remove methods each apply a VarCondition through FilterValues to every
 * function's enter and exit points and return the same model. augmentForProcessing strips derived
 * and prestate variables, then gives every exit point a prestate copy of each enter variable,
 * filled from the enter sample with the same nonce. generateDerivedValues maps each Daikon point's
 * invariants back to a function by base name and asks that function to derive the invariant's
 * variables.
 */
package zalvidex;

import daikon.PptMap;
import daikon.PptTopLevel;
import daikon.VarInfo;
import daikon.derive.ValueAndModified;
import daikon.inv.Invariant;

public class LogOperations {
	
	/**
	 * This function takes a previously unprepared LogModel and augments it (modifying it in-place)
	 * 
	 * Derived and prestate variables are removed first. Then, for every variable of each
	 *  function's enter point, a prestate variable is added to each exit point, holding the
	 *  enter point's value for the sample with the same nonce.
	 */
	public static void augmentForProcessing(LogModel pToAugment) {
		Object currentValue = null;
		removeDerived(pToAugment);
		removePrestate(pToAugment);
		
		for (Invocation currentFunction : pToAugment.functions()) {
            for (VarInfo currentVariable : currentFunction.getEnter().getPpt().var_infos) {
                currentValue = null;
                // A static constant's prestate copy holds the constant's own value.
                if (currentVariable.is_static_constant) {
	                currentValue = currentVariable.constantValue();
                }
                // The copy takes the prestate form of the enter variable's name plus its types and
                // comparability, and is linked back to the enter variable through postState.
                VarInfo newVariable = new VarInfo(
	                    currentVariable.prestate_name(),
	                    currentVariable.rep_type,
	                    currentVariable.file_rep_type,
	                    currentVariable.comparability,
	                    currentVariable.is_static_constant,
	                    currentValue,
	                    currentVariable.aux);
                newVariable.postState = currentVariable;             		
                for (PptInfo ex : currentFunction.getExits()) {					
                	ex.addValue(newVariable);
                	// For each exit sample, value and modified flag come from the enter sample
                	// with the same nonce, e.g. exit nonce 7 reads the enter point's sample 7; the
                	// enter point must hold a sample for every exit nonce.
                	for (long currentNonce : ex.nonces()) {
    	                ex.setValue(
    	                		newVariable, 
    	                		currentNonce, 	                		
	                		    new ValueAndModified(
	                		    	currentFunction.getEnter().getSample(currentNonce).contents().getValue(currentVariable), 
	                		    	currentFunction.getEnter().getSample(currentNonce).contents().getModified(currentVariable))
                		);

    	                // For a static constant the loop stops after its first nonce, so setValue
    	                // runs for that one sample only.
    	                if (newVariable.isStaticConstant()) {
    	                	break;
    	                }
                	}  
				}   
			}
		}
	}
	
	public static void generateDerivedValues(LogModel pLogModel, PptMap pPoints) {
		Invocation matchingFunction = null;
		for (PptTopLevel currentPoint : pPoints.all_ppts()) {
            // The function lookup runs once per invariant, not once per point; a point without
            // invariants derives nothing.
            for (Invariant currentInvariant : currentPoint.getInvariants()) {
            	String functionName = currentPoint.name();
            	// Point names are cut to the text before ":::" to compare with function names; a
            	// name without ":::" is used whole.
            	if (functionName.contains(":::")) {
            		functionName = functionName.split(":::")[0];
            	}
                matchingFunction = null;
                for (Invocation currentFunction : pLogModel.functions()) {
                	if (currentFunction.name().equals(functionName)) {
                		matchingFunction = currentFunction;
                		break;
                	}
                }
                if (matchingFunction != null) {
                	for (VarInfo currentVariable : currentInvariant.ppt.var_infos) {
                		// Every variable of the invariant's own point is derived, each tagged with
                		// the Daikon point's full name.
                		matchingFunction.DeriveVar(currentVariable, currentPoint.name());
                	}
                }
            }
	    }	
	}

	public static LogModel removeConstants(LogModel pLogToClean) {
		VarCondition constantFilter = new VarCondition() {
			@Override
			public boolean Applies(VarInfo pVariable) {
				return pVariable.isStaticConstant();
			}
		};
    	// Points that belong to no function are left unfiltered.
    	for (Invocation currentFunction : pLogToClean.functions()) {
    		currentFunction.getEnter().FilterValues(constantFilter);
			for (PptInfo currentExit : currentFunction.getExits()) {
				currentExit.FilterValues(constantFilter);
			}                	
                
		}
		return pLogToClean;		
	}
	
	public static LogModel removeDerived(LogModel pLogToClean) {
		VarCondition derivedFilter = new VarCondition() {
			@Override
			public boolean Applies(VarInfo pVariable) {
				return pVariable.isDerived();
			}
		};
    	for (Invocation currentFunction : pLogToClean.functions()) {
    		currentFunction.getEnter().FilterValues(derivedFilter);
			for (PptInfo currentExit : currentFunction.getExits()) {
				currentExit.FilterValues(derivedFilter);
			}                	
                
		}
		return pLogToClean;		
	}
	
	public static LogModel removePrestate(LogModel pLogToClean) {
     	VarCondition prestateFilter = new VarCondition() {
			@Override
			public boolean Applies(VarInfo pVariable) {
				return pVariable.isPrestate();
			}
		};
		
    	for (Invocation currentFunction : pLogToClean.functions()) {
    		currentFunction.getEnter().FilterValues(prestateFilter);
			for (PptInfo currentExit : currentFunction.getExits()) {
				currentExit.FilterValues(prestateFilter);
			}                	
                
		}
		return pLogToClean;
	}
}
