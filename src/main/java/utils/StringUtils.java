package utils;

import java.io.IOException;
import java.io.Writer;

/**
 * A collection of methods for common string operations.
 */
public class StringUtils{
   /**
    * Escape a string to be a valid CSV item
    * 
    * The CSV escape rules are illustrated in the following test cases:
    * Empty items:      => 
    * Strings without quotes or commas: `aaaa`         => `aaaa`
    * Strings with just commas: `b,bbb`          => `"b,bbb"`
    * Strings with just double-quotes: `c"ccc"c`        => `"c""ccc""c"`
    * Strings with quotes and commas: `d"ddd""dd,dd`  => `"d""ddd""""dd,dd"`
    * Strings with line breaks: `e(newline)e`   => `"e(newline)e"`
    * @param pWriteTo The data will be appended to pWriteTo
    * @param pToEscape The value to escape.
    * @throws IOException Throws an IOError if the underlying stream does.
    * @see Writer#append(CharSequence, int, int)
    */
   public static void CsvEscape(Writer pWriteTo, String pToEscape) throws IOException {
      // A field is quoted when it holds a quote, comma or line break, so a line break stays inside
      // its record.
      boolean bquote = false;
      for(char c: pToEscape.toCharArray()){
         // Both checks are needed: a quote alone still forces quoting, because doubled quotes are
         // only read as literal inside a quoted field.
         if(c == '"' || c == ',' || c == '\n' || c == '\r') bquote = true;
      }
      if(bquote) pWriteTo.append('"');
      for(char c: pToEscape.toCharArray()){
         // Each quote is doubled, e.g. c"c becomes "c""c" once the outer quotes are added.
         if(c == '"') pWriteTo.append('"'); 
         pWriteTo.append(c);
      }
      if(bquote) pWriteTo.append('"');
   }

   /**
    * Escapes a string so that it can be used in a java string. The Rules that
    * are used are shown below.
    * <pre>
    * Horizontal-tab     \t
    * Newline            \n
    * Carriage-return    \r
    * Form-feed          \f
    * Double-quote       \"
    * Single-quote       \'
    * Backslash          \\
    * Backspace          \b
    * </pre>
    * @param pWriteTo The stream to write the escaped string to.
    * @param pToEscape The string to escape using the rules located above.
    * @throws IOException Throws an IOError if the underlying stream does.
    */
   public static void javaEscape(Writer pWriteTo, String pToEscape) throws IOException{
      // Characters outside the listed set, including other control characters, pass through
      // unescaped.
      for(char currentChar : pToEscape.toCharArray()){
         switch(currentChar){
         case '\b':
            pWriteTo.append("\\b");
            break;
         case '\t':
            pWriteTo.append("\\t");
            break;
         case '\n':
            pWriteTo.append("\\n");
            break;
         case '\f':
            pWriteTo.append("\\f");
            break;
         case '\r':
            pWriteTo.append("\\r");
            break;
         case '\"':
            pWriteTo.append("\\\"");
            break;
         case '\'':
            pWriteTo.append("\\'");
            break;
         case '\\':
            pWriteTo.append("\\\\");
            break;
         default:
            pWriteTo.append(currentChar);
            break;
         }
      }
   }
}
