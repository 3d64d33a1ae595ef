// A total of 90 values of sine only spanning 0 to 90 degrees are needed to compute sine, cosine for all angles.
public class TrigTable {
	/**
	 * Each entry is the sine of that whole degree, 0 to 89, scaled by 255 and truncated. For
	 * example, entry 30 is 127.
	 */
	private static final int[]
		sineTable  = new int[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 39,
									  44, 48, 53, 57, 61, 65, 70, 74, 78 ,83,
									  87, 91, 95, 99, 103, 107, 111, 115, 119,
									  123, 127, 131, 135, 138, 142, 146, 149,
									  153, 156, 160, 163, 167, 170, 173, 177,
									  180, 183, 186, 189, 192, 195, 198, 200,
									  203, 206, 208, 211, 213, 216, 218, 220,
									  223, 225, 227, 229, 231, 232, 234, 236,
									  238, 239, 241, 242, 243, 245, 246, 247,
									  248, 249, 250, 251, 251, 252, 253,
									  253, 254, 254, 254, 254, 254};


	/**
	 * Retrieve sine of an angle in degrees
	 *
	 * @param angle angle in degrees
	 * @return sine of angle
	 */
	public static final int sin(int angle) {
		// Java's % keeps the sign of the dividend, so negative angles get 360 added. For example,
		// -30 becomes 330. A multiple of -360 gives 360, which still folds correctly.
		int normalisedAngle = angle % 360 + (angle < 0 ? 360 : 0); // 0 <= Angle <= 360;
		int folded = normalisedAngle % 180;                                                   // 0 <= Angle < 180
		// Angles from 91 to 179 are mirrored onto 89 to 1, since sin(180 - a) = sin(a). 90 has no
		// entry and is read as entry 89, never as 255.
		folded = folded > 90 ? 180 - folded : folded > 89 ? 89 : folded;                      // 0 <= Angle < 90
		int sin = sineTable[folded];
		// From 180 to 359 the sine is negative. For example, sin(210) = -sineTable[30] = -127.
		return (normalisedAngle > 179 && normalisedAngle < 360 ? -sin : sin);
	}

	/**
	 * Retrieve cosine of an angle in degrees
	 *
	 * @param angle angle in degrees
	 * @return cosine of angle
	 */
	public static final int cos(int angle) {
		// The cosine uses cos(a) = sin(a+90). An angle near Integer.MAX_VALUE overflows here.
		angle = angle + 90;
		return sin(angle);
	}


}
