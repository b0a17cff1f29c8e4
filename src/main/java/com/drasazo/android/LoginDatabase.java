/*
 * SQLite store for the signed-in user's session and the server address, kept as two tables in
 * "login_database" at version 1. saveLoginData maps a login JSON object into a row. getLoginData
 * reads the first row back as strings keyed by column name, countLogin tells whether a login
 * exists, and clearLogin ends it. saveApiUrl deletes before it inserts, so the apiurl table holds
 * at most one row. Most methods close the database before returning.
 */
package com.drasazo.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDatabase extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "login_database";

	// Login table name
	private static final String TABLE_LOGIN = "login";
	private static final String TABLE_API_URL = "apiurl";

	// Login Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_MAIL = "mail";
	private static final String KEY_PASSWORD = "sifre";
	private static final String KEY_DATE = "tarih";
	private static final String KEY_PROFILE_PHOTO = "profilfoto";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USERNAME = "kullaniciadi";
	private static final String KEY_ADMIN = "admin";
	private static final String KEY_ACCESS = "access";
	private static final String KEY_PDKS = "pdks";
	private static final String KEY_VISITOR = "ziyaretci";
	private static final String KEY_CAFETERIA = "yemekhane";
	private static final String KEY_CANTEEN = "kantin";
	private static final String KEY_ACCESSMENU = "accessmenu";
	private static final String KEY_PDKSMENU = "pdksmenu";
	private static final String KEY_VISITORMENU = "ziyaretcimenu";
	private static final String KEY_CAFETERIAMENU = "yemekhanemenu";
	private static final String KEY_CANTEENMENU = "kantinmenu";
	private static final String KEY_TERMINALSERVER = "terminalserver";
	private static final String KEY_TERMINALGROUP = "terminalgrubu";
	private static final String KEY_AUTHORITY = "yetki";
	private static final String KEY_REGISTRATIONID = "xsicilid";
	private static final String KEY_CUSTOMERNAME = "customerName";

	private static final String KEY_APIURL_ID = "id";
	private static final String KEY_APIURL = "apiurl";

	public LoginDatabase(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order fixes the cursor indexes getLoginData reads: id 0, mail 1, sifre 2,
		// token 3, profilfoto 4, kullaniciadi 5, and so on up to customerName 21 and tarih 22.
		// Adding or reordering columns shifts those indexes.
		String SQL_CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_MAIL + " TEXT,"
				+ KEY_PASSWORD + " TEXT," + KEY_TOKEN + " TEXT,"
				+ KEY_PROFILE_PHOTO + " BLOB," + KEY_USERNAME + " TEXT,"
				+ KEY_ADMIN + " INTEGER," + KEY_ACCESS + " TEXT,"
				+ KEY_PDKS + " TEXT," + KEY_VISITOR + " TEXT,"
				+ KEY_CAFETERIA + " TEXT," + KEY_CANTEEN + " TEXT,"
				+ KEY_ACCESSMENU + " INTEGER," + KEY_PDKSMENU + " INTEGER,"
				+ KEY_VISITORMENU + " INTEGER," + KEY_CAFETERIAMENU + " INTEGER,"
				+ KEY_CANTEENMENU + " INTEGER," + KEY_TERMINALSERVER + " INTEGER,"
				+ KEY_TERMINALGROUP + " INTEGER," + KEY_AUTHORITY + " INTEGER,"
				+ KEY_REGISTRATIONID + " INTEGER," + KEY_CUSTOMERNAME + " TEXT,"
				+ KEY_DATE + " TEXT" + ")";
		isDatabaseAvailable(db);
		db.isOpen();
		db.execSQL(SQL_CREATE_LOGIN_TABLE);
		// saveApiUrl replaces the row on each call, so getApiUrl reads the last address saved.
		String SQL_CREATE_APIURL_TABLE = "CREATE TABLE " + TABLE_API_URL + "("
				+ KEY_APIURL_ID + " INTEGER PRIMARY KEY," + KEY_APIURL + " TEXT"
				+ ")";
		db.execSQL(SQL_CREATE_APIURL_TABLE);
	}

	/**
	 * Database sürümü yükseldiğinde çağrılır.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns false only for a null handle; onCreate is its only caller.
	 */
	private boolean isDatabaseAvailable(SQLiteDatabase db){
		if (db != null){
			return true;
		}
		return false;
	}

	/**
	 * Login verilerini kaydetme
	 * parametre : json : gelen login verisi
	 **/
	public void saveLoginData(JSONObject json) throws JSONException {
		// Stores one login row from the server JSON. The password column is always written as "",
		// and booleans become 1 or 0. A missing or mistyped key throws JSONException to the caller,
		// and no row is inserted.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		try {
			values.put(KEY_MAIL, json.getString("extloginname"));
			values.put(KEY_PASSWORD, "");
			values.put(KEY_TOKEN, json.getString("tokenid"));

			String fotoStr = json.getString("fotoimage");
			// The photo arrives as Base64 text and is stored as raw bytes in the BLOB column.
			byte[] foto = Base64.decode(fotoStr, Base64.DEFAULT);
			values.put(KEY_PROFILE_PHOTO, foto);

			values.put(KEY_USERNAME, json.getString("loginname"));
			// org.json getBoolean accepts a JSON boolean or the strings "true"/"false", and throws
			// JSONException for anything else.
			if (json.getBoolean("admin")){
				values.put(KEY_ADMIN, 1);
			}else {
				values.put(KEY_ADMIN, 0);
			}
			values.put(KEY_ACCESS, json.getString("access"));
			values.put(KEY_PDKS, json.getString("pdks"));
			values.put(KEY_VISITOR, json.getString("ziyaretci"));
			values.put(KEY_CAFETERIA, json.getString("yemekhane"));
			values.put(KEY_CANTEEN, json.getString("kantin"));

			if (json.getBoolean("accessmenu")){
				values.put(KEY_ACCESSMENU, 1);
			}else {
				values.put(KEY_ACCESSMENU, 0);
			}
			if (json.getBoolean("pdksmenu")){
				values.put(KEY_PDKSMENU, 1);
			}else {
				values.put(KEY_PDKSMENU, 0);
			}
			if (json.getBoolean("ziyaretcimenu")){
				values.put(KEY_VISITORMENU, 1);
			}else {
				values.put(KEY_VISITORMENU, 0);
			}
			if (json.getBoolean("yemekhanemenu")){
				values.put(KEY_CAFETERIAMENU, 1);
			}else {
				values.put(KEY_CAFETERIAMENU, 0);
			}
			if (json.getBoolean("kantinmenu")){
				values.put(KEY_CANTEENMENU, 1);
			}else {
				values.put(KEY_CANTEENMENU, 0);
			}

			if (json.getBoolean("terminalserver")){
				values.put(KEY_TERMINALSERVER, 1);
			}else {
				values.put(KEY_TERMINALSERVER, 0);
			}

			// These three are stored as integers; getInt throws JSONException when a value cannot
			// be read as a number.
			values.put(KEY_TERMINALGROUP, json.getInt("terminalgrubu"));
			values.put(KEY_AUTHORITY, json.getInt("yetki"));
			values.put(KEY_REGISTRATIONID, json.getInt("xsicilid"));
			values.put(KEY_CUSTOMERNAME, json.getString("customerName"));
		} catch (JSONException e) {
			// Closes the database before rethrowing so a failed save does not keep the handle
			// open.
			db.close();
			throw e;
		}

		// Each call adds a new row and removes none; getLoginData reads only the first row the
		// query returns.
		db.insert(TABLE_LOGIN, null, values);
		db.close();
	}

	/**
	 * Login verilerini okuma
	 * çıktı : login verileri
	 **/
	public HashMap<String, String> getLoginData() {
		// Returns an empty map when there is no login row. Integer columns come back as strings,
		// for example admin is "1" or "0". The photo and date columns are not included.
		HashMap<String,String> loginData = new HashMap<>();
		String selectQuery = "SELECT * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// With zero rows moveToFirst just returns false, and the count check below skips reading.
		cursor.moveToFirst();


		if (cursor.getCount() > 0) {
			loginData.put(KEY_MAIL, cursor.getString(1));
			loginData.put(KEY_PASSWORD, "");
			loginData.put(KEY_TOKEN, cursor.getString(3));
			loginData.put(KEY_USERNAME, cursor.getString(5));
			loginData.put(KEY_ADMIN, cursor.getString(6));
			loginData.put(KEY_ACCESS, cursor.getString(7));
			loginData.put(KEY_PDKS, cursor.getString(8));
			loginData.put(KEY_VISITOR, cursor.getString(9));
			loginData.put(KEY_CAFETERIA, cursor.getString(10));
			loginData.put(KEY_CANTEEN, cursor.getString(11));
			loginData.put(KEY_ACCESSMENU, cursor.getString(12));
			loginData.put(KEY_PDKSMENU, cursor.getString(13));
			loginData.put(KEY_VISITORMENU, cursor.getString(14));
			loginData.put(KEY_CAFETERIAMENU, cursor.getString(15));
			loginData.put(KEY_CANTEENMENU, cursor.getString(16));
			loginData.put(KEY_TERMINALSERVER, cursor.getString(17));
			loginData.put(KEY_TERMINALGROUP, cursor.getString(18));
			loginData.put(KEY_AUTHORITY, cursor.getString(19));
			loginData.put(KEY_REGISTRATIONID, cursor.getString(20));
			loginData.put(KEY_CUSTOMERNAME, cursor.getString(21));
		}
		cursor.close();
		db.close();

		return loginData;
	}

	/**
	 * Sunucu adresi verisini okuma
	 * @return apiurl
	 */
	public HashMap<String, String> getApiUrl() {

		// Returns an empty map when nothing is saved, otherwise a single "apiurl" entry holding
		// the stored address.
		HashMap<String,String> apiURL = new HashMap<>();
		String selectQuery = "SELECT * FROM " + TABLE_API_URL;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		// Veriler gelir
		if (cursor.getCount() > 0) {
			apiURL.put(KEY_APIURL, cursor.getString(1));
		}
		cursor.close();
		db.close();
		return apiURL;
	}

	/**
	 * Sunucu adresi verisini kaydetme
	 * @param apiurl : sunucu adı
	 */
	public void saveApiUrl(String apiurl){
		// Each call replaces the saved address, so countApiUrl stays at one.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			cv.put(KEY_APIURL, apiurl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.delete(TABLE_API_URL, null, null);
		db.insert(TABLE_API_URL, null, cv);
		db.close();
	}

	/**
	 * Returns the photo bytes of the first login row, or null when no row exists.
	 */
	public byte[] getProfilePhoto()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT " + KEY_PROFILE_PHOTO + " FROM " + TABLE_LOGIN
				+ " ";

		byte[] foto = null;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			foto = cursor.getBlob(0);
		}
		cursor.close();

		return foto;
	}

	/**
	 * Veritabanındaki sunucu adresi satır sayısını öğrenme
	 * @return Satır sayısı
	 */
	public int countApiUrl(){
		int count = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_API_URL;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// The count comes from loading every row into the cursor; with the replace-on-save rule it
		// is 0 or 1.
		count = cursor.getCount();

		db.close();
		cursor.close();

		return count;
	}

	/**
	 * Login verisini sil
	 **/
	public void clearLogin(){
		// Removing every row makes countLogin return 0, so AppUtils.isLoggedIn then reports false.
		SQLiteDatabase db = this.getWritableDatabase();

		// Delete All Rows
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}

	/**
	 * Veritabanındaki login verisi satır sayısını öğrenme
	 * @return Satır sayısı
	 */
	public int countLogin(){
		int count = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		// return row count
		db.close();
		cursor.close();

		return count;
	}

	/**
	 * Profil foto kaydetme
	 */
	public void saveProfilePhoto(byte[] profilePhoto){
		// The update has no WHERE clause, so the photo is written to every login row; an exception
		// is printed and ignored.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			cv.put(KEY_PROFILE_PHOTO, profilePhoto);
			db.update(TABLE_LOGIN, cv, null,null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
