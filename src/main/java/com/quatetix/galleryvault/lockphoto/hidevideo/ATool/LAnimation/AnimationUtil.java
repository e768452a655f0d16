/*
 * Scales a view down to hide it or up to show it, animating X and Y scale together about the
 * view's centre. Both methods follow the same steps: they return on a null view, set a centre
 * pivot, run a paired AnimatorSet for the given duration, and use a listener that changes
 * visibility at one end of the run. Hiding sets GONE when the run ends, and showing sets VISIBLE
 * when it starts.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LAnimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtil {

	/**
	 * scale down to hide view
	 */
	public static void hideFloatActionBtn(final View view, long duration) {
		// A null view returns at once with no animation and no visibility change.
		if (view == null) {
			return;
		}

        try {
            // The pivot is centred so the scale shrinks toward the middle; integer division rounds
            // down, e.g. width 101 gives pivot 50, and a view not yet laid out (size 0) scales
            // toward its top-left corner.
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);

        } catch (Exception e) {
            e.printStackTrace();
        }

		ObjectAnimator Anim_scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X,
				1.0f, 0.0f);
		ObjectAnimator Anim_scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y,
				1.0f, 0.0f);

		AnimatorSet set = new AnimatorSet();
		// with() runs both scale animators at the same time, so the view shrinks evenly in both
		// axes.
		set.play(Anim_scaleX).with(Anim_scaleY);
		set.setDuration(duration);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE is applied only after the scale reaches 0, so the shrink stays on screen;
				// Android also calls onAnimationEnd after a cancel, so a cancelled hide still ends
				// GONE.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

		});
		set.start();
	}

	/**
	 * scale up to show view
	 */
	public static void showFloatActionBtn(final View view, long duration) {
		if (view == null) {
			return;
		}

        try {
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);

        } catch (Exception e) {
            e.printStackTrace();
        }

		ObjectAnimator Anim_scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X,
				0.0f, 1.0f);
		ObjectAnimator Anim_scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y,
				0.0f, 1.0f);

		AnimatorSet set = new AnimatorSet();
		set.play(Anim_scaleX).with(Anim_scaleY);
		set.setDuration(duration);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// VISIBLE is set at the start rather than the end because the scale begins at 0,
				// and the view must already be visible while it grows.
				view.setVisibility(View.VISIBLE);
			}

		});

		set.start();
	}
}
