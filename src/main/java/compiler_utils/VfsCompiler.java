/*
 * Compiles Java source held in virtual file systems with the platform compiler, without writing to
 * disk. The overload taking two Vfs arguments does the work. It passes the sources as strings and
 * resolves other types against the build environment through MemoryFileManager. It returns the
 * compiler's messages together with the class bytes keyed by source name, or a null Vfs on
 * failure. The other two overloads wrap it, one for a single class and one for each source file in
 * an environment that lacks its class file.
 */
package compiler_utils;

import generic.Tuple;
import generic.Vfs;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import java_interop.ClassUtils;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

public class VfsCompiler {
  /**
   * Returns the messages plus the class bytes. Bytes come back only when pClassName equals the
   * class name the compiler emits, such as pkg.Foo. Otherwise, or when compilation fails, the
   * bytes are null.
   */
  public static Tuple<String, byte[]> Compile(String pClassName, byte[] pClassData, Vfs pBuildEnvironment) {
    Vfs virtualFilesystem = new Vfs();
    virtualFilesystem.put(pClassName, pClassData);
    Tuple<String, Vfs> result = Compile(virtualFilesystem, pBuildEnvironment);
    if (result.y() != null) {
      Vfs resultFilesystem = result.y();
      for (String currentFileName: resultFilesystem.keySet()) {
        if (pClassName.contentEquals(currentFileName)) {
          return new Tuple<>(result.x(), resultFilesystem.get(currentFileName));
        }
      }
    }
    return new Tuple<String, byte[]>(result.x(), null);
  }

  /**
   * Compiles all files not already having an associated class file
   */
  public static Tuple<String, Vfs> Compile(Vfs pEnvironment) {
    Vfs sourceFiles = new Vfs();
    Vfs ret = new Vfs(pEnvironment);
    ArrayList<Tuple<String, String>> uncompiledClasses = new ArrayList<>();

    //Filter source files already compiled to class files
    for (String name : pEnvironment.filenames()) {
      if (name.endsWith(JavaFileObject.Kind.SOURCE.extension)) {
        // For example, "pkg/Foo.java" gives "pkg/Foo.class", which is then looked up.
        String className = name.replace(JavaFileObject.Kind.SOURCE.extension, "");
        String classfileName = className + JavaFileObject.Kind.CLASS.extension;
        if (pEnvironment.get(classfileName) == null) {
          uncompiledClasses.add(new Tuple<>(name, classfileName));
        }
      }
    }
    if (uncompiledClasses.size() > 0) {
      for (Tuple<String, String> t : uncompiledClasses) {
        // Sources are keyed by class name for compiling, and the compiled bytes are stored back
        // under the class file name.
        sourceFiles.put(ClassUtils.fileNameToClassname(t.y()), pEnvironment.get(t.x()));
      }
      Tuple<String, Vfs> compilerResult = Compile(sourceFiles, pEnvironment);
      if (compilerResult.y() != null) {
        for (Tuple<String, String> s : uncompiledClasses) {
          String currentClassName = ClassUtils.fileNameToClassname(s.y());
          byte[] classData = compilerResult.y().get(currentClassName);
          ret.put(s.y(), classData);
        }
        return new Tuple<>(compilerResult.x(), ret);
      } else {
        return new Tuple<>(compilerResult.x(), null);
      }
    } else {
      // Returns a non-null Vfs even though nothing was compiled, unlike a failed compile.
      return new Tuple<>("Nothing to compile.", ret);
    }
  }

  public static Tuple<String, Vfs> Compile(Vfs pSourceFiles, Vfs pBuildEnvironment) {
    Vfs compiledFiles = new Vfs();
    String compilerMessages = "";
    boolean classInResult = false;
    // This is null when the runtime provides no compiler.
    JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
    StringWriter compilerMessageStream = new StringWriter();
    ArrayList<JavaSourceFromString> sourceFiles = new ArrayList<>();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

    if (javaCompiler == null) {
      return new Tuple<String, Vfs>("No compiler available", null);
    }
    // Types the sources refer to are resolved against the build environment's files as well as the
    // class path given below.
    MemoryFileManager virtualFileManager = new MemoryFileManager(javaCompiler.getStandardFileManager(diagnostics, null, null), pBuildEnvironment);
    for (String s : pSourceFiles.keySet()) {
      sourceFiles.add(new JavaSourceFromString(s, new String(pSourceFiles.get(s))));
    }
    // With no diagnostic listener, the compiler writes its errors to the writer, which goes into
    // compilerMessages.
    boolean success = javaCompiler.getTask(compilerMessageStream,
            virtualFileManager,
            null,
            Arrays.asList("-classpath", ClassUtils.classPath()),
            null, sourceFiles).call();
    compilerMessages = compilerMessageStream.toString();
    // A failure to close is ignored, since the output classes are already held in memory.
    try { virtualFileManager.close(); } catch (IOException e) {}
    if (success) {
      for (String currentSourceName : pSourceFiles.keySet()) {
        classInResult = false;
        for (ByteArrayJavaClass currentCompiledClass : virtualFileManager.outputClasses) {
          // An output is kept only if its name equals a source key, so any other classes the
          // compiler emits, such as nested ones, are left out.
          if (currentCompiledClass.getName().contentEquals(currentSourceName)) {
            compiledFiles.put(currentSourceName, currentCompiledClass.getBytes());
            classInResult = true;
          }
        }
        if (!classInResult) {
          // Added to the earlier messages; the result still counts as a success.
          compilerMessages += currentSourceName + ":" + System.lineSeparator() +
                  "  Class not found in result. Something went wrong in the compiler code." +
                  System.lineSeparator();
        }
      }
      return new Tuple<>(compilerMessages, compiledFiles);
    } else {
      // Compilation errors give a null Vfs, with the compiler's messages in x.
      return new Tuple<>(compilerMessages, null);
    }
  }
}
