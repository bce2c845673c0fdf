/*
 * Holds an experiment's source files, keyed by path, together with the list of mutated classes
 * built from them, and is serializable so the whole state can be saved. Every method that reads or
 * changes the files map or the mutation list locks on the files map, so one monitor guards both.
 * generateMutants writes the files to a new temporary directory and makes a ClassMutation for each
 * source file found there.
 */
package experiment.environment;

import fs.FilesystemUtils;

import generic.Vfs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.tools.JavaFileObject.Kind;

import calrania.ClassMutation;

public class ExperimentEnvironment implements Serializable {
  private static final long serialVersionUID = 1L;
  
  Vfs files = new Vfs(); 
  CopyOnWriteArrayList<ClassMutation> mutatedClasses = new CopyOnWriteArrayList<ClassMutation>();
  
  void addFile(String pFileName, byte[] pFileData) {
    synchronized(files) {
      files.put(pFileName, pFileData);
    }
  }
  
  /**
   * Turns each source file path into a class name; on a system whose separator is '/',
   * "pkg/Foo.java" becomes "pkg.Foo".
   */
  public CopyOnWriteArrayList<String> classNames() {
    CopyOnWriteArrayList<String> ret = new CopyOnWriteArrayList<String>();
    
    // Calling filenames while already holding this lock works because Java monitors are reentrant.
    synchronized(files) {
      for (String currentFile: filenames()) {
        if (currentFile.endsWith(Kind.SOURCE.extension)) {
          String currentClass = currentFile.replace(Kind.SOURCE.extension, ""); 
          currentClass = currentClass.replace(File.separatorChar, '.');
          ret.add(currentClass);
        }
      }
    }
    return ret;
  }
  
  /**
   * Returns a copy of the keys, so callers can iterate while the files change.
   */
  public ArrayList<String> filenames() {
    synchronized(files) {
      return new ArrayList<String>(files.keySet());
    }
  }
  
  public File filesTo(File dir) {
    synchronized(files) {
      return FilesystemUtils.writeDir(dir, files);
    }
  }

  void generateMutants(Collection<String> classOperators, Collection<String> traditionalOperators) {
    synchronized(files) {
      final File tempDir = setupOriginal();
      final List<File> sourceClasses = FilesystemUtils.listFiles(tempDir, Kind.SOURCE.extension);

      // The old mutations are dropped first, so classes that now yield no mutant disappear from
      // the list.
      mutatedClasses.clear();
      
      for (File currentClass: sourceClasses) {
        // Example: a file at tempDir/pkg/Foo.java becomes the class name "pkg.Foo".
        String classToMutate = FilesystemUtils
            .removePrefix(currentClass, tempDir)
            .replace("/", ".")
            .replace(Kind.SOURCE.extension, "");
        final ClassMutation mutants = new ClassMutation(tempDir, classToMutate, classOperators, traditionalOperators);
        
        // Classes that produce no mutants are left out of the list.
        if (mutants.getSize() > 0)
          mutatedClasses.add(mutants);
      }
    }
  }
  
  public ClassMutation getClassMutant(int pMutantIndex) {
    synchronized(files) {
      return mutatedClasses.get(pMutantIndex);
    }
  }

  public byte[] getFile(String pFileName) {
    synchronized(files) {
      pFileName = pFileName.intern();
      return files.get(pFileName);
    }
  }

  /**
   * Returns the stored map itself, not a copy, so changes the caller makes reach this environment.
   */
  public Vfs getFiles() {
    synchronized(files) {
      return files;
    }
  }
  
  public int numFiles() {
    synchronized(files) {
      return files.size();
    }
  }

  void removeFile(String pFileName) {
    synchronized(files) {
      files.remove(pFileName);
    }
  }
  
  public void removeMutants(ClassMutation pMutationToRemove) {
    synchronized(files) {
      mutatedClasses.remove(pMutationToRemove);
    }
  }
  
  /**
   * Clearing and refilling the existing map keeps the same object, and that object is also the
   * lock the methods use.
   */
  public void setFiles(Vfs pFs) {
    synchronized(files) {
      files.clear();
      files.putAll(pFs);
    }
  }

  public File setupOriginal() {
    synchronized(files) {
      return filesTo(FilesystemUtils.tempDir());
    }
  }
  
  /**
   * Counts mutated classes, not files.
   */
  public int size() {
    synchronized(files) {
      return mutatedClasses.size();
    }
  }
}
