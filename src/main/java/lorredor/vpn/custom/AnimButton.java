/*
 * Pulses a view by growing it to 110% and shrinking it back, both about its centre, for as long as
 * a flag stays set. beginAnim sets the flag and starts the grow step. Each step's end listener
 * starts the other step only while the flag is still set, so the pulse runs as a chain of two 500
 * ms animations. endAnim clears the flag and cancels both steps, so the chain stops at its next
 * end callback.
 */
package lorredor.vpn.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimButton extends View {
    /**
     * Shared with both listeners: true keeps the chain going. beginAnim checks it so that a second
     * call while the pulse is running does not start a second chain.
     */
    public boolean isScaling = false;
    Animation scaleUpAnim;
    Animation scaleDownAnim;

    public AnimButton(Context context) {
        super(context);
        initAnim(context);
    }

    public AnimButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnim(context);
    }

    public AnimButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnim(context);
    }

    public void beginAnim() {
        if (!isScaling) {
            // Removes any animation left on the view before the grow step starts.
            clearAnimation();
            isScaling = true;
            startAnimation(scaleUpAnim);
        }
    }

    public void endAnim() {
        if (isScaling) {
            // The flag is cleared before cancelling so that any end callback that follows sees
            // false and does not restart the other step.
            isScaling = false;
            scaleUpAnim.cancel();
            scaleDownAnim.cancel();
        }
    }

    void initAnim(Context context) {
        // A pivot of 0.5 relative to self on both axes scales about the centre; going from 1f to
        // 1.1f grows the view by 10%.
        scaleUpAnim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnim.setDuration(500);
        scaleDownAnim = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnim.setDuration(500);
        scaleDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isScaling) {
                    startAnimation(scaleUpAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isScaling) {
                    startAnimation(scaleDownAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
