/*
 * Builds and controls a bubble tip. The constructor measures the text height with a new TextView's
 * paint, sets the close-target size to twice that height, and creates the d held in b with a b
 * callback. access$2200 builds the content, a RelativeLayout with a close image on the right and a
 * scrolling TextView to its left, and stores that TextView in textView. a(View, String) sets text
 * on the stored view and passes parentView to b.a. a() and b() check the object returned by b.a()
 * to dismiss it or to read isShowing.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class a {

	Context context = null;
	d b = null;
	TextView textView = null;
	int d;

	/**
	 * With null text, or no paint, the measured height is 0, which makes the close view 0 by 0
	 * pixels.
	 */
	public a(Context context, String text) {
		/**
		 *对象初始化
		 */
		this.context = context;

		/**
		 * 关闭的点击大小为该文字高度的2倍
		 */
		d = a(text) * 2;

		b callback = new b(this);

		/**
		 * 按文字高度创建气泡对象
		 */
		int height = a(text);

		/**
		 * 气泡对象装载
		 */
		b = new d(height, callback);

	}

	/**
	 * Measures with a new TextView from c(), so the result reflects 14sp text; for example, bounds
	 * with top -10 and bottom 3 give a height of 13.
	 */
	private int a(String text) {
		int height = 0;
		TextPaint paint = c().getPaint();
		if (paint != null && text != null) {
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			height = rect.height();
		}
		return height;
	}

	/**
	 * 创建气泡内容：右侧为关闭按钮，左侧为可滚动的文字
	 */
	static View access$2200(a tip, int iconId) {
		RelativeLayout layout = new RelativeLayout(tip.context);
		layout.setBackgroundColor(0xe1fbe9b8);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Drawable drawable = com.unionpay.mobile.android.resource.c.a(tip.context).a(iconId);
		ImageView closeView = new ImageView(tip.context);
		// The close view needs an id so the text's LEFT_OF rule can refer to it, and its hash code
		// is used as that id.
		closeView.setId(closeView.hashCode());
		if (drawable != null) {
			closeView.setBackgroundDrawable(drawable);
		} else {
			// When the resource lookup returns null, the platform delete icon is used instead.
			closeView.setBackgroundResource(android.R.drawable.ic_delete);
		}
		closeView.setOnClickListener(new c(tip));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(tip.d, tip.d);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layout.addView(closeView, closeParams);
		// Each call builds a new TextView into textView, so later text only reaches the latest one.
		tip.textView = tip.c();
		ScrollView scrollView = new ScrollView(tip.context);
		scrollView.addView(tip.textView);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text keeps left of the close view so the two do not overlap.
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.LEFT_OF, closeView.getId());
		textParams.leftMargin = com.unionpay.mobile.android.global.a.c;
		layout.addView(scrollView, textParams);
		return layout;
	}

	/**
	 * 初始化气泡文字
	 */
	final TextView c() {
		TextView contentView = new TextView(context);
		contentView.setTextColor(0xff604a0f);
		contentView.setTextSize(14.0F);
		return contentView;
	}

	/**
	 * 气泡消失的方法
	 */
	public final void a() {
		// The null checks make this call do nothing before setup, and dismiss runs only while the
		// bubble is showing.
		if ((b != null) && (b.a() != null)) {
			if (b.a().isShowing()) {
				b.a().dismiss();
			}
		}
	}

	/**
	 * 气泡显示的方法
	 * @param parentView 气泡要显示的父界面
	 * @param text 气泡显示的文字
	 */
	public final void a(View parentView, String text) {
		/**
		 * 判断文字并显示气泡
		 */
		if ((text != null) && (textView != null)) {
			// If access$2200 has not run yet, textView is null and the text is skipped, but
			// b.a(parentView) is still called; null text keeps the previous text.
			textView.setText(text);
		}
		b.a(parentView);
	}

	/**
	 * 气泡是否显示的判断
	 * @return boolean
	 */
	public final boolean b() {
		/**
		 * 判断该气泡是否存在，是否显示该气泡
		 */
		if ((b != null) && (b.a() != null)) {
			return b.a().isShowing();
		}
		// Reports false whenever b or b.a() is null.
		return false;
	}
}
