/*
 * Turns a linear animation fraction into eased progress for the Easing value fixed at
 * construction. getInterpolation switches on that value: the quad to quint families pass the
 * fraction to EasingCurves with exponents 2 to 5, sine, back, circ and elastic curves are computed
 * inline, and the bounce curves are built from EasingCurves.bounceOut. A value with no case
 * returns the fraction unchanged.
 */
package app.animation;

import android.animation.TimeInterpolator;

public class EasingInterpolator implements TimeInterpolator
{
	/**
	 * Read on every getInterpolation call; if it is null, the switch throws NullPointerException.
	 */
	public final Easing easing;
	
	public EasingInterpolator(Easing easing)
	{
		this.easing = easing;
	}
	
	@Override
	public float getInterpolation(float input)
	{
		switch (easing)
		{
			case LINEAR:
				return input;
			case QUAD_IN:
				return (float) EasingCurves.powerIn(input, 2);
			case QUAD_OUT:
				return (float) EasingCurves.powerOut(input, 2);
			case QUAD_IN_OUT:
				return (float) EasingCurves.powerInOut(input, 2);
			case CUBIC_IN:
				return (float) EasingCurves.powerIn(input, 3);
			case CUBIC_OUT:
				return (float) EasingCurves.powerOut(input, 3);
			case CUBIC_IN_OUT:
				return (float) EasingCurves.powerInOut(input, 3);
			case QUART_IN:
				return (float) EasingCurves.powerIn(input, 4);
			case QUART_OUT:
				return (float) EasingCurves.powerOut(input, 4);
			case QUART_IN_OUT:
				return (float) EasingCurves.powerInOut(input, 4);
			case QUINT_IN:
				return (float) EasingCurves.powerIn(input, 5);
			case QUINT_OUT:
				return (float) EasingCurves.powerOut(input, 5);
			case QUINT_IN_OUT:
				return (float) EasingCurves.powerInOut(input, 5);
			case SINE_IN:
				return (float) (1 - Math.cos(input * Math.PI / 2));
			case SINE_OUT:
				return (float) (Math.sin(input * Math.PI / 2));
			case SINE_IN_OUT:
				return (float) ((Math.cos (input * Math.PI) - 1) * -0.5);
			case BACK_IN:
				// 1.7 sets the overshoot. At 0.5 the result is 0.25 * (2.7 * 0.5 - 1.7) = -0.0875,
				// a dip below 0, while 1 still maps to 1.
				return (float) (input * input * ((1.7 + 1) * input - 1.7));
			case BACK_OUT:
				input = input - 1;
				return (float) ((input * input * ((1.7 + 1) * input + 1.7) + 1));
			case BACK_IN_OUT:
			{   float s = 1.7f;
				// Doubling splits the fraction into two halves over 0..2. s becomes 1.7 * 1.525 =
				// 2.5925 exactly once, because the branch that scales it returns. At 0.5 the
				// second branch gives 0.5 * (-3.5925 + 2.5925 + 2) = 0.5.
				input *= 2;
				if (input < 1)
				{
					return (float) (0.5 * (input * input * (((s *= (1.525)) + 1) * input - s)));
				}
				input -= 2;
				return (float) (0.5 * (input * input * (((s *= (1.525)) + 1) * input + s) + 2));
			}
			case CIRC_IN:
				// Expects input in 0..1. Outside that range 1 - input * input is negative and
				// Math.sqrt returns NaN.
				return (float) (-(Math.sqrt(1 - input * input) - 1));
			case CIRC_OUT:
				input = input - 1;
				return (float) (Math.sqrt(1 - input * input));
			case CIRC_IN_OUT:
			{
				input *= 2;
				if (input < 1)
				{
					return (float) (-0.5 * (Math.sqrt(1 - input * input) - 1));
				}
				input -= 2;
				return (float) (0.5 * (Math.sqrt(1 - input * input) + 1));
			}
			case BOUNCE_IN:
				return 1 - EasingCurves.bounceOut(1 - input);
			case BOUNCE_OUT:
				return EasingCurves.bounceOut(input);
			case BOUNCE_IN_OUT:
			{
				if (input < 0.5f)
				{
					return (1 - EasingCurves.bounceOut(1 - input * 2)) * 0.5f;
				}
				return EasingCurves.bounceOut(input * 2 - 1) * 0.5f + 0.5f;
			}
			case ELASTIC_IN:
			{
				// The endpoints are returned as they are, so 0 and 1 are hit exactly; the formula
				// reaches them only up to rounding.
				if (input == 0 || input == 1)
				{
					return input;
				}
				input -= 1;
				// phase offset s = p / (2 * PI) * asin(1 / a), with period p = 0.3 and amplitude a = 1
				return (float) -(Math.pow(2, 10 * input) * Math.sin(((input - Math.asin(1.0) * (0.3 / (2 * Math.PI))) * (2 * Math.PI)) / 0.3));
			}
			case ELASTIC_OUT:
			{
				if (input == 0 || input == 1)
				{
					return input;
				}
				return (float) (Math.pow(2, -10 * input) * 1 * Math.sin(((input - Math.asin(1.0) * (0.3 / (2 * Math.PI))) * (2 * Math.PI)) / 0.3) + 1);
			}
			case ELASTIC_IN_OUT:
			{
				double a = 1;
				double p = 0.45;
				// With a = 1 and p = 0.45, s = (PI/2) * 0.45 / (2 * PI) = 0.1125. The fraction is
				// then remapped from 0..1 to -1..1, and its sign picks the half.
				double s = Math.asin(1 / a) * (p / (2 * Math.PI));
				input *= 2;
				input -= 1;
				if (input < 0)
				{
					return (float) (-0.5 * (Math.pow(2, 10 * input) * a) * Math.sin((input - s) * (2 * Math.PI) / p));
				}
				return (float) (a * Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / p) * 0.5 + 1);
			}
		}
		return input;
	}
}
