/*
 * Builds a dialog fully in code. A vertical body of title, image and optional message sits in a
 * scroll view above a row of OK and Cancel buttons. Subclasses extend the body through the
 * protected body field or addInput, after the super constructor has run. Listeners start with OK
 * unset and Cancel dismissing, and setButtonListener replaces both. The setters return this for
 * chaining.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.util.DensityUtil;

/**
 * A dialog with a title, an optional image, a message and an OK and a Cancel button. Without
 * its own listener, Cancel closes the dialog.
 */
public class OkCancleDialog extends Dialog {

	/** Title, image and message; subclasses add their fields below them. */
	protected final LinearLayout body;
	private final ImageView image;
	private final Button okButton;
	private final Button cancelButton;

	public OkCancleDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		// Must come before setContentView; the title is drawn as the first body view instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DensityUtil.dp2px(context, 16);
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		// No bottom padding, because the button row follows directly.
		body.setPadding(padding, padding, padding, 0);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		body.addView(titleView);
		image = new ImageView(context);
		// The image view is always added; it stays empty until setImageBitmap gives it a resource.
		body.addView(image);
		if (message != null) {
			TextView messageView = new TextView(context);
			messageView.setText(message);
			body.addView(messageView);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(body);

		LinearLayout buttons = new LinearLayout(context);
		okButton = addButton(buttons, okText);
		cancelButton = addButton(buttons, cancelText);
		// A null cancelText hides Cancel, and GONE drops its weight, so OK fills the row; OkDialog
		// relies on this.
		cancelButton.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
		// Goes through the one-argument form with a null OK listener, so OK on a fresh dialog does
		// nothing until a listener is set.
		setButtonListener(null);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the scroll view the height left after the button row.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private static Button addButton(LinearLayout buttons, String text) {
		Button button = new Button(buttons.getContext());
		button.setText(text);
		// Equal weights split the row evenly between the visible buttons.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** Adds a text field below the message, with hint as its hint. */
	protected EditText addInput(String hint) {
		EditText input = new EditText(getContext());
		input.setHint(hint);
		body.addView(input);
		return input;
	}

	/**
	 * Takes a drawable resource id for the image slot under the title and returns this for
	 * chaining.
	 */
	public OkCancleDialog setImageBitmap(int resId) {
		image.setImageResource(resId);
		return this;
	}

	/**
	 * Sets OK and resets Cancel to plain dismissal; a custom Cancel listener needs the
	 * two-argument form.
	 */
	public OkCancleDialog setButtonListener(View.OnClickListener okListener) {
		return setButtonListener(okListener, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public OkCancleDialog setButtonListener(View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// A null listener leaves that button doing nothing on tap. OK never dismisses by itself,
		// so its listener must call dismiss when the dialog should close.
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
		return this;
	}
}
