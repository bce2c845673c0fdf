package compiler_utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

/**
 * An in-memory target for one compiled class. The compiler writes bytecode into a byte buffer, and
 * getBytes() copies it out. The URI is the class name as given, so getName() returns that name.
 */
public class ByteArrayJavaClass extends SimpleJavaFileObject {
  private final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

  public ByteArrayJavaClass(String name) {
    super(URI.create(name), JavaFileObject.Kind.CLASS);
  }

  public byte[] getBytes() {
    return byteStream.toByteArray();
  }

  @Override
  public OutputStream openOutputStream() throws IOException {
    // Every call returns the same buffer, so a second write appends to the first.
    return byteStream;
  }
}
