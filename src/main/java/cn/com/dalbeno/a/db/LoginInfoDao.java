/*
 * Stores and reads login, house, user and phone-login records in a local SQLite database through
 * xUtils DbUtils, one handle per instance. Each save method first deletes every row of its type
 * and then writes the new data, so a table holds only the latest set. Finders return the first
 * match or null. Every DbException is caught and printed, never thrown, so a failed save shows up
 * only as missing data and a failed read as null.
 */
package cn.com.dalbeno.a.db;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.UserInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoDao {

	/**
	 * Created in the constructor from the given Context and used by every method.
	 */
	private DbUtils db;

	public LoginInfoDao(Context context) {
		db = DbUtils.create(context);
	}

	/**
	 * @param loginInfo
	 *            向数据库保存loginInfo
	 */
	public void saveOnlyLoginInfo(LoginInfo loginInfo) {
		try {
			// Delete and save are separate calls, so if save throws, the old row is already gone
			// and the table stays empty.
			db.deleteAll(LoginInfo.class);
			db.save(loginInfo);
			System.out.println("----------------->保存登录或得的loginInfo成功");
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->保存数据库出现异常");
		}
	}

	/**
	 * 保存LoginInfo,同一个comid只保存第一个
	 */
	public void saveLoginInfos(List<LoginInfo> loginInfos) {
		// Records comids already written, as text, so a later entry with a seen comid is skipped.
		List<String> comids = new ArrayList<String>();
		try {
			db.deleteAll(LoginInfo.class);
			// On a null list the loop throws NullPointerException, which is not caught, after the
			// table has been emptied.
			for (LoginInfo loginInfo : loginInfos) {
				// Appending "" turns the comid into text, so a null comid becomes "null" and
				// counts as one value; for example, comids 5, 7, 5 save only the first two
				// entries.
				if (comids.contains(loginInfo.getComid() + "")) {
				} else {
					db.save(loginInfo);
					comids.add(loginInfo.getComid() + "");
				}
			}
			System.out.println("----------------->保存登录或得的loginInfo成功");

		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->保存数据库出现异常");
		}
	}

	private void deleteAllLoginInfo() {
		try {
			db.deleteAll(LoginInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->删除数据库出现异常");
		}
	}

	// 获得数据库中loginInfo对象
	public LoginInfo findLoginInfo() {
		LoginInfo loginInfo = null;
		try {
			// Returns the first stored row, or null if the table is empty or the query throws.
			loginInfo = db.findFirst(LoginInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->查找数据库出现异常");
		}
		return loginInfo;
	}

	/**
	 * 通过comid来查找loginInfo对象
	 */

	public LoginInfo findLoginInfoByComid(String comid) {
		LoginInfo loginInfo = null;
		// A null or empty comid returns null without touching the database.
		if(TextUtils.isEmpty(comid)){
			return loginInfo;
		}
		try {
			loginInfo = db.findFirst(Selector.from(LoginInfo.class).where(
					"comid", "=", comid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return loginInfo;
	}

	public void saveHouseInfo(List<HouseInfo> houseInfos) {
		try {
			db.deleteAll(HouseInfo.class);
			for (HouseInfo houseInfo : houseInfos) {
				db.save(houseInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->保存HouseInfo数据库出现异常");
		}
	}

	private void deleteHouseInfos() {
		try {
			db.deleteAll(HouseInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->删除HouseInfo数据库出现异常");
		}
	}

	public List<HouseInfo> getHouseInfos() {
		List<HouseInfo> houseInfos = null;
		try {
			// Stays null when the query throws, so callers must handle null as well as an empty
			// result.
			houseInfos = db.findAll(HouseInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return houseInfos;
	}

	/**
	 * 通过comid也可以找到HouseInfo
	 */
	public List<HouseInfo> getHouseInfosByComid(String comid) {
		List<HouseInfo> houseInfos = null;
		try {
			// No empty check here, unlike the single-row finders; the comid goes to the query as
			// given.
			houseInfos = db.findAll(Selector.from(HouseInfo.class).where(
					"comid", "=", comid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return houseInfos;
	}

	/**
	 * 通过houid 在数据库中找到houseInfo对象
	 */
	public HouseInfo getHouseInfoFromHouId(String houseid) {
		HouseInfo houseInfo = null;
		if (TextUtils.isEmpty(houseid)) {
			return houseInfo;
		}
		try {
			// Matches the houid column against the houseid argument; a null or empty argument
			// returns null first.
			houseInfo = db.findFirst(Selector.from(HouseInfo.class).where(
					"houid", "=", houseid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return houseInfo;
	}

	/**
	 * 保存userInfo
	 */
	public void saveUserInfo(UserInfo userInfo) {
		try {
			db.deleteAll(UserInfo.class);
			db.save(userInfo);
			System.out.println("数据库保存userInfo信息成功");
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->保存userInfo数据库出现异常");
		}
	}

	/**
	 * 返回userInfo或null
	 */
	public UserInfo findUserInfo() {
		UserInfo info = null;
		try {
			info = db.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}

	public void clearData() {
		try {
			// The deletes run in order, so if one throws, the tables after it are left untouched.
			db.deleteAll(PLoginInfo.class);

			db.deleteAll(LoginInfo.class);
			db.deleteAll(HouseInfo.class);
			db.deleteAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void savePLoginInfo(PLoginInfo ploginInfo) {
		try {
			// Keeps a single PLoginInfo row, replacing any earlier one.
			db.deleteAll(PLoginInfo.class);
			db.save(ploginInfo);
			System.out.println("----------------->保存登录或得的PloginInfo成功");
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("----------------->保存数据库出现异常");
		}
	}
	
	public PLoginInfo findPLoginInfoByUserid(String userid){
		PLoginInfo plogin = null;
		if(TextUtils.isEmpty(userid)){
			return plogin;
		}
		try {
			// Since savePLoginInfo keeps one row, this returns that row only when its userid
			// matches.
			plogin = db.findFirst(Selector.from(PLoginInfo.class).where("userid", "=", userid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return plogin;
	}

}
