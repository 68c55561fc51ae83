/*
 * Receives the data index of the banner page that was tapped.
 */
package cn.com.dalbeno.smartcloud.commons.widget.convenientbanner;

public interface OnViewPagerItemClickListener {
    void onViewPageItemClick(int position);
}
