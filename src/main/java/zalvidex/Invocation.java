package zalvidex;

import daikon.VarInfo;
import daikon.derive.ValueAndModified;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import utils.Utils;

/**
 * One recorded call site: a single enter point and its exit points. Every access locks the exits
 * list.
 */
public class Invocation implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;
    private final PptInfo enter;

    private final ArrayList<PptInfo> exits = new ArrayList<PptInfo>();

    Invocation(PptInfo pEnterPoint, Collection<PptInfo> pExitPoints)
    {
        // Final fields are assigned inside the lock, so the lock covers only exits.addAll.
        synchronized (this.exits)
        {
            this.enter = pEnterPoint;
            this.exits.addAll(pExitPoints);
        }
    }

    void addExit(PptInfo pExit)
    {
        synchronized (this.exits)
        {
            this.exits.add(pExit);
        }
    }

    public void clear()
    {
        synchronized (this.exits)
        {
            this.enter.clear();
            for (PptInfo p : this.exits)
            {
                p.clear();
            }
        }
    }

    @Override
    public Invocation clone()
    {
        ArrayList<PptInfo> exitClones = new ArrayList<PptInfo>();
        synchronized (this.exits)
        {
            for (PptInfo p : this.exits)
                exitClones.add(p.clone());
            return new Invocation(this.enter.clone(), exitClones);
        }
    }

    /**
     * Builds a copy with point definitions only, made through cloneDefinition.
     */
    public Invocation cloneDefinitions()
    {
        ArrayList<PptInfo> exitDefinitions = new ArrayList<PptInfo>();
        synchronized (this.exits)
        {
            for (PptInfo p : this.exits)
                exitDefinitions.add(p.cloneDefinition());
            return new Invocation(this.enter.cloneDefinition(), exitDefinitions);
        }
    }

    /**
     * Adds pVarToDerive and its computed values for every nonce to the points where it is missing.
     * Null or already-present variables do nothing; non-derived variables trip the assert.
     */
    public void Derive(VarInfo pVarToDerive, PptInfo pFromPoint)
    {

        Object value = null;
        /* If the derived var we are looking for is already in the program point, do nothing */
        synchronized (this.exits)
        {
            boolean inExit = pFromPoint.getPpt().is_exit();
            VarInfo vContained;
            if (pVarToDerive == null)
                return;
            if ((vContained = pFromPoint.getPpt().find_var_by_name(
                    pVarToDerive.name())) != null)
            {
                return;
            }

            /*
             * Attempt to re-derive it if it is dynamically derivable (ie:
             * rep_type is C array)
             */
            if (pVarToDerive.isDerived())
            {

                /* Ensure all the bases for this derived variable are there first */
                /*
                 * FIXME: possible problem with re-per invocation having maybe
                 * too much recursive work. parhaps save off pointers to
                 * dependencies,or re-write not a high priority
                 */
                for (VarInfo vCurrentBase : pVarToDerive.derived.getBases())
                {
                    /* Make sure each of our base variables are derived */
                    if (pFromPoint.getPpt().find_var_by_name(
                            vCurrentBase.name()) == null)
                    {
                        /*
                         * If it is not currently derived, re-retrieve the base
                         * var as may have a propper post-state type of equality
                         */
                        Derive(vCurrentBase, pFromPoint);
                    }
                    // A missing base, even after recursive derivation, abandons the variable
                    // silently.
                    VarInfo vBaseFound = pFromPoint.getPpt().find_var_by_name(
                            vCurrentBase.name());
                    if (vBaseFound == null)
                        return;
                    // Rewrites the base's value_index in place, on the caller's VarInfo, to match
                    // this sample's layout.
                    vCurrentBase.value_index = vBaseFound.value_index;
                }
            }
            else
            {
                assert (false);
                return;
            }
            // A post-state variable at an exit is computed from that exit's own samples only.
            if (inExit && !pVarToDerive.isPrestate())
            {
                /*
                 * Non-constant derivation, derive this type on the exit point
                 * we were passed
                 */
                pFromPoint.addValue(pVarToDerive);

                for (long currentNonce : pFromPoint.nonces())
                {
                    ValueAndModified derivedValue = pVarToDerive.derived
                            .computeValueAndModified(pFromPoint
                                    .getSample(currentNonce).contents());
                    pFromPoint.setValue(pVarToDerive, currentNonce,
                            derivedValue);
                }

            }
            else
            {
                /*
                 * For non-constant derivations on entry points, ensure the
                 * Invocation ends up with a pre-state, with the value at enter
                 * and the post-state set to the same value
                 */
                if (pVarToDerive.isPrestate())
                {
                    // For a prestate request, the work switches to the matching post-state VarInfo,
                    // the enter point's own one where the enter already has it.
                    pVarToDerive = pVarToDerive.postState;
                    if ((vContained = getEnter().getPpt().find_var_by_name(
                            pVarToDerive.name())) != null)
                        pVarToDerive = vContained;
                }

                // Static constants are not sampled, so compute their value
                // from the first sample of an exit point
                for (PptInfo currentExit : getExits())
                {
                    // Static constants are not sampled, so their value comes from the first sample
                    // of an exit; a later exit overwrites an earlier one.
                    if (pVarToDerive.is_static_constant)
                    {
                        Iterator<Long> nonceIterator = currentExit.nonces()
                                .iterator();
                        if (nonceIterator.hasNext())
                        {
                            long currentNonce = nonceIterator.next();
                            value = pVarToDerive.derived
                                    .computeValueAndModified(
                                            currentExit.getSample(currentNonce)
                                                    .contents()).value;
                        }
                    }
                }
                VarInfo vDerivedPreState = new VarInfo(
                        pVarToDerive.prestate_name(), pVarToDerive.rep_type,
                        pVarToDerive.file_rep_type,
                        pVarToDerive.comparability,
                        pVarToDerive.is_static_constant,
                        pVarToDerive.is_static_constant ? value : null,
                        pVarToDerive.aux);

                vDerivedPreState.postState = pVarToDerive;

                /* Do it on entry, pre/post states are set to same */
                getEnter().addValue(pVarToDerive);

                for (long currentNonce : getEnter().nonces())
                {
                    ValueAndModified derivedValue = pVarToDerive.derived
                            .computeValueAndModified(getEnter()
                                    .getSample(currentNonce).contents());
                    getEnter().setValue(pVarToDerive, currentNonce,
                            derivedValue);
                }

                /*
                 * Do it on each exit, saving the 'pre' copy on each exit in the
                 * body
                 */
                for (PptInfo currentExit : getExits())
                {
                    currentExit.addValue(vDerivedPreState);
                    currentExit.addValue(pVarToDerive);
                    // The exit's pre copy is computed from the enter sample of the same nonce, so
                    // each exit's nonces must also exist at enter.
                    for (long currentNonce : currentExit.nonces())
                    {
                        ValueAndModified derivedValue = pVarToDerive.derived
                                .computeValueAndModified(getEnter()
                                        .getSample(currentNonce).contents());
                        currentExit.setValue(vDerivedPreState, currentNonce,
                                derivedValue);
                    }
                    for (long currentNonce : currentExit.nonces())
                    {
                        ValueAndModified derivedValue = pVarToDerive.derived
                                .computeValueAndModified(currentExit
                                        .getSample(currentNonce).contents());
                        currentExit.setValue(pVarToDerive, currentNonce,
                                derivedValue);

                    }
                }
            }

        }
    }

    public void DeriveVar(VarInfo pVarToDerive, String pPointName)
    {
        synchronized (this.exits)
        {
            if (pPointName.contentEquals(getEnter().name()))
            {
                Derive(pVarToDerive, enter);
            }
            else
            {
                for (PptInfo p : exitsWith(pPointName))
                    Derive(pVarToDerive, p);
            }
        }
    }

    /**
     * Matches by name prefix, so one point name can select several numbered exits.
     */
    public ArrayList<PptInfo> exitsWith(String pNamePrefix)
    {
        ArrayList<PptInfo> ret = new ArrayList<PptInfo>();
        synchronized (this.exits)
        {
            for (PptInfo currentExit : exits)
            {
                if (currentExit.name().startsWith(pNamePrefix))
                    ret.add(currentExit);
            }
        }
        return ret;
    }

    public PptInfo getEnter()
    {
        synchronized (this.exits)
        {
            return this.enter;
        }
    }

    public PptInfo getExit(int pExitIndex)
    {
        synchronized (this.exits)
        {
            return this.exits.get(pExitIndex);
        }
    }

    public PptInfo getExit(String pExitName)
    {
        synchronized (this.exits)
        {
            for (PptInfo currentExit : this.exits)
            {
                if (currentExit.name().contentEquals(pExitName))
                {
                    return currentExit;
                }
            }
        }
        return null;
    }

    public ArrayList<PptInfo> getExits()
    {
        synchronized (this.exits)
        {
            // Returns the live list; iterating it outside the lock can race with addExit and
            // removeExit.
            return this.exits;
        }
    }

    /**
     * For example, "pkg.C.m():::ENTER" becomes "pkg.C.m()".
     */
    public String name()
    {
        /* Return the enter point name without its ':::' extension */
        synchronized (this.exits)
        {
            String basePointName = this.getEnter().getPpt().name();
            if (basePointName.contains(":::"))
                basePointName = this.getEnter().getPpt().name().split(":::")[0];
            return basePointName;
        }
    }

    public int numExits()
    {
        synchronized (this.exits)
        {
            return this.exits.size();
        }
    }

    public void removeExit(int pExitIndex)
    {
        synchronized (this.exits)
        {
            this.exits.remove(pExitIndex);
        }
    };

    /**
     * Removes only the first exit with the same name.
     */
    void removeExit(PptInfo pExit)
    {
        synchronized (this.exits)
        {
            for (int currentExitIndex = 0; currentExitIndex < this.exits.size(); currentExitIndex++)
            {
                if (this.exits.get(currentExitIndex).name()
                        .contentEquals(pExit.name()))
                {
                    this.exits.remove(currentExitIndex);
                    return;
                }
            }
        }
    }

    public int size()
    {
        synchronized (this.exits)
        {
            // Counts the enter samples twice, once for the enter and once for the paired exit,
            // whatever the number of exits.
            return enter.numPoints() * 2;
        }
    }

    public void toString(Writer pWriterTo) throws IOException
    {
        synchronized (this.exits)
        {
            for (int currentExitIndex = 0; currentExitIndex < this.exits.size(); currentExitIndex++)
            {
                for (long currentNonce : this.getExit(currentExitIndex)
                        .nonces())
                {
                    // A call whose enter sample was deleted is left out: its exit samples can't
                    // stand alone in a trace.
                    if (this.getEnter().getSample(currentNonce) == null)
                        continue;
                    this.toString(pWriterTo, currentNonce, currentExitIndex);
                    pWriterTo.append(Utils.newline);
                }
            }
        }
    }

    /**
     * Writes the enter sample for the nonce passed, followed by the sample of
     * each exit that contains that nonce.
     * 
     * @param pWriterTo
     * @param pNonceFor
     */
    public void toString(Writer pWriterTo, long pNonceFor) throws IOException
    {
        synchronized (this.exits)
        {
            // If a nonce appears in several exits, the enter sample is written again before each
            // one.
            for (PptInfo currentExit : this.getExits())
            {
                if (currentExit.nonces().contains(pNonceFor))
                {
                    this.getEnter().toString(pWriterTo, pNonceFor);
                    pWriterTo.append(Utils.newline);
                    currentExit.toString(pWriterTo, pNonceFor);
                }
            }
        }
    }

    public void toString(Writer pWriterTo, long pNonceFor, int pExitPointFor)
            throws IOException
    {
        synchronized (this.exits)
        {
            this.getEnter().toString(pWriterTo, pNonceFor);
            pWriterTo.append(Utils.newline);
            this.getExit(pExitPointFor).toString(pWriterTo, pNonceFor);
        }

    }
}
