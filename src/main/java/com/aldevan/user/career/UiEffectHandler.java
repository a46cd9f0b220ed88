/*
 * Builds a blink animation that fades a view at a constant rate from fully opaque to half opacity;
 * the caller's count and mode decide how it repeats, for example Animation.REVERSE with INFINITE
 * pulses without end.
 */
package com.aldevan.user.career;

import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

public class UiEffectHandler {
    public static AlphaAnimation getBlinkAnimation(int durationInMillis, int repeatCount, int repeatMode) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(durationInMillis);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(repeatMode);

        return animation;
    }
}
