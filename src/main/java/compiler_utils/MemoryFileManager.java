package compiler_utils;

import generic.Vfs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.StandardLocation;

/**
 * Wraps the compiler's standard file manager so that compilation reads its inputs from a virtual
 * file system and writes classes to memory. The in-memory files are listed alongside the
 * delegate's files and report their own binary names. Every class the compiler emits is kept in
 * outputClasses for the caller to read after the task. Each overridden method runs under the lock
 * on files.
 */
public class MemoryFileManager extends ForwardingJavaFileManager<JavaFileManager> {
  List<ByteFileObject> files = Collections.synchronizedList(new ArrayList<ByteFileObject>());
  final List<ByteArrayJavaClass> outputClasses = Collections.synchronizedList(new ArrayList<ByteArrayJavaClass>());

  protected MemoryFileManager(JavaFileManager pFileManager, Vfs pVirtualFiles) {
    super(pFileManager);
    for (String s : pVirtualFiles.keySet()) {
      files.add(new ByteFileObject(s, pVirtualFiles.get(s)));
    }
  }

  @Override
  public JavaFileObject getJavaFileForOutput(JavaFileManager.Location pFileLocation, String pClassName, 
          JavaFileObject.Kind pFileKind, FileObject pFileSibling)
          throws IOException {

    synchronized (files) {
      // Location, kind and sibling are ignored, so every output becomes an in-memory class named
      // after pClassName.
      ByteArrayJavaClass ret = new ByteArrayJavaClass(pClassName);
      outputClasses.add(ret);
      return ret;
    }
  }

  @Override
  public boolean hasLocation(JavaFileManager.Location pLocation) {
    synchronized (files) {
      // Reports a source path even when the delegate has none, so the compiler asks list() for
      // sources there.
      if (pLocation == StandardLocation.SOURCE_PATH) {
        return true;
      } else {
        return super.hasLocation(pLocation);
      }
    }
  }

  @Override
  public String inferBinaryName(JavaFileManager.Location pLocation, JavaFileObject pFileFor) {
    synchronized (files) {
      String ret = null;
      for (ByteFileObject f : files) {
        // Matches by reference, so only objects from this manager's own list get their stored
        // name.
        if (pFileFor == f) {
          ret = f.javaName;
        }
      }
      if (ret == null) {
        ret = super.inferBinaryName(pLocation, pFileFor);
      }
      return ret;
    }
  }

  @Override
  public Iterable<JavaFileObject> list(JavaFileManager.Location pFileLocation, String pFilePackageName,
          Set<JavaFileObject.Kind> pFileKinds, boolean pRecurse)
          throws IOException {

    synchronized (files) {
      List<JavaFileObject> ret = Collections.synchronizedList(new ArrayList<JavaFileObject>());

      Iterable<JavaFileObject> filesBySuper = super.list(pFileLocation, pFilePackageName, pFileKinds, pRecurse);

      // In-memory files are listed for whatever location is asked for.
      for (ByteFileObject currentFileObject : files) {
        // An in-memory file is in the package its class name names (or below it, when recursing).
        String filePackageName = currentFileObject.javaName.substring(0, Math.max(0, currentFileObject.javaName.lastIndexOf('.')));
        for (JavaFileObject.Kind currentKind : pFileKinds) {
          // With pRecurse, package "a" also takes files in "a.b", and the empty package takes
          // every file.
          if ((currentFileObject.getKind() == currentKind) && (filePackageName.equals(pFilePackageName)
                  || (pRecurse && (pFilePackageName.isEmpty() || filePackageName.startsWith(pFilePackageName + "."))))) {
            ret.add(currentFileObject);
            break;
          }
        }
      }
      // The in-memory files come first, ahead of the delegate's results.
      for (JavaFileObject j : filesBySuper) {
        ret.add(j);
      }
      return ret;
    }
  }
}
