/*
 * A view that masks the part of itself not yet reached by progress with translucent grey, the mask
 * shrinking from full height at 0 to nothing at maxProgress. setProgress either redraws at once or
 * starts a Timer that raises a shown (virtual) progress by 10 each timerSpeed ms toward the real
 * progress. The timer computes clipHeight off the UI thread and posts invalidate through the
 * application handler. Once the shown progress reaches both the real and the maximum progress, the
 * listener is told and the timer cancelled. The size comes from a global layout listener, since
 * clipHeight depends on mHeight.
 */
package com.selroren.recordlife.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.upload.VideoUpdateTask;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressView extends View {

	private String TAG = ProgressView.class.getSimpleName();

	private ProgressListener progressListener;

	private Context mContext;
	private int mWidth = 0;
	private int mHeight = 0;
	private int clipHeight = 0;

	private int currentProgress = 0; // 当前进度
	private int virtualProgress = 0; // 显示用进度
	private int maxProgress = VideoUpdateTask.MAX_PROGRESS;// 最大进度

	private Timer progressTimer;
	/**
	 * Period in milliseconds between timer ticks, each adding 10 to the shown progress: from 0 to
	 * 100 takes 10 ticks, about 400 ms at 40.
	 */
	private int timerSpeed = 40;

	public ProgressView(Context context) {
		super(context);
		mContext = context;
		initSizeListener();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSizeListener();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initSizeListener();
	}

	@TargetApi(21)
	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initSizeListener();
	}

	private void initSizeListener() {
		// 绘制完成后调用：yourView.getMeasuredWidth()  这样获得的才是准确值，所以用下面的方法
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The size is captured only while a dimension is still 0 or less, so later size
				// changes do not update mWidth or mHeight.
				if (mWidth <= 0 || mHeight <= 0) {
					mWidth = ProgressView.this.getWidth();
					mHeight = ProgressView.this.getHeight();
					// The mask follows the progress already set (reset or a forced draw before this
					// layout); the full height, the whole view masked, is progress 0.
					clipHeight = getClipHeight(currentProgress);
				}
			}
		});
	}

	/**
	 * 更新进度条的值
	 *
	 * @param max     最大值
	 * @param current 当前值
	 */
	public void updateProgress(int max, int current) {
		// Animated path: the timer catches the shown progress up instead of redrawing at once.
		setProgress(max, current, false);
	}

	/**
	 * 更新进度条的值
	 *
	 * @param max     最大值
	 * @param current 当前值
	 */
	public void setProgress(int max, int current, boolean mustDraw) {
		// 设置最大和当前进度
		setMaxProgress(max);
		setCurrentProgress(current);

		// mustDraw jumps the mask straight to current and stops any timer; otherwise initTimer
		// starts a timer only if none is running, and a running one reads the new currentProgress
		// on its next tick.
		if (mustDraw) {
			clipHeight = getClipHeight(current);
			timerCancel();
			invalidate();
		} else {
			initTimer();
		}
	}

	/**
	 * 开始上传状态
	 */
	public void startUpload() {
		initProgress();
	}

	/**
	 * 清除进度显示界面
	 */
	public void initProgress() {
		// Progress 0 gives a mask over the whole height; timerSpeed goes back to 40 for the next
		// timer.
		timerCancel();

		setVirtualProgress(0);
		setCurrentProgress(0);

		clipHeight = getClipHeight(0);
		timerSpeed = 40;

		invalidate();
	}

	/**
	 * 保存根据传递而来的进度实时进度
	 *
	 * @param currentProgress
	 */
	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * 保存最大进度
	 *
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * 保存虚拟的进度
	 *
	 * @param virtualProgress
	 */
	public void setVirtualProgress(int virtualProgress) {
		this.virtualProgress = virtualProgress;
	}

	/**
	 * 清除进度并显示，需要时立即按当前进度重绘
	 */
	public void startReset(boolean mustDraw) {
		timerCancel();

		initProgress();
		setVisibility(VISIBLE);

		// With mustDraw, setProgress receives the current progress that initProgress just set to
		// 0, so the full mask is redrawn at once.
		if (mustDraw)
			setProgress(getMaxProgress(), getCurrentProgress(), true);
	}

	/**
	 * 重置进度
	 */
	public void reset() {
		// Progress is set to the maximum, so getClipHeight returns 0 and no mask is drawn.
		timerCancel();

		setVirtualProgress(maxProgress);
		setCurrentProgress(maxProgress);

		clipHeight = getClipHeight(maxProgress);
		timerSpeed = 40;

		invalidate();
	}

	/**
	 * Synchronized with timerCancel, which the timer thread also calls; each new timer restarts
	 * the shown progress from 0, so the fill replays from empty.
	 */
	public synchronized void initTimer() {
		if (progressTimer == null) {
			progressTimer = new Timer("progressTimer");
			virtualProgress = 0;
			startTimer();
		}
	}

	public synchronized void timerCancel() {
		if (null != progressTimer) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	public void startTimer() {
		if (null != progressTimer) {
			// Runs at once, then every timerSpeed ms on the Timer's own thread; a later timerSpeed
			// change applies only to the next timer.
			progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerRunnable();
				}
			}, 0L, timerSpeed);
		}
	}

	/**
	 * Runs on the timer thread, and the mask follows the shown progress from before each step:
	 * with current 35 it is drawn at 0, 10, 20 and 30, then the shown progress sits at 40 and
	 * ticks do nothing until current rises.
	 */
	public void timerRunnable() {
		if (virtualProgress < currentProgress) {
			clipHeight = getClipHeight(virtualProgress);

			// 使更新在UI线程执行
			GlobalApplication.getInstance().handler.post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});

			virtualProgress += 10;

		} else {
			// Finishing also needs the shown progress at or past the maximum, so a timer whose
			// current stays below the maximum keeps running.
			if (virtualProgress >= currentProgress && virtualProgress >= maxProgress) {
				// The last frame, the full progress, is drawn too.
				clipHeight = getClipHeight(currentProgress);
				postInvalidate();
				// progressFinish is called on the timer thread, not the UI thread.
				if (progressListener != null) {
					progressListener.progressFinish(this);
				}

				// Cleared as well, so a later setProgress starts a new timer.
				timerCancel();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until the global layout listener has recorded a size.
		if (mWidth > 0 && mHeight > 0) {
			canvas.save();
			// Only the top clipHeight pixels are masked, leaving the lower part uncovered as
			// progress grows.
			canvas.clipRect(0, 0, mWidth, clipHeight);

			// 在未完成的区域绘制半透明灰色遮罩
			canvas.drawARGB(0xa0, 0x80, 0x80, 0x80);

			canvas.restore();
		}
	}

	/**
	 * With height 200 and maximum 100, progress 25 gives rate 0.25, inverted to 0.75, so 150
	 * pixels stay masked; a maximum of 0 makes the float division give Infinity or NaN.
	 */
	private int getClipHeight(int currentProgress) {
		// 计算进度比例
		float rate = (float) currentProgress / maxProgress;

		// 将0-1反转 0->1 1->0
		rate = 1 - rate;

		// 通过0-1对应到view的高度
		return (int) (mHeight * rate);
	}

	public int getClipHeight() {
		return clipHeight;
	}

	/**
	 * Sets the mask height without redrawing; the next timer tick, reset or initProgress
	 * overwrites it.
	 */
	public void setClipHeight(int clipHeight) {
		this.clipHeight = clipHeight;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public int getVirtualProgress() {
		return virtualProgress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public Timer getProgressTimer() {
		return progressTimer;
	}

	public void setProgressTimer(Timer progressTimer) {
		this.progressTimer = progressTimer;
	}

	public int getTimerSpeed() {
		return timerSpeed;
	}

	public void setTimerSpeed(int timerSpeed) {
		this.timerSpeed = timerSpeed;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public interface ProgressListener {

		void progressFinish(ProgressView progressView);

	}

}
