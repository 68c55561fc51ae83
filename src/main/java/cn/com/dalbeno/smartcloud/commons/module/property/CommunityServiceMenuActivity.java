/*
 * Lets the user edit a service-menu grid split across two RecyclerViews. The top grid holds the
 * menus passed in by the caller, and the bottom grid holds the remaining menus of the same type,
 * loaded from the local database. In edit mode, each item's option action moves it to the other
 * grid, and top items can be reordered by long-press dragging; each change renumbers the string
 * positions the top list carries. Leaving edit mode saves both lists on a background thread, and a
 * successful save returns the top list to the caller as the activity result.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dao.CommunityServiceMenuDao;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.DividerGridItemDecoration;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.MyItemTouchCallback;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.OnRecyclerItemClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview.VibratorUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityServiceMenuActivity extends BaseActivity implements MyItemTouchCallback.OnDragListener {
    /**
     * KEY_LIST carries the caller's top menus in, KEY_LIST_RESULT carries the edited top list
     * back, and KEY_TYPE selects between PROPERTY and any other value, which is treated as local
     * services.
     */
    public static final String KEY_LIST = "key_list";
    public static final String KEY_LIST_RESULT = "key_list_result";
    public static final String KEY_TYPE = "key_type";

    public static final String LOCAL = "local";
    public static final String PROPERTY = "property";

    /**
     * Message codes: MSG_NOTIFY_ADAPTER goes to the local handler, while the two DB codes tag
     * background results that handleMessage branches on.
     */
    private static final int MSG_NOTIFY_ADAPTER = 1001;
    private static final int MSG_SERVICE_DB_GET = 0x1111;
    private static final int MSG_SERVICE_DB_SAVE = 0x2222;

    private CommunityServiceMenuActivity context = this;
    private String pageType = "property";
    /**
     * Compared with each loaded menu's type field: "1" for property pages, "2" for every other
     * page type.
     */
    private String menuType = "1";

    private CommunityServiceMenuAdapter adapterTop;
    private CommunityServiceMenuAdapter adapterBottom;

    private RecyclerView recyclerTopView;
    private RecyclerView recyclerBottomView;
    private ItemTouchHelper itemTouchHelper;

    private String title = "";

    private CommunityServiceMenuDao menuDao = new CommunityServiceMenuDao();
    private List<CommunityServiceMenu> menuTopList = new ArrayList<>();
    private List<CommunityServiceMenu> menuBottomList = new ArrayList<CommunityServiceMenu>();

    /**
     * Refreshes both grids together after setEditView switches modes, so both adapters must exist
     * before this message is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_ADAPTER:
                    adapterTop.notifyDataSetChanged();
                    adapterBottom.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static Intent newIntent(Context context, String type, List<CommunityServiceMenu> list) {
        Intent intent = new Intent(context, CommunityServiceMenuActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_LIST, (Serializable) list);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_community_service_menu;
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        // The DB result keeps only menus whose type matches menuType, which initData sets after
        // starting the load but before this message can be handled.
        if (msg.what == MSG_SERVICE_DB_GET) {
            List<CommunityServiceMenu> result = (List<CommunityServiceMenu>) msg.obj;
            if (!ListUtil.isEmpty(result)) {
                for (CommunityServiceMenu menu : result) {
                    if (menuType.equals(menu.type))
                        menuBottomList.add(menu);
                }
            }
            // Drops loaded menus already shown on top, matched by the entity's equals, so each
            // menu appears in only one grid.
            menuBottomList.removeAll(menuTopList);
            // The bottom adapter is created only here, so until the load returns, adapterBottom is
            // null and setEditView does nothing.
            setBottomAdapter();
        } else if (msg.what == MSG_SERVICE_DB_SAVE) {
            // Unboxes the Boolean from updateMenus; on false, no result is set and the caller sees
            // its default result.
            boolean saved = (boolean) msg.obj;
            if (saved) {
                Intent data = new Intent();
                data.putExtra(KEY_LIST_RESULT, (Serializable) menuTopList);
                setResult(Activity.RESULT_OK, data);
            }
        }
    }

    private void updateView(final int unreadCount, List<CommunityServiceMenu> menuList, CommunityServiceMenuAdapter adapterMenu) {
        for (CommunityServiceMenu menu : menuList) {
            if (!TextUtils.isEmpty(menu.menuId) && menu.menuId.equals("4")) {
                if (unreadCount != -1) {
                    menu.unReadMsgCount = unreadCount;
                }
                break;
            }
        }
        adapterMenu.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        recyclerTopView = (RecyclerView) findViewById(R.id.recycle_csm_top);
        recyclerBottomView = (RecyclerView) findViewById(R.id.recycle_csm_bottom);
    }

    private void initData() {
        //返回的列表
        menuTopList = (List<CommunityServiceMenu>) getIntent().getSerializableExtra(KEY_LIST);
        // Requires a non-empty list: with zero items, remove(-1) throws IndexOutOfBoundsException.
        menuTopList.remove(menuTopList.size() - 1);//删除最后一项
        // Numbers the received items "0", "1", … before the adapter shows them.
        setMenuTopPosition();

        //取DB数据
        getDBData();

        setTopAdapter();

        //获取类型
        pageType = getIntent().getStringExtra(KEY_TYPE);
        if (PROPERTY.equals(pageType)) {
            initNavigationBackOption(R.string.property_service_sub, R.string.edit);
            menuType = "1";
        } else {
            initNavigationBackOption(R.string.community_local_service, R.string.edit);
            menuType = "2";
        }

        // The mode is read from the button's current label, "edit" entering edit mode and anything
        // else leaving it and saving.
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEdit = false;
                String optionStr = optionTextView.getText().toString();
                if (getString(R.string.edit).equals(optionStr)) {
                    isEdit = true;
                } else {//如果为完成
                    isEdit = false;
                }
                setEditView(isEdit);
            }
        });
    }

    private void setTopAdapter() {
        adapterTop = new CommunityServiceMenuAdapter(R.layout.item_community_service_menu, menuTopList);
        adapterTop.setTop(true);
        // Registering this activity as drag listener makes onFinishDrag renumber positions once a
        // drag ends.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapterTop).setOnDragListener(context));
        adapterTop.setOptionListener(new CommunityServiceMenuAdapter.OnItemDelListener() {
            @Override
            public void onItemOption(int position) {
                // Moves a top item to the bottom: remaining top items are renumbered, and the
                // moved item loses its position and its newAdd mark.
                CommunityServiceMenu item = menuTopList.get(position);
                menuTopList.remove(item);
                setMenuTopPosition();
                adapterTop.notifyDataSetChanged();
                //更改bottom数据并刷新
                item.position = null;
                item.newAdd = false;
                menuBottomList.add(item);
                adapterBottom.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                CommunityServiceMenu item = menuTopList.get(position);
                // Dispatches the tap to the property or local handler according to the page's menu
                // type; the analytics label "recommend" marks taps from the top grid.
                if (menuType == "1") {
                    PropertyFragmentHelper.getInstance(context).onPropertyServiceItemClickHandle(item);
                } else {
                    PropertyFragmentHelper.getInstance(context).onLocalServiceItemClick(item);
                }
                tongJiClickNumber(context, item.name, "recommend");
            }
        });
        recyclerTopView.setHasFixedSize(true);
        recyclerTopView.setAdapter(adapterTop);
        // Four columns per row; the bottom grid uses the same layout.
        recyclerTopView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerTopView.addItemDecoration(new DividerGridItemDecoration(context));
        itemTouchHelper.attachToRecyclerView(recyclerTopView);
        recyclerTopView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerTopView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // 位置在列表末尾之后的不允许拖拽
                if (vh.getLayoutPosition() != menuTopList.size()) {
                    itemTouchHelper.startDrag(vh);
                    VibratorUtil.Vibrate(CommunityServiceMenuActivity.this, 70);
                }
            }
        });
    }

    private void setBottomAdapter() {
        adapterBottom = new CommunityServiceMenuAdapter(R.layout.item_community_service_menu, menuBottomList);
        adapterBottom.setTop(false);
        adapterBottom.setOptionListener(new CommunityServiceMenuAdapter.OnItemDelListener() {
            @Override
            public void onItemOption(int position) {
                // Moves a bottom item to the end of the top list: with 3 items on top, it gets
                // position "3", which matches its new index, and newAdd true.
                CommunityServiceMenu item = menuBottomList.get(position);
                menuBottomList.remove(item);
                adapterBottom.notifyDataSetChanged();
                //更改top数据并刷新
                item.position = "" + menuTopList.size();
                item.newAdd = true;
                menuTopList.add(item);
                adapterTop.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                CommunityServiceMenu item = menuBottomList.get(position);
                if (menuType == "1") {
                    PropertyFragmentHelper.getInstance(context).onPropertyServiceItemClickHandle(item);
                } else {
                    PropertyFragmentHelper.getInstance(context).onLocalServiceItemClick(item);
                }
                tongJiClickNumber(context, item.name, "morefuction");
            }
        });
        recyclerBottomView.setHasFixedSize(true);
        recyclerBottomView.setAdapter(adapterBottom);
        recyclerBottomView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerBottomView.addItemDecoration(new DividerGridItemDecoration(context));
        // The bottom grid has no ItemTouchHelper, so a long press there only vibrates and switches
        // to edit mode.
        recyclerBottomView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerBottomView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                VibratorUtil.Vibrate(CommunityServiceMenuActivity.this, 70);
                setEditView(true);
            }
        });
    }

    @Override
    public void onFinishDrag() {
        // Drag reorders menuTopList, so positions are rewritten from the new order, for example,
        // an item dragged from index 2 to 0 becomes "0".
        setMenuTopPosition();
        setEditView(true);
    }

    private void setEditView(boolean isEdit) {
        if (adapterTop != null && adapterBottom != null) {
            if (isEdit) {//如果为编辑
                optionTextView.setText(getString(R.string.over));
                adapterTop.setShowOption(true);
                adapterBottom.setShowOption(true);
            } else {//如果为完成
                optionTextView.setText(getString(R.string.edit));
                adapterTop.setShowOption(false);
                adapterBottom.setShowOption(false);
                saveDBData();//保存数据
            }
            handler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
        }
    }

    private void getDBData() {
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUIHandler.obtainMessage(MSG_SERVICE_DB_GET, menuDao.selectAllMenus(manager.getUserId())).sendToTarget();
            }
        }).start();
    }

    private void saveDBData() {
        showLoadingView();
        // Snapshots both lists, top first, so the background thread reads its own list while the
        // user keeps editing; the menu objects themselves are shared.
        final List<CommunityServiceMenu> menuAllList = new ArrayList<>();
        menuAllList.addAll(menuTopList);
        menuAllList.addAll(menuBottomList);
        //保存DB数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUIHandler.obtainMessage(MSG_SERVICE_DB_SAVE, menuDao.updateMenus(menuAllList)).sendToTarget();
            }
        }).start();
    }

    /**
     * Writes each item's index as a string position and clears newAdd for every top item,
     * including ones just added from the bottom.
     */
    private void setMenuTopPosition() {
        for (int i = 0; i < menuTopList.size(); i++) {
            CommunityServiceMenu menu = menuTopList.get(i);
            menu.position = "" + i;
            menu.newAdd = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first hides a visible loading view, then, in edit mode (label "over"), leaves edit
        // mode and saves; only otherwise does the default back handling run.
        boolean doNothing = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mLoadingView.getVisibility() == View.VISIBLE) {//如果正在加载状态
                    mLoadingView.setVisibility(View.GONE);
                    doNothing = true;
                } else {
                    if (getString(R.string.over).equals(optionTextView.getText().toString())) {
                        //如果编辑状态，按下按钮后关闭编辑状态
                        setEditView(false);
                        doNothing = true;
                    }
                }
                break;
        }
        if (!doNothing)
            return super.onKeyUp(keyCode, event);
        else
            return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics are paired here and in onPause, using the empty title as the
        // page name.
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
    }
}
