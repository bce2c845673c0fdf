// Stand-in for the outcome of checking one sample against an invariant (see README, "Stand-ins").
package daikon.inv;

/**
 * Unlike Daikon's InvariantStatus, this stub has no WEAKENED, as its invariants never weaken.
 */
public enum InvariantStatus { NO_CHANGE, FALSIFIED }
