package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

/**
 * 旧版商品详情页（ProductDetailActivity）的"详情"页：与 ProductIntroduceFragment 相同
 */
public class GoodsDetailFragment extends ProductIntroduceFragment {
}
