package unnamed;

/**
 * Fixed point trigonometry on degrees, with 10000 as 1.0.
 */
public final class MathUtil {
	public static int sin(int degrees) {
		return (int) (Math.sin(Math.toRadians(degrees)) * 10000);
	}

	public static int cos(int degrees) {
		return (int) (Math.cos(Math.toRadians(degrees)) * 10000);
	}
}
