/*
 * Pairs display text with a code; the constructor sets both, and both fields stay public.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class OrderFilter {
    public OrderFilter(String text,String code){
        this.text=text;
        this.code=code;
    }
    public String text,code;
}
