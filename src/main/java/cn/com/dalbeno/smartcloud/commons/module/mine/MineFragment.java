/*
 * Builds the mine tab: a header with avatar and name, and a menu list of MineMenu rows. When
 * logged in, showUser fills the header and sends three requests (order counts, points sum, unread
 * count), and handleMessage sets num on the matching kept row. When logged out, it resets the
 * header and clears those counts. EventBus events rerun showUser on login or logout, replace the
 * avatar and set the unread count. The unread reply is itself reposted as an event. onItemClick
 * routes each row by reference or by icon and sends logged-out users to login, except for the
 * hotline and settings rows.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.AvatarEvent;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.MineMenu;
import cn.com.dalbeno.smartcloud.commons.entity.MsgUnReadEvent;
import cn.com.dalbeno.smartcloud.commons.entity.OrderCount;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSum;
import cn.com.dalbeno.smartcloud.commons.entity.RespOrderCount;
import cn.com.dalbeno.smartcloud.commons.entity.RespUnReadMsg;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.IntegralMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.MessageMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The mine tab: the user's avatar and name (to the profile), then a menu whose rows carry a
 * count: unpaid orders (order count by status), messages (unread count), points (points sum),
 * and the user's collections, comments, photos, consultations, the hotline and the settings.
 * Every row but the hotline and the settings needs a login.
 */
public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CircleImageView avatar;
    private TextView nameView;
    private MenuAdapter adapter;
    private final List<MineMenu> menus = new ArrayList<MineMenu>();
    /**
     * These three rows are kept as fields so replies can update their num and clicks can be
     * matched by reference.
     */
    private MineMenu orderMenu, msgMenu, pointsMenu;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initNavigation(R.string.mine_title);
        avatar = (CircleImageView) view.findViewById(R.id.img_mine_avatar);
        nameView = (TextView) view.findViewById(R.id.txt_mine_name);
        view.findViewById(R.id.lay_mine_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(manager.isLogin() ? ProfileActivity.newIntent(context) : LoginActivity.newIntent(context));
            }
        });
        orderMenu = new MineMenu(getString(R.string.mine_order), "", R.drawable.ic_mine_order);
        msgMenu = new MineMenu(getString(R.string.mine_message), "", R.drawable.ic_mine_message);
        pointsMenu = new MineMenu(getString(R.string.mine_points), "", R.drawable.ic_mine_points);
        // menus is a final field that lives as long as the fragment, so it is cleared to avoid
        // duplicate rows when the view is created again.
        menus.clear();
        menus.add(orderMenu);
        menus.add(msgMenu);
        menus.add(pointsMenu);
        menus.add(new MineMenu(getString(R.string.mine_collection), "", R.drawable.ic_mine_collection));
        menus.add(new MineMenu(getString(R.string.mine_comment), "", R.drawable.ic_mine_comment));
        menus.add(new MineMenu(getString(R.string.mine_photograph), "", R.drawable.ic_mine_photograph));
        menus.add(new MineMenu(getString(R.string.mine_consult), "", R.drawable.ic_mine_consult));
        menus.add(new MineMenu(getString(R.string.mine_service_line), "", R.drawable.ic_mine_service_line));
        menus.add(new MineMenu(getString(R.string.mine_setting), "", R.drawable.ic_mine_setting));
        ListView list = (ListView) view.findViewById(R.id.list_mine_menu);
        adapter = new MenuAdapter(context);
        // The adapter gets the same MineMenu objects held in menus, so later changes to num appear
        // after notifyDataSetChanged.
        adapter.addAllData(menus);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroyView, because the onEvent methods touch
        // views that exist only in between.
        registEventBus();
        showUser();
        return view;
    }

    private void showUser() {
        RespUserLogin user = manager.getUserInfo();
        if (manager.isLogin() && user != null) {
            // Shows the nickname, falling back to the phone number when the nickname is empty.
            nameView.setText(TextUtils.isEmpty(user.nickname) ? user.mtelephone : user.nickname);
            // With an empty head URL, the avatar keeps whatever image it already shows.
            if (!TextUtils.isEmpty(user.head)) {
                ImageLoader.getInstance().displayImage(user.head, avatar);
            }
            // The three requests are independent, and their replies may arrive in any order
            // because each one updates a different row.
            new MallMediator(context, mUIHandler).getOrderCount();
            new IntegralMediator(context, mUIHandler).getIntegralSum(manager.getUserId());
            new MessageMediator(context, mUIHandler).getUnReadPushMsgCount(manager.getComid(), manager.getUserId());
        } else {
            nameView.setText(R.string.mine_login);
            avatar.setImageResource(R.drawable.default_avatar);
            orderMenu.num = "";
            msgMenu.num = "";
            pointsMenu.num = "";
            // The logged-out branch redraws here, while the logged-in branch redraws as each reply
            // arrives in handleMessage.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MallMediator.MSG_ORDER_COUNT && msg.obj instanceof RespOrderCount) {
            List<OrderCount> counts = ((RespOrderCount) msg.obj).data;
            // Reset before the scan, so a reply without a matching entry clears any old count.
            orderMenu.num = "";
            if (counts != null) {
                for (OrderCount count : counts) {
                    // Only status "1" with a count other than "0" sets the number. For example,
                    // [{"1","3"},{"2","5"}] gives "3", and [{"1","0"}] leaves "".
                    if ("1".equals(count.orderStatus) && !"0".equals(count.orderCount)) {
                        orderMenu.num = count.orderCount;
                    }
                }
            }
        } else if (msg.what == IntegralMediator.MSG_INTEGRAL_SUM && msg.obj instanceof RespIntegralSum) {
            pointsMenu.num = ((RespIntegralSum) msg.obj).points;
        } else if (msg.what == MessageMediator.MSG_MSG_UNREAD_COUNT && msg.obj instanceof RespUnReadMsg) {
            // The count is not set here. It is reposted as MsgUnReadEvent so that
            // onEvent(MsgUnReadEvent) sets and redraws it along with any other subscribers, and
            // the early return skips a second redraw.
            EventBus.getDefault().post(new MsgUnReadEvent(((RespUnReadMsg) msg.obj).data));
            return;
        } else {
            // Any other message, including mediator errors, changes nothing and skips the redraw.
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MineMenu menu = menus.get(position);
        // The hotline and settings rows are matched by icon and are handled before the login
        // check, so they open without a login.
        if (menu.img == R.drawable.ic_mine_service_line) {
            startActivity(ServiceLineActivity.newIntent(context));
            return;
        } else if (menu.img == R.drawable.ic_mine_setting) {
            startActivity(SettingActivity.newItent(context));
            return;
        }
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(context));
            return;
        }
        Intent intent;
        // The three counted rows are matched by reference and the rest by icon. The final else is
        // reached only by the consult row among those added in onCreateView.
        if (menu == orderMenu) {
            intent = OrderActivity.newIntent(context);
        } else if (menu == msgMenu) {
            intent = new Intent(context, MessageActivity.class);
        } else if (menu == pointsMenu) {
            // Passes the points text as currently shown, which is "" if the sum has not arrived
            // yet.
            intent = MyPointsActivity.newIntent(context, pointsMenu.num);
        } else if (menu.img == R.drawable.ic_mine_collection) {
            intent = CollectionActivity.newIntent(context);
        } else if (menu.img == R.drawable.ic_mine_comment) {
            intent = CommentActivity.newIntent(context);
        } else if (menu.img == R.drawable.ic_mine_photograph) {
            intent = MyPhotographActivity.newIntent(context);
        } else {
            intent = ConsultManageActivity.newIntent(context);
        }
        startActivity(intent);
    }

    /**
     * EventBus calls onEvent methods by the type of the posted object, so posting a RespUserLogin
     * refreshes the header and the counts.
     */
    public void onEvent(RespUserLogin event) {
        showUser();
    }

    public void onEvent(LogoutEvent event) {
        showUser();
    }

    public void onEvent(AvatarEvent event) {
        ImageLoader.getInstance().displayImage(event.url, avatar);
    }

    public void onEvent(MsgUnReadEvent event) {
        // Null or "0" hides the count. For example, "4" shows "4".
        msgMenu.num = "0".equals(event.unReadCount) || event.unReadCount == null ? "" : event.unReadCount;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super, so no event reaches the views once they are being torn down.
        unregistEventBus();
        super.onDestroyView();
    }

    /** One menu row: icon, text and its count when there is one. */
    static class MenuAdapter extends BaseAdapter<MineMenu> {

        /**
         * A static nested class, so it holds no reference to the fragment and gets its context
         * through the constructor.
         */
        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mine_menu, parent, false);
            }
            MineMenu menu = getItem(position);
            ((ImageView) convertView.findViewById(R.id.img_menu)).setImageResource(menu.img);
            ((TextView) convertView.findViewById(R.id.txt_menu)).setText(menu.text);
            ((TextView) convertView.findViewById(R.id.txt_menu_num)).setText(menu.num);
            return convertView;
        }
    }
}
