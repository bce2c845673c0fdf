package utils;

import fs.DevNullStream;

/**
 * Makes running arbitrary binaries relatively simple, while still allowing
 * streams to be captured for later retrieval.
 */
public class Execution {
   /**
    * The input from the stderr stream.
    */
   StreamReader errorStream = new StreamReader(new DevNullStream());

   /**
    * Exit code from the program.
    */
   int exitCode;

   /**
    * The input from the binary's stdout stream.
    */
   StreamReader outputStream = new StreamReader(new DevNullStream());

   /**
    * Constructs a new stream execution with the given stream readers for the
    * two output streams of an arbitrary binary.
    * @param pOutputStream The stream reader to read the stdout of the binary.
    * @param pErrorStream The stream reader to read the stderr of the binary.
    */
   public Execution(StreamReader pOutputStream, StreamReader pErrorStream){
      // These readers replace the discarding defaults; each is a Thread, so it can be started only
      // once, and a second runBinary call on the same Execution throws.
      outputStream = pOutputStream;
      errorStream = pErrorStream;
   }

   /**
    * Return the exit code of the costructed binary.
    * @return The exit code of the costructed binary.
    */
   public int getExitCode(){
      return exitCode;
   }

   /**
    * Runs an arbitrary binary with the given arguments. The binary's stdout
    * and stderr will be redirected to the given readers.
    * @param pCommand The binary to run as a stringarray. The
    * first string should be the binary to run.
    * @return The exit code from the program.
    * @see Process
    * @see ProcessBuilder
    */
   public int runBinary(String[] pCommand){
      try{
         // Setup the process
         ProcessBuilder builder = new ProcessBuilder(pCommand);
         // Run the process
         Process process = builder.start();
         // Setup the stream readers
         outputStream.start(process.getInputStream());
         // Both pipes are drained on their own threads before waiting, so a child that fills one
         // pipe cannot block forever while waitFor waits.
         errorStream.start(process.getErrorStream());
         // Wait for program to exit
         exitCode = process.waitFor();
         // Destroy the process
         process.destroy();
         // waitFor returns when the process exits, not when the reader threads have finished
         // copying its output, so the last lines may still be in flight.
         return exitCode;
      }
      catch(Throwable t){
         t.printStackTrace();
      }
      // Any failure to start or wait reports exit code 1, which cannot be told apart from a
      // program that really exited with 1; exitCode keeps its earlier value.
      return 1;
   }
}
