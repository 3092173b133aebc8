package com.selroren.recordlife.view.PinnedHeaderListView;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, for listeners that need only some of them.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
