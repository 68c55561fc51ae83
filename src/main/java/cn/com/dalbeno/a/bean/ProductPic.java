/*
 * A serializable wrapper of one picture address, which stays null until set.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A picture of a group-buy product.
 */
public class ProductPic implements Serializable {

    private String pictureurl;

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }
}
