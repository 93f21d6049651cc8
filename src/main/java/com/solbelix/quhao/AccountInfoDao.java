/*
 * Maps AccountInfo to the ACCOUNT_INFO table for greenDAO. One column order must agree in four
 * places: the ordinals in Properties, the column list in createTable, the 1-based indices in
 * bindValues, and the offset + n reads in readEntity. For example, the ordinal 27 column
 * SECRET_KEY is bound at index 28 and read at offset + 27. A null String field is left unbound, so
 * it is stored as SQL NULL, and text() turns that back into null. Inserting fills the entity's id
 * with the new row id, which later updates and deletes use as the key.
 */
package com.solbelix.quhao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of AccountInfo: table ACCOUNT_INFO, one row per stored account, key _id.
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, Long> {

	/**
	 * Matches the quoted table name used in createTable and dropTable.
	 */
	public static final String TABLENAME = "ACCOUNT_INFO";

	/** Columns; greenDAO's DaoConfig reads them from this class by reflection. */
	public static class Properties {
		/**
		 * Each Property gives the column ordinal, Java type, field name, whether it is the primary
		 * key, and the column name. Only Id is marked as the key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
		public final static Property AccountId = new Property(2, String.class, "accountId", false, "ACCOUNT_ID");
		public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
		public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
		public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
		public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
		public final static Property BirthDay = new Property(7, String.class, "birthDay", false, "BIRTH_DAY");
		public final static Property UserImage = new Property(8, String.class, "userImage", false, "USER_IMAGE");
		public final static Property Enable = new Property(9, String.class, "enable", false, "ENABLE");
		public final static Property MobileOS = new Property(10, String.class, "mobileOS", false, "MOBILE_OS");
		public final static Property LastLogin = new Property(11, String.class, "lastLogin", false, "LAST_LOGIN");
		public final static Property SignIn = new Property(12, String.class, "signIn", false, "SIGN_IN");
		public final static Property IsSignIn = new Property(13, String.class, "isSignIn", false, "IS_SIGN_IN");
		public final static Property Jifen = new Property(14, String.class, "jifen", false, "JIFEN");
		public final static Property Dianping = new Property(15, String.class, "dianping", false, "DIANPING");
		public final static Property Guanzhu = new Property(16, String.class, "guanzhu", false, "GUANZHU");
		public final static Property ShareCount = new Property(17, String.class, "shareCount", false, "SHARE_COUNT");
		public final static Property Level = new Property(18, String.class, "level", false, "LEVEL");
		public final static Property Company = new Property(19, String.class, "company", false, "COMPANY");
		public final static Property CompanyName = new Property(20, String.class, "companyName", false, "COMPANY_NAME");
		public final static Property Department = new Property(21, String.class, "department", false, "DEPARTMENT");
		public final static Property DepartmentName = new Property(22, String.class, "departmentName", false, "DEPARTMENT_NAME");
		public final static Property Name = new Property(23, String.class, "name", false, "NAME");
		public final static Property IdentityCard = new Property(24, String.class, "identityCard", false, "IDENTITY_CARD");
		public final static Property Gender = new Property(25, String.class, "gender", false, "GENDER");
		public final static Property Agreest = new Property(26, String.class, "agreest", false, "AGREEST");
		/**
		 * SecretKey and AuditorFlowLevel are in the reverse of their declaration order in
		 * AccountInfo. Columns follow this ordinal order, not the field order.
		 */
		public final static Property SecretKey = new Property(27, String.class, "secretKey", false, "SECRET_KEY");
		public final static Property AuditorFlowLevel = new Property(28, int.class, "auditorFlowLevel", false, "AUDITOR_FLOW_LEVEL");
	}

	/**
	 * greenDAO builds the DaoConfig from the Properties above. The DaoSession passed in is the one
	 * that owns this DAO.
	 */
	public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * DaoMaster.OpenHelper.onCreate calls this with false, so creation fails if the table already
	 * exists.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'ACCOUNT_INFO' ("
				+ "'_id' INTEGER PRIMARY KEY,"
				+ "'MSG' TEXT,"
				+ "'ACCOUNT_ID' TEXT,"
				+ "'PHONE' TEXT,"
				+ "'PASSWORD' TEXT,"
				+ "'EMAIL' TEXT,"
				+ "'NICKNAME' TEXT,"
				+ "'BIRTH_DAY' TEXT,"
				+ "'USER_IMAGE' TEXT,"
				+ "'ENABLE' TEXT,"
				+ "'MOBILE_OS' TEXT,"
				+ "'LAST_LOGIN' TEXT,"
				+ "'SIGN_IN' TEXT,"
				+ "'IS_SIGN_IN' TEXT,"
				+ "'JIFEN' TEXT,"
				+ "'DIANPING' TEXT,"
				+ "'GUANZHU' TEXT,"
				+ "'SHARE_COUNT' TEXT,"
				+ "'LEVEL' TEXT,"
				+ "'COMPANY' TEXT,"
				+ "'COMPANY_NAME' TEXT,"
				+ "'DEPARTMENT' TEXT,"
				+ "'DEPARTMENT_NAME' TEXT,"
				+ "'NAME' TEXT,"
				+ "'IDENTITY_CARD' TEXT,"
				+ "'GENDER' TEXT,"
				+ "'AGREEST' TEXT,"
				+ "'SECRET_KEY' TEXT,"
				+ "'AUDITOR_FLOW_LEVEL' INTEGER NOT NULL);");
	}

	/**
	 * OpenHelper.onUpgrade calls this with true before recreating the table, which discards every
	 * stored account.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT_INFO'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AccountInfo entity) {
		// greenDAO reuses the same statement for successive inserts. Without clearing, a null
		// field would be written with the value the previous entity bound at that index.
		stmt.clearBindings();
		// With a null id, _id stays NULL, and an INTEGER PRIMARY KEY column then gets a fresh row
		// id from SQLite.
		if (entity.id != null) {
			stmt.bindLong(1, entity.id);
		}
		bind(stmt, 2, entity.msg);
		bind(stmt, 3, entity.accountId);
		bind(stmt, 4, entity.phone);
		bind(stmt, 5, entity.password);
		bind(stmt, 6, entity.email);
		bind(stmt, 7, entity.nickname);
		bind(stmt, 8, entity.birthDay);
		bind(stmt, 9, entity.userImage);
		bind(stmt, 10, entity.enable);
		bind(stmt, 11, entity.mobileOS);
		bind(stmt, 12, entity.lastLogin);
		bind(stmt, 13, entity.signIn);
		bind(stmt, 14, entity.isSignIn);
		bind(stmt, 15, entity.jifen);
		bind(stmt, 16, entity.dianping);
		bind(stmt, 17, entity.guanzhu);
		bind(stmt, 18, entity.shareCount);
		bind(stmt, 19, entity.level);
		bind(stmt, 20, entity.company);
		bind(stmt, 21, entity.companyName);
		bind(stmt, 22, entity.department);
		bind(stmt, 23, entity.departmentName);
		bind(stmt, 24, entity.name);
		bind(stmt, 25, entity.identityCard);
		bind(stmt, 26, entity.gender);
		bind(stmt, 27, entity.agreest);
		bind(stmt, 28, entity.secretKey);
		// The primitive is always bound, which satisfies the NOT NULL constraint.
		stmt.bindLong(29, entity.auditorFlowLevel);
	}

	/**
	 * Skipping a null value keeps the NULL left by clearBindings, where bindString would fail on a
	 * null value.
	 */
	private static void bind(SQLiteStatement stmt, int index, String value) {
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The key column is read first, at the entity's starting offset.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected AccountInfo readEntity(Cursor cursor, int offset) {
		AccountInfo entity = new AccountInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, AccountInfo entity, int offset) {
		// offset is the cursor column where this entity's columns begin. Column n of the table is
		// read at offset + n; with offset 0, AUDITOR_FLOW_LEVEL is column 28.
		entity.id = readKey(cursor, offset);
		entity.msg = text(cursor, offset + 1);
		entity.accountId = text(cursor, offset + 2);
		entity.phone = text(cursor, offset + 3);
		entity.password = text(cursor, offset + 4);
		entity.email = text(cursor, offset + 5);
		entity.nickname = text(cursor, offset + 6);
		entity.birthDay = text(cursor, offset + 7);
		entity.userImage = text(cursor, offset + 8);
		entity.enable = text(cursor, offset + 9);
		entity.mobileOS = text(cursor, offset + 10);
		entity.lastLogin = text(cursor, offset + 11);
		entity.signIn = text(cursor, offset + 12);
		entity.isSignIn = text(cursor, offset + 13);
		entity.jifen = text(cursor, offset + 14);
		entity.dianping = text(cursor, offset + 15);
		entity.guanzhu = text(cursor, offset + 16);
		entity.shareCount = text(cursor, offset + 17);
		entity.level = text(cursor, offset + 18);
		entity.company = text(cursor, offset + 19);
		entity.companyName = text(cursor, offset + 20);
		entity.department = text(cursor, offset + 21);
		entity.departmentName = text(cursor, offset + 22);
		entity.name = text(cursor, offset + 23);
		entity.identityCard = text(cursor, offset + 24);
		entity.gender = text(cursor, offset + 25);
		entity.agreest = text(cursor, offset + 26);
		entity.secretKey = text(cursor, offset + 27);
		// No null check is needed here because the column is NOT NULL.
		entity.auditorFlowLevel = cursor.getInt(offset + 28);
	}

	private static String text(Cursor cursor, int index) {
		// Returns null for a NULL column, so unset fields read back exactly as they were stored.
		return cursor.isNull(index) ? null : cursor.getString(index);
	}

	@Override
	protected Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
		// Writing the row id into the entity lets getKey find it, so a later update or delete
		// targets this row.
		entity.id = rowId;
		return rowId;
	}

	@Override
	protected Long getKey(AccountInfo entity) {
		// Returns null both for a null entity and for one never inserted.
		return entity != null ? entity.id : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows update() on stored accounts, which reads the key from getKey.
		return true;
	}
}
