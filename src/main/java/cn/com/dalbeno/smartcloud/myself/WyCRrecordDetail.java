/*
 * Detail screen for one complaint work order, passed in the Intent as the serializable extra
 * "workObj". onCreate binds the views, turns the numeric status and result codes into Chinese
 * labels and copies the order's text fields. The extra must be present, since every field is read
 * from it. The back button finishes the screen and the solve button opens ComplainDeal.
 */
package cn.com.dalbeno.smartcloud.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ComplainDeal;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.WorkObj;

public class WyCRrecordDetail extends Activity implements View.OnClickListener {
       private Button btnrep, btnfb;
       private TextView worknum, repairp, currentstatus, dealperson, dealstate,
                       dealresult, repairdetail;
       private Button solve;
       WorkObj workObj;

       @Override
       protected void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(R.layout.wy_ts_detail);

               // getSerializableExtra returns null if the extra is absent, and the reads below
               // would then throw a NullPointerException.
               workObj = (WorkObj) this.getIntent().getSerializableExtra(
                               "workObj");
               worknum = (TextView) findViewById(R.id.worknum);
               repairp = (TextView) findViewById(R.id.repairperson);
               currentstatus = (TextView) findViewById(R.id.currentstatus);
               dealperson = (TextView) findViewById(R.id.dealperson);
               dealstate = (TextView) findViewById(R.id.dealstate);
               dealresult = (TextView) findViewById(R.id.dealresult);
               repairdetail = (TextView) findViewById(R.id.repairdetail);
               btnrep = (Button) findViewById(R.id.audiorecord);// 语音播放
               solve = (Button) findViewById(R.id.solve);// 投诉处理
               btnfb = (Button) findViewById(R.id.backfront);
               btnfb.setOnClickListener(this);
               btnrep.setOnClickListener(this);
               solve.setOnClickListener(this);

               // Status codes: 0 is handled, 1 unhandled, 2 in progress. Any other value, a missing
               // or non-numeric one too, leaves the text from the layout.
               int status = -1;
               try {
                       status = Integer.parseInt(workObj.getStatus());
               } catch (NumberFormatException e) {
               }
               switch (status) {
               case 0:
                       currentstatus.setText("已处理");
                       break;
               case 1:
                       currentstatus.setText("未处理");
                       break;
               case 2:
                       currentstatus.setText("正在处理");
                       break;
               default:
                       break;
               }

               // This code is parsed without a catch, so it must be a numeric string. 0 shows
               // solved, 1 unsolved and 2 shelved, while other numbers keep the layout text.
               switch (Integer.parseInt(workObj.getHandleridresult())) {
               case 0:
                       dealresult.setText("已解决");
                       break;
               case 1:
                       dealresult.setText("未解决");
                       break;
               case 2:
                       dealresult.setText("问题搁置");
               default:
                       break;
               }
               // Values are shown as stored: work order id, reporter, handler, the handler's
               // comment and the complaint text.
               worknum.setText(workObj.getWoid());
               repairp.setText(workObj.getReporterid());
               dealperson.setText(workObj.getHandlerid());
               dealstate.setText(workObj.getHandlecomment());
               repairdetail.setText(workObj.getComment());
       }

       @Override
       public void onClick(View v) {
               // A new Intent is made for each click, and only the solve branch uses it.
               int gid = v.getId();
               Intent intent = new Intent();
               switch (gid) {
               case R.id.backfront:
                       finish();
                       break;
               case R.id.solve: {
                       // No extras are added, so ComplainDeal gets no work order from this screen.
                       intent.setClass(WyCRrecordDetail.this, ComplainDeal.class);
                       startActivity(intent);
               }
               default:
                       break;
               }
       }
}
