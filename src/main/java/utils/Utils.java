package utils;

import daikon.PptTopLevel;
import daikon.ValueTuple;
import daikon.VarInfo;

import zalvidex.PptInfo;
import zalvidex.ValueTupleWrapper;

import fs.DevNullStream;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Random;

/**
 * A collection of utility functions for common tasks.
 */
public class Utils{
   /**
    * The newline string that will be used if the system depends on the
    * newline string to be used. This is automatically initialized to
    * `\r\n` and can be overwritten if a different end of line character
    * string is desired.
    */
   public static String newline = "\r\n";

   /**
    * Shared random object for when pseudo-random operations are needed.
    */
   private static Random rand = new Random();

   /**
    * Appends a value to the given array. A new array of one element larger
    * will be created and the given value added to the last element. The
    * original array is not modified.
    * @param pArrayTo The array to pad as 'int[]'
    * @param pToAppend The element to append to the given array.
    * @return The new array with the value appended to the end. You must assign
    * the returned value back to the array variable.
    */
   public static int[] append(int[] pArrayTo, int pToAppend){
      // Arrays.copyOf pads the new slot with 0 before it is overwritten; the caller's array is
      // left unchanged.
      int oldLength = pArrayTo.length;
      pArrayTo = Arrays.copyOf(pArrayTo, oldLength + 1);
      pArrayTo[oldLength] = pToAppend;
      return pArrayTo;
   }

   /**
    * Combines to arrays into one. The arrays will be appended in the order
    * passed in.
    * @param pArrayTo The array to which to append other values.
    * @param pToAppend The array to append to the given array.
    * @return A new array with the contents of the second array appended.
    */
   public static int[] append(int[] pArrayTo, int[] pToAppend){
      int oldLength = pArrayTo.length;
      // Total length is the sum of both lengths, e.g. 3 + 2 gives 5 with the second array at
      // indices 3 and 4.
      pArrayTo = Arrays.copyOf(pArrayTo, oldLength + pToAppend.length);
      for(int valueIndex = 0; valueIndex < pToAppend.length; valueIndex++){
         pArrayTo[oldLength + valueIndex] = pToAppend[valueIndex];
      }
      return pArrayTo;
   }

   /**
    * Appends a value to the given array. A new array of one element larger
    * will be created and the given value added to the last element. The
    * original array is not modified.
    * @param pArrayTo The array to pad. The type of this argument determines
    * the type of array that will be returned.
    * @param pToAppend The element to append to the given array.
    * @return The new array with the value appended to the end. You must assign
    * the returned value back to the array variable.
    */
   public static <T> T[] append(T[] pArrayTo, T pToAppend){
      int oldLength = pArrayTo.length;
      // The copy keeps the runtime element type of pArrayTo, so appending a value of another
      // subtype can throw ArrayStoreException.
      pArrayTo = Arrays.copyOf(pArrayTo, oldLength + 1);
      pArrayTo[oldLength] = pToAppend;
      return pArrayTo;
   }

   /**
    * Combines two arrays into one. The returned array has the type of the
    * first array.
    * @param pArrayTo The array to append to the other one.
    * @param pToAppend The array to append.
    * @return A new array with the contents of the second array appended.
    */
   public static <T> T[] append(T[] pArrayTo, T[] pToAppend){
      int oldLength = pArrayTo.length;
      // The result takes pArrayTo's runtime type; elements of pToAppend that do not fit it throw
      // ArrayStoreException.
      pArrayTo = Arrays.copyOf(pArrayTo, oldLength + pToAppend.length);
      for(int valueIndex = 0; valueIndex < pToAppend.length; valueIndex++){
         pArrayTo[oldLength + valueIndex] = pToAppend[valueIndex];
      }
      return pArrayTo;
   }

   /**
    * Clones an array of variables.
    * @param pToClone The array to clone.
    * @return Shallow clone of the given variable list.
    * @see #varNewConstConstructor(VarInfo, Object)
    */
   public static VarInfo[] cloneVarInfos(VarInfo[] pToClone){
      VarInfo[] clonedVarInfos = new VarInfo[pToClone.length];
      for(int variableIndex = 0; variableIndex < pToClone.length; variableIndex++){
         // Each element goes through varCopyConstructor, so constants keep their constant value in
         // the copy.
         clonedVarInfos[variableIndex] = varCopyConstructor(pToClone[variableIndex]);
      }
      return clonedVarInfos;
   }

   /**
    * Returns a random element from the given collection.
    * @param pFrom The collection to choose a random element from.
    * @return A random element chosen from the given collection, or null if
    * the collection is empty.
    */
   public static <T> T getRandom(Collection<T> pFrom){
      // Locking rand makes the shared generator safe across threads; the collection itself is not
      // locked.
      synchronized(rand){
         if(pFrom.size() == 0) return null;
         // The walk spends one step per element, e.g. index 2 returns the third element in
         // iteration order; the null after the loop is reached only if the collection shrinks
         // during the walk.
         int currentIndex = rand.nextInt(pFrom.size());
         for(T currentValue: pFrom){
            if(currentIndex == 0){
               return currentValue;
            }
            currentIndex--;
         }
         return null;
      }
   }

   /**
    * Hides all output from stdout and stderr that normally reaches them.
    * Restore the output by calling {@link #restoreOutput()}.
    * @see #restoreOutput()
    */
   public static void hideOutput(){
      // Replaces the global streams for the whole JVM, so output from every thread is dropped
      // until restoreOutput.
      System.setOut(new PrintStream(new DevNullStream()));
      System.setErr(new PrintStream(new DevNullStream()));
   }

   /**
    * Converts a value to a string representation for use in the log file.
    * @param pToConvert The value to convert to a string.
    * @return String representation of the given value.
    * @throws IOException Throws an IOError if the underlying writer does.
    */
   public static String logValueToString(Object pToConvert) throws IOException{
      StringWriter builder = new StringWriter();
      logValueToString(builder, pToConvert);
      return builder.toString();
   }

   /**
    * Converts a value to a string representation for use in the log file.
    * The value will be converted using {@link Object#toString()} except
    * for strings, null, long[] and Object[]. Arrays will be converted to
    * space-delimited lists.
    * @param pWriteTo The writer to write the conversion to.
    * @param pValue The value to convert to a string.
    * @throws IOException Throws an IOError if the underlying stream does.
    * @see Writer#append(CharSequence, int, int)
    */
   public static void logValueToString(Writer pWriteTo, Object pValue) throws IOException{
      // Strings are quoted and Java-escaped so that a string value can be told apart from a number
      // or from the "nonsensical" marker.
      if(pValue instanceof String){
         // Strings are escaped essentially like Java strings
         pWriteTo.append("\"");
         StringUtils.javaEscape(pWriteTo, (String)pValue);
         pWriteTo.append("\"");
      }
      else if(pValue instanceof Object[]){
         Object[] valueObjects = (Object[])pValue;
         pWriteTo.append("[");
         for(int valueIndex = 0; valueIndex < valueObjects.length; valueIndex++){
            // If it is a string then the string will be escaped before it is
            // written to the writer.
            if(valueObjects[valueIndex] != null){
               if(valueObjects[valueIndex] instanceof String){
                  pWriteTo.append("\"");
                  StringUtils.javaEscape(pWriteTo, (String)valueObjects[valueIndex]);
                  pWriteTo.append("\""); 
               }
               else{
                  pWriteTo.append(valueObjects[valueIndex].toString());
               }
            }
            else{
               pWriteTo.append("null");
            }
            // Space delimited list
            if(valueIndex < valueObjects.length - 1){
               pWriteTo.append(" ");
            }
         }
         pWriteTo.append("]");
      }
      // Long arrays are not Object[], so they are handled separately.
      else if(pValue instanceof long[]){
         long[] valueLongs = (long[])pValue;
         pWriteTo.append("[");
         for(int valueIndex = 0; valueIndex < valueLongs.length; valueIndex++){
            pWriteTo.append(Long.toString(valueLongs[valueIndex]));
            // Space delimited list
            if(valueIndex < valueLongs.length - 1){
               pWriteTo.append(" ");
            }
         }
         pWriteTo.append("]");
      }
      else if(pValue == null){
         // A missing value is written with the same marker CsvWriter uses for a variable absent
         // from a point.
         pWriteTo.append("nonsensical");
      }
      // Anything else can be appened by calling toString.
      else{
         pWriteTo.append(pValue.toString());
      }
   }

   /**
    * Clones a program point.
    * @param pToCopy The object to clone. The variables for the object will be
    * cloned as well through calls to
    * pptNewVarInfoConstructor and varCopyConstructor.
    * @return Shallow clone of the given program point.
    */
   public static PptTopLevel pptCopyConstructor(PptTopLevel pToCopy){
      // The point's own variables are copied, not shared, while every other field below is shared
      // with the original.
      return pptNewVarInfoConstructor(pToCopy, pToCopy.var_infos);
   }

   /**
    * Clones a program point but requires a new list of variables to be
    * associated with the program point. The new list of variables will be
    * cloned using varCopyConstructor.
    * @param pPointFrom The program point to clone.
    * @param pNewInfos The new set of variables to use.
    * @return Shallow clone of the given program point with new variables.
    */
   public static PptTopLevel pptNewVarInfoConstructor(PptTopLevel pPointFrom,
          VarInfo[] pNewInfos){
      // Clone the variables before setting
      VarInfo[] newVariables = new VarInfo[pNewInfos.length];
      for(int variableIndex = 0; variableIndex < newVariables.length;
               variableIndex++){
         // Clone the variable using the copy constructor.
         newVariables[variableIndex] = varCopyConstructor(pNewInfos[variableIndex]);
      }
      // Construct the program point from the arguments
      PptTopLevel ret = new PptTopLevel(pPointFrom.name(), pPointFrom.type,
             pPointFrom.parent_relations, pPointFrom.flags,
             pPointFrom.ppt_successors, pPointFrom.function_id,
             pPointFrom.bb_length, newVariables);
      // Assign all the remaining values to equal the original program point.
      ret.children = pPointFrom.children;
      // These fields are assigned by reference, so changes made through either point to shared
      // lists, maps or views show in both.
      ret.combined_ppt = pPointFrom.combined_ppt;
      ret.combined_ppts_init = pPointFrom.combined_ppts_init;
      ret.combined_subsumed = pPointFrom.combined_subsumed;
      ret.combined_subsumed_by = pPointFrom.combined_subsumed_by;
      ret.constants = pPointFrom.constants;
      ret.equality_view = pPointFrom.equality_view;
      ret.instantiated_inv_cnt = pPointFrom.instantiated_inv_cnt;
      ret.instantiated_slice_cnt = pPointFrom.instantiated_slice_cnt;
      ret.invariants_merged = pPointFrom.invariants_merged;
      ret.invariants_removed = pPointFrom.invariants_removed;
      ret.joiner_view = pPointFrom.joiner_view;
      ret.last_values = pPointFrom.last_values;
      ret.num_declvars = pPointFrom.num_declvars;
      ret.num_orig_vars = pPointFrom.num_orig_vars;
      ret.num_static_constant_vars = pPointFrom.num_static_constant_vars;
      ret.num_tracevars = pPointFrom.num_tracevars;
      ret.parents = pPointFrom.parents;
      ret.predecessors = pPointFrom.predecessors;
      ret.redundant_invs = pPointFrom.redundant_invs;
      ret.redundant_invs_equality = pPointFrom.redundant_invs_equality;
      ret.splitters = pPointFrom.splitters;
      return ret;
   }

   /**
    * Returns a line read from stdin. Input already waiting on stdin is
    * discarded first.
    * @return The string read from stdin.
    */
   public static String readInput(){
      // Input already buffered, such as a stray newline from a previous read, is discarded so the
      // read waits for fresh input.
      String ret = "";
      try{
         while(System.in.available() != 0){
            System.in.read();
         }
         while(true){
            int inputChar = System.in.read();
            // End of stream or '\n' ends the line; a '\r' before the newline is kept in the
            // result.
            if(inputChar < 0 || (char)inputChar == '\n'){
               break;
            }
            // Each byte is cast to a char, so multi-byte characters are not decoded.
            ret += (char)inputChar;
         }
      }
      catch(IOException e){
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * Restores output to stdout and stderr. Output should be hidden by calling
    * {@link #hideOutput()}.
    * @see #hideOutput()
    */
   public static void restoreOutput(){
      // Flush-on-newline PrintStreams over the real descriptors are created afresh, not the
      // streams in use before hideOutput.
      System.setOut(new PrintStream(new BufferedOutputStream(
              new FileOutputStream(FileDescriptor.out), 128), true));
      System.setErr(new PrintStream(new BufferedOutputStream(
              new FileOutputStream(FileDescriptor.err), 128), true));
   }

   /**
    * Checks whether the given iterable contains a string equal to the query,
    * comparing with compareTo.
    * @param pValues The iterable of values to check
    * @param pQuery The query to check for
    * @return True if the query is contained in the given iterable.
    */
   public static boolean safeContains(Iterable<String> pValues, String pQuery){
      for(String currentValue: pValues){
         // compareTo throws if pQuery or any element is null.
         if(currentValue.compareTo(pQuery) == 0){
            return true;
         }
      }
      return false;
   }

   /**
    * Converts a Integer[] to a int[]. Elements will be unboxed using
    * autoboxing.
    * @param pValues The values to convert.
    * @return A primitive version of pValues.
    */
   public static int[] toPrimitive(Integer[] pValues){
      int[] ret = new int[pValues.length];
      for(int valueIndex = 0; valueIndex < pValues.length; valueIndex++){
         // Unboxing a null element throws NullPointerException.
         ret[valueIndex] = pValues[valueIndex];
      }
      return ret;
   }

   /**
    * Rebuilds a sample of pFrom as a sample of pTo by variable name; destination variables missing
    * from pFrom get a null value and modified flag 0.
    */
   public static ValueTupleWrapper translateSample(PptInfo pFrom, PptInfo pTo, ValueTupleWrapper vt) {
     // Construct the new array the translated samples
     int numVariables = 0;
     // The array is sized by the non-constant variable count, which assumes their value_index
     // values run 0..n-1; a larger index throws.
     for(VarInfo currentVariable : pTo.getPpt().var_infos){
        if(!currentVariable.isStaticConstant()){
           numVariables++;
        }
     }
     // Translate the values by looking up each destination variable by name
     // in the source program point.
     Object[] values = new Object[numVariables];
     int[] modified = new int[numVariables];
     for(VarInfo destVar : pTo.getPpt().var_infos){
        if(!destVar.isStaticConstant()){
           VarInfo sourceVar = pFrom.getPpt().find_var_by_name(destVar.name());
           if(sourceVar != null){
              // The source value_index is used to read from vt, while the destination value_index
              // is used to write, since the two points may order variables differently.
              values[destVar.value_index] = sourceVar.getValue(vt.contents());
              modified[destVar.value_index] = sourceVar.getModified(vt.contents());
           }
           else{
              values[destVar.value_index] = null;
              modified[destVar.value_index] = 0;
           }
        }
     }
     return(new ValueTupleWrapper(new ValueTuple(values, modified)));
   }

   /**
    * Clones a variable using {@link #varNewConstConstructor(VarInfo, Object)}
    * and the current constant value of the variable if it is a constant.
    * @param pToCopy The variable to clone.
    * @return Shallow clone of the given variable.
    * @see #varNewConstConstructor(VarInfo, Object)
    */
   public static VarInfo varCopyConstructor(VarInfo pToCopy){
      // Only static constants carry their constant value into the copy; all others get null.
      return varNewConstConstructor(pToCopy, pToCopy.isStaticConstant() ? pToCopy.constantValue() : null);
   }

   /**
    * Clones a variable but uses the new constant value instead of the current
    * constant value of the variable.
    * @param pVariable The variable to clone.
    * @param pConstValue The new constant value of the variable.
    * @return Shallow clone of the given variable but with a new constant
    * value.
    */
   public static VarInfo varNewConstConstructor(VarInfo pVariable, Object pConstValue){
      VarInfo ret = new VarInfo(pVariable.name(), pVariable.type,
              pVariable.file_rep_type, pVariable.comparability,
              pVariable.isStaticConstant(), pConstValue, pVariable.aux);
      // These fields are copied by reference, so the copy shares derived data, parents and the
      // owning ppt with the original.
      ret.derived = pVariable.derived;
      ret.derivedParamCached = pVariable.derivedParamCached;
      ret.enclosing_var = pVariable.enclosing_var;
      ret.function_args = pVariable.function_args;
      ret.isDerivedParamCached = pVariable.isDerivedParamCached;
      ret.parents = pVariable.parents;
      ret.postState = pVariable.postState;
      ret.ppt = pVariable.ppt;
      ret.relative_name = pVariable.relative_name;
      ret.value_index = pVariable.value_index;
      ret.var_flags = pVariable.var_flags;
      ret.var_kind = pVariable.var_kind;
      ret.vardef = pVariable.vardef;
      ret.varinfo_index = pVariable.varinfo_index;
      return ret;
   }
}
