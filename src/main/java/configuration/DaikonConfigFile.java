/*
 * Builds a catalog of configuration options from a fixed table of dotted option names and their
 * descriptions. The constructor splits each name at its last dot into a class name and a field
 * suffix. It then loads that class, finds the static field named with the "dkconfig_" prefix, and
 * reads the field's declared type and current value. Each entry that resolves becomes a
 * CommandlineOption added to one Settings object, which getSettings hands out. Entries whose
 * class, field or value cannot be obtained are skipped without notice, so the settings can hold
 * fewer entries than the table. Values are read once, when the instance is built.
 */
package configuration;

import daikon.util.UtilMDE;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * The list of all configuration settings.
 *
 */
public class DaikonConfigFile implements Serializable {
  /**
   * Each row holds exactly two strings: index 0 is the full option name and index 1 is its
   * description. The name must contain at least one dot. The text before the last dot is the class
   * name, and the text after it is the field suffix. For example, "daikon.Daikon.quiet" splits
   * into class "daikon.Daikon" and suffix "quiet". Rows are visited in array order, and nothing
   * removes duplicate names. Descriptions are passed through unchanged, including escaped markup
   * such as "&lt;" and embedded quotes. A row with a null or missing name makes the constructor
   * throw, because the name is first read outside the try block.
   */
  private static String[][] OPTIONS =
  {
    {
    "daikon.inv.filter.DerivedParameterFilter.enabled",
    "If true, DerivedParameterFilter is initially turned on."
    },
    {
    "daikon.inv.filter.ObviousFilter.enabled",
    "If true, ObviousFilter is initially turned on."
    },
    {
    "daikon.inv.filter.OnlyConstantVariablesFilter.enabled",
    "If true, OnlyConstantVariablesFilter is initially turned on."
    },
    {
    "daikon.inv.filter.ParentFilter.enabled",
    "If true, ParentFilter is initially turned on."
    },
    {
    "daikon.inv.filter.ReadonlyPrestateFilter.enabled",
    "If true, ReadonlyPrestateFilter is initially turned on."
    },
    {
    "daikon.inv.filter.SimplifyFilter.enabled",
    "If true, SimplifyFilter is initially turned on."
    },
    {
    "daikon.inv.filter.StringFilter.enabled",
    "If true, StringFilter is initially turned on."
    },
    {
    "daikon.inv.filter.UnjustifiedFilter.enabled",
    "If true, UnjustifiedFilter is initially turned on."
    },
    {
    "daikon.inv.filter.UnmodifiedVariableEqualityFilter.enabled",
    "If true, UnmodifiedVariableEqualityFilter is initially turned on."
    },
    {
    "daikon.inv.binary.sequenceScalar.Member.enabled",
    "True iff Member invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.MemberFloat.enabled",
    "True iff Member invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqFloatEqual.enabled",
    "True iff SeqFloatEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqFloatGreaterEqual.enabled",
    "True iff SeqFloatGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqFloatGreaterThan.enabled",
    "True iff SeqFloatGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqFloatLessEqual.enabled",
    "True iff SeqFloatLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqFloatLessThan.enabled",
    "True iff SeqFloatLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqIntEqual.enabled",
    "True iff SeqIntEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqIntGreaterEqual.enabled",
    "True iff SeqIntGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqIntGreaterThan.enabled",
    "True iff SeqIntGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqIntLessEqual.enabled",
    "True iff SeqIntLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceScalar.SeqIntLessThan.enabled",
    "True iff SeqIntLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.sequenceString.MemberString.enabled",
    "True iff Member invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatEqual.enabled",
    "True iff FloatEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatGreaterEqual.enabled",
    "True iff FloatGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatGreaterThan.enabled",
    "True iff FloatGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatLessEqual.enabled",
    "True iff FloatLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatLessThan.enabled",
    "True iff FloatLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.FloatNonEqual.enabled",
    "True iff FloatNonEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntEqual.enabled",
    "True iff IntEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntGreaterEqual.enabled",
    "True iff IntGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntGreaterThan.enabled",
    "True iff IntGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntLessEqual.enabled",
    "True iff IntLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntLessThan.enabled",
    "True iff IntLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.IntNonEqual.enabled",
    "True iff IntNonEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.LinearBinary.enabled",
    "True iff LinearBinary invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.LinearBinaryFloat.enabled",
    "True iff LinearBinary invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericFloat.Divides.enabled",
    "True iff divides invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericFloat.Square.enabled",
    "True iff square invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericFloat.ZeroTrack.enabled",
    "True iff zero-track invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.BitwiseAndZero.enabled",
    "True iff BitwiseAndZero invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.BitwiseComplement.enabled",
    "True iff bitwise complement invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.BitwiseSubset.enabled",
    "True iff bitwise subset invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.Divides.enabled",
    "True iff divides invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.ShiftZero.enabled",
    "True iff ShiftZero invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.Square.enabled",
    "True iff square invariants should be considered."
    },
    {
    "daikon.inv.binary.twoScalar.NumericInt.ZeroTrack.enabled",
    "True iff zero-track invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseFloatEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseFloatGreaterEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseFloatGreaterThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseFloatLessEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseFloatLessThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseIntEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseIntGreaterEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseIntGreaterThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseIntLessEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseIntLessThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseLinearBinary.enabled",
    "True iff PairwiseLinearBinary invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseLinearBinaryFloat.enabled",
    "True iff PairwiseLinearBinary invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericFloat.Divides.enabled",
    "True iff divides invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericFloat.Square.enabled",
    "True iff square invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericFloat.ZeroTrack.enabled",
    "True iff zero-track invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.BitwiseAndZero.enabled",
    "True iff BitwiseAndZero invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.BitwiseComplement.enabled",
    "True iff bitwise complement invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.BitwiseSubset.enabled",
    "True iff bitwise subset invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.Divides.enabled",
    "True iff divides invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.ShiftZero.enabled",
    "True iff ShiftZero invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.Square.enabled",
    "True iff square invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseNumericInt.ZeroTrack.enabled",
    "True iff zero-track invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseString.SubString.enabled",
    "True iff SubString invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseStringEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseStringGreaterEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseStringGreaterThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseStringLessEqual.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.PairwiseStringLessThan.enabled",
    "True iff PairwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.Reverse.enabled",
    "True iff Reverse invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.ReverseFloat.enabled",
    "True iff Reverse invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqFloatEqual.enabled",
    "True iff SeqSeqFloatEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqFloatGreaterEqual.enabled",
    "True iff SeqSeqFloatGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqFloatGreaterThan.enabled",
    "True iff SeqSeqFloatGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqFloatLessEqual.enabled",
    "True iff SeqSeqFloatLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqFloatLessThan.enabled",
    "True iff SeqSeqFloatLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqIntEqual.enabled",
    "True iff SeqSeqIntEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqIntGreaterEqual.enabled",
    "True iff SeqSeqIntGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqIntGreaterThan.enabled",
    "True iff SeqSeqIntGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqIntLessEqual.enabled",
    "True iff SeqSeqIntLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqIntLessThan.enabled",
    "True iff SeqSeqIntLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqStringEqual.enabled",
    "True iff SeqSeqStringEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqStringGreaterEqual.enabled",
    "True iff SeqSeqStringGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqStringGreaterThan.enabled",
    "True iff SeqSeqStringGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqStringLessEqual.enabled",
    "True iff SeqSeqStringLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SeqSeqStringLessThan.enabled",
    "True iff SeqSeqStringLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SubSequence.enabled",
    "True iff SubSequence invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SubSequenceFloat.enabled",
    "True iff SubSequence invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SubSet.enabled",
    "True iff SubSet invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SubSetFloat.enabled",
    "True iff SubSet invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SuperSequence.enabled",
    "True iff SubSequence invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SuperSequenceFloat.enabled",
    "True iff SubSequence invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SuperSet.enabled",
    "True iff SubSet invariants should be considered."
    },
    {
    "daikon.inv.binary.twoSequence.SuperSetFloat.enabled",
    "True iff SubSet invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StdString.SubString.enabled",
    "True iff SubString invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringEqual.enabled",
    "True iff StringEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringGreaterEqual.enabled",
    "True iff StringGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringGreaterThan.enabled",
    "True iff StringGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringLessEqual.enabled",
    "True iff StringLessEqual invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringLessThan.enabled",
    "True iff StringLessThan invariants should be considered."
    },
    {
    "daikon.inv.binary.twoString.StringNonEqual.enabled",
    "True iff StringNonEqual invariants should be considered."
    },
    {
    "daikon.inv.ternary.threeScalar.FunctionBinary.enabled",
    "True if FunctionBinary invariants should be considered."
    },
    {
    "daikon.inv.ternary.threeScalar.FunctionBinaryFloat.enabled",
    "True if FunctionBinaryFloat invariants should be considered."
    },
    {
    "daikon.inv.ternary.threeScalar.LinearTernary.enabled",
    "True iff LinearTernary invariants should be considered."
    },
    {
    "daikon.inv.ternary.threeScalar.LinearTernaryFloat.enabled",
    "True iff LinearTernary invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.CompleteOneOfScalar.enabled",
    "True iff CompleteOneOfScalar invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.IsPointer.enabled",
    "True iff IsPointer invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.LowerBound.enabled",
    "True iff LowerBound invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.LowerBoundFloat.enabled",
    "True iff LowerBoundFloat invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.Modulus.enabled",
    "True iff Modulus invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.NonModulus.enabled",
    "True iff NonModulus invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.NonZero.enabled",
    "True iff NonZero invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.NonZeroFloat.enabled",
    "True iff NonZeroFloat invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.OneOfFloat.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.OneOfScalar.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.Positive.enabled",
    "True iff Positive invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.RangeInt.Even.enabled",
    "True if Even invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.RangeInt.PowerOfTwo.enabled",
    "True if PowerOfTwo invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.UpperBound.enabled",
    "True iff UpperBound invariants should be considered."
    },
    {
    "daikon.inv.unary.scalar.UpperBoundFloat.enabled",
    "True iff UpperBoundFloat invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.CommonFloatSequence.enabled",
    "True iff CommonSequence invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.CommonSequence.enabled",
    "True iff CommonSequence invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltLowerBound.enabled",
    "True iff EltLowerBound invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltLowerBoundFloat.enabled",
    "True iff EltLowerBoundFloat invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltNonZero.enabled",
    "True iff EltNonZero invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltNonZeroFloat.enabled",
    "True iff EltNonZero invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltOneOf.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltOneOfFloat.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltRangeInt.Even.enabled",
    "True if Even invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltRangeInt.PowerOfTwo.enabled",
    "True if PowerOfTwo invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltUpperBound.enabled",
    "True iff EltUpperBound invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltUpperBoundFloat.enabled",
    "True iff EltUpperBoundFloat invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseFloatEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseFloatGreaterEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseFloatGreaterThan.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseFloatLessEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseFloatLessThan.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseIntEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseIntGreaterEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseIntGreaterThan.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseIntLessEqual.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.EltwiseIntLessThan.enabled",
    "True iff EltwiseIntComparison invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.NoDuplicates.enabled",
    "True iff NoDuplicates invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.NoDuplicatesFloat.enabled",
    "True iff NoDuplicates invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.OneOfFloatSequence.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.OneOfSequence.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatEqual.enabled",
    "True iff SeqIndexFloatEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatGreaterEqual.enabled",
    "True iff SeqIndexFloatGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatGreaterThan.enabled",
    "True iff SeqIndexFloatGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatLessEqual.enabled",
    "True iff SeqIndexFloatLessEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatLessThan.enabled",
    "True iff SeqIndexFloatLessThan invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexFloatNonEqual.enabled",
    "True iff SeqIndexFloatNonEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntEqual.enabled",
    "True iff SeqIndexIntEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntGreaterEqual.enabled",
    "True iff SeqIndexIntGreaterEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntGreaterThan.enabled",
    "True iff SeqIndexIntGreaterThan invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntLessEqual.enabled",
    "True iff SeqIndexIntLessEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntLessThan.enabled",
    "True iff SeqIndexIntLessThan invariants should be considered."
    },
    {
    "daikon.inv.unary.sequence.SeqIndexIntNonEqual.enabled",
    "True iff SeqIndexIntNonEqual invariants should be considered."
    },
    {
    "daikon.inv.unary.string.CompleteOneOfString.enabled",
    "True iff PrintableString invariants should be considered."
    },
    {
    "daikon.inv.unary.string.OneOfString.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.string.PrintableString.enabled",
    "True iff PrintableString invariants should be considered."
    },
    {
    "daikon.inv.unary.stringsequence.CommonStringSequence.enabled",
    "True iff CommonStringSequence invariants should be considered."
    },
    {
    "daikon.inv.unary.stringsequence.EltOneOfString.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.unary.stringsequence.OneOfStringSequence.enabled",
    "True iff OneOf invariants should be considered."
    },
    {
    "daikon.inv.Invariant.confidence_limit",
    "Floating-point number between 0 and 1. Invariants are displayed only if the confidence that the invariant did not occur by chance is greater than this. (May also be set via the --conf_limit switch to Daikon; refer to manual.)"
    },
    {
    "daikon.inv.Invariant.fuzzy_ratio",
    "Floating point number between 0 and 0.1, representing the maximum relative difference between two floats for fuzzy comparisons. Larger values will result in floats that are relatively farther apart being treated as equal. A value of 0 essentially disables fuzzy comparisons. Specifically, if abs (1 - f1/f2) is less than or equal to this value, then the two doubles (f1 and f2) will be treated as equal by Daikon."
    },
    {
    "daikon.inv.Invariant.simplify_define_predicates",
    "If true, Daikon's Simplify output (printed when the --format simplify flag is enabled, and used internally by --suppress_redundant) will include new predicates representing some complex relationships in invariants, such as lexical ordering among sequences. If false, some complex relationships will appear in the output as complex quantified formulas, while others will not appear at all. When enabled, Simplify may be able to make more inferences, allowing --suppress_redundant to suppress more redundant invariants, but Simplify may also run more slowly."
    },
    {
    "daikon.inv.binary.twoScalar.IntNonEqual.integral_only",
    "True iff IntNonEqual invariants should be considered."
    },
    {
    "daikon.inv.filter.DerivedVariableFilter.class_re",
    "Regular expression to match against the class name of derived variables. Invariants that contain derived variables that match will be filtered out. If null, nothing will be filtered out."
    },
    {
    "daikon.inv.unary.scalar.LowerBound.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is interesting - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of LowerBound invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.LowerBound.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is interesting - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of LowerBound invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.LowerBoundFloat.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is interesting - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of LowerBoundFloat invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.LowerBoundFloat.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is interesting - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of LowerBoundFloat invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.OneOfFloat.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)."
    },
    {
    "daikon.inv.unary.scalar.OneOfScalar.omit_hashcode_values_Simplify",
    "If true, invariants describing hashcode-typed variables as having any particular value will have an artificial value substituted for the exact hashhode values. The artificial values will stay the same from run to run even if the actual hashcode values change (as long as the OneOf invariants remain the same). If false, hashcodes will be formatted as the application of a hashcode uninterpreted function to an integer representing the bit pattern of the hashcode. One might wish to omit the exact values of the hashcodes because they are usually uninteresting; this is the same reason they print in the native Daikon format, for instance, as var has only one value rather than var == 150924732."
    },
    {
    "daikon.inv.unary.scalar.OneOfScalar.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)."
    },
    {
    "daikon.inv.unary.scalar.UpperBound.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of UpperBound invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.UpperBound.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of UpperBound invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.UpperBoundFloat.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of UpperBoundFloat invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.scalar.UpperBoundFloat.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of UpperBoundFloat invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.sequence.CommonFloatSequence.hashcode_seqs",
    "Set to true to consider common sequences over hashcodes (pointers)."
    },
    {
    "daikon.inv.unary.sequence.CommonSequence.hashcode_seqs",
    "Set to true to consider common sequences over hashcodes (pointers)."
    },
    {
    "daikon.inv.unary.sequence.EltLowerBound.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltLowerBound invariants whose cutoff was one of (-1,0,1,2)."
    },
    {
    "daikon.inv.unary.sequence.EltLowerBound.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltLowerBound invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltLowerBoundFloat.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltLowerBoundFloat invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltLowerBoundFloat.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltLowerBoundFloat invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltOneOf.omit_hashcode_values_Simplify",
    "If true, invariants describing hashcode-typed variables as having any particular value will have an artificial value substituted for the exact hashhode values. The artificial values will stay the same from run to run even if the actual hashcode values change (as long as the OneOf invariants remain the same). If false, hashcodes will be formatted as the application of a hashcode uninterpreted function to an integer representing the bit pattern of the hashcode. One might wish to omit the exact values of the hashcodes because they are usually uninteresting; this is the same reason they print in the native Daikon format, for instance, as var has only one value rather than var == 150924732."
    },
    {
    "daikon.inv.unary.sequence.EltOneOf.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.sequence.EltOneOfFloat.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.sequence.EltUpperBound.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltUpperBound invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltUpperBound.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltUpperBound invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltUpperBoundFloat.maximal_interesting",
    "Together with the corresponding minimal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltUpperBoundFloat invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.EltUpperBoundFloat.minimal_interesting",
    "Together with the corresponding maximal_interesting parameter, specifies the range of the computed constant that is 'interesting' - the range that should be reported. For instance, setting minimal_interesting to -1 and maximal_interesting to 2 would only permit output of EltUpperBoundFloat invariants whose cutoff was one of (-1,0,1,2)"
    },
    {
    "daikon.inv.unary.sequence.OneOfFloatSequence.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.sequence.OneOfSequence.omit_hashcode_values_Simplify",
    "If true, invariants describing hashcode-typed variables as having any particular value will have an artificial value substituted for the exact hashhode values. The artificial values will stay the same from run to run even if the actual hashcode values change (as long as the OneOf invariants remain the same). If false, hashcodes will be formatted as the application of a hashcode uninterpreted function to an integer representing the bit pattern of the hashcode. One might wish to omit the exact values of the hashcodes because they are usually uninteresting; this is the same reason they print in the native Daikon format, for instance, as var has only one value rather than var == 150924732."
    },
    {
    "daikon.inv.unary.sequence.OneOfSequence.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.sequence.SingleSequence.SeqIndexDisableAll",
    "Set to true to disable all SeqIndex invariants (SeqIndexIntEqual, SeqIndexFloatLessThan, etc). This overrides the settings of the individual SeqIndex enable configuration options. To disable only some options, the options must be disabled individually."
    },
    {
    "daikon.inv.unary.string.OneOfString.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.stringsequence.EltOneOfString.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.inv.unary.stringsequence.OneOfStringSequence.size",
    "Specifies the maximum set size for this type of invariant (x is one of size items)"
    },
    {
    "daikon.derive.Derivation.disable_derived_variables",
    "If true, Daikon will not create any derived variables. Derived variables, which are combinations of variables that appeared in the program, like array[index] if array and index appeared, can increase the number of properties Daikon finds, especially over sequences. However, derived variables increase Daikon's time and memory usage, sometimes dramatically. If false, individual kinds of derived variables can be enabled or disabled individually using configuration options under daikon.derive."
    },
    {
    "daikon.derive.binary.SequenceFloatIntersection.enabled",
    "True iff SequenceFloatIntersection derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceFloatSubscript.enabled",
    "True iff SequenceFloatSubscript derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceFloatSubsequence.enabled",
    "True iff SequenceFloatSubsequence derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceFloatUnion.enabled",
    "True iff SequenceFloatUnion derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceScalarIntersection.enabled",
    "True iff SequenceScalarIntersection derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceScalarSubscript.enabled",
    "True iff SequenceScalarSubscript derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceScalarSubsequence.enabled",
    "True iff SequenceScalarSubsequence derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceScalarUnion.enabled",
    "True iff SequenceScalarUnion derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceStringIntersection.enabled",
    "True iff SequenceStringIntersection derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceStringSubscript.enabled",
    "True iff SequenceStringSubscript derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceStringSubsequence.enabled",
    "True iff SequenceStringSubsequence derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequenceStringUnion.enabled",
    "True iff SequenceStringUnion derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequencesConcat.enabled",
    "True iff SequencesConcat derived variables should be created."
    },
    {
    "daikon.derive.binary.SequencesJoin.enabled",
    "True iff SequencesJoin derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequencesJoinFloat.enabled",
    "True iff SequencesJoin derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequencesPredicate.boolOnly",
    "True if Daikon should only generate derivations on boolean predicates."
    },
    {
    "daikon.derive.binary.SequencesPredicate.enabled",
    "True iff SequencesPredicate derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequencesPredicate.fieldOnly",
    "True if Daikon should only generate derivations on fields of the same data structure."
    },
    {
    "daikon.derive.binary.SequencesPredicateFloat.boolOnly",
    "True if Daikon should only generate derivations on boolean predicates."
    },
    {
    "daikon.derive.binary.SequencesPredicateFloat.enabled",
    "True iff SequencesPredicate derived variables should be generated."
    },
    {
    "daikon.derive.binary.SequencesPredicateFloat.fieldOnly",
    "True if Daikon should only generate derivations on fields of the same data structure."
    },
    {
    "daikon.derive.ternary.SequenceFloatArbitrarySubsequence.enabled",
    "True iff SequenceFloatArbitrarySubsequence derived variables should be generated."
    },
    {
    "daikon.derive.ternary.SequenceScalarArbitrarySubsequence.enabled",
    "True iff SequenceScalarArbitrarySubsequence derived variables should be generated."
    },
    {
    "daikon.derive.ternary.SequenceStringArbitrarySubsequence.enabled",
    "True iff SequenceStringArbitrarySubsequence derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceInitial.enabled",
    "True iff SequenceInitial derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceInitialFloat.enabled",
    "True iff SequenceInitial derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceLength.enabled",
    "True iff SequenceLength derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceMax.enabled",
    "True iff SequencesMax derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceMin.enabled",
    "True iff SequenceMin derived variables should be generated."
    },
    {
    "daikon.derive.unary.SequenceSum.enabled",
    "True iff SequenceSum derived variables should be generated."
    },
    {
    "daikon.derive.unary.StringLength.enabled",
    "True iff StringLength derived variables should be generated."
    },
    {
    "daikon.simplify.LemmaStack.print_contradictions",
    "Controls Daikon's response when inconsistent invariants are discovered while running Simplify. If true, Daikon will print an error message to the standard error stream listing the contradictory invariants. This is mainly intended for debugging Daikon itself, but can sometimes be helpful in tracing down other problems. For more information, see the section on troubleshooting contradictory invariants in the Daikon manual."
    },
    {
    "daikon.simplify.LemmaStack.remove_contradictions",
    "Controls Daikon's response when inconsistent invariants are discovered while running Simplify. If false, Daikon will give up on using Simplify for that program point. If true, Daikon will try to find a small subset of the invariants that cause the contradiction and avoid them, to allow processing to continue. For more information, see the section on troubleshooting contradictory invariants in the Daikon manual."
    },
    {
    "daikon.simplify.LemmaStack.synchronous_errors",
    "If true, ask Simplify to check a simple proposition after each assumption is pushed, providing an opportunity to wait for output from Simplify and potentially receive error messages about the assumption. When false, long sequences of assumptions may be pushed in a row, so that by the time an error message arrives, it's not clear which input caused the error. Of course, Daikon's input to Simplify isn't supposed to cause errors, so this option should only be needed for debugging."
    },
    {
    "daikon.simplify.Session.simplify_max_iterations",
    "Integer representing the largest number of iterations for which Simplify should be allowed to run on any single conjecture before giving up. Larger values may cause Simplify to run longer, but will increase the number of invariants that can be recognized as redundant. The default value is small enough to keep Simplify from running for more than a few seconds on any one conjecture, allowing it to verify most simple facts without getting bogged down in long searches. A value of 0 means not to bound the number of iterations at all, though see also the simplify_timeout parameter."
    },
    {
    "daikon.simplify.Session.simplify_timeout",
    "Integer, representing the longest time period (in seconds) Simplify should be allowed to run on any single conjecture before giving up. Larger values may cause Simplify to run longer, but will increase the number of invariants that can be recognized as redundant. Roughly speaking, the time spent in Simplify will be bounded by this value, times the number of invariants generated, though it can be much less. A value of 0 means to not bound Simplify at all by time, though also see the option simplify_max_iterations. Beware that using this option might make Daikon's output depend on the speed of the machine it's run on"
    },
    {
    "daikon.simplify.Session.trace_input",
    "If true, the input to the Simplify theorem prover will also be directed to a file named simplifyN.in (where N is a number starting from 0) in the current directory. Simplify's operation can then be reproduced with a command like Simplify -nosc &lt;simplify0.in. This is intended primarily for debugging when Simplify fails."
    },
    {
    "daikon.simplify.Session.verbose_progress",
    "Positive values mean to print extra indications as each candidate invariant is passed to Simplify during the --suppress_redundant check. If the value is 1 or higher, a hyphen will be printed when each invariant is passed to Simplify, and then replaced by a T if the invariant was redundant, F if it was not found to be, and ? if Simplify gave up because of a time limit. If the value is 2 or higher, a &lt; or &gt; will also be printed for each invariant that is pushed onto or popped from from Simplify's assumption stack. This option is mainly intended for debugging purposes, but can also provide something to watch when Simplify takes a long time"
    },
    {
    "daikon.split.ContextSplitterFactory.granularity",
    "Specifies the granularity to use for callsite splitter processing. 0 is line-level granularity; 1 is method-level granularity; 2 is class-level granularity"
    },
    {
    "daikon.split.PptSplitter.disable_splitting",
    "Controls whether or not splitting based on the built-in splitting rules is disabled. The built-in rules look for implications based on boolean return values and also when there are exactly two exit points from a method."
    },
    {
    "daikon.split.PptSplitter.dummy_invariant_level",
    "A value of zero indicates that DummyInvariant objects should not be created. A value of one indicates that dummy invariants should be created only when no suitable condition was found in the regular output. A value of two indicates that dummy invariants should be created for each splitting condition"
    },
    {
    "daikon.split.PptSplitter.split_bi_implications",
    "Split bi-implications into two separate invariants."
    },
    {
    "daikon.split.PptSplitter.suppressSplitterErrors",
    "When true compilation errors during splitter file generation will not be reported to the user."
    },
    {
    "daikon.split.SplitterFactory.compile_timeout",
    "Specifies the Splitter compilation timeout, in seconds, after which the compilation process is terminated and retried, on the assumption that it has hung"
    },
    {
    "daikon.split.SplitterFactory.compiler",
    "Specifies which Java compiler is used to compile Splitters. This can be the full path name or whatever is used on the commandline."
    },
    {
    "daikon.split.SplitterFactory.delete_splitters_on_exit",
    "Specifies whether or not the temporary Splitter files should be deleted on exit."
    },
    {
    "daikon.split.SplitterList.all_splitters",
    "Enables indiscriminate splitting (see Daikon manual, Indiscriminate splitting, for an explanation of this technique)."
    },
    {
    "daikon.Debug.internal_check",
    "When true, perform detailed internal checking. These are essentially additional, possibly costly assert statements."
    },
    {
    "daikon.Debug.logDetail",
    "Determines whether or not detailed info (such as from add_modified) is printed."
    },
    {
    "daikon.Debug.showTraceback",
    "Determines whether or not traceback information is printed for each call to log."
    },
    {
    "daikon.Debug.show_stack_trace",
    "If true, show stack traces for errors such as file format errors."
    },
    {
    "daikon.Daikon.calc_possible_invs",
    "Just print the total number of possible invariants and exit."
    },
    {
    "daikon.Daikon.enable_floats",
    "Controls whether invariants are reported over floating-point values."
    },
    {
    "daikon.Daikon.guardNulls",
    "If \"always\", then invariants are always guarded. If never, then invariants are never guarded. If missing, then invariants are guarded only for variables that were missing (\"can be missing\") in the dtrace (the observed executions)."
    },
    {
    "daikon.Daikon.output_conditionals",
    "Controls whether conditional program points are displayed."
    },
    {
    "daikon.Daikon.ppt_perc",
    "Percentage of program points to process. All program points are sorted by name, and all samples for the first ppt_perc program points are processed. A percentage of 100 matches all program points"
    },
    {
    "daikon.Daikon.print_sample_totals",
    "Controls whether or not the total samples read and processed are printed at the end of processing."
    },
    {
    "daikon.Daikon.progress_delay",
    "The amount of time to wait between updates of the progress display, measured in milliseconds. A value of -1 means do not print the progress display at all"
    },
    {
    "daikon.Daikon.progress_display_width",
    "The number of columns of progress information to display. In many Unix shells, this can be set to an appropriate value by --config_option daikon.Daikon.progress_display_width=$COLUMNS"
    },
    {
    "daikon.Daikon.quiet",
    "Controls whether or not processing information is printed out. Setting this variable to true also automatically sets progress_delay to -1."
    },
    {
    "daikon.Daikon.undo_opts",
    "Controls whether the Daikon optimizations (equality sets, suppressions) are undone at the end to create a more complete set of invariants. Output does not include conditional program points, implications, reflexive and partially reflexive invariants."
    },
    {
    "daikon.DynamicConstants.OneOf_only",
    "If true only create OneOf invariants for variables that are constant for the entire run. If false, all possible invariants are created between constants. Note that setting this to true only fails to create invariants between constants. Invariants between constants and non-constants are created regardless.    A problem occurs with merging when this is turned on. If a var_info is constant at one child slice, but not constant at the other child slice, interesting invariants may not be merged because they won't exist on the slice with the constant. This is thus currently defaulted to false."
    },
    {
    "daikon.DynamicConstants.use_dynamic_constant_optimization",
    "Whether to use the dynamic constants optimization. This optimization doesn't instantiate invariants over constant variables (i.e., that that have only seen one value). When the variable receives a second value, invariants are instantiated and are given the sample representing the previous constant value."
    },
    {
    "daikon.FileIO.add_changed",
    "When false, set modbits to 1 iff the printed representation has changed. When true, set modbits to 1 if the printed representation has changed; leave other modbits as is."
    },
    {
    "daikon.FileIO.continue_after_file_exception",
    "When true, suppress exceptions related to file reading. This permits Daikon to continue even if there is a malformed trace file. Use this with care: in general, it is better to fix the problem that caused a bad trace file, rather than to suppress the exception."
    },
    {
    "daikon.FileIO.count_lines",
    "When false, don't count the number of lines in the dtrace file before reading. This will disable the percentage progress printout."
    },
    {
    "daikon.FileIO.dtrace_line_count",
    "If non-zero, this value will be used as the number of lines in (each) dtrace file input for the purposes of the progress display, and the counting of the lines in the file will be suppressed"
    },
    {
    "daikon.FileIO.ignore_missing_enter",
    "When true, just ignore exit ppts that don't have a matching enter ppt rather than exiting with an error. Unmatched exits can occur if only a portion of a dtrace file is processed."
    },
    {
    "daikon.FileIO.max_line_number",
    "Maximum number of lines to read from the dtrace file. If 0, reads the entire file"
    },
    {
    "daikon.FileIO.read_samples_only",
    "When true, only read the samples, but don't process them. Used to gather timing information."
    },
    {
    "daikon.FileIO.rm_stack_dups",
    "If true, modified all ppt names to remove duplicate routine names within the ppt name. This is used when a stack trace (of active methods) is used as the ppt name. The routine names must be separated by vertical bars (|)."
    },
    {
    "daikon.FileIO.unmatched_procedure_entries_quiet",
    "When true, don't print a warning about unmatched procedure entries, which are ignored by Daikon (unless the -nohierarchy switch is provided)."
    },
    {
    "daikon.FileIO.verbose_unmatched_procedure_entries",
    "If true, prints the unmatched procedure entries verbosely."
    },
    {
    "daikon.PptRelation.enable_object_user",
    "Controls whether the object-user relation is created in the variable hierarchy."
    },
    {
    "daikon.PptSliceEquality.set_per_var",
    "If true, create one equality set for each variable. This has the effect of turning the equality optimization off, without actually removing the sets themselves (which are presumed to exist in many parts of the code)."
    },
    {
    "daikon.PptTopLevel.pairwise_implications",
    "If true, create implications for all pairwise combinations of conditions, and all pairwise combinations of exit points. If false, create implications for only the first two conditions, and create implications only if there are exactly two exit points."
    },
    {
    "daikon.PptTopLevel.remove_merged_invs",
    "Remove invariants at lower program points when a matching invariant is created at a higher program point. For experimental purposes only."
    },
    {
    "daikon.PrintInvariants.old_array_names",
    "In the new decl format, print array names without as 'a[]' as opposed to 'a[..]' This creates names that are more compatible with the old output. This option has no effect in the old decl format."
    },
    {
    "daikon.PrintInvariants.print_all",
    "If true, print all invariants without any filtering."
    },
    {
    "daikon.PrintInvariants.print_implementer_entry_ppts",
    "If false, don't print entry method program points for methods that override or implement another method (i.e., entry program points that have a parent that is a method). Microsoft Code Contracts does not allow contracts on such methods."
    },
    {
    "daikon.PrintInvariants.print_inv_class",
    "Print invariant classname with invariants in output of format() method, normally used only for debugging output rather than ordinary printing of invariants."
    },
    {
    "daikon.PrintInvariants.remove_post_vars",
    "If true, remove as many variables as possible that need to be indicated as post. Post variables occur when the subscript for a derived variable with an orig sequence is not orig. For example: orig(a[post(i)]) An equivalent expression involving only orig variables is substitued for the post variable when one exists."
    },
    {
    "daikon.PrintInvariants.replace_prestate",
    "This option must be given with -format Java option. Instead of outputting prestate expressions as \\old(E) within an invariant, output a variable name (e.g. 'v1'). At the end of each program point, output the list of variable-to-expression mappings. For example: with this option set to false, a program point might print like this: foo.bar.Bar(int):::EXIT \\old(capacity) == sizeof(this.theArray)  With the option set to true, it would print like this: foo.bar.Bar(int):::EXIT v0 == sizeof(this.theArray) prestate assignment: v0=capacity"
    },
    {
    "daikon.PrintInvariants.static_const_infer",
    "This enables a different way of treating static constant variables. They are not created into invariants into slices. Instead, they are examined during print time. If a unary invariant contains a value which matches the value of a static constant varible, the value will be replaced by the name of the variable, if it makes sense. For example, if there is a static constant variable a = 1. And if there exists an invariant x &le; 1, x &le; a would be the result printed."
    },
    {
    "daikon.PrintInvariants.true_inv_cnt",
    "If true, print the total number of true invariants. This includes invariants that are redundant and would normally not be printed or even created due to optimizations."
    },
    {
    "daikon.ProglangType.convert_to_signed",
    "If true, treat 32 bit values whose high bit is on, as a negative number (rather than as a 32 bit unsigned)."
    },
    {
    "daikon.VarInfo.constant_fields_simplify",
    "If true, the treat static constants (such as MapQuick.GeoPoint.FACTOR) as fields within an object rather than as a single name. Not correct, but used to obtain compatibility with VarInfoName."
    },
    {
    "daikon.VarInfo.declared_type_comparability",
    "If true, then variables are only considered comparable if they are declared with the same type. For example, java.util.List is not comparable to java.util.ArrayList and float is not comparable to double. This may miss valid invariants, but significant time can be saved and many variables with different declared types are not comparable (e.g., java.util.Date and java.util.ArrayList)."
    },
    {
    "daikon.chicory.DaikonVariableInfo.constant_infer",
    "Enable experimental techniques on static constants."
    },
    {
    "daikon.suppress.NIS.enabled",
    "If true, enable non-instantiating suppressions."
    },
    {
    "daikon.suppress.NIS.hybrid_threshhold",
    "Less and equal to this number means use the falsified method in the hybrid method of processing falsified invariants, while greater than this number means use the antecedent method. Empirical data shows that number should not be more than 10000"
    }
  };

  /**
   * Prepended to the suffix after the last dot to form the field name that is looked up. For
   * example, suffix "enabled" becomes "dkconfig_enabled", and suffix "size" becomes
   * "dkconfig_size". The constructor reads this field only to build those names. Changing it
   * changes which field every row resolves to, so all rows would fail to resolve if no matching
   * fields exist.
   */
  private static String PREFIX = "dkconfig_";

  /**
   * Fixed at 1L, so Java serialization uses this identifier instead of computing a default one
   * from the shape of the class. Only instance state such as optionsList is written. The static
   * OPTIONS table and PREFIX are not part of the serialized form.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Created once in the constructor and never reassigned. Each instance builds and owns its own
   * collection by reading the static fields anew, so two instances built at different times can
   * hold different values for the same option.
   */
  private final Settings optionsList;

  /**
   * For each table row, the constructor resolves the class and field by reflection. It records the
   * option's name, description, declared field type and current field value. Any exception thrown
   * while resolving a row, inside the try, drops just that row, and processing continues with the
   * next one. The resulting settings therefore depend on which classes and fields are present and
   * readable when the constructor runs. The values are a snapshot taken at that moment. Later
   * assignments to those static fields are not reflected in an already-built instance.
   */
  public DaikonConfigFile ()
  {
    // The collection is created before the loop. As a result, getSettings returns a non-null
    // object even when every row fails to resolve or the table is empty; in that case no add call
    // is made.
    this.optionsList = new Settings();
    // Rows are handed to add in the same order as they appear in OPTIONS. A name listed twice is
    // resolved and added twice, because no check for repeats happens here.
    for (String[] currentOption: OPTIONS)
    {
      // Finds where the class name ends and the field suffix begins. For
      // "daikon.inv.unary.scalar.OneOfScalar.size", the last dot sits just before "size". If a
      // name has no dot, this returns -1, and the substring call below throws; that exception is
      // caught and the row is skipped. This line runs outside the try, so a null name throws out
      // of the constructor.
      int lastClassSeparatorIndex = currentOption[0].lastIndexOf('.');
      // The try covers class loading, field lookup, the value read and the add call, so a failure
      // at any of these steps affects only the current row. Because Exception is caught, unchecked
      // exceptions such as StringIndexOutOfBoundsException and IllegalArgumentException are caught
      // and skipped as well as checked ones.
      try
      {
        // The class name is everything before the last dot. For
        // "daikon.inv.binary.twoScalar.NumericInt.Divides.enabled", that is
        // "daikon.inv.binary.twoScalar.NumericInt.Divides", dots included. If that string cannot
        // be resolved to a class, the thrown exception is caught and the row contributes nothing.
        Class<?> currentClass = UtilMDE.classForName(currentOption[0].substring(0, lastClassSeparatorIndex));
        // getDeclaredField searches only the fields declared directly in that class, not inherited
        // ones. A dkconfig_ field defined in a superclass is therefore not found, and
        // NoSuchFieldException skips the row. The suffix is everything after the last dot, so for
        // "daikon.FileIO.max_line_number" the lookup is for "dkconfig_max_line_number" on
        // daikon.FileIO.
        Field currentField = currentClass.getDeclaredField(PREFIX + currentOption[0].substring(lastClassSeparatorIndex + 1));
        // getType yields the declared type, which is a primitive class such as boolean.class for
        // primitive fields. Field.get returns the value, boxed for primitives, so a boolean field
        // yields a Boolean. The Class object is passed as the target, which Field.get ignores for
        // static fields. For an instance field, the call throws IllegalArgumentException; a field
        // this code may not access throws IllegalAccessException. Either way the row is skipped.
        // The option is built and added only after all lookups succeed, so a failed row never
        // leaves a partial entry.
        optionsList.add(new CommandlineOption(currentOption[0], currentOption[1], currentField.getType(), currentField.get(currentClass)));
      }
      catch (Exception e)
      {
        // options whose class or field cannot be resolved are skipped
      }
    }
  }

  /**
   * Returns the collection filled by the constructor; no lookup or refresh happens here. Its
   * contents reflect the field values that were read when this instance was built.
   */
  public Settings getSettings ()
  {
    // The stored reference itself is returned on every call, not a copy. Any change a caller makes
    // through it is seen by every other caller holding this instance.
    return this.optionsList;
  }
}
