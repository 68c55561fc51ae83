/*
 * Dialog with an edit field for adding or changing a region, built on SimpleDialogFragment. show()
 * records the list position in a static field before showing, and build() uses it to pick the
 * title and passes it with the typed text to the dialog listener.
 */
package com.dalbeno.luoping.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.com.dalbeno.smartcloud.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class EditDialogFragment  extends SimpleDialogFragment {
	public static String TAG = "dialog.edit";
	/**
	 * Static, so every instance sees the position from the latest show call; -1 selects the add
	 * title.
	 */
	private static int pos ;

	public static void show( FragmentActivity activity,int position ){
		pos = position;
		new EditDialogFragment().show( activity.getSupportFragmentManager(),TAG );


	}
	
	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder)
	{
		final View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_edit, null);
		if (pos==-1) {
			builder.setTitle("区域增加");

		}else{
			builder.setTitle("区域修改");

		}
		
		
	    builder.setView(view);
	    builder.setPositiveButton("确定", new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            ISimpleDialogListener listener = getDialogListener();
	            if (listener != null) {
	                // Casts the inflated root view, so dialog_edit's root must be an EditText.
	                listener.onPositiveButtonClicked(pos,((EditText) view).getText().toString());
	            }
	            dismiss();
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
