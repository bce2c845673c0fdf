/*
 * Checks one Daikon invariant against the samples recorded in an Invocation, returning whether it
 * holds and a message. Zero-variable invariants are handled only as implications, by recursion on
 * their two sides. For all others the method picks the enter point or the matching exit points and
 * makes sure each point has every variable the invariant uses, deriving missing ones through
 * Invocation.Derive in up to four tries. It also checks that the needed scalar values exist. It
 * then feeds each sample to a clone of the invariant and stops at the first sample that changes
 * it.
 */
package zalvidex;

import daikon.PptSlice0;
import daikon.PptTopLevel;
import daikon.ProglangType;
import daikon.VarInfo;
import daikon.inv.Implication;
import daikon.inv.Invariant;
import daikon.inv.InvariantStatus;

import generic.Tuple;

import java.io.StringWriter;
import java.util.ArrayList;

import utils.Utils;

public class InvariantUtils
{
    public static Tuple<Boolean, String> EvaluateInvariant(Invariant iv,
            Invocation invocation)
    {
        // Samples below are added to this clone rather than to iv.
        Invariant toEvaluate = iv.clone();
        StringWriter sw = new StringWriter();

        ArrayList<PptInfo> sample_points = new ArrayList<PptInfo>();

        // An invariant without a program point is treated as a guard and always holds.
        if (toEvaluate.ppt == null)
            // This is guard, return true
            return new Tuple<Boolean, String>(true, "Guard invariant");

        if (toEvaluate.ppt instanceof PptSlice0)
        {
            // Both sides are evaluated first, then combined as an implication: a false antecedent
            // gives true and a true consequent gives true. Only a true antecedent with a false
            // consequent returns false, carrying the consequent's message. For example, left false
            // and right false gives (true, "").
            if (toEvaluate instanceof Implication)
            {
                Tuple<Boolean, String> antecedentResult = EvaluateInvariant(
                        ((Implication) toEvaluate).left, invocation);

                Tuple<Boolean, String> consequentResult = EvaluateInvariant(
                        ((Implication) toEvaluate).right, invocation);

                if (!antecedentResult.x().booleanValue())
                    return new Tuple<Boolean, String>(true, "");
                else
                {
                    if (consequentResult.x().booleanValue())
                        return new Tuple<Boolean, String>(true, "");
                    else
                        return consequentResult;
                }
            }
            else
            {
                // Any other zero-variable invariant counts as a failure; the message names the
                // enter point, or the exit whose name equals the parent's name.
                return new Tuple<Boolean, String>(false,
                        "Failed to evaluate unknown type of invariant: "
                                + toEvaluate.toString() + " on sample: "
                                + (toEvaluate.ppt.parent.is_enter() ? invocation
                                        .getEnter().getPpt().name() : invocation.getExit(
                                        iv.ppt.parent.name()).getPpt().name()));
            }
        }

        // Enter invariants are checked against the single enter point, others against every exit
        // whose name starts with the parent's name. One parent name can therefore select several
        // exits, or none, in which case no sample is added and the final is_false check decides on
        // the clone as it stands.
        if (toEvaluate.ppt.parent.is_enter())
        {
            sample_points.add(invocation.getEnter());
        }
        else
        {
            sample_points = invocation.exitsWith(iv.ppt.parent.name());
        }

        /* For each point and sample for the invariant being evaluated */

        /* Enter each sample into the invariant so as to test the contained condition */
        for (PptInfo currentSamplePoint : sample_points)
        {
            /*
             * Ensure that the sampling point has all of the variables the the
             * invariant contains
             */
            for (int currentVarIndex = 0; currentVarIndex < iv.ppt.var_infos.length; currentVarIndex++)
            {
                // Names come from iv's variables, while the matching sample variables are written
                // into the clone's slice position by position.
                VarInfo currentInvariantVariable = iv.ppt.var_infos[currentVarIndex];
                VarInfo currentSampleVariable = currentSamplePoint.getPpt()
                        .find_var_by_name(currentInvariantVariable.name());
                /*
                 * Check to see if its a derived var and try and instantiate it
                 * if it isnt there
                 */
                if (currentSampleVariable == null)
                {
                    // First try: derive the invariant's own VarInfo into the sample point. Derive
                    // returns without effect if the variable is null, already present or not
                    // derived, so a lookup after each try decides whether the next, broader try is
                    // needed.
                    invocation.Derive(currentInvariantVariable, currentSamplePoint);
                    currentSampleVariable = currentSamplePoint.getPpt()
                            .find_var_by_name(currentInvariantVariable.name());
                    if (currentSampleVariable == null)
                    {
                        /*
                         * Still no luck...try again 'only from the exits' (take
                         * into account potential deep-copy aliasing causing a
                         * postState to be filled in on enter)
                         */
                        currentInvariantVariable = toEvaluate.ppt.parent
                                .find_var_by_name(currentInvariantVariable
                                        .name());
                        // Derive is given the parent's VarInfo, so the derivation bases it walks
                        // come from the parent's definition rather than the slice's.
                        invocation.Derive(currentInvariantVariable, currentSamplePoint);
                        currentSampleVariable = currentSamplePoint.getPpt()
                                .find_var_by_name(currentInvariantVariable
                                        .name());
                        if (currentSampleVariable == null)
                        {
                            /*
                             * Still no luck...possible the ppt needs to run
                             * derivation on itself (eg: in the case of pass
                             * variables)
                             */
                            PptTopLevel derivationPointCopy = Utils
                                    .pptCopyConstructor(currentSamplePoint
                                            .getPpt());
                            // Third try: derivation runs on a copy made by
                            // Utils.pptCopyConstructor of the sample's program point, and the
                            // VarInfo it produces for the name is then derived into the real
                            // sample point through Derive.
                            derivationPointCopy.create_derived_variables();
                            currentSampleVariable = derivationPointCopy
                                    .find_var_by_name(currentInvariantVariable
                                            .name());
                            invocation.Derive(currentSampleVariable, currentSamplePoint);
                            currentSampleVariable = currentSamplePoint.getPpt()
                                    .find_var_by_name(currentInvariantVariable
                                            .name());
                            if (currentSampleVariable == null)
                            {
                                /*
                                 * Still no luck...Last ditch effort, copy the
                                 * source ppt and create the derived for that
                                 */
                                derivationPointCopy = Utils
                                        .pptCopyConstructor(toEvaluate.ppt.parent);
                                // The fourth try repeats the third on a copy of the invariant's
                                // parent program point. If the name is still absent, the whole
                                // evaluation fails with a message naming the variable, the
                                // invariant and the sample.
                                derivationPointCopy.create_derived_variables();
                                currentSampleVariable = derivationPointCopy
                                        .find_var_by_name(currentInvariantVariable
                                                .name());
                                invocation.Derive(currentSampleVariable,
                                        currentSamplePoint);
                                currentSampleVariable = currentSamplePoint
                                        .getPpt()
                                        .find_var_by_name(currentInvariantVariable
                                                .name());
                                if (currentSampleVariable == null)
                                    return new Tuple<Boolean, String>(false,
                                            "Failed to instantiate variable: "
                                                    + currentInvariantVariable
                                                            .name()
                                                    + " for invariant: "
                                                    + iv.toString()
                                                    + " on sample: "
                                                    + currentSamplePoint.name());
                            }
                        }
                    }
                }
                /* Replace the variable in the invariant object */
                toEvaluate.ppt.var_infos[currentVarIndex] = currentSampleVariable;
                /* Ensure that the sampling point is not missing any values */
                for (long currentNonce : currentSamplePoint.nonces())
                {
                    // Only these scalar types are checked: for each nonce at this point, a null
                    // value makes the evaluation fail, and any other type passes unchecked.
                    if (currentSampleVariable.type == ProglangType.BOOLEAN
                            || currentSampleVariable.type == ProglangType.CHAR
                            || currentSampleVariable.type == ProglangType.DOUBLE
                            || currentSampleVariable.type == ProglangType.HASHCODE
                            || currentSampleVariable.type == ProglangType.INT
                            || currentSampleVariable.type == ProglangType.INTEGER
                            || currentSampleVariable.type == ProglangType.LONG_PRIMITIVE
                            || currentSampleVariable.type == ProglangType.LONG_OBJECT)
                    {
                        if (currentSamplePoint.getValue(currentNonce,
                                currentSampleVariable) == null)
                            return new Tuple<Boolean, String>(false,
                                    "Failed to retrieve dependent value: "
                                            + currentSampleVariable.name());
                    }
                }
            }
            /*
             * We have now made sure the variables from the sample point are in
             * the invariant we are testing, submit each sample as an
             * observation for the invariant
             */
            for (long currentNonce : currentSamplePoint.nonces())
            {
                // Each sample is added once, with count 1. The first status other than NO_CHANGE
                // means this call altered the invariant, so evaluation stops and returns false
                // with that nonce's enter sample and matching exit samples as text. Later nonces
                // and sample points are not checked.
                InvariantStatus status = toEvaluate.add_sample(
                        currentSamplePoint.getSample(currentNonce).contents(), 1);
                if (status != InvariantStatus.NO_CHANGE)
                {
                    try
                    {
                        invocation.toString(sw, currentNonce);
                    }
                    catch (Exception e)
                    {
                        // If writing that text throws, the failure is still reported, just with an
                        // empty message.
                        return new Tuple<Boolean, String>(false, "");
                    }
                    return new Tuple<Boolean, String>(false, sw.toString());
                }
            }
        }
        // Reached when no sample changed the clone; the result is then whatever the clone's
        // is_false reports, with an empty message.
        return new Tuple<Boolean, String>(!toEvaluate.is_false(), "");
    }

}
