/*
 * Builds its own layout in code, a message above two buttons, and reports choices to one click
 * listener. Key presses go first to an optional key listener. The buttons never close the dialog
 * themselves, so the click listener must dismiss it. The button labels and the listener are meant
 * to be set before showNetWorkDialog.
 */
package com.belsario.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 提示框：一条提示语和两个按钮。Cancelling it, as the back key does, counts as the second button. */
public class NetWorkDialog extends Dialog {

	public interface NetWorkDialogOnClickListener {
		void OnSettingClick();

		void OnCancelClick();
	}

	public interface NetWorkDialogOnKeyDownListener {
		boolean NetWorkDialogOnKeyDownClick(int keyCode, KeyEvent event);
	}

	private final TextView messageView;
	private final Button settingButton;
	private final Button cancelButton;
	private NetWorkDialogOnClickListener clickListener;
	private NetWorkDialogOnKeyDownListener keyDownListener;

	public NetWorkDialog(Context context, int theme) {
		super(context, theme);
		messageView = new TextView(context);
		messageView.setPadding(32, 32, 32, 32);
		settingButton = new Button(context);
		cancelButton = new Button(context);
		// Standard button ids let callers and tests find the two buttons with findViewById.
		settingButton.setId(android.R.id.button1);
		cancelButton.setId(android.R.id.button2);
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(settingButton);
		buttons.addView(cancelButton);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(messageView);
		layout.addView(buttons);
		setContentView(layout);

		// The listener is looked up when the click happens, so it may be set or replaced after
		// construction.
		settingButton.setOnClickListener(v -> clickListener.OnSettingClick());
		cancelButton.setOnClickListener(v -> clickListener.OnCancelClick());
		setOnCancelListener(d -> clickListener.OnCancelClick());
	}

	public void setNetWorkDialogOnClickListener(NetWorkDialogOnClickListener listener) {
		clickListener = listener;
	}

	public void setNetWorkDialogOnKeyDownListener(NetWorkDialogOnKeyDownListener listener) {
		keyDownListener = listener;
	}

	public void setSelectorText(String settingText, String cancelText) {
		settingButton.setText(settingText);
		cancelButton.setText(cancelText);
	}

	public void showNetWorkDialog(String message) {
		messageView.setText(message);
		show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key listener that returns true consumes the key. Otherwise the default handling runs,
		// and through it back cancels the dialog and so calls OnCancelClick.
		if (keyDownListener != null && keyDownListener.NetWorkDialogOnKeyDownClick(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
