/*
 * Shows the terms-of-service screen inside the shared drawer layout: setupViews sizes a top bar, a
 * title and a scrolling text area from the device dimensions, and starts a keyboard watcher once
 * the container has been laid out. The watcher reports soft-keyboard heights only between
 * refreshData, which registers this activity as its listener, and onPause, which removes it;
 * onDestroy releases it. The last positive height reported is used by showEditRect, which after a
 * short delay slides the container upward just far enough that a given view's bottom clears the
 * keyboard, and remembers that offset so repeat calls adjust it instead of stacking shifts.
 */
package com.garrivik.mrtgapp;

import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.traffic.DrawerActivity;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

public class TermOfServiceActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
	public String tag4 = TermOfServiceActivity.class.getSimpleName();
	public RelativeLayout container;
	/**
	 * Created in setupViews and then used by onPause, refreshData and onDestroy, so setupViews
	 * must run before any of them.
	 */
	public DataLoader keyboardWatcher;
	/**
	 * True while the container is translated up. shiftedTextBottom then holds the current upward
	 * offset in pixels.
	 */
	public boolean isTextShifted = false;
	public int shiftedTextBottom = 0;
	/**
	 * Last positive keyboard height in pixels; 0 means none has been reported yet.
	 */
	public int keyboardHeight = 0;
	public int pendingCount = 0;
	public int pendingState = 0;

	@Override
	public void onPause() {
		super.onPause();
		// Detaching the listener stops keyboard callbacks while the screen is not in the
		// foreground.
		keyboardWatcher.listener = null;
	}

	@Override
	public void refreshData() {
			HttpUtil.logMessage(tag4, "resumeAction");
		keyboardWatcher.listener = this;
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		String orientationString = (orientation == Configuration.
				ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
			HttpUtil.logMessage(tag4, "onKeyboardHeightChanged in pixels: " + height + " " + orientationString);
		// A height of 0, as reported when the keyboard closes, is ignored, so the last real height
		// stays available for showEditRect.
		if (height > 0) {
			keyboardHeight = height;
		}
	}

	@Override
	public void setupViews() {
		container = (RelativeLayout)findViewById(R.id.container);

		keyboardWatcher = new DataLoader(this);
		// Posting defers load() until the container has been attached and laid out, so the watcher
		// starts against a view that already has a window.
		container.post(new Runnable() {
			@Override
			public void run() {
				keyboardWatcher.load();
			}
		});

		// Example: with statusBarHeight 60 and the scaled 42 giving 84, topOffset is 144,
		// contentHeight is 84 (the bar below the status bar) and on a 2000-pixel-tall device
		// panelHeight is 1856.
		topOffset = HttpUtil.scaleVerticalInt(42) + statusBarHeight;
		panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
		contentHeight = topOffset - statusBarHeight;

		final RelativeLayout topRelativeLayout = (RelativeLayout)findViewById(R.id.topRelativeLayout);
		topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
		topRelativeLayout.getLayoutParams().height = topOffset;
		setTopMargin(topRelativeLayout, 0);
		setLeftMargin(topRelativeLayout, 0);

		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.getLayoutParams().height = contentHeight;
		setLeftMargin(tv_title, 0);
		// Pushing the title down by the status bar height keeps it inside the visible part of the
		// top bar.
		setTopMargin(tv_title, statusBarHeight);
		applyTextStyle(tv_title, R.font.microsoft_jhenghei_bold, 22.0);

		final RelativeLayout mainRelativeLayout = (RelativeLayout)findViewById(R.id.mainRelativeLayout);
		mainRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
		mainRelativeLayout.getLayoutParams().height = panelHeight;
		setTopMargin(mainRelativeLayout, topOffset );
		setLeftMargin(mainRelativeLayout, 0);

		final TextView tv_textarea = (TextView)findViewById(R.id.tv_textarea);
		tv_textarea.setPadding(HttpUtil.toDevicePxInt(23),
				HttpUtil.scaleVerticalInt(16),
				HttpUtil.toDevicePxInt(26),
				HttpUtil.scaleVerticalInt(21));
		applyTextStyle(tv_textarea, R.font.microsoft_jhenghei, 12.0);
		// Lets the text area scroll its own content.
		tv_textarea.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_termofservice;
	}

	@Override
	public void onClick(View v) {
			HttpUtil.logMessage(tag4, "onClick onClick onClick");
		handleMenuClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		keyboardWatcher.release();
	}

	@Override
	public void initData() {
		setupLeftMenu();
	}

	// Shifts the container up so that the given view stays above the soft keyboard.
	public void showEditRect(final View view) {
		KeyboardUtil.showSoftInput(view);

		int post_delay;
		// Waits longer (300 ms) while no keyboard height has been reported, giving the keyboard
		// time to appear, and 100 ms once a height is known.
		if (keyboardHeight == 0) {
			post_delay = 300;
		} else {
			post_delay = 100;
		}

		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				int totalHeight = (int) HttpUtil.deviceHeight;
				int uiMaxY = Math.round(totalHeight - keyboardHeight);

				int[] locationW = new int[2];

				view.getLocationInWindow(locationW);

				TextLog.logIntMessage("liby totalHeight", totalHeight, tag4);

				TextLog.logBuilderInt(
						TextLog.newBuilder("liby myKeyboardHeight"),
						keyboardHeight, tag4);

				TextLog.logIntMessage("liby myUiMaxY", uiMaxY, tag4);

				TextLog.logBuilderInt(TextLog.newBuilder("liby locationW[1]:")
						, locationW[1], tag4);

				TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"),
						shiftedTextBottom, tag4);

				HttpUtil.logMessage(tag4, TextLog.newBuilder("liby view.getMeasuredHeight():")
						.append(view.getMeasuredHeight()).toString());

				// When the container is already shifted, the measured window position is higher by
				// shiftedTextBottom, so adding it back gives the view's bottom as if unshifted.
				int nowY = locationW[1] + view.getMeasuredHeight();

				if (isTextShifted) {
					nowY = locationW[1] + shiftedTextBottom + view.getMeasuredHeight();
				}

				TextLog.logIntMessage("liby nowY:", nowY, tag4);
				// Example: deviceHeight 2000 and keyboardHeight 800 give uiMaxY 1200; a view at y
				// 1150 with height 100 gives nowY 1250, so the shift becomes 50 plus a scaled
				// 10-pixel margin.
				if (nowY > uiMaxY) {
					int textBottom;
					if (isTextShifted) {
						// The old offset is kept so the animation starts from the current position
						// instead of jumping back to 0.
						textBottom = shiftedTextBottom;
						isTextShifted = false;
						shiftedTextBottom = nowY - uiMaxY;
						shiftedTextBottom += HttpUtil.scaleVerticalInt(10);

						if (!isTextShifted) {
							AnimationUtils.animateTranslation(container, -textBottom, -shiftedTextBottom , 1.0f, 1.0f, false);
							isTextShifted = true;
						}
						TextLog.logBuilderInt(TextLog.newBuilder("liby textBottom:"),
								shiftedTextBottom, tag4);
					} else {
						isTextShifted = false;
						shiftedTextBottom = nowY - uiMaxY;
						shiftedTextBottom += HttpUtil.scaleVerticalInt(10);
						textBottom = shiftedTextBottom;
						if (!isTextShifted) {
							// First shift animates from the resting position straight to the new
							// upward offset.
							AnimationUtils.animateTranslation(container, 0.0f, -textBottom , 1.0f, 1.0f, false);
							isTextShifted = true;
						}
						TextLog.logBuilderInt(TextLog.newBuilder("liby textBottom:"),
								textBottom, tag4);

					}
				}

				// Runs whether or not a shift was needed, so pendingState is cleared on every
				// call.
				pendingState = 0;
			}
		}, post_delay);
	}
}
