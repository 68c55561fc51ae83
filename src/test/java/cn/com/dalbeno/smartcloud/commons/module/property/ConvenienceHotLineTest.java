package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The convenience hotlines: the recommended ones, the businesses of one type, and one business's details. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceHotLineTest {

    @Before
    public void setUp() {
        loggedIn();
    }

    @Test
    public void typeListsItsBusinessesAndDetailShowsThePhone() throws Exception {
        ConvenienceHotLineActivity hub = open(ConvenienceHotLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvenienceHotLineActivity.class));
        ListView recommended = (ListView) hub.findViewById(R.id.list_hot_recommend);
        GridView types = (GridView) hub.findViewById(R.id.grid_convenience);
        pumpUntil(() -> entries(recommended) == 1 && types.getAdapter() != null && types.getAdapter().getCount() > 0);

        types.performItemClick(null, 0, 0); // 家政服务
        ConveniencetListActivity list = open(ConveniencetListActivity.class, next(hub, ConveniencetListActivity.class));
        ListView businesses = (ListView) list.findViewById(R.id.list_convenience);
        pumpUntil(() -> entries(businesses) == 2);

        businesses.performItemClick(null, 2, 2); // 洁净家政, below the pull header
        ConvenienceDetailActivity detail = open(ConvenienceDetailActivity.class, next(list, ConvenienceDetailActivity.class));
        TextView tel = (TextView) detail.findViewById(R.id.txt_detail_tel);
        pumpUntil(() -> tel.getText().toString().endsWith("0311-5550003"));
    }

    private static int entries(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
