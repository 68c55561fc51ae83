/*
 * A dialog-style activity for acting on collected items, which reports the user's choice through
 * the default EventBus and then closes itself. Callers build its intent with newIntent, which
 * records the collection type under EXTRA_KEY. The delete handler reads that type to pick the
 * event form. The add handler posts an "add" event, but its button is hidden as soon as the layout
 * loads.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.DeleteCollectEvent;

import de.greenrobot.event.EventBus;

public class CollectDialogActivity extends Activity {

    /**
     * Intent extra key under which newIntent stores the collection type; onCollectDel reads it
     * back with TYPE_LIFE_BUY as the default.
     */
    public static final String EXTRA_KEY = "TYPE";
    public static final int TYPE_LIFE_BUY = 1;
    public static final int TYPE_NEWS = 2;


    public static Intent newIntent(Activity context,int type){
        Intent intent = new Intent(context,CollectDialogActivity.class);
        intent.putExtra(EXTRA_KEY, type);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right after inflation, the add button is set to GONE, so on this screen only the delete
        // and dismiss actions are visible.
        setContentView(R.layout.activity_collect_dialog);
        ((TextView)findViewById(R.id.btn_collect_dia_add)).setVisibility(View.GONE);
    }

    public void onCollectDel(View view) {
        // A missing extra falls back to TYPE_LIFE_BUY, so an intent not built by newIntent behaves
        // like the shopping collection.
        int type = getIntent().getIntExtra(EXTRA_KEY,TYPE_LIFE_BUY);
        if (type == TYPE_LIFE_BUY){
            // The shopping type posts the one-argument event. Every other type, such as TYPE_NEWS,
            // posts the event with its type, so subscribers can tell which list to delete from.
            EventBus.getDefault().post(new DeleteCollectEvent("del"));
        }else{
            EventBus.getDefault().post(new DeleteCollectEvent("del", type));
        }
        // The event is posted before finishing, so subscribers receive it even as the dialog
        // closes.
        finish();
    }

    public void onClickNo(View view) {
    }

    public void onCollectAddCar(View view) {

        EventBus.getDefault().post(new DeleteCollectEvent("add"));
        finish();
    }

    /**
     * Tapping outside the dialog content closes it without posting any event.
     */
    public void onClickOutSide(View view) {
        finish();
    }
}
