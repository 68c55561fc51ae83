/*
 * Bottom-anchored dialog that offers "take" and "choose" picture actions and reports the chosen
 * one to a listener as an int action code. Any of its three buttons closes the dialog.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;

public class ChoosePicDlg extends Dialog implements View.OnClickListener {

    public static final int ACTION_CHOOSE_PIC_TAKE = 1;
    public static final int ACTION_CHOOSE_PIC_CHOOSE = 2;
    private Context mContext;
    private TextView mTakeTxt;
    private TextView mChooseTxt;
    private TextView mCancelTxt;
    private ChoosePicListener choosePicListener;

    public ChoosePicDlg(Context context, ChoosePicListener listener) {
        super(context, R.style.AlertDialogStyle);
        this.mContext = context;
        // The window gravity and animation are set in the constructor, before onCreate runs, so
        // the dialog slides in from the bottom on its first show.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dlg_bottom_anim);
        choosePicListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_pic);
        mTakeTxt = (TextView) findViewById(R.id.take);
        mChooseTxt = (TextView) findViewById(R.id.choose);
        mCancelTxt = (TextView) findViewById(R.id.cancel);
        mTakeTxt.setOnClickListener(this);
        mChooseTxt.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the take and choose buttons trigger the listener, and the listener is called
        // without a null check, so it must be non-null. Cancel simply falls through to dismiss.
        if (v.getId() == R.id.take) {
            choosePicListener.choosePicAction(ACTION_CHOOSE_PIC_TAKE);
        } else if (v.getId() == R.id.choose) {
            choosePicListener.choosePicAction(ACTION_CHOOSE_PIC_CHOOSE);
        }
        dismiss();
    }

    /**
     * Receives ACTION_CHOOSE_PIC_TAKE (1) or ACTION_CHOOSE_PIC_CHOOSE (2).
     */
    public interface ChoosePicListener {
        public void choosePicAction(int actionType);
    }
}
