/*
 * Opens the SQLite file through the platform helper and defines three tables: media_library (song
 * path, name and a text selection flag), terminal_group (a name plus a client list kept as text)
 * and terminal (name, IP, and text online and selection flags). The platform calls onCreate on a
 * fresh file and onUpgrade when the stored version is lower than VERSION.
 */
package com.branevia.ipbroadcast.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "medialibrary.db";// 数据库名称
	/**
	 * Raising this above the version stored in an existing file makes the next open run onUpgrade,
	 * which wipes all three tables.
	 */
	private static final int VERSION = 3;// 定义数据库版本
	private static DBHelper dbHelper = null;

	private static final String SQL_CREATE_MEDIALIB_INFO = "create table media_library(_id integer primary key autoincrement,media_library_name text, song_path text, song_name text,is_select text)";

	private static final String SQL_CREATE_TERMINAL_GROUP_INFO = "create table terminal_group(_id integer primary key autoincrement,terminal_group_name text, client_list text)";

	private static final String SQL_CREATE_TERMINAL_INFO = "create table terminal(_id integer primary key autoincrement,terminal_name text, terminal_ip text,is_online text,is_select text)";

	private static final String SQL_DROP_MEDIALIB_INFO = "drop table if exists media_library";

	private static final String SQL_DROP_TERMINAL_GROUP_INFO = "drop table if exists terminal_group";

	private static final String SQL_DROP_TERMINAL_INFO = "drop table if exists terminal";

	/**
	 * Builds a new helper on every call and overwrites the static field, so callers never share
	 * one instance through it.
	 */
	public static DBHelper getInstance(Context context) {
		dbHelper = new DBHelper(context);
		return dbHelper;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	// 重写onCreat方法创建数据库
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(SQL_CREATE_MEDIALIB_INFO); // 创建数据表

		db.execSQL(SQL_CREATE_TERMINAL_GROUP_INFO);

		db.execSQL(SQL_CREATE_TERMINAL_INFO);

	}

	// 重写onUpgrade方法更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// oldVersion and newVersion are ignored: upgrading from any version drops and recreates
		// every table, so all stored rows are lost.
		db.execSQL(SQL_DROP_MEDIALIB_INFO);

		db.execSQL(SQL_CREATE_MEDIALIB_INFO);

		db.execSQL(SQL_DROP_TERMINAL_GROUP_INFO);

		db.execSQL(SQL_CREATE_TERMINAL_GROUP_INFO);

		db.execSQL(SQL_DROP_TERMINAL_INFO);

		db.execSQL(SQL_CREATE_TERMINAL_INFO);

	}
}
