/*
 * Pure functions of a fraction that never clamp their input. The power curves work in double for
 * any degree n, and bounceOut works in float; for n of at least 1, each curve maps 0 to 0 and 1 to
 * 1.
 */
package app.animation;

/**
 * The power and bounce easing curves over a fraction 0..1.
 */
public final class EasingCurves
{
	/** Power ease in of degree n: x^n. */
	public static double powerIn(double x, int n)
	{
		return Math.pow(x, n);
	}

	/** Power ease out of degree n: 1 - (1 - x)^n. */
	public static double powerOut(double x, int n)
	{
		return 1 - Math.pow(1 - x, n);
	}

	/** Power ease in for the first half and out for the second, of degree n. */
	public static double powerInOut(double x, int n)
	{
		if (x < 0.5)
		{
			// Both halves meet at x = 0.5, where 2^(n-1)·0.5^n = 0.5 and 1 - 1^n/2 = 0.5; for n =
			// 2, x = 0.25 gives 2 · 0.0625 = 0.125.
			return Math.pow(2, n - 1) * Math.pow(x, n);
		}
		return 1 - Math.pow(2 - 2 * x, n) / 2;
	}

	/** Bounce out: four parabolic arcs, each lower than the last, ending at 1. */
	public static float bounceOut(float x)
	{
		// Since 7.5625 is 2.75², the first arc reaches exactly 1 at x = 1/2.75. Each later arc is
		// shifted to its vertex and lifted: x = 0.5 gives 7.5625 · (0.5 - 1.5/2.75)² + 0.75 =
		// 0.015625 + 0.75 = 0.765625.
		if (x < 1 / 2.75f)
		{
			return 7.5625f * x * x;
		}
		if (x < 2 / 2.75f)
		{
			x -= 1.5f / 2.75f;
			return 7.5625f * x * x + 0.75f;
		}
		if (x < 2.5f / 2.75f)
		{
			x -= 2.25f / 2.75f;
			return 7.5625f * x * x + 0.9375f;
		}
		// At x = 1 the offset is 0.125/2.75, so 7.5625 · (0.125/2.75)² = 0.015625 and the result
		// is exactly 1.
		x -= 2.625f / 2.75f;
		return 7.5625f * x * x + 0.984375f;
	}
}
