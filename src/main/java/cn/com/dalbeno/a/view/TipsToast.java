package cn.com.dalbeno.a.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The toast that BaseActivity keeps for its tips (never assigned there, so the tip helpers in
 * UIUtils and DialogUtils show a plain toast when it is null).
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}
}
