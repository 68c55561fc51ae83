/*
 * Takes a signed order string from the intent, passes it to the Alipay SDK's PayTask on a worker
 * thread, and handles the answer back on the main thread. newIntent packs the page, subject,
 * order, amount and order id. onCreate shows the subject and amount and starts the payment at
 * once. onPayResult picks the next screen by page and always finishes. Nothing is retried: a
 * failed or pending payment only toasts and closes.
 */
package cn.com.dalbeno.smartcloud.commons.pay.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;

/**
 * 支付宝支付: hands the server's signed order (aliorder) to the Alipay client off the main thread.
 * Paid ("9000") goes on to the page's result (PayCallbackActivity, or for the house inspection fee
 * 2049 the report); any other answer is toasted and the order stays unpaid.
 */
public class AliPay extends Activity {
    /**
     * Intent extra keys; newIntent and onCreate must use the same ones.
     */
    private static final String KEY_PAGE = "page";
    private static final String KEY_PAY_STR = "pay_str";
    private static final String KEY_ALI_ORDER = "ali_order";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_ORDER_ID = "order_id";

    /**
     * Read in onPayResult to choose where a paid order goes.
     */
    private int page;
    private String orderId;

    public static Intent newIntent(Activity context, int page, String aliorder, String amount, String orderId) {
        // Passes an empty subject, so the subject line shows blank.
        return newIntent(context, page, "", aliorder, amount, orderId);
    }

    /**
     * @param page    the paying page: 2048 bill, 2049 inspection, 2050 order, 2051 group buy, 2052 appointment
     * @param payStr  what is paid for
     */
    public static Intent newIntent(Activity context, int page, String payStr, String aliorder, String amount, String orderId) {
        Intent intent = new Intent(context, AliPay.class);
        intent.putExtra(KEY_PAGE, page);
        intent.putExtra(KEY_PAY_STR, payStr);
        intent.putExtra(KEY_ALI_ORDER, aliorder);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(KEY_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        Intent intent = getIntent();
        // Defaults to 0 when the caller gave no page. Since 0 is not 2049, a success then goes to
        // PayCallbackActivity.
        page = intent.getIntExtra(KEY_PAGE, 0);
        orderId = StringUtil.nullString(intent.getStringExtra(KEY_ORDER_ID));
        ((TextView) findViewById(R.id.tv_alipay_subject)).setText(StringUtil.nullString(intent.getStringExtra(KEY_PAY_STR)));
        ((TextView) findViewById(R.id.tv_alipay_amount)).setText("¥" + StringUtil.nullString(intent.getStringExtra(KEY_AMOUNT)));
        final String aliorder = intent.getStringExtra(KEY_ALI_ORDER);
        // Bound to the main looper so the result comes back on the UI thread, whichever thread
        // runs pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it must stay off the main
                // thread. It returns the raw result string that PayResult parses.
                final String result = new PayTask(AliPay.this).pay(aliorder);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result) {
        String status = new PayResult(result).getResultStatus();
        // 9000 means paid and 8000 means still being confirmed; any other status is shown as a
        // failure. Only 9000 opens a result page.
        if (TextUtils.equals(status, "9000")) {
            CommenToast.showShot(this, "支付成功");
            if (page == 2049) {
                setResult(RESULT_OK, new Intent().putExtra("pay", true));
                // No calling activity means AliPay was not started for a result, so the setResult
                // above reaches no one and the report is opened directly with the same pay flag.
                if (getCallingActivity() == null) {
                    startActivity(new Intent(this, HouseInspectionReportActivity.class).putExtra("pay", true));
                }
            } else {
                // For example, page 2050 with status 9000 opens PayCallbackActivity for orderId
                // and 2050.
                startActivity(PayCallbackActivity.newIntent(this, orderId, page));
            }
        } else if (TextUtils.equals(status, "8000")) {
            CommenToast.showShot(this, "支付结果确认中");
        } else {
            CommenToast.showShot(this, "支付失败");
        }
        // Runs on every outcome, so the pay screen never stays open after the answer.
        finish();
    }
}
