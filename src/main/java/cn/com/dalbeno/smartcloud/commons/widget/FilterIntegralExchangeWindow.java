package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.entity.IntegralExchangeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of points ranges ("low - high", or "low 以上" without a high end); the listener
 * receives the clicked row index.
 */
public class FilterIntegralExchangeWindow extends FilterCarWindow {

    public FilterIntegralExchangeWindow(Context context, List<IntegralExchangeFilter> list) {
        super(context, labels(list));
    }

    private static List<String> labels(List<IntegralExchangeFilter> list) {
        List<String> labels = new ArrayList<String>();
        for (IntegralExchangeFilter f : list) {
            labels.add(TextUtils.isEmpty(f.highPoints) ? f.lowPoints + " 以上" : f.lowPoints + " - " + f.highPoints);
        }
        return labels;
    }
}
