/*
 * Shows the community's first recommended notice and a link to the full notice list. init builds
 * the PropertyMediator and starts the request. handleMessage fills the title and image when the
 * list is non-empty, and a tap on the notice opens it in WebViewShareActivity. A ChangeHouseEvent
 * triggers the same request again. The event bus is registered in init and unregistered in
 * onDestroy.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespNotice;
import cn.com.dalbeno.smartcloud.commons.entity.RespRecommendNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

public class RecommendNoticeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Kept across onCreateView calls so the same inflated view is returned each time.
     */
    private View contentView;
    private TextView mNoticeMoreTxt;
    private PropertyMediator propertyMediator;
    private LinearLayout recommendNoticeLayout;
    private ImageView recommendNoticeImg;
    private TextView recommendNoticeTxt;
    /**
     * Null until a non-empty list arrives; the tap handler depends on that.
     */
    private RespNotice mRecommendNotice;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_recommend_notice;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for any message, before the type is checked.
        hideActivityLoadingView();
        switch (msg.what){
            // recommended notice loaded
            case PropertyMediator.MSG_RECOMMEND_NOTICE:
                if (msg.obj instanceof RespRecommendNoticeList) {
                    RespRecommendNoticeList result = (RespRecommendNoticeList) msg.obj;
                    // Only the first entry is shown. An empty list leaves the layout hidden, since
                    // getRecommendNotice hid it before the request.
                    if (result.data.size() > 0) {
                        recommendNoticeLayout.setVisibility(View.VISIBLE);
                        mRecommendNotice = result.data.get(0);
                        recommendNoticeTxt.setText(mRecommendNotice.title);
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // The full display width is passed to the image loader along with the
                        // recommended picture.
                        int width = wm.getDefaultDisplay().getWidth();
                        ImageLoaderUtil.displayImage(mRecommendNotice.recommendPicture, recommendNoticeImg, width);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, but init still runs on every call. It binds the views
        // again, registers the bus again and fetches again.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        registEventBus();
        mNoticeMoreTxt = (TextView) contentView.findViewById(R.id.notice_more);
        mNoticeMoreTxt.setOnClickListener(this);

        recommendNoticeLayout = (LinearLayout)contentView.findViewById(R.id.layout_notice);
        recommendNoticeLayout.setOnClickListener(this);
        recommendNoticeImg = (ImageView)contentView.findViewById(R.id.recommend_notice_img);
        recommendNoticeTxt = (TextView)contentView.findViewById(R.id.recomment_notice_txt);
        propertyMediator = new PropertyMediator(getActivity(), mUIHandler);
        getRecommendNotice();
    }

    private void getRecommendNotice() {
        // Hidden up front so an earlier notice is not left showing. Without a connection it stays
        // hidden and only a toast appears.
        recommendNoticeLayout.setVisibility(View.GONE);
        if(NetSetting.isConn(getActivity())){
            showActivityLoadingView();
            propertyMediator.getRecommendNotice(manager.getComid());
        }else{
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.notice_more) {
            startActivity(NoticeActivity.newIntent(getActivity()));
        } else if (id == R.id.layout_notice) {
            // Taps before any notice has loaded do nothing.
            if(mRecommendNotice != null){
                ShareObj shareObj = new ShareObj();
                shareObj.title = mRecommendNotice.title;
                shareObj.content = mRecommendNotice.content;
                // The share uses the notice's picture field, not the recommendPicture shown in the
                // list.
                shareObj.imageurl = mRecommendNotice.picture;
                shareObj.url = mRecommendNotice.url;
                startActivity(WebViewShareActivity.newIntent(getActivity(), shareObj));
            }
        }
    }

    public void onEvent(ChangeHouseEvent changeHouseEvent){
        // Any non-null house change refetches the notice for the current comid.
        if(changeHouseEvent != null){
            getRecommendNotice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in init, so no further house-change events
        // reach this fragment once it is destroyed.
        unregistEventBus();
    }
}
