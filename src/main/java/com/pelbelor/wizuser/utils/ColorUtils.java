/*
 * Helpers for the user-facing colour effects: picking one of a fixed set of colours from a name's
 * first character, and launching a confetti burst on a KonfettiView.
 */
package com.pelbelor.wizuser.utils;

import android.graphics.Color;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ColorUtils {

    private static int[] colorArray = {
            Color.parseColor("#EAAB09"),
            Color.parseColor("#01998E"),
            Color.parseColor("#C02188"),
            Color.parseColor("#000000")
    };
    
    /**
     * The first character's code modulo 4 picks the colour, so the same initial always gets the
     * same colour; for example 'A' (65) gives 65 % 4 = 1, the second entry. An empty name throws
     * StringIndexOutOfBoundsException.
     */
    public static int getRandomColor(String name){
        return colorArray[(int)name.charAt(0) % 4];
    }
    public static void showKonfetti(KonfettiView konfettiView) {
        // Particles start along a line at y = -50, just above the view, from x = -50 to 1450 past
        // the view's width. They fly in any direction, fade, and live 2000 ms each, while
        // streamFor(100, 500000) keeps emitting.
        konfettiView.build()
                .addColors(Color.parseColor("#5D41F9"), Color.parseColor("#DE388A"), Color.parseColor("#5FE6FB"), Color.parseColor("#01ACA3"), Color.parseColor("#FADE52"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 1450f, -50f, -50f)
                .streamFor(100, 500000);
    }
}
