package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A buffered reader for an arbitrary (buffering) input stream that (when
 * started) will read the input stream and write the data to an output stream.
 * The data will be written line-by-line. If an exception is thrown while
 * reading data, the stack trace will be printed to stderr.
 */
public class StreamReader extends Thread {
   /**
    * The stream that will be read.
    */
   InputStream inputStream;

   /**
    * The stream to which the data will be written.
    */
   PrintStream writeTo;

   /**
    * Constructs a new StreamReader that will write to an arbitrary output
    * stream.
    * @param pWriteTo The stream to write to.
    */
   public StreamReader(OutputStream pWriteTo){
      // Every line read is printed through this stream, so its target decides where the child's
      // output goes.
      writeTo = new PrintStream(pWriteTo);
   }

   /**
    * Reads the stream set by calling {@link #start(InputStream)} by reading
    * the data into a buffer and then writing the data to the stream set by the
    * constructor.
    * @see #start(InputStream)
    */
   @Override
   public void run(){
      try{
         // construct the buffer-writer and buffer reader chain.
         InputStreamReader inputReader = new InputStreamReader(inputStream);
         BufferedReader fastReader = new BufferedReader(inputReader);
         // Read each line from the buffer
         String currentLine = null;
         // readLine strips line endings and println adds the platform's own, so "\r\n" input is
         // written back with the local line separator.
         while((currentLine = fastReader.readLine()) != null){
            // Write the line to the real stream.
            writeTo.println(currentLine);
         }
      }
      catch(IOException ioe){
         ioe.printStackTrace();
      }
   }

   /**
    * Sets the stream to read and starts the thread reading it.
    * @param pInputStream The stream to read.
    */
   public void start(InputStream pInputStream){
      inputStream = pInputStream;
      // This overload takes the stream and then calls Thread.start(); calling the no-argument
      // start directly would run with a null stream.
      start();
   }
}
