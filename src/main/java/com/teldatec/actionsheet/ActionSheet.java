/*
 * Bottom-anchored dialog that shows a dimmed, clickable mask with a vertical panel of option
 * buttons and a cancel button beneath them. The constructor hides the soft keyboard, resolves
 * theme styling into an ActionSheetStyle and builds the mask and panel. All buttons, the cancel
 * one included, are created only when addOtherButtons receives at least one title, using the
 * cancel title current at that moment, so setCancelButtonTitle belongs before it.
 * showWithAnimation and dismissWithAnimation flip a shared dismissed flag so each acts only from
 * the opposite state. onClick turns button ids back into option indexes for the listener.
 */
package com.teldatec.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 模仿iOS的ActionSheet控件
 * 
 */
public class ActionSheet extends Dialog implements View.OnClickListener {
	/**
	 * 为false时，点击蒙板不会关闭actionSheet；为true时点击蒙板关闭。
	 */
	private boolean cancelable;

	private View mDialogViewWithContainer;// 整个对话框的内容视图，包括蒙板
	private LinearLayout dialogMainViewLayout;
	private List<String> options;
	private ActionSheetItemListener ainItemListener;
	private String title = "";
	private boolean dismissed = true;// 是否被取消了
	private Context context;
	private View maskView;// 蒙板
	private ActionSheetStyle style;

	public ActionSheet(Context context) {
		super(context, android.R.style.Theme_Light_NoTitleBar);

		this.context = context;

		initViews();

		// 修改Window对齐方式，目的达到显示在底部的效果
		getWindow().setGravity(Gravity.BOTTOM);

		// A zero-alpha ColorDrawable makes the window itself invisible, so the only dimming comes
		// from the mask view's own color.
		Drawable d = new ColorDrawable();
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);
	}

	public void initViews() {
		// 弹出actionSheet时隐藏掉键盘
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr.isActive()) {
			// The cast assumes the context is an Activity; any other context throws
			// ClassCastException here, but only when the input method reports itself active.
			View focusView = ((Activity) context).getCurrentFocus();
			if (null != focusView) {
				inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}

		// Order matters: the style must exist before addOtherButtons reads it, and
		// createContentView assigns maskView and dialogMainViewLayout, which the two animation
		// calls below dereference.
		style = createStyle();
		mDialogViewWithContainer = createContentView();
		maskView.startAnimation(createFadeInAnimation());
		dialogMainViewLayout.startAnimation(createSlideInAnimation());
	}

	/**
	 * Stacks a full-size mask and a bottom-gravity, wrap-content panel in one FrameLayout. The
	 * panel is added second, so it draws above the mask and takes touches over itself, while taps
	 * elsewhere hit the mask.
	 */
	private View createContentView() {
		FrameLayout contentView = new FrameLayout(context);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.BOTTOM;
		contentView.setLayoutParams(rootParams);

		// ~ create mask view
		maskView = new View(context);
		maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 136 of 255 is about 53 percent opaque black.
		maskView.setBackgroundColor(Color.argb(136, 0, 0, 0));
		// Id 10 marks the mask for onClick and cannot clash with the cancel id 100 or the option
		// ids, which start at 101.
		maskView.setId(10);
		maskView.setOnClickListener(this);

		// ~ create dialog main view
		dialogMainViewLayout = new LinearLayout(context);
		FrameLayout.LayoutParams dialogMainViewLayoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogMainViewLayoutParams.gravity = Gravity.BOTTOM;
		dialogMainViewLayout.setLayoutParams(dialogMainViewLayoutParams);
		dialogMainViewLayout.setOrientation(LinearLayout.VERTICAL);

		// ~ assemble
		contentView.addView(maskView);
		contentView.addView(dialogMainViewLayout);

		return contentView;
	}

	public void showWithAnimation() {
		// dismissed starts true, so the first call shows the sheet and later calls are ignored
		// until dismissWithAnimation sets it back.
		if (!dismissed) {
			return;
		}

		show();
		getWindow().setContentView(mDialogViewWithContainer);
		maskView.startAnimation(createFadeInAnimation());
		dialogMainViewLayout.startAnimation(createSlideInAnimation());
		dismissed = false;
	}

	private void startHideAnimations() {
		dialogMainViewLayout.startAnimation(createSlideOutAnimation());
		maskView.startAnimation(createFadeOutAnimation());
	}

	public void dismissWithAnimation() {
		if (dismissed) {
			return;
		}

		dismiss();
		startHideAnimations();
		dismissed = true;
	}

	/**
	 * Starts from the defaults in ActionSheetStyle and overrides each one only when the theme's
	 * actionSheetStyle supplies it. Drawables are replaced only when non-null, while colors and
	 * dimensions pass the current default as fallback, so an unset actionSheetPadding keeps 20dp
	 * converted to pixels.
	 */
	private ActionSheetStyle createStyle() {
		ActionSheetStyle style = new ActionSheetStyle(context);
		TypedArray sheetStyle = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);

		// ~ Background for whole sheet
		Drawable sheetBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
		if (sheetBackground != null) {
			style.sheetBackground = sheetBackground;
		}

		// ~ Background for cancel button
		Drawable cancelBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		if (cancelBackground != null) {
			style.cancelBackground = cancelBackground;
		}

		// ~ Background for top part of other buttons
		Drawable otherTopBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
		if (otherTopBackground != null) {
			style.otherTopBackground = otherTopBackground;
		}

		// Background for middle part of other buttons
		Drawable otherMiddleBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
		if (otherMiddleBackground != null) {
			style.otherMiddleBackground = otherMiddleBackground;
		}

		// Background for bottom part of other buttons
		Drawable otherBottomBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
		if (otherBottomBackground != null) {
			style.otherBottomBackground = otherBottomBackground;
		}

		// ~ Background for other button when it's a single button
		Drawable otherSingleBackground = sheetStyle
				.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
		if (otherSingleBackground != null) {
			style.otherSingleBackground = otherSingleBackground;
		}

		// ~ Text color for cancel button
		style.cancelTextColor = sheetStyle.getColor(R.styleable.ActionSheet_cancelButtonTextColor,
				style.cancelTextColor);

		// ~ Text color for other buttons
		style.otherTextColor = sheetStyle.getColor(R.styleable.ActionSheet_otherButtonTextColor,
				style.otherTextColor);
		// ~ Padding around action sheet
		style.padding = (int) sheetStyle
				.getDimension(R.styleable.ActionSheet_actionSheetPadding, style.padding);

		// ~ Spacing between other buttons
		style.buttonSpacing = (int) sheetStyle.getDimension(R.styleable.ActionSheet_otherButtonSpacing,
				style.buttonSpacing);

		// ~ Text size of all buttons
		style.textSize = sheetStyle.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize,
				(int) style.textSize);
		// ~ Margin between cancel button and other buttons
		style.cancelMarginTop = (int) sheetStyle.getDimension(
				R.styleable.ActionSheet_cancelButtonMarginTop, style.cancelMarginTop);
		sheetStyle.recycle();
		return style;
	}

	/**
	 * Holds the resolved look of the sheet; its constructor fills defaults that createStyle then
	 * overrides from the theme.
	 */
	private class ActionSheetStyle {
		private Drawable sheetBackground;
		private Drawable cancelBackground;
		private Drawable otherTopBackground;
		private Drawable otherMiddleBackground;
		private Drawable otherBottomBackground;
		private Drawable otherSingleBackground; // Single other button
		private int cancelTextColor;
		private int otherTextColor;
		private int padding;
		private int buttonSpacing;
		private int cancelMarginTop;
		private float textSize;
		private Context context;

		public ActionSheetStyle(Context context) {
			this.context = context;

			sheetBackground = new ColorDrawable(Color.TRANSPARENT);
			cancelBackground = new ColorDrawable(Color.BLACK);

			// All four other-button slots start as one shared gray ColorDrawable object until the
			// theme replaces them individually.
			otherSingleBackground = otherTopBackground
					= otherMiddleBackground = otherBottomBackground = new ColorDrawable(Color.GRAY);
			cancelTextColor = Color.WHITE;
			otherTextColor = Color.BLACK;

			// Defaults are in dp and converted with the display density: at density 2.0, padding
			// becomes 40 px, spacing 4 px, the cancel margin 20 px and text size 32 px.
			padding = toPixels(20);
			buttonSpacing = toPixels(2);
			cancelMarginTop = toPixels(10);
			textSize = toPixels(16);
		}

		private int toPixels(int dpValue) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dpValue, context.getResources().getDisplayMetrics());
		}

		/**
		 * 中间按钮的背景为StateListDrawable时，从主题中重新读取一份再返回。
		 */
		public Drawable getOtherMiddleBackground() {
			// Each call with a StateListDrawable performs a fresh theme lookup, so every middle
			// button gets the drawable from its own lookup rather than the stored object.
			if (otherMiddleBackground instanceof StateListDrawable) {
				TypedArray sheetStyle = context.getTheme().obtainStyledAttributes(
						null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
				otherMiddleBackground = sheetStyle
						.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
				sheetStyle.recycle();
			}
			return otherMiddleBackground;
		}

	}

	private Animation createFadeInAnimation() {
		AlphaAnimation alphaInAnimation = new AlphaAnimation(0, 1);
		alphaInAnimation.setDuration(300);
		return alphaInAnimation;
	}

	private Animation createFadeOutAnimation() {
		AlphaAnimation alphaOutAnimation = new AlphaAnimation(1, 0);
		alphaOutAnimation.setDuration(300);
		alphaOutAnimation.setFillAfter(true);
		return alphaOutAnimation;
	}

	private Animation createSlideInAnimation() {
		// Y moves from one full panel height below its place (1.0 relative to self) up to 0, so
		// the panel rises from the bottom edge in 300 ms.
		TranslateAnimation slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		slideInAnimation.setDuration(300);
		return slideInAnimation;
	}

	private Animation createSlideOutAnimation() {
		TranslateAnimation slideOutAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);

		slideOutAnimation.setDuration(300);
		// Y goes from 0 to one own height down, and fill-after keeps the panel out of view once
		// the animation stops.
		slideOutAnimation.setFillAfter(true);
		return slideOutAnimation;
	}

	/**
	 * 动态创建视图控件
	 */
	private void buildButtons() {
		// ~ Create other buttons
		if (options != null && options.size() > 0) {
			// Option i gets id i + 101, so the first option is 101, and onClick subtracts 101 to
			// give back index 0.
			for (int i = 0; i < options.size(); i++) {
				final Button buttonView = new Button(context);
				buttonView.setId(i + 100 + 1);
				buttonView.setOnClickListener(this);
				// The background depends on both the option count and this index; the list is
				// copied to an array on each pass only to supply that count.
				com.teldatec.actionsheet.util.BackgroundUtils.setBackground(
						buttonView,
						getButtonBackground(
								options.toArray(new String[options.size()]), i));
				buttonView.setText(options.get(i));
				buttonView.setTextColor(style.otherTextColor);
				buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
				// Only buttons after the first get a top margin, so buttonSpacing appears between
				// options but not above the first one.
				if (i > 0) {
					LinearLayout.LayoutParams params = createButtonParams();
					params.topMargin = style.buttonSpacing;
					dialogMainViewLayout.addView(buttonView, params);
				} else {
					dialogMainViewLayout.addView(buttonView);
				}
			}
		}

		// ~ Add cancel button
		Button cancelButtonView = new Button(context);
		// 加粗
		cancelButtonView.getPaint().setFakeBoldText(true);
		cancelButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
		// Id 100 marks the cancel button, which dismisses the sheet without calling the item
		// listener; its text is whatever title held when this ran.
		cancelButtonView.setId(100);
		com.teldatec.actionsheet.util.BackgroundUtils.setBackground(cancelButtonView, style.cancelBackground);
		cancelButtonView.setText(title);
		cancelButtonView.setTextColor(style.cancelTextColor);
		cancelButtonView.setOnClickListener(this);
		LinearLayout.LayoutParams params = createButtonParams();
		params.topMargin = style.cancelMarginTop;
		dialogMainViewLayout.addView(cancelButtonView, params);

		com.teldatec.actionsheet.util.BackgroundUtils.setBackground(dialogMainViewLayout,
				style.sheetBackground);
		dialogMainViewLayout.setPadding(style.padding, style.padding,
				style.padding, style.padding);
	}

	/**
	 * Picks the background from the option count. One option gets the single background, two get
	 * top then bottom, and more than two get top, middle ones, then bottom. With four options,
	 * indexes 0, 1, 2, 3 map to top, middle, middle, bottom, and an empty array yields null.
	 */
	private Drawable getButtonBackground(String[] otherButtons,//
			int buttonIndex) {
		if (otherButtons.length == 1) {
			return style.otherSingleBackground;
		} else if (otherButtons.length == 2) {
			if (buttonIndex == 0) {
				return style.otherTopBackground;
			} else if (buttonIndex == 1) {
				return style.otherBottomBackground;
			}
		} else if (otherButtons.length > 2) {
			if (buttonIndex == 0) {
				return style.otherTopBackground;
			} else if (buttonIndex == otherButtons.length - 1) {
				return style.otherBottomBackground;
			} else {
				return style.getOtherMiddleBackground();
			}
		}
		return null;
	}

	// ===================== API

	public LinearLayout.LayoutParams createButtonParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Resolves the string resource with the stored context and delegates, so, like the string
	 * form, it only takes effect if set before addOtherButtons.
	 */
	public ActionSheet setCancelButtonTitle(int titileRes) {
		return setCancelButtonTitle(context.getString(titileRes));
	}

	public ActionSheet setItemListener(ActionSheetItemListener ainItemListener) {
		this.ainItemListener = ainItemListener;
		return this;
	}

	public ActionSheet setCancelButtonTitle(String str) {
		this.title = str;
		return this;
	}

	/**
	 * The default is false, so taps on the mask are ignored until this is set to true.
	 */
	public ActionSheet setMaskCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public ActionSheet addOtherButtons(String... otherButtons) {
		// 判断是否有要添加的资源
		if (null == otherButtons || otherButtons.length == 0) {
			return this;
		}
		options = Arrays.asList(otherButtons);
		// Buttons are appended to the panel without clearing it, so a second call adds another
		// full set of options plus a second cancel button.
		buildButtons();
		return this;
	}

	/**
	 * callback interface for action sheet item selection
	 * 
	 */
	public interface ActionSheetItemListener {
		/**
		 * Receives the zero-based index of the tapped option button; it is not called for the
		 * cancel button or the mask.
		 */
		void onItemClick(int whichButton);
	}

	@Override
	public void onClick(View view) {
		// A mask tap is dropped unless setMaskCancelable(true) was called. Every other click
		// dismisses first and then, for option buttons only, reports the index, so id 103 becomes
		// 2.
		if (view.getId() == 10 && !cancelable) {
			return;
		}
		dismissWithAnimation();
		if (view.getId() != 100 && view.getId() != 10) {
			if (ainItemListener != null)
				ainItemListener.onItemClick(view.getId() - 100 - 1);
		}
	}
}
