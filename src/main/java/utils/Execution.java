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
      // once, and a second runBinary call on the same Execution fails with -1.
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
    * @return The exit code from the program, or -1 if it could not be run or waited for.
    * @see Process
    * @see ProcessBuilder
    */
   public int runBinary(String[] pCommand){
      Process process = null;
      try{
         // Setup the process
         ProcessBuilder builder = new ProcessBuilder(pCommand);
         // Run the process
         process = builder.start();
         // Setup the stream readers
         outputStream.start(process.getInputStream());
         // Both pipes are drained on their own threads before waiting, so a child that fills one
         // pipe cannot block forever while waitFor waits.
         errorStream.start(process.getErrorStream());
         // Wait for program to exit
         exitCode = process.waitFor();
         // waitFor returns when the process exits, not when the reader threads have finished
         // copying its output, so they are joined before destroy closes the streams.
         outputStream.join();
         errorStream.join();
         // Destroy the process
         process.destroy();
         return exitCode;
      }
      catch(Throwable t){
         // A child already started (e.g. the readers were used before) is stopped, and an
         // interrupt is kept for the caller.
         if(process != null) process.destroy();
         if(t instanceof InterruptedException) Thread.currentThread().interrupt();
         t.printStackTrace();
      }
      // Any failure to start or wait reports -1, which no program exits with.
      exitCode = -1;
      return exitCode;
   }
}
