/*
 * Runs a keyword search over daily news in one of two tabs, recommend or zhuang, with the starting
 * tab taken from the EXTRA_TYPE intent extra. A search puts the trimmed query under
 * EXTRA_KEY_SEARCH in a new RecommendFragment or ZhuangFragment and loads it into search_content.
 * Tapping the search button hides the keyboard and toasts on an empty query. Switching tabs reruns
 * the same query quietly, so the results follow the selected tab. Analytics page and session calls
 * are paired in onResume and onPause.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import com.umeng.analytics.MobclickAgent;

public class DailyNewsSearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_TYPE = "TYPE";

    public static final int TYPE_RECOMMEND = 0;

    public static final int TYPE_ZHUANG = 1;
    
    public static final String EXTRA_KEY_SEARCH = "SEARCH_TXT";
    
    /**
     * Kept at TYPE_RECOMMEND unless the intent carries EXTRA_TYPE.
     */
    public int mSelectType = TYPE_RECOMMEND;
    
    private TextView mClearBtn;
    private TextView mSearchBtn;
    private EditText mSearchEt;
    private RadioGroup mRadioGroup;
    
    private RecommendFragment mRecommendFrag;
    private ZhuangFragment mZhuangFrag;
    private FragmentTransaction transaction;
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_daily_news_search;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, the field default stays. If the extra is present, getIntExtra reads
        // it and falls back to TYPE_RECOMMEND only when the value cannot be read as an int.
        if (intent.hasExtra(EXTRA_TYPE)) {
            mSelectType = intent.getIntExtra(EXTRA_TYPE, TYPE_RECOMMEND);
        }
        init();
    }
    
    private void init() {
        backImageView.setOnClickListener(this);
        mSearchBtn = (TextView) findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);
        mClearBtn = (TextView) findViewById(R.id.txt_clear);
        mClearBtn.setOnClickListener(this);

        mSearchEt = (EditText) findViewById(R.id.et_search);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only when the trimmed text is not empty, so input made of
                // spaces alone keeps it hidden.
                boolean isEdit = (mSearchEt.getText().toString().trim().length() > 0);
                mClearBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_daily_news);
        mRadioGroup.setOnCheckedChangeListener(this);

        // The listener is attached before a button is checked, so this check triggers
        // showSearchResult(false). With the box still empty, that does nothing. A type other than
        // the two constants leaves both buttons unchecked.
        switch (mSelectType) {
            case TYPE_RECOMMEND:
                ((RadioButton) mRadioGroup.findViewById(R.id.rb_search_recommend)).setChecked(true);
                break;
            case TYPE_ZHUANG:
                ((RadioButton) mRadioGroup.findViewById(R.id.rb_search_zhuang)).setChecked(true);
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_back) {
            this.finish();
        } else if (v.getId() == R.id.txt_clear) {
            mSearchEt.getText().clear();
        } else if (v.getId() == R.id.btn_search) {
            hideSoftInput();
            showSearchResult(true);
        }
    }

    private void showSearchResult(boolean isShowToast) {
        // Leading and trailing spaces are dropped; an empty result shows a toast only for an
        // explicit search.
        String searchTxt = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchTxt)) {
            if (isShowToast) {
                showToast(getString(R.string.toast_search_null_txt));
            }
        } else {
            int selectId = mRadioGroup.getCheckedRadioButtonId();
            Bundle bundle = new Bundle();
            if (selectId == R.id.rb_search_recommend) {
                // A new fragment is built for every search, so its arguments always hold the
                // current query and it is never already added when loaded.
                mRecommendFrag = new RecommendFragment();
                bundle.putString(EXTRA_KEY_SEARCH, searchTxt);
                mRecommendFrag.setArguments(bundle);
                loadFragment(mRecommendFrag);
            } else if (selectId == R.id.rb_search_zhuang) {
                mZhuangFrag = new ZhuangFragment();
                bundle.putString(EXTRA_KEY_SEARCH, searchTxt);
                mZhuangFrag.setArguments(bundle);
                loadFragment(mZhuangFrag);
            }
        }
    }
    
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
       // A tab change reruns the search without a toast, so switching tabs with an empty box stays
       // silent.
       showSearchResult(false);
    }
    
    private void loadFragment(BaseFragment fragment) {
        if (fragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            // The show branch applies to an already-added fragment. A fresh search fragment takes
            // the replace path, which is committed even if state was saved.
            if (fragment.isAdded()) {// 判断fragment是否已经加载
                transaction.show(fragment);
            } else {
                transaction.replace(R.id.search_content, fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.day_know_search));
        // Unlike the fragment, the activity also reports session resume and pause to
        // MobclickAgent, together with the page timing for day_know_search.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.day_know_search));
        MobclickAgent.onPause(this);
    }
}
