package compiler_utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import java_interop.ClassUtils;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

/**
 * An in-memory file that MemoryFileManager hands to the compiler. It holds raw bytes under a class
 * name derived from the file path, and ClassUtils chooses its kind from the file name.
 */
public class ByteFileObject extends SimpleJavaFileObject {
  volatile byte[] contents;
  volatile String javaName;

  public ByteFileObject(String pFileName, byte[] pFileData) {
    super(URI.create("bytes:///" + pFileName.replace('\\', '/')), ClassUtils.kindFor(pFileName));
    this.javaName = ClassUtils.fileNameToClassname(pFileName);
    contents = pFileData;
  }

  @Override
  public CharSequence getCharContent(boolean ignoreEncodingErrors) {
    // Decodes the bytes with the platform's default charset.
    return new String(contents);
  }

  @Override
  public boolean isNameCompatible(String pFileName, JavaFileObject.Kind pFileKind) {
    // The compiler passes a simple class name, which must be the last part of the class name.
    if ((javaName.equals(pFileName) || javaName.endsWith("." + pFileName)) && (kind == pFileKind)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public InputStream openInputStream() throws IOException {
    // Each call creates a new stream, so every read starts at the first byte.
    return new ByteArrayInputStream(contents);
  }
}
