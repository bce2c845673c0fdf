package generic;

import java.io.Serializable;

/**
 * An immutable pair of values. Serializable, so it can carry job parameters and results between
 * JVMs; both values must then be serializable too.
 */
public class Tuple<X, Y> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JvmInstance reads x() as the map function and y() as its parameter.
	 */
	private final X m_x;
	private final Y m_y;

	public Tuple(X pX, Y pY) {
		m_x = pX;
		m_y = pY;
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
}
