/*
 * Shows a paged list of community announcements, with tabs that filter by category. onCreate reads
 * the community id, sets the date window and loads the first page. Pull-to-refresh resets paging
 * and reloads, while load-more advances start and requests the next page. Each reply goes through
 * initData, which posts the parsed batch to handler as message 0 or NO_DATA. handler appends the
 * batch to the full list and to one of three category lists, then builds a new adapter on the
 * first page or notifies the existing one. Tab changes only swap which of the four lists the
 * adapter shows, without sending a new request.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.GongGaoInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SendNotifyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,XListView.IXListViewListener, View.OnClickListener {
    private XListView xListView;
    private TextView tv_hint_null;
    private List<GongGaoInfo> list;
    private MyAdapter adapter;
    private Button backfront;

    /**
     * Cleared by isLoadAll when a batch is short, or by the NO_DATA path. onLoadMore then skips
     * the request.
     */
    private boolean isHaveMore=true;
    private String sdate,edate,comid;
    /**开始值**/
    private int start=0;
    /**每次读取条数**/
    private int per_num = 20;
    private RadioGroup rg_controlrg;
    private RadioButton rb_zhuodaconsult,rb_xiaoquactivity,rb_xiaoqunotice,rb_all;
    private List<GongGaoInfo> noticeList;//公告
    private List<GongGaoInfo> actList; //活动
    private List<GongGaoInfo> consultList; //倡议
    LayoutInflater inflater;
    /**
     * Selects the list shown: 0 the full list, 1 noticeList, 2 actList, 3 consultList. It is set
     * by onCheckedChanged and read by setDifAdapter.
     */
    int type = 0;
    /**
     * Empties the four lists in place, so any adapter still holding one of them shows no rows
     * after it is notified.
     */
    private void clearList(){
        list.clear();
        noticeList.clear();
        actList.clear();
        consultList.clear();
    }
    
    /**
     * Each tab maps to a type and rebuilds the adapter from items already loaded. No request is
     * sent, so a tab shows only the items loaded so far.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == rb_all.getId())
        {
           type = 0;
           setDifAdapter();
        }
        else if (checkedId == rb_xiaoqunotice.getId())
        {
            type = 1;
            setDifAdapter();
        }
        else if (checkedId == rb_xiaoquactivity.getId())
        {
            type = 2;
            setDifAdapter();
            
        }
        else if (checkedId == rb_zhuodaconsult.getId())
        {
            type = 3;
            setDifAdapter();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        comid = sp.getString("comid", "");
        
        rg_controlrg = (RadioGroup) findViewById(R.id.rg_controlrg);
        rg_controlrg.setOnCheckedChangeListener(this);
        rb_xiaoqunotice = (RadioButton) findViewById(R.id.rb_xiaoqunotice);
        rb_xiaoquactivity = (RadioButton) findViewById(R.id.rb_xiaoquactivity);
        rb_zhuodaconsult = (RadioButton) findViewById(R.id.rb_zhuodaconsult);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        
        xListView = (XListView) findViewById(R.id.xListView);
        tv_hint_null = (TextView)findViewById(R.id.tv_hint_null);
        
        backfront = (Button) findViewById(R.id.backfront);
        backfront.setOnClickListener(this);
        
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                // Position is reduced by one before lookup, so the row at list position 1 maps to
                // adapter item 0. The chosen item is passed whole to NoticeDetail.
                GongGaoInfo gongGaoInfo = (GongGaoInfo) adapter.getItem(
                        position-1);
                Intent intent = new Intent(context, NoticeDetail.class);
                intent.putExtra("gonggaoinfo", gongGaoInfo);
                startActivity(intent);
            }
        });

        list = new ArrayList<GongGaoInfo>();
        noticeList = new ArrayList<GongGaoInfo>();
        actList = new ArrayList<GongGaoInfo>();
        consultList = new ArrayList<GongGaoInfo>();
        // Called again on each refresh, so the window ends at the latest refresh.
        initTime();
        
        loadGongGaoInfos();
    }

    private void loadGongGaoInfos()
    {
        if (comid == null )
        {
            UIUtils.showToast(context, "comid不能为空");
            return;
        }else {
            dialog.show();
        }
        BaseRequest brequest;
        // The isPlogin flag chooses between two query variants with the same arguments: community
        // id, 0, empty text, the date window, start and per_num.
        if(sp.getBoolean("isPlogin", false)){
            brequest = ScProtocol.PQueryProclamationByComm(comid, 0, "", sdate, edate, start, per_num, new BaseCallback<String>() {
                @Override
                public void onResponse(Object response) {
                    initData(response);
                }
    
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    stopLoadingAfterFailure();
                    VolleyErrorUtiles.toastError(context, error);
                }
            });
        }else
            brequest = ScProtocol.QueryProclamationByComm(comid, 0, "", sdate, edate, start, per_num, new BaseCallback<String>() {
                @Override
                public void onResponse(Object response) {
                    initData(response);
                }
    
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    stopLoadingAfterFailure();
                    VolleyErrorUtiles.toastError(context, error);
                }
            });

        ApplicationController.getInstance().addToRequestQueue(brequest);
    }
    
    private void initTime()
    {
        Date dt = new Date();
        // Both ends of the window use this one pattern, giving year-month-day hour:minute:second
        // strings.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        edate = df.format(dt);
        //计算时间
        // 得到当前的日历
        Calendar cal = Calendar.getInstance();
        // The query window runs from three years ago up to the moment the screen opened or was last refreshed.
        cal.add(Calendar.YEAR, -3);
        long date = cal.getTimeInMillis();
        // 从一个毫秒值实例化一个Date对象
        Date td = new Date(date);
        // 转化成String
        sdate = df.format(td);
    }
    
    private void initData(Object response){
        String result = (String) response;
        dialog.dismiss();
        System.out.println("QueryProclamationByComm------->result:"+result);
        try
        {
            // The string "0" is treated as no data, and an empty string as a failed load that
            // stops the spinners and rolls back start.
            String info = NetInfo.parseInfoWhenFlush(context, result);

            if (!TextUtils.isEmpty(info))
            {
                if ("0".equals(info))
                {
                    handler.sendEmptyMessage(NO_DATA);
                    return;
                }
                List<GongGaoInfo> tempList = JSON.parseArray(info,GongGaoInfo.class);
                
                // The batch size is kept for isLoadAll, which decides after the handler appends
                // the batch whether more pages exist.
                per_size = tempList.size();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = tempList;
                handler.sendMessage(msg);
            }
            else
                stopLoadingAfterFailure();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            stopLoadingAfterFailure();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backfront:
                finish();
                break;
        }

    }
    
    protected static final int NO_DATA = 11;
    /**
     * Created during construction on the main thread, so list updates and adapter changes run on
     * the UI thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Order matters: items must be sorted into the lists before an adapter is
                    // built or notified, or the first page would render empty.
                    showList();
                    putTodifList(msg);
                    // On the first page a new adapter is made for the current tab. Later pages
                    // reuse it, since the lists it holds were appended in place.
                    if(start==0){
                        setDifAdapter();
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    isLoadAll();
                    xListView.stopRefresh();
                    xListView.setRefreshTime("刚刚");
                    xListView.stopLoadMore();
                break;
            case NO_DATA:
                // An empty first page shows the empty hint. An empty later page only marks the
                // end, and start keeps its advanced value.
                if(start==0)
                    showNullHiny();
                else
                    loadMoreWhenNodata();
                break;
            default:
                break;
            }
        };

    };
    
    /**
     * Rolling start back undoes the increment from onLoadMore, so the next load-more asks for the
     * same page again. On the first page start stays 0.
     */
    private void stopLoadingAfterFailure(){
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (start > 0)
            start--;
    }

    private void loadMoreWhenNodata(){
        xListView.stopLoadMore();
        xListView.setTextWhenFinished();
        isHaveMore=false;
    }

    @Override
    public void onRefresh()
    {
        clearList();// 加载之前一定要把集合移除
        if (adapter != null)
            adapter.notifyDataSetChanged();
        start=0;
        initTime();
        isHaveMore=true;
        // A fresh full list replaces the cleared one. It reaches the view only when the first
        // reply calls setDifAdapter, so until then the old adapter shows its emptied list.
        list = new ArrayList<GongGaoInfo>();
        loadGongGaoInfos();
    }

    @Override
    public void onLoadMore()
    {
        if(isHaveMore){
            // start counts pages: it is 0 for the first request and grows by one per load-more, so
            // the third load-more sends 3.
            start++;
            loadGongGaoInfos();
        }else{
            xListView.stopLoadMore();
            xListView.setTextWhenFinished();
            isHaveMore=false;
            DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
        }
    }
    private int per_size=0;
    private void showNullHiny() {
        tv_hint_null.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
    }

    private void showList() {
        if (start == 0) {
            tv_hint_null.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A type outside 0 to 3 keeps the previous adapter, which is then set on the list again.
     */
    private void setDifAdapter(){
        if(type==0)
            adapter = new MyAdapter(list);
        else if (type==1) {
            adapter  = new MyAdapter(noticeList);
        }else if (type==2) {
            adapter  = new MyAdapter(actList);
        }else if (type==3) {
            adapter  = new MyAdapter(consultList);
        }
        xListView.setAdapter(adapter);
    }
    
    private void isLoadAll(){
        // Example with per_num 20: a batch of 20 keeps load-more on, while a batch of 13 marks the
        // end. A full final batch leads to one more request, which returns NO_DATA.
        if(per_size < per_num){
            xListView.setTextWhenFinished();
            isHaveMore=false;
        }else{
            xListView.setTextWhenStart();
            isHaveMore=true;
        }
    }
    
    /**
     * Every item goes into list. Only items with codes "01", "02" and "03" also go into
     * noticeList, actList and consultList, so items with other codes appear only under the all
     * tab.
     */
    private void putTodifList(Message msg){
        List<GongGaoInfo> tempList = (List<GongGaoInfo>) msg.obj;
        list.addAll(tempList);
        // 只分类本次新加载的数据
        for (int i=0;i<tempList.size();i++)
        {
            GongGaoInfo gongGao = tempList.get(i); 
            if("01".equals(gongGao.getType())){
                noticeList.add(gongGao);
            }else if ("02".equals(gongGao.getType())) {
                actList.add(gongGao);
            }else if ("03".equals(gongGao.getType())) {
                consultList.add(gongGao);
            }
        }
    }

    /**
     * Holds the list it is given by reference, so appends to that list appear after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter
    {
        private List<GongGaoInfo> list;

        public MyAdapter(List<GongGaoInfo> list)
        {
            this.list=list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, and click handling uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GongGaoInfo entity = list.get(position);
            ViewHolder holder;
            // Rows are inflated once and then recycled. The holder caches the three child views in
            // the view's tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ms_friend_item,parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.noticetitle);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.picture = (ImageView) convertView.findViewById(R.id.addimage);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            ImageLoader.getInstance().displayImage(entity.getPicture(), holder.picture, options);
            holder.title.setText(entity.getTitle());
            // Appending an empty string turns the publish date into text whatever its type.
            holder.tv_time.setText(entity.getPublishdate()+"");

            return convertView;
        }

        class ViewHolder
        {
            ImageView picture;
            TextView title;
            TextView tv_time;
        }
    }
    

}
