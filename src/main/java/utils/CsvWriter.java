package utils;

import daikon.VarInfo;

import zalvidex.LogModel;
import zalvidex.PptInfo;
import zalvidex.ValueTupleWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

/**
 * An assortment of methods that write data as CSV files.
 */
public class CsvWriter {
   /**
    * Writes a log to a CSV file. Each nonce of each program point is written
    * as a line holding the nonce and the values of the variables.
    * @param pFileTo The file to write the log to.
    * @param pModelFrom The log from which the data is derived.
    * @return true if the whole file was written.
    */
   public static boolean LogToCsv(File pFileTo, LogModel pModelFrom){
      try(FileOutputStream fileOut = new FileOutputStream(pFileTo)){
         OutputStreamWriter streamWriter = new OutputStreamWriter(fileOut);
         Writer bufferWriter = new BufferedWriter(streamWriter);
         // The column set is the union of non-constant variable names over every point that has
         // samples, so each row holds one slot per name in the map's order. HashMap order is
         // unspecified and no header row is written, so columns are matched only by that order
         // within this single call.
         HashMap<String, VarInfo> vars = new HashMap<String, VarInfo>();
         // Find all of the variables that are active so they can be easily
         // output later on.
         for(PptInfo currentPoint : pModelFrom.points()){
            // Points with no samples are skipped so their variables do not add columns that would
            // always read "nonsensical".
            if(currentPoint.numPoints() > 0){
               for(VarInfo currentVariable : currentPoint.getPpt().var_infos){
                  if(!currentVariable.isStaticConstant()){
                     // A name seen at several points keeps the last VarInfo put, but only the key
                     // is used later; values are looked up again per point by name.
                     vars.put(currentVariable.name(), currentVariable);
                  }
               }
            }
         }
         // Write a execution for each nonce in each program point
         for(PptInfo currentPoint : pModelFrom.points()){
            for(Long currentNonce : currentPoint.nonces()){
               // Write the basic header of the nonce
               bufferWriter.append(Long.toString(currentNonce));
               bufferWriter.append(",");
               ValueTupleWrapper currentExecution = currentPoint.getSample(currentNonce);
               // Write the tuple of values
               for(String currentVariableName : vars.keySet()){
                  // The lookup is by name in this point's own variables, so the same name can sit
                  // at a different value index in each point.
                  VarInfo currentVariable = currentPoint.getPpt().find_var_by_name(currentVariableName);
                  // If the variable doesn't exist in the current point, then
                  // it is written as nonsensical.
                  if(currentVariable == null){
                     bufferWriter.append("nonsensical");
                     bufferWriter.append(",");
                     continue;
                  }
                  // The value is first rendered to a string so that the CSV escaping can quote it
                  // as a whole if it contains commas or quotes.
                  StringWriter tempStringWriter = new StringWriter();
                  Utils.logValueToString(
                     tempStringWriter,
                     currentExecution.contents().getValue(currentVariable));
                  StringUtils.CsvEscape(
                     bufferWriter,
                     tempStringWriter.toString());
                  // Every value, including the last, is followed by a comma, so a row with N
                  // columns ends in a comma before the newline.
                  bufferWriter.append(",");
               }
               // Complete line with a trailing comma.
               bufferWriter.append("\n");
            }
         }
         // Clean-up!
         bufferWriter.close();
         // Closing the buffered writer already closes the writers and stream beneath it, so these
         // later closes have nothing left to do.
         streamWriter.close();
         fileOut.close();
         return true;
      }
      catch(Exception e){
         // Any failure, including an unwritable file, is printed and reported by returning false;
         // the file may be left partly written.
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Writes a table to a CSV file. Table header names will be the first line,
    * and the rows will follow.
    * @param pFileTo The file to write the CSV too.
    * @param pModelFrom The table containing the data.
    * @return true if the whole file was written.
    */
   public static boolean TableToCsv(String pFileTo, TableModel pModelFrom){
      try(FileOutputStream fileOut = new FileOutputStream(pFileTo)){
         OutputStreamWriter fileStreamWriter = new OutputStreamWriter(fileOut);
         Writer fileOutputWriter = new BufferedWriter(fileStreamWriter);
         // First we need to append the headers
         for(int currentColumn = 0; currentColumn < pModelFrom.getColumnCount(); currentColumn++){
            // Unlike LogToCsv, a comma goes only between cells, so rows carry no trailing comma.
            if(currentColumn > 0)
               fileOutputWriter.append(",");
            StringUtils.CsvEscape(fileOutputWriter, pModelFrom.getColumnName(currentColumn));
         }
         fileOutputWriter.append("\n");
         // Now we need to basically print all of the data out to the file.
         for(int currentRow = 0; currentRow < pModelFrom.getRowCount(); currentRow++){
            for(int currentColumn = 0; currentColumn < pModelFrom.getColumnCount(); currentColumn++){
               if(currentColumn > 0)
                  fileOutputWriter.append(",");
               // Every cell must be a String or null; any other type throws ClassCastException,
               // and null fails inside the escape call. Either way the rest of the file is dropped
               // and false is returned.
               StringUtils.CsvEscape(fileOutputWriter, (String)pModelFrom.getValueAt(currentRow, currentColumn));
            }
            fileOutputWriter.append("\n");
         }
         // Clean up.
         fileOutputWriter.close();
         fileStreamWriter.close();
         fileOut.close();
         return true;
      }
      catch(Exception e){
         return false;
      }
   }

   /**
    * Shows a file save dialog for choosing a CSV file and then translates the
    * data in the table to the file.
    * @param pModelFor The table model containting the data to write to the
    * file. The column headers will be the first line in the file, followed by
    * the rows.
    * @see CsvWriter#TableToCsv(String, TableModel)
    */
   public static void TableToCsvDiag(TableModel pModelFor){
      JFileChooser chooser = new JFileChooser();
      // Only .csv files are listed, but the chosen name is used as typed, so no extension is
      // added.
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileFilter(new FileNameExtensionFilter("CSV file", "csv"));
      if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
         File file = chooser.getSelectedFile();
         if(!CsvWriter.TableToCsv(file.getPath(), pModelFor))
            JOptionPane.showMessageDialog(null, "Could not write " + file.getPath());
      }
   }
}
