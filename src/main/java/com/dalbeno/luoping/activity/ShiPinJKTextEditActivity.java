/*
 * onCreate sets the title, the initial text and the keyboard from the request code. Save trims the
 * text and validates it by code, then puts the cleaned value in the result; a failed check shows a
 * toast and keeps the screen open. Back finishes without setting a result.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.UiCommon;

/**
 * Edits one text field of a camera. The caller passes "title", "value" and "requestCode"; the
 * edited text comes back under "value" with the result code set to that "requestCode" (code 3,
 * the channel count, comes back as an int).
 */
public class ShiPinJKTextEditActivity extends Activity implements View.OnClickListener {

	private EditText etValue;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjk_text_edit);
		Intent intent = getIntent();
		code = intent.getIntExtra("requestCode", 0);
		((TextView) findViewById(R.id.shipinjk_text_title)).setText(intent.getStringExtra("title"));
		etValue = (EditText) findViewById(R.id.shipinjk_text_value);
		String value = intent.getStringExtra("value");
		etValue.setText(value == null ? "" : value);
		// Channel count and port get a numeric keyboard, and password input is hidden; other codes
		// keep the layout's input type.
		if (code == UiCommon.MODIFY_CHANNEL_NUMBER || code == UiCommon.MODIFY_PORT) {
			etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (code == UiCommon.MODIFY_PASSWORD) {
			etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		findViewById(R.id.shipinjk_text_save).setOnClickListener(this);
		findViewById(R.id.shipinjk_text_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shipinjk_text_back) {
			finish();
			return;
		}
		String value = etValue.getText().toString().trim();
		// Text that is empty after trimming is never returned.
		if (value.length() == 0) {
			Toast.makeText(this, R.string.no_noll_content, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		switch (code) {
		case UiCommon.MODIFY_CHANNEL_NUMBER: // 通道数量
			int n = parseInt(value);
			// parseInt gives -1 for non-numeric or overflowing text, so "abc" and "0" are both
			// rejected.
			if (n < 1) {
				Toast.makeText(this, "通道数量必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}
			data.putExtra("value", n);
			break;
		case UiCommon.MODIFY_IP: // ip
			if (!isIp(value)) {
				Toast.makeText(this, "IP格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			data.putExtra("value", value);
			break;
		case UiCommon.MODIFY_PORT: // port
			int port = parseInt(value);
			if (port < 1 || port > 65535) {
				Toast.makeText(this, "端口格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// The port goes back as a string, normalized by parsing, so "0080" becomes "80".
			data.putExtra("value", String.valueOf(port));
			break;
		default:
			data.putExtra("value", value);
			break;
		}
		// The caller tells which field was edited by the result code, which equals the request
		// code it passed in.
		setResult(code, data);
		finish();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Four dot-separated numbers 0..255. */
	static boolean isIp(String s) {
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String p : parts) {
			if (p.length() == 0 || p.length() > 3)
				return false;
			int v = parseInt(p);
			if (v < 0 || v > 255)
				return false;
		}
		return true;
	}
}
