/*
 * Shows a titled input dialog whose positive button passes the typed number, with a list position,
 * to the dialog listener. The static show method stores the position in a class-wide field before
 * creating the fragment, and the click handler built in build reads it back, so the position
 * reported is the one from the latest show call.
 */
package com.dalbeno.luoping;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.com.dalbeno.smartcloud.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 添加号码
 * 
 */
public class AddNumberDialogFragment extends SimpleDialogFragment{
	public static String TAG = "addnumber";
	/**
	 * Shared by every instance: show writes it and the positive button reads it.
	 */
	private static int pos;
	public static void show(FragmentActivity activity,int position) {
		pos = position;
        AddNumberDialogFragment dialog = new AddNumberDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit2, null);
		
		builder.setTitle("添加号码");
		builder.setView(view);

		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                	// The inflated layout root is cast to EditText, so dialog_edit2 must have an
                	// EditText as its root. Empty text, or no listener, leaves the dialog open.
                	if( ((EditText)view).getText().toString()!= null && ((EditText)view).getText().toString().length()>0){
                		listener.onPositiveButtonClicked(pos, ((EditText)view).getText().toString());
                		dismiss();
                	}
                }
			}
        });
		builder.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    listener.onNegativeButtonClicked(0);
                }
                dismiss();
				
			}
		});
		return builder;
	}

}
