// Stand-in for the invariant detector's triple (see README, "Stand-ins"): three values, read with
// x(), y() and z().
package daikon.util;

public class Triple<A, B, C> {
  private final A m_x;
  private final B m_y;
  private final C m_z;

  public Triple(A pX, B pY, C pZ) {
    m_x = pX;
    m_y = pY;
    m_z = pZ;
  }

  public A x() {
    return m_x;
  }

  public B y() {
    return m_y;
  }

  public C z() {
    return m_z;
  }
}
