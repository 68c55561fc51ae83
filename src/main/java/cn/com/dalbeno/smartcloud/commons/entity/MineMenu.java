/*
 * Pairs two display strings with an int img, all three set by the constructor and left public.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class MineMenu {
    public String text,num;
    public int img;

    public MineMenu(String text,String num,int img){
        this.text=text;
        this.num=num;
        this.img=img;
    }
}
