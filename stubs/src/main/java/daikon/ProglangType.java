// Stand-in for the invariant detector's type of a variable (see README, "Stand-ins"): the text of a
// dec-type or rep-type of a trace declaration, one shared instance per text (also after
// deserialization), so that types compare with ==. It knows no more of a type than its text.
package daikon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class ProglangType implements Serializable {
  private static final long serialVersionUID = 1L;

  /** Every type made so far, by its text. */
  private static final Map<String, ProglangType> m_types = new HashMap<String, ProglangType>();

  public static final ProglangType BOOLEAN = parse("boolean");
  public static final ProglangType CHAR = parse("char");
  public static final ProglangType DOUBLE = parse("double");
  public static final ProglangType HASHCODE = parse("hashcode");
  public static final ProglangType INT = parse("int");
  public static final ProglangType INTEGER = parse("java.lang.Integer");
  public static final ProglangType LONG_PRIMITIVE = parse("long");
  public static final ProglangType LONG_OBJECT = parse("java.lang.Long");
  /** For the trace reader. */
  static final ProglangType STRING = parse("java.lang.String");

  private final String m_text;

  private ProglangType(String pText) {
    m_text = pText;
  }

  /**
   * Returns the type written as pText in a declaration (e.g. "int", "java.lang.String[]"); the same
   * text always gives the same instance.
   */
  public static synchronized ProglangType parse(String pText) {
    return m_types.computeIfAbsent(pText.trim(), ProglangType::new);
  }

  /** True for an array type (text ending in "[]"). */
  boolean isArray() {
    return m_text.endsWith("[]");
  }

  /** The type of an element of this array type. */
  ProglangType elementType() {
    return parse(m_text.substring(0, m_text.length() - 2));
  }

  /** A deserialized type is replaced by the shared instance of its text. */
  private Object readResolve() {
    return parse(m_text);
  }

  @Override
  public String toString() {
    return m_text;
  }
}
