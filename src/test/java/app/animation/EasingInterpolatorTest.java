/*
 * Checks every Easing constant through EasingInterpolator: both endpoints within 1e-3, one
 * interior point per curve within 1e-4, and two exact points on BOUNCE_OUT where its arcs meet.
 */
package app.animation;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class EasingInterpolatorTest {

    /**
     * Builds a fresh interpolator for each call, so no value carries over from one check to the
     * next.
     */
    private static float ease(Easing easing, float input) {
        return new EasingInterpolator(easing).getInterpolation(input);
    }

    @Test
    public void everyCurveRunsFromZeroToOneWithItsOwnShape() {
        // {input, expected value} on each curve, from the curves' formulas
        Map<Easing, float[]> inside = new EnumMap<>(Easing.class);
        // Every constant needs an entry here: a missing one makes inside.get return null and
        // point[0] throw, so a new Easing value fails this test until a row is added.
        inside.put(Easing.LINEAR, new float[]{0.25f, 0.25f});
        inside.put(Easing.QUAD_IN, new float[]{0.5f, 0.25f});
        inside.put(Easing.QUAD_OUT, new float[]{0.5f, 0.75f});
        inside.put(Easing.QUAD_IN_OUT, new float[]{0.25f, 0.125f});
        inside.put(Easing.CUBIC_IN, new float[]{0.5f, 0.125f});
        inside.put(Easing.CUBIC_OUT, new float[]{0.5f, 0.875f});
        inside.put(Easing.CUBIC_IN_OUT, new float[]{0.75f, 0.9375f});
        inside.put(Easing.QUART_IN, new float[]{0.5f, 0.0625f});
        inside.put(Easing.QUART_OUT, new float[]{0.5f, 0.9375f});
        inside.put(Easing.QUART_IN_OUT, new float[]{0.25f, 0.03125f});
        inside.put(Easing.QUINT_IN, new float[]{0.5f, 0.03125f});
        inside.put(Easing.QUINT_OUT, new float[]{0.5f, 0.96875f});
        inside.put(Easing.QUINT_IN_OUT, new float[]{0.75f, 0.984375f});
        inside.put(Easing.SINE_IN, new float[]{0.5f, 0.29289f});
        inside.put(Easing.SINE_OUT, new float[]{0.5f, 0.70711f});
        inside.put(Easing.SINE_IN_OUT, new float[]{0.25f, 0.14645f});
        // The BACK and ELASTIC expectations fall outside 0..1, so nothing in this test assumes the
        // output stays within the fraction range.
        inside.put(Easing.BACK_IN, new float[]{0.5f, -0.0875f});
        inside.put(Easing.BACK_OUT, new float[]{0.5f, 1.0875f});
        inside.put(Easing.BACK_IN_OUT, new float[]{0.25f, -0.09953f});
        inside.put(Easing.CIRC_IN, new float[]{0.5f, 0.13397f});
        inside.put(Easing.CIRC_OUT, new float[]{0.5f, 0.86603f});
        inside.put(Easing.CIRC_IN_OUT, new float[]{0.25f, 0.06699f});
        inside.put(Easing.BOUNCE_IN, new float[]{0.5f, 0.234375f});
        inside.put(Easing.BOUNCE_OUT, new float[]{0.5f, 0.765625f});
        inside.put(Easing.BOUNCE_IN_OUT, new float[]{0.75f, 0.8828125f});
        inside.put(Easing.ELASTIC_IN, new float[]{0.5f, -0.015625f});
        inside.put(Easing.ELASTIC_OUT, new float[]{0.5f, 1.015625f});
        inside.put(Easing.ELASTIC_IN_OUT, new float[]{0.5f, 0.5f});

        for (Easing easing : Easing.values()) {
            // ELASTIC_IN_OUT has no endpoint check and is off by 2^-10 / 2 * sin at its ends
            assertEquals(easing + " at 0", 0f, ease(easing, 0f), 1e-3f);
            assertEquals(easing + " at 1", 1f, ease(easing, 1f), 1e-3f);
            float[] point = inside.get(easing);
            // The SINE and CIRC expectations are rounded to five places, and the 1e-4 tolerance
            // absorbs that rounding.
            assertEquals(easing + " at " + point[0], point[1], ease(easing, point[0]), 1e-4f);
        }
        // a bounce touches 1 between its arcs
        assertEquals(1f, ease(Easing.BOUNCE_OUT, 1 / 2.75f), 1e-5f);
        // At 1.5/2.75 the second arc's offset in bounceOut becomes zero, leaving only its lift of
        // 0.75.
        assertEquals(0.75f, ease(Easing.BOUNCE_OUT, 1.5f / 2.75f), 1e-5f);
    }
}
