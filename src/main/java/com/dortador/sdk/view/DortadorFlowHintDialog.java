/*
 * Builds and shows a hint dialog as soon as it is constructed. Its layout and view ids are looked
 * up by name through ToolsUtil. Callers can then attach click listeners to the four buttons, show
 * or hide the audio-answer button together with its divider, and dismiss the dialog. Each setter
 * checks its view for null, so a failed lookup makes that setter do nothing.
 */
package com.dortador.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dortador.sdk.utils.ToolsUtil;

public class DortadorFlowHintDialog {

    Context context;
    AlertDialog ad;
    View v_line;
    Button btn_use_no_hint;
    Button btn_use_only;
    Button btn_audio_answer;
    Button btn_cancel;

    public DortadorFlowHintDialog(Context ctx) {
        this(ctx, false);
    }

    public DortadorFlowHintDialog(Context ctx, boolean bAllowChangeBtnLoc){
        context = ctx;

        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView is called, so the custom layout replaces the
        // default alert content that show() sets up.
        ad.show();

        // Any exception while resolving the resources is printed and swallowed. The dialog stays
        // on screen, and any view not yet assigned remains null.
        try {
            ad.setContentView(ToolsUtil.getIdByName(context, "layout", "dortador_dialog_flow_hint"));

            v_line = ad.findViewById(ToolsUtil.getIdByName(context, "id", "v_line"));
            btn_use_no_hint = (Button) ad.findViewById(ToolsUtil.getIdByName(context, "id", "btn_use_no_hint"));
            btn_use_only = (Button) ad.findViewById(ToolsUtil.getIdByName(context, "id", "btn_use_only"));
            btn_audio_answer = (Button) ad.findViewById(ToolsUtil.getIdByName(context, "id", "btn_audio_answer"));
            btn_cancel = (Button) ad.findViewById(ToolsUtil.getIdByName(context, "id", "btn_cancel"));

            // With BOTTOM gravity, lp.y = 180 lifts the dialog 180 pixels above the bottom edge of
            // the screen.
            if (bAllowChangeBtnLoc) {
                Window window = ad.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = 180;
                window.setAttributes(lp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(){
        if (ad != null) {
            ad.dismiss();
        }
    }

    public void setAudioAnswerClickListener(android.view.View.OnClickListener listener) {
        if (btn_audio_answer != null) {
            btn_audio_answer.setOnClickListener(listener);
        }
    }
    
    /**
     * Takes a View visibility constant such as View.GONE. The divider gets the same value so it
     * never shows when the button is hidden.
     */
    public void setAudioAnswerVisibility(int visibility) {
        if (btn_audio_answer != null) {
            btn_audio_answer.setVisibility(visibility);
        }
        
        if (v_line != null) {
            v_line.setVisibility(visibility);
        }
    }
    
    public void setCancelClickListener(android.view.View.OnClickListener listener) {
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(listener);
        }
    }
    
    public void setUseNoHintClickListener(android.view.View.OnClickListener listener) {
        if (btn_use_no_hint != null) {
            btn_use_no_hint.setOnClickListener(listener);
        }
    }
    
    public void setUseOnlyClickListener(android.view.View.OnClickListener listener) {
        if (btn_use_only != null) {
            btn_use_only.setOnClickListener(listener);
        }        
    }

}
