/*
 * Wraps a list of Account entries, which sort newest first by time.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.util.List;

public class HistoryAccounts {

    public List<Account> accounts;
}
