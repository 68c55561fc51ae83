/*
 * Shows one notice: a title, a body parsed from HTML, and a picture loaded through ImageLoader,
 * with the back button finishing the activity. The notice comes from the "gonggaoinfo" extra when
 * the launching intent carries one, and otherwise from the noticeObj held on
 * ApplicationController.
 */
package cn.com.dalbeno.smartcloud;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.bean.GongGaoInfo;
import cn.com.dalbeno.smartcloud.core.NoticeObj;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NoticeDetail extends BaseActivity {
    private ImageView image;
    private TextView noticedetail;
    private Button backfront;
    private TextView noticetitle;
    private GongGaoInfo gongGaoInfo;

    NoticeObj noticeObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.noticedetail);

	image = (ImageView) findViewById(R.id.imagedetail);
	noticetitle = (TextView) findViewById(R.id.noticetitle);
	noticedetail = (TextView) findViewById(R.id.noticedetail);
	backfront = (Button) findViewById(R.id.backfront);
	backfront.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	gongGaoInfo = (GongGaoInfo) getIntent().getSerializableExtra(
		"gonggaoinfo");
	if (gongGaoInfo != null) {

	    // Html.fromHtml turns markup in the words into styled spans, so the TextView shows
	    // formatting instead of raw tags.
	    CharSequence text = Html.fromHtml(gongGaoInfo.getWords());
	    noticedetail.setText(text);

	    noticetitle.setText(gongGaoInfo.getTitle());
	    ImageLoader.getInstance().displayImage(gongGaoInfo.getPicture(),
		    image, options);
	} else {
	    // Used when no extra was passed. It reads the noticeObj currently held by the
	    // ApplicationController singleton and loads its picture with ImageLoader's default options
	    // rather than options.
	    noticeObj = ApplicationController.getInstance().noticeObj;

	    CharSequence text = Html.fromHtml(noticeObj.words);
	    noticedetail.setText(text);
	    noticetitle.setText(noticeObj.title);
	    ImageLoader.getInstance()
		    .displayImage(noticeObj.picture, image);
	}

    }
}
