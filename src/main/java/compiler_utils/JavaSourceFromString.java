package compiler_utils;

import java.net.URI;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

/**
 * A file object used to represent source coming from a string.
 */
public class JavaSourceFromString extends SimpleJavaFileObject {
  /**
   * The source code of this "file".
   */
  final String code;

  /**
   * Constructs a new JavaSourceFromString.
   * @param pClassName the name of the compilation unit represented by this file object
   * @param pJavaCode the source code for the compilation unit represented by this file object
   */
  public JavaSourceFromString(String pClassName, String pJavaCode) {
    super(URI.create("string:///" + pClassName.replace('.', '/') + JavaFileObject.Kind.SOURCE.extension),
        JavaFileObject.Kind.SOURCE);
    this.code = pJavaCode;
  }

  @Override
  public CharSequence getCharContent(boolean ignoreEncodingErrors) {
    return code;
  }
}
