package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

/**
 * 旧版商品详情页（ProductDetailActivity）的"商品"页：与 ProductDetailFragment 相同
 */
public class GoodsFragement extends ProductDetailFragment {
}
