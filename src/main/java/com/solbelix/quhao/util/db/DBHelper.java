package com.solbelix.quhao.util.db;

import android.content.Context;

import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.AccountInfoDao;
import com.solbelix.quhao.DaoMaster;
import com.solbelix.quhao.util.tool.YunyanConstant;

import java.util.List;

/**
 * The app's local database (greenDAO, file YunyanConstant.DATABASE_NAME): the stored login accounts.
 */
public class DBHelper {

	private static DBHelper instance;

	private final AccountInfoDao accountInfoDao;

	private DBHelper(Context context) {
		DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, YunyanConstant.DATABASE_NAME);
		accountInfoDao = new DaoMaster(helper.getWritableDatabase()).newSession().getAccountInfoDao();
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Stores the account, replacing the row that has the same accountId if there is one. */
	public void updateAccountInfoByAccountId(AccountInfo info) {
		AccountInfo old = getByAccountId(info.getAccountId());
		if (old != null) {
			info.setId(old.getId());
		}
		accountInfoDao.insertOrReplace(info);
	}

	/** The stored account with this accountId, or null. */
	public AccountInfo getByAccountId(String accountId) {
		return accountInfoDao.queryBuilder().where(AccountInfoDao.Properties.AccountId.eq(accountId)).unique();
	}

	public void deleteAccountByPhone(String phone) {
		accountInfoDao.deleteInTx(
				accountInfoDao.queryBuilder().where(AccountInfoDao.Properties.Phone.eq(phone)).list());
	}

	public void clearAccountInfo() {
		accountInfoDao.deleteAll();
	}

	public List<AccountInfo> getAccountInfo() {
		return accountInfoDao.loadAll();
	}
}
