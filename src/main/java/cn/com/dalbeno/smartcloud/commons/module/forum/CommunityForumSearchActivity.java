/*
 * Lets the user type a search term and shows matching forum posts below it. The clear button is
 * visible only while the trimmed input is non-empty. Tapping search hides the keyboard; a
 * non-empty trimmed term then places a new CommunityForumListFragment with TYPE_SEARCH and that
 * term into search_content, while an empty term only gives a toast. Each search builds a new list
 * fragment rather than changing the existing one.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 论坛：社区论坛的搜索页面
 *
 */

public class CommunityForumSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSearchBtn;
    private EditText mSearchEt;
    private TextView mClearBtn;
    private CommunityForumListFragment mListFragment;
    private FragmentTransaction transaction;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_community_forum_search;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // backImageView comes from the base activity. Its clicks come here, and onClick matches
        // them by the nav_back id and finishes.
        backImageView.setOnClickListener(this); // 返回按钮
        mSearchBtn = (TextView) findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);
        mClearBtn = (TextView) findViewById(R.id.txt_clear);
        mClearBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mSearchEt.requestFocus();
        mSearchEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than the callback's text, after trimming, so input of
                // only spaces keeps the clear button hidden.
                boolean isEdit = mSearchEt.getText().toString().trim().length() > 0;
                mClearBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_back) {
            this.finish();
        } else if (v.getId() == R.id.txt_clear) { // 清空按钮textview
            // Clearing the text fires the watcher, which then hides the clear button.
            mSearchEt.getText().clear();
        } else if (v.getId() == R.id.btn_search) { // 搜索键textview
            hideSoftInput();
            // 搜索，获取输入内容，判断内容是否为空
            showSearchResult(true);
        }
    }

    /* 隐藏输入法 */
    @SuppressWarnings("static-access")
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
    }

    /* 判断输入的搜索内容是否为空 */
    private void showSearchResult(boolean isShowToast) {
        // The term is trimmed before the check: "  abc " searches for "abc", while "   " only
        // shows the toast, and only when isShowToast is true.
        String searchTxt = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchTxt)) {
            if (isShowToast)
                showToast(getString(R.string.toast_search_null_txt));
        } else { // 加载搜索结果列表
            mListFragment = new CommunityForumListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(CommunityForumListFragment.KEY_SEARCH_TXT, searchTxt); // 验证过搜索内容不为空
            bundle.putString(CommunityForumListFragment.KEY_TYPE, CommunityForumListFragment.TYPE_SEARCH);
            mListFragment.setArguments(bundle);
            loadFragment(mListFragment);
        }
    }

    /* 加载search下的ListFragment */
    private void loadFragment(BaseFragment fragment) {
        // Hands each new search list to the base activity's loadFragment with the support fragment
        // manager and the search_content container.
        loadFragment(getSupportFragmentManager(), R.id.search_content, fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("社区论坛-搜索");
        // Besides the page name, the activity itself is reported to MobclickAgent on resume and
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社区论坛-搜索");
        MobclickAgent.onPause(this);
    }
}
