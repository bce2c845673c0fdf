package clustering.algorithm;

import clustering.LogAlgorithm;
import clustering.distance.DistanceAccumulator;

import zalvidex.Invocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @brief Base class for algorithms that split logs.
 *
 */
public abstract class LogSplitter extends LogAlgorithm 
implements Serializable {
    
    /**
     * Subclasses are used by cloning, calling instantiate on an invocation to build their model,
     * then calling split on invocations with the same exit names. The metric must be set before
     * instantiate or split where distances are evaluated. split returns a new list of invocations.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Clone me.
     */
    @Override
    public abstract LogSplitter clone();
    
    /**
     * Notify this splitter to instantiate on pending client data
     * (to-be-split data). 
     * @param pInvocation Notify implementation of succeeding client data 
     * (split should operate on pInvocation).
     */
    public abstract void instantiate(Invocation pInvocation);

    /**
     * Set distance metric. In general, this doesn't do much unless the
     * log splitting algorithms evaluates distances at all.
     * @param pMetric Distance metric to select
     */
    public abstract void setDistanceMetric(DistanceAccumulator pMetric);
    
    /**
     * Split intoSplit into multiple invocations.
     *
     * @param intoSplit Input Log. Not modified.
     * @return List of split invocations
     */
    public abstract ArrayList<Invocation> split(Invocation intoSplit);   
    
    /**
     * Return a string identifying me.
     * @return Description of this splitter
     */
    @Override
    public abstract String toString();
}
