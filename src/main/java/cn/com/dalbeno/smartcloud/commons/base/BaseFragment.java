/*
 * Gives fragments a shared base: it inflates the layout the subclass names, looks up optional
 * navigation-bar views, and offers helpers to fill them and to show the host's loading view.
 * onAttach runs before onCreateView. It stores the host activity in context, creates the
 * WrapHandler with this fragment as callback, and fetches the preferences manager; onCreateView
 * then relies on context. On teardown, onDestroyView calls setValid(false) on the handler.
 * onDestroy stops the lazily built Volley queue and dismisses the static sign dialog, but only
 * when this fragment's host owns it.
 */
package cn.com.dalbeno.smartcloud.commons.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements WrapHandler.HandlerCallback {

    /**
     * Subclasses return the layout inflated in onCreateView; that layout may or may not contain
     * the nav_* views.
     */
    protected abstract int getContentViewResId();

    protected WrapHandler mUIHandler;
    protected PreferencesManager manager;

    protected CircleImageView avatarView;
    protected ImageView backImageView;
    TextView titleTextView;
    protected TextView optionTextView;
    protected ImageView optionImageView;
    protected RadioGroup rg_title;
    protected RadioButton rb_person;
    protected RadioButton rb_piblic;
    //signDialog
    public static Dialog signDialog;

    /**
     * Percent-encodes only '+' and '/', for example "a+b/c" becomes "a%2Bb%2Fc"; other characters
     * such as '=' pass through unchanged, and a null argument throws.
     */
    protected String paraRep(String paras) {
        paras = paras.replace("+", "%2B").replace("/", "%2F");
        return paras;
    }

    protected void showToast(String msg) {
        CommenToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int res) {
        CommenToast.show(getActivity(), getString(res), Toast.LENGTH_SHORT);
    }

    /**
     * Closes the host activity, and does nothing while the fragment is detached.
     */
    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public int getResCoclor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Forwards to the host's showLoadingView when the host is a BaseFragmentActivity or
     * BaseActivity; any other host, or no host, gets nothing.
     */
    public void showActivityLoadingView() {
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoadingView();
        }
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoadingView();
        }
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingView();
        }
    }

    /**
     * Same delegation as above, passing the resource id on to the host's overload.
     */
    public void showActivityLoadingView(int res) {
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoadingView(res);
        }
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingView(res);
        }
    }

    public void hideActivityLoadingView() {
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideLoadingView();
        }
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideLoadingView();
        }
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingView();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewResId(), container, false);

        // context was assigned in onAttach, which the fragment lifecycle runs before onCreateView.
        Constants.getWindowSize(context);

        // findViewById returns null for ids the layout lacks. initNavigation checks titleTextView,
        // but the back, avatar, option and radio helpers assume their views exist.
        avatarView = (CircleImageView) view.findViewById(R.id.nav_avatar);
        backImageView = (ImageView) view.findViewById(R.id.nav_back);
        titleTextView = (TextView) view.findViewById(R.id.nav_title);
        optionTextView = (TextView) view.findViewById(R.id.nav_option);
        optionImageView = (ImageView) view.findViewById(R.id.nav_option_img);
        rg_title=(RadioGroup) view.findViewById(R.id.rg_title);
        rb_person=(RadioButton)view.findViewById(R.id.rb_person);
        rb_piblic=(RadioButton)view.findViewById(R.id.rb_public);
        return view;
    }

    /**
     * A null fragment is ignored. commitAllowingStateLoss avoids the exception after
     * onSaveInstanceState, at the cost of the replace possibly not surviving a state restore.
     */
    public void loadFragment(FragmentManager fm, int container, BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(container, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        mUIHandler.setValid(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue and clears the field, so a later que() call would build a new queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        // Compares with the host activity, so a dialog opened by another screen's fragment stays
        // on screen.
        if (signDialog != null && signDialog.getOwnerActivity() == context) {
            signDialog.dismiss();
            signDialog = null;
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() already returns the attached activity here, so context refers to the host
        // from this point on.
        this.context = getActivity();
        this.mUIHandler = new WrapHandler(this);
        manager = MainApplication.getPreferenceManager();
    }

    protected String code = null;
    protected String msg = null;
    protected JSONObject objectData = null;
    protected JSONObject objectContent = null;
    protected JSONArray arrayObjectData = null;
    protected Activity context;

    protected int OK = 100;
    protected int DOEN = 101;

    /**
     * Falls back to the def_comid string resource when the stored value is null or empty.
     */
    protected String getComid() {
        String comid = manager.getComid();
        if (TextUtils.isEmpty(comid)) {
            comid = context.getString(R.string.def_comid);
        }
        return comid;
    }

    /**
     * The initNavigation* family below combines this title setter with showing the back button,
     * avatar or option view in the order listed by the method name.
     */
    protected void initNavigation(int res) {
        if (titleTextView != null) {
            titleTextView.setText(getString(res));
        }
    }

    protected void initNavigation(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    protected void initNavigationOptionImg(String title, int res) {
        initNavigation(title);
        initNavOptionImg(res);
    }

    protected void initNavigationAvatar(int res) {
        initNavigation(res);
        initNavAvatar();
    }

    protected void initNavigationAvatarOptionImg(String title, int res) {
        initNavigation(title);
        initNavAvatar();
        initNavOptionImg(res);
    }

    protected void initNavigationAvatarOption(int res1, int res2) {
        initNavigation(res1);
        initNavAvatar();
        initNavOption(res2);
    }

    protected void initNavigationBack(int res) {
        initNavigation(res);
        initNavBack();
    }

    protected void initNavigationBack(String title) {
        initNavigation(title);
        initNavBack();
    }

    protected void initNavigationBackOption(String title, String text) {
        initNavigation(title);
        initNavBack();
        initNavOption(text);
    }

    protected void initNavigationBackOption(int res1, int res2) {
        initNavigation(res1);
        initNavBack();
        initNavOption(res2);
    }

    protected void initNavigationBackOptionImg(int res1, int res2) {
        initNavigation(res1);
        initNavBack();
        initNavOptionImg(res2);
    }

    protected void initNavigationBackOptionImg(String title, int res2) {
        initNavigation(title);
        initNavBack();
        initNavOptionImg(res2);
    }

    /**
     * Makes the back arrow visible; tapping it finishes the host activity through finish().
     */
    private void initNavBack() {
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initNavAvatar() {
        avatarView.setVisibility(View.VISIBLE);
    }

    private void initNavOption(String text) {
        optionTextView.setVisibility(View.VISIBLE);
        optionTextView.setText(text);
    }

    private void initNavOption(int res) {
        optionTextView.setVisibility(View.VISIBLE);
        optionTextView.setText(getString(res));
    }

    private void initNavOptionImg(int res) {
        optionImageView.setVisibility(View.VISIBLE);
        optionImageView.setImageResource(res);
    }
    /**
     * Uses INVISIBLE rather than GONE, so the title keeps its space while the radio group shows;
     * res1 labels rb_person and res2 labels rb_piblic.
     */
    protected void initNavRadioBTn(int res1,int res2){
        initNavBack();
        titleTextView.setVisibility(View.INVISIBLE);
        rg_title.setVisibility(View.VISIBLE);
        rb_person.setText(getString(res1));
        rb_piblic.setText(getString(res2));
    }

    //EventBus regist  and  unregist
    protected void registEventBus() {
        // The isRegistered check keeps a repeated call from registering twice, which greenrobot
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregistEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unlike finish(), this dereferences getActivity() directly, so it requires an attached
     * fragment.
     */
    public void activityFinish() {
        getActivity().finish();
    }

    protected RequestQueue queue;

    /**
     * Creates the queue on first use only; later calls reuse it until onDestroy stops it.
     */
    protected void que() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
    }
    /**
     * Each call builds a new dialog and overwrites the static field. The owner activity is
     * recorded for the check in onDestroy, and the window feature is requested before content is
     * set, as Android requires.
     */
    public void signDialog(String signPints,String tomPoints,String signDay){
        signDialog = new Dialog(getActivity());
        signDialog.setOwnerActivity(getActivity());
        signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        signDialog.show();
        signDialog.setCanceledOnTouchOutside(false);// 禁止点击取消
        signDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        signDialog.getWindow().setContentView(R.layout.dialog_sign);
        //签到积分
        TextView txtDay = (TextView) signDialog.getWindow().findViewById(R.id.txt_day);
        TextView txtScore = (TextView) signDialog.getWindow().findViewById(R.id.txt_score);
        TextView txtTommorrowscore = (TextView) signDialog.getWindow().findViewById(R.id.txt_tommorrowscore);
        // Each of the three values is inserted into its own format string resource.
        txtDay.setText(String.format(getString(R.string.sign_day), signDay));
        txtScore.setText(String.format(getString(R.string.sign_points), signPints));
        txtTommorrowscore.setText(String.format(getString(R.string.sign_tom_points), tomPoints));
        View btnKnown = signDialog.getWindow().findViewById(R.id.btn_kown);
        btnKnown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signDialog.cancel();
            }
        });
    }
    /**
     * Sends an analytics event whose id is tagName, with one attribute "name" set to the given
     * name.
     */
    public void tongJiClickNumber(Context context,String name,String tagName){
        Map<String,String> map = new HashMap<String,String>();
        map.put("name", name);//点击值
        MobclickAgent.onEvent(context, tagName, map);//统计事件

    }
}
