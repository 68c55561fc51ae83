package cn.com.dalbeno.smartcloud;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollview, int x, int y, int oldx, int oldy);
}
