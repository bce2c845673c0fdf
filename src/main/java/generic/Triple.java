package generic;

import java.io.Serializable;

/**
 * An immutable triple of values. Serializable, so it can carry job parameters between JVMs; all
 * three values must then be serializable too.
 */
public class Triple<X, Y, Z> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are final, but the values are not copied, so a mutable value can still change
	 * after construction.
	 */
	private final X m_x;
	private final Y m_y;
	private final Z m_z;

	public Triple(X pX, Y pY, Z pZ) {
		m_x = pX;
		m_y = pY;
		m_z = pZ;
	}

	/**
	 * Returns the first value.
	 */
	public X x() {
		return m_x;
	}

	/**
	 * Returns the second value.
	 */
	public Y y() {
		return m_y;
	}

	/**
	 * Returns the third value.
	 */
	public Z z() {
		return m_z;
	}
}
