/*
 * Collects a visitor's name, phone, optional plate, visit date range and target house, submits
 * them through PassCheckMediator, and opens AddVisitorOkActivity with the response. Network
 * results come back as Messages in handleMessage, keyed by msg.what. The car area and house
 * replies fill popup windows, and a successful add launches the confirmation screen with request
 * code 273. The dates start as today in yyyyMMdd form and are replaced by the CalendarWindow
 * callback. The chosen house sets houseId and permissionType and decides which pass rows are
 * visible. When the confirmation screen returns RESULT_OK, this screen returns visitType to its
 * caller and finishes.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespCarArea;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitHouseList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.entity.VisitHouse;
import cn.com.dalbeno.smartcloud.commons.mediator.CarMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorList;
import cn.com.dalbeno.smartcloud.commons.util.KeyboardUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;

import java.util.Calendar;
import java.util.List;

public class AddVisitorActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button addBtn;
    private TextView startTimeText, endTimeText, allTimeText, choosCarText;
    private VisitHouseWindow houseWindow;
    private CheckBox comCheck, unitCheck;
    private TextView chooseComText;
    private EditText nameEdit, phoneEdit, carNumEdit;
    private RadioButton humanRB, carRB;
    private LinearLayout carNumLayout, startTimeLayout, endTimeLayout;
    private LinearLayout comLayout, unitLayout;
    private PassCheckMediator passCheckMediator;
    private CalendarWindow calendarWindow;
    private WindowManager.LayoutParams params;
    private List<VisitHouse> houseList;
    private String houseId;
    private VisitHouse visitHouse;
    private String permissionType;
    private String visitType = "0";
    private String visitorName;
    private String visitorMobile;
    private String visitorCarNumber;
    private String visitorBeginDate;
    private String visitorEndDate;
    private AddVisitorActivity context = this;
    private CarMediator carMediator;
    private CarAreaWindow carAreaWindow;
    private String carArea = "";
    private View lineChooseCarDown, lineChooseComDown;

    /**
     * Builds the launch intent. visiteType goes into the "visit_type" extra, which init reads to
     * decide which radio button starts checked.
     */
    public static Intent newIntent(Activity activity, String visiteType){
        Intent intent = new Intent(activity, AddVisitorActivity.class);
        intent.putExtra("visit_type", visiteType);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_visitor;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each reply ends a request that one of the helpers started after showing the loading
        // view, so the view is hidden before dispatch, whatever the outcome.
        hideLoadingView();
        switch (msg.what) {
            // car area list
            case CarMediator.MSG_CAR_AREA_LIST:
                if (msg.obj instanceof RespCarArea) {
                    RespCarArea respCarArea = (RespCarArea)msg.obj;
                    // The window is built once here and kept, and later taps on the car area text
                    // show it again instead of requesting the list.
                    carAreaWindow = new CarAreaWindow(context, respCarArea.data);
                    carAreaWindow.setListener(new CarAreaWindow.OnFilterWindowClickListener() {
                        @Override
                        public void onWindowItemClick(View view, String carArea) {
                            carAreaWindow.dismiss();
                            // Kept in the field so onClick can put it in front of the typed plate
                            // number.
                            AddVisitorActivity.this.carArea = carArea;
                            choosCarText.setText(carArea);
                        }
                    });
                    carAreaWindow.show(lineChooseCarDown);
                } else {
                    // Any other obj is taken as an error payload, and its text is shown.
                    showToast(msg.obj.toString());
                }
                break;
            // visitable house list
            case PassCheckMediator.MSG_GET_VISIT_HOUSES:
                if (msg.obj instanceof RespVisitHouseList) {
                    RespVisitHouseList resp = (RespVisitHouseList)msg.obj;
                    // An empty or null list shows the response text instead of opening an empty
                    // window.
                    if (resp.data != null && !ListUtil.isEmpty(resp.data)) {
                        // houseList must stay in step with the window's rows, because the item
                        // listener in init indexes it by position.
                        houseList = resp.data;
                        houseWindow.setList(houseList);
                        houseWindow.show(lineChooseComDown);
                    } else {
                        showToast(msg.obj.toString());
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            // visitor added
            case PassCheckMediator.MSG_GET_VISIT_ADD:
                if (msg.obj instanceof RespVisitorAdd) {
                    RespVisitorAdd visitorAdd = (RespVisitorAdd) msg.obj;
                    // Request code 273 is matched in onActivityResult, which closes this form once
                    // the confirmation screen reports success.
                    startActivityForResult(AddVisitorOkActivity.newIntent(context, visitorAdd), 273);
                } else {
                    showToast(msg.obj.toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // ParamVisitorList.isCar on this value decides below which radio button and plate row
        // start visible.
        visitType = getIntent().getStringExtra("visit_type");
        passCheckMediator = new PassCheckMediator(context, mUIHandler);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This attributes object is dimmed to alpha 0.7 while the calendar is open and restored to
        // 1 in its dismiss listener.
        params = getWindow().getAttributes();
        initNavigationBack(R.string.add_visitor);

        humanRB = (RadioButton)findViewById(R.id.rb_pass_human);
        humanRB.setOnCheckedChangeListener(this);
        carRB = (RadioButton)findViewById(R.id.rb_pass_car);
        carRB.setOnCheckedChangeListener(this);

        carNumLayout = (LinearLayout)findViewById(R.id.lay_car_num);
        carNumEdit = (EditText)findViewById(R.id.edt_car_num);
        choosCarText = (TextView)findViewById(R.id.tv_choose_car);
        choosCarText.setOnClickListener(this);
        lineChooseCarDown = findViewById(R.id.line_choose_car_down);
        nameEdit = (EditText)findViewById(R.id.edt_visitor_name);
        phoneEdit = (EditText)findViewById(R.id.edt_visitor_phone);
        startTimeLayout = (LinearLayout)findViewById(R.id.lay_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (LinearLayout)findViewById(R.id.lay_end_time);
        endTimeLayout.setOnClickListener(this);
        startTimeText = (TextView)findViewById(R.id.tv_start_time);
        endTimeText = (TextView)findViewById(R.id.tv_end_time);
        allTimeText = (TextView)findViewById(R.id.tv_all_time);

        comCheck = (CheckBox)findViewById(R.id.cb_com);
        comCheck.setOnCheckedChangeListener(this);
        unitCheck = (CheckBox)findViewById(R.id.cb_unit);
        unitCheck.setOnCheckedChangeListener(this);

        addBtn = (Button) findViewById(R.id.btn_add_visitor);
        addBtn.setOnClickListener(this);

        chooseComText = (TextView) findViewById(R.id.tv_choose_com);
        chooseComText.setOnClickListener(this);
        lineChooseComDown = findViewById(R.id.line_choose_house_down);

        comLayout = (LinearLayout)findViewById(R.id.lay_com_pass);
        unitLayout = (LinearLayout)findViewById(R.id.lay_unit_pass);

        // Both pass rows start hidden and appear only after a house with matching lock types is
        // chosen.
        comLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        if(ParamVisitorList.isCar(visitType)){
            carRB.setChecked(true);
            carNumLayout.setVisibility(View.VISIBLE);
        }else{
            humanRB.setChecked(true);
            carNumLayout.setVisibility(View.GONE);
        }
        comCheck.setChecked(true);
        // If this changes the state, onCheckedChanged forces comCheck checked and disables it.
        unitCheck.setChecked(true);
        Calendar startCalendar = Calendar.getInstance();
        // Month and day are zero-padded so the dates read yyyyMMdd. For example, Calendar month
        // index 2 and day 5 give the year followed by "0305".
        String startMonthStr = (startCalendar.get(Calendar.MONTH) + 1) + "";
        if(startCalendar.get(Calendar.MONTH) + 1 < 10){
            startMonthStr = "0" + (startCalendar.get(Calendar.MONTH) + 1);
        }
        String startDayStr = startCalendar.get(Calendar.DAY_OF_MONTH) + "";
        if(startCalendar.get(Calendar.DAY_OF_MONTH) < 10){
            startDayStr = "0" + startCalendar.get(Calendar.DAY_OF_MONTH);
        }
        // Begin and end both default to today, which matches the one-day range that CalendarWindow
        // starts with.
        visitorBeginDate = visitorEndDate = startCalendar.get(Calendar.YEAR) + startMonthStr + startDayStr;
        startTimeText.setText(startMonthStr + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日");
        endTimeText.setText(startMonthStr + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日");
        allTimeText.setText("共1天");

        calendarWindow = new CalendarWindow(this);
        calendarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied in onClick before the calendar is shown.
                params.alpha = 1f;
                getWindow().setAttributes(params);
                calendarWindow.dismiss();
            }
        });
        calendarWindow.setListener(new OnCalenderClickListener() {
            @Override
            public void onCalenderClick(String startTimeShow, String startTime, String endTimeShow, String endTime, String allTime) {
                // startTime and endTime arrive as yyyyMMdd strings and are what addVisitor sends.
                // The *Show strings are only displayed.
                visitorBeginDate = startTime;
                visitorEndDate = endTime;
                startTimeText.setText(startTimeShow);
                endTimeText.setText(endTimeShow);
                allTimeText.setText("共" + allTime + "天");
                calendarWindow.dismiss();
            }
        });

        houseWindow = new VisitHouseWindow(context);
        houseWindow.setListener(new OnFilterWindowClickListener() {

            @Override
            public void onWindowItemClick(View view, int postion) {
                houseWindow.dismiss();
                // postion indexes houseList, so this relies on the window listing houses in
                // houseList order.
                visitHouse = houseList.get(postion);
                chooseComText.setText(StringUtil.nullString(visitHouse.comName) + StringUtil.nullString(visitHouse.houseNo));
                houseId = visitHouse.houId;
                // The whole lockTypes string is the default permission value, and onClick may
                // rebuild it from lockTypeList.
                permissionType = visitHouse.lockTypes;
                // Lock type "0" reveals the community pass row and "1" the unit pass row, of this
                // house alone.
                comLayout.setVisibility(View.GONE);
                // Both rows are hidden first so that a row shown for an earlier house does not
                // stay visible.
                unitLayout.setVisibility(View.GONE);
                for(String lockType : visitHouse.lockTypeList){
                    if("0".equals(lockType)){
                        comLayout.setVisibility(View.VISIBLE);
                    }
                    if("1".equals(lockType)){
                        unitLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        carMediator = new CarMediator(context, mUIHandler);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radio buttons act only when they become checked, so the unchecking callback of the
        // other button changes nothing. humanRB sets visitType "0" and carRB sets "1".
        if(buttonView==humanRB&&isChecked){
            carNumLayout.setVisibility(View.GONE);
            visitType = "0";
        }else if(buttonView==carRB&&isChecked){
            carNumLayout.setVisibility(View.VISIBLE);
            visitType = "1";
        }else if(buttonView==comCheck){
        }else if(buttonView==unitCheck){
            // A checked unit pass forces the community pass on and locks it. Unchecking the unit
            // pass unlocks it again.
            if(isChecked){
                comCheck.setChecked(true);
                comCheck.setEnabled(false);
            }else{
                comCheck.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==addBtn.getId()){
            visitorName = nameEdit.getText().toString();
            visitorMobile = phoneEdit.getText().toString();
            // Reset on each attempt, so a pedestrian visit sends null as the plate even after an
            // earlier car attempt.
            visitorCarNumber = null;
            if(ParamVisitorList.isCar(visitType)){
                if (TextUtils.isEmpty(carArea)) {
                    showToast(R.string.hint_car_area);
                    return;
                }
                // The plate is the area prefix plus the typed number. For example, area "A" and
                // "12345" give "A12345".
                visitorCarNumber = carArea;
                if(TextUtils.isEmpty(carNumEdit.getText().toString())){
                    showToast(R.string.hint_car_num);
                    return;
                }
                visitorCarNumber += carNumEdit.getText().toString();
            }
            // Fields are checked in the order phone, name, house, and only the first missing one
            // is reported.
            if(TextUtils.isEmpty(visitorMobile)){
                showToast(R.string.hint_visitor_phone);
            }else if(TextUtils.isEmpty(visitorName)){
                showToast(R.string.hint_visitor_name);
            }else if(TextUtils.isEmpty(houseId)){
                showToast(R.string.hint_choose_house);
            }else {
                if(unitCheck.isChecked()){
                    // With the unit pass checked, the house's full lockTypes string is sent
                    // unchanged.
                    permissionType = visitHouse.lockTypes;
                }else if(comCheck.isShown()){
                    if(!comCheck.isChecked()){
                        showToast(R.string.hint_choose_pass);
                        return;
                    }
                    permissionType = "";
                    // Builds a comma-joined list without "1". For example, ["0","1","2"] gives
                    // "0,2,", and the trailing comma is removed after the loop.
                    List<String> houseTypes = visitHouse.lockTypeList;
                    // unit door ("1") is left out when only the community pass is chosen
                    for(String s : houseTypes){
                        if(!"1".equals(s)){
                            permissionType += (s + ",");
                        }
                    }
                    // If every type was "1", nothing is left to send, so the checkbox is hidden
                    // and the user is asked to choose a pass.
                    if(TextUtils.isEmpty(permissionType)){
                        comCheck.setVisibility(View.INVISIBLE);
                        showToast(R.string.hint_choose_pass);
                        return;
                    }
                    permissionType = permissionType.substring(0, permissionType.length() - 1);
                }else{
                    showToast(R.string.hint_choose_pass);
                    return;
                }
                // Reached only when all required fields are present and permissionType has been
                // set.
                addVisitor();
            }
        }else if(id == startTimeLayout.getId() || id == endTimeLayout.getId()){
            // The keyboard is hidden and the window dimmed before the calendar opens at the bottom
            // of the root layout. The dismiss listener set in init restores the alpha.
            KeyboardUtil.hideSoftInput(this);
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            calendarWindow.show(findViewById(R.id.lay_add_visitor));
        }else if(id == chooseComText.getId()) {
            getHouses();
        } else if (id == choosCarText.getId()) {
            // The area list is fetched only once. After that the cached window is shown again.
            if (carAreaWindow != null) {
                carAreaWindow.show(lineChooseCarDown);
            } else {
                getCarAreas();
            }

        }
    }


    /**
     * Each request helper checks connectivity first. Without a connection only a toast appears, no
     * request is made and no Message arrives.
     */
    private void getCarAreas() {
        if(NetSetting.isConn(context)){
            showLoadingView();
            carMediator.getCarAreaList();
        }else{
            showToast(R.string.check_net_setting);
        }
    }

    private void getHouses(){
        if(NetSetting.isConn(context)){
            showLoadingView();
            passCheckMediator.getVisitHouseList();
        }else{
            showToast(R.string.check_net_setting);
        }
    }

    private void addVisitor(){
        if(NetSetting.isConn(context)){
            showLoadingView();
            // The answer arrives in handleMessage as MSG_GET_VISIT_ADD.
            passCheckMediator.visitorAdd(houseId, visitType, permissionType, visitorName, visitorMobile, visitorCarNumber, visitorBeginDate, visitorEndDate);
        }else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddVisitorOkActivity sets RESULT_OK as soon as it is created, so any return from it
        // closes this form and passes visitType back.
        if (resultCode == RESULT_OK && requestCode == 273) {
            Intent intent = new Intent();
            intent.putExtra("visitType",visitType);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
