package zalvidex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents the structure of a single log file
 * 
 * It is essentially a collection of point declarations and invocations (samples) 
 * of the program.
 *
 */
public final class LogModel implements Serializable {
	private static final long serialVersionUID = 1L;	
	private final HashMap<String, PptInfo> definitionMap = new HashMap<String, PptInfo>();
	private final ArrayList<PptInfo> definitions;	
	private final HashMap<String, Invocation> functionMap = new HashMap<String, Invocation>();
	private final ArrayList<Invocation> functions;
	
	/**
	 * Construct a new LogModel from a specified array of definitions and functions
	 */
	public LogModel(ArrayList<PptInfo> pDefinitions, ArrayList<Invocation> pFunctions) {
		// Every member locks definitionMap, so this one lock guards both lists and both maps.
		synchronized(definitionMap) {
			// The lists given here are used as they are, not copied, so changes to them change the
			// model.
			definitions = pDefinitions;
			functions = pFunctions;
			updateMap();
		}
	}
	
	/**
	 * Add a single function invocation to the model, and the associated definitions
	 * 
	 * If the invocation has points already declared, their definitions will be replaced
	 */
	public void addInvocation(Invocation pInvocation) {
		synchronized(definitionMap) {
			// Definitions with the same name as the new enter or exit points are taken out first,
			// so the new ones replace them and are not added twice. They are found in the list, as
			// the map leaves out points with no samples.
			for (int i = definitions.size() - 1; i >= 0; i--) {
				String currentName = definitions.get(i).name();
				if (currentName.equals(pInvocation.getEnter().name()) || pInvocation.getExit(currentName) != null) {
					definitions.remove(i);
				}
			}
			// An earlier invocation with the same name is likewise replaced.
			Invocation oldFunction = functionMap.get(pInvocation.name());
			if (oldFunction != null) {
				functions.remove(oldFunction);
			}
			points().add(pInvocation.getEnter());
			definitionMap.put(pInvocation.getEnter().name(), pInvocation.getEnter());
			for (PptInfo currentExit : pInvocation.getExits()) {
				definitions.add(currentExit);
				definitionMap.put(currentExit.name(), currentExit);				
			}
			functions().add(pInvocation);
			functionMap.put(pInvocation.name(), pInvocation);
		}
	}

	public void clear() {
		synchronized(definitionMap) {
			for (PptInfo currentDefinition : definitions) {
				currentDefinition.clear();
			}
			functions.clear();
			definitions.clear();
			definitionMap.clear();
			functionMap.clear();
		}
	}
	
	@Override
	public LogModel clone() {
		synchronized(definitionMap) {
			ArrayList<Invocation> newFunctions = new ArrayList<Invocation>();
			ArrayList<PptInfo> newExits;
			HashMap<String, PptInfo> newDefinitionMap = new HashMap<String, PptInfo>();
			for (PptInfo p : definitions) {
				// Exits are looked up by name in the fresh map, so the cloned invocations point at
				// the cloned definitions and not at the old ones.
				PptInfo pnew = p.clone();
				newDefinitionMap.put(pnew.name(), pnew);
			}
			for (Invocation currentFunction : functions) {
				newExits = new ArrayList<PptInfo>();
				for (PptInfo p : currentFunction.getExits()) {
					newExits.add(newDefinitionMap.get(p.name()));
				}
				newFunctions.add(new Invocation(newDefinitionMap.get(currentFunction.getEnter().name()), newExits));
			}
			return new LogModel(new ArrayList<PptInfo>(newDefinitionMap.values()), newFunctions);
		}
	}

	public LogModel cloneDefinitions() {
		synchronized(definitionMap) {
			ArrayList<Invocation> newFunctions = new ArrayList<Invocation>();
			HashMap<String, PptInfo> newDefinitionMap = new HashMap<String, PptInfo>();
			for (PptInfo p : definitions) {
				// Keeps only the definitions; the copy has no functions.
				PptInfo pnew = p.cloneDefinition();
				newDefinitionMap.put(pnew.name(), pnew);
			}
			return new LogModel(new ArrayList<PptInfo>(newDefinitionMap.values()), newFunctions);
		}
	}

	/**
	 * Returns the live list; the lock is released on return, so callers that change it are not
	 * guarded.
	 */
	public final ArrayList<Invocation> functions() {
		synchronized(definitionMap) {
			return functions;
		}
	}
	
	public Invocation getFunction(String name) {
		synchronized (definitionMap) {
			return functionMap.get(name);
		}
	}
	
	public PptInfo getPoint(String name) {
		synchronized (definitionMap) {
			return definitionMap.get(name);
		}
	}
	
	/**
	 * Returns the highest nonce in the model
	 */
	public long maxNonce() {
		synchronized (definitionMap) {
			// Starts at 0, so an empty model, or one where every nonce is negative, gives 0.
			long ret = 0;
			for (PptInfo currentDefinition : points()) {
				for (long currentNonce : currentDefinition.nonces()) {
					ret = Math.max(ret, currentNonce);
				}
			}
			return ret;
		}
	}
	
	public int numSamples() {
		synchronized (definitionMap) {
			int ret = 0;
			for (Invocation currentFunction : functions()) {
				// Sums sizes over functions only, so samples at points outside any function are
				// not counted.
				ret += currentFunction.size();
			}
			return ret;
		}
	}

	public final ArrayList<PptInfo> points() {
		synchronized(definitionMap) {
			return definitions;
		}
	}
	
	public void updateMap() {
		synchronized(definitionMap) {
			for (PptInfo currentDefinition : definitions) {
				// Points with no samples are left out of the name map, so getPoint gives null for
				// them though they stay in points().
				if (currentDefinition.numPoints() > 0) {
					definitionMap.put(currentDefinition.name(), currentDefinition);
				}
			}
			for (Invocation currentFunction : functions) {
				functionMap.put(currentFunction.name(), currentFunction);
			}
		}
	}
}
