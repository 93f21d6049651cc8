/*
 * Builds a greenDAO session that holds a single DAO for AccountInfo entities, with its own cloned
 * config and identity scope; clear() empties that scope's cached entities.
 */
package com.solbelix.quhao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

//Greendao连接
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig accountInfoDaoConfig;

	private final AccountInfoDao accountInfoDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloning keeps this session's identity scope separate from the shared config in the map;
		// if the map has no AccountInfoDao entry, get returns null and clone throws.
		accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
		accountInfoDaoConfig.initIdentityScope(type);
		accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);

		registerDao(AccountInfo.class, accountInfoDao);

	}

	public void clear() {
		accountInfoDaoConfig.getIdentityScope().clear();
	}

	public AccountInfoDao getAccountInfoDao() {
		return accountInfoDao;
	}
}
