/*
 * Shows the posts of one forum section. init reads the section title and the "bbstypeid_key" id
 * from the launching intent, which CommunityForumSectionFragment.onItemClick supplies. It then
 * loads a single CommunityForumListFragment in section mode. The radio group re-sorts that same
 * fragment instance through changeFlag instead of replacing it. The option text sends the user to
 * login or to their own forum page, depending on the login state.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;

public class CommunityForumSectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra key for the section title shown in the navigation bar;
     * CommunityForumSectionFragment puts the section name under it.
     */
    public static final String KEY_SECTION_NAME = "key_section";
    private RadioGroup mSelectionGroup;
    /**
     * The one list fragment created in init; onCheckedChanged calls changeFlag on this instance,
     * so it must exist before any check change is handled.
     */
    private CommunityForumListFragment mListFragment;
    private FragmentManager mFragmentManager;
    /**
     * Section id from the "bbstypeid_key" extra; it stays null when there is no intent and is
     * forwarded to the list fragment unchanged.
     */
    private String mBBStypeid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_community_forum_section;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String title = bundle.getString(KEY_SECTION_NAME);
            mBBStypeid = bundle.getString("bbstypeid_key");
            // The second argument labels the back option with the forum main page title.
            initNavigationBackOption(title, getString(R.string.nav_forum_main));
        }

        mSelectionGroup = (RadioGroup) findViewById(R.id.rg_section_title);
        mSelectionGroup.setOnCheckedChangeListener(this);

        mFragmentManager = getSupportFragmentManager();
        mListFragment = new CommunityForumListFragment();
        Bundle bundle = new Bundle();
        // These arguments put the list into section mode for this id and start it on flag "new",
        // which matches the rb_new choice in onCheckedChanged.
        bundle.putString("type_key", "type_section");
        bundle.putString("bbstypeid_key", mBBStypeid);
        bundle.putString("flag_key", "new");
        mListFragment.setArguments(bundle);
        loadFragment(mListFragment);
    }

    public void onOptionText(View v) {
        // Users who are not logged in get a toast and the login screen; everyone else opens
        // MyForumActivity.
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        } else {
            startActivity(MyForumActivity.newIntent(this));
        }
    }

    private void loadFragment(BaseFragment fragment) {
        loadFragment(mFragmentManager, R.id.forum_section_list_content, fragment);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String flag;
        // Maps the checked button to a sort flag; any other id, including -1 when the group is
        // cleared, falls through to "hot".
        if (checkedId == R.id.rb_new) {
            flag = "new";
        } else if (checkedId == R.id.rb_last) {
            flag = "last";
        } else {
            flag = "hot";
        }
        mListFragment.changeFlag(flag);
    }
}
