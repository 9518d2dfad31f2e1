/*
 * Wraps one SQLite database that holds a key-value settings table and a high-score table. The
 * constructor opens a writable connection through the nested OpenHelper, which creates both tables
 * the first time the database is opened. Every other method uses that one connection, so close
 * must be the last call. setCode and getCode store values as text with a type tag and convert them
 * back on read. setHighScores inserts rows that the two query methods return, highest score first.
 */
package com.mivavik.supercars_puzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class dbHelper {

	private static final String DATABASE_NAME = "cars_puzzle.db";
	private static final int DATABASE_VERSION = 1;

	private Context context;
	private SQLiteDatabase db;
	private OpenHelper oh;

	public dbHelper(Context context) {
		this.context = context;
		oh = new OpenHelper(this.context);		

		this.db = oh.getWritableDatabase();
	}

	public void close() {

		db.close();
		oh.close();

		db = null;
		oh = null;
		SQLiteDatabase.releaseMemory();
	}

	public void setCode(String codeName, Object codeValue, String codeDataType) {
		String cv = "";

		// The cursor is used only to choose between update and insert; its columns are never read.
		Cursor codeRow = db.rawQuery("SELECT * FROM tblSettings WHERE codeName = ?", new String[] { String.valueOf(codeName) });

		// Every tag stores String.valueOf except date, which stores epoch milliseconds so getCode
		// can rebuild the Date; e.g. a Date at 1500 ms is stored as "1500", and a "date" tag
		// requires a Date argument for the cast.
		if (codeDataType.toLowerCase().trim().equals("long")) {
			cv = String.valueOf(codeValue);
		} else if (codeDataType.toLowerCase().trim().equals("int")) {
			cv = String.valueOf(codeValue);
		} else if (codeDataType.toLowerCase().trim().equals("date")) {
			cv = String.valueOf(((Date) codeValue).getTime());
		} else if (codeDataType.toLowerCase().trim().equals("boolean")) {
			cv = String.valueOf(codeValue);
		} else {
			cv = String.valueOf(codeValue);
		}

		if (codeRow.getCount() > 0) {
			// The update changes only the value and keeps the type tag written by the first
			// insert; it applies to every row with this name.
			db.execSQL("update tblSettings set codeValue = ? where codeName = ?", new Object[] { cv, String.valueOf(codeName) });
		} else {
			db.execSQL("INSERT INTO tblSettings (codeName, codeValue, codeDataType) VALUES(?,?,?)",
					new Object[] { String.valueOf(codeName), cv, codeDataType });
		}
		codeRow.close();

	}

	public Object getCode(String codeName, Object defaultValue) {
		String codeValue = "";
		String codeDataType = "";
		boolean found = false;

		Cursor codeRow = db.rawQuery("SELECT * FROM tblSettings WHERE codeName = ?", new String[] { String.valueOf(codeName) });

		// Only the first matching row is read.
		if (codeRow.moveToFirst()) {
			codeValue = codeRow.getString(codeRow.getColumnIndex("codeValue"));
			codeDataType = codeRow.getString(codeRow.getColumnIndex("codeDataType"));
			found = true;
		}
		codeRow.close();

		// The stored tag, not the type of defaultValue, decides the returned type; e.g. tag "int"
		// with "42" returns Integer 42, while an empty stored value gives 0, 0, null or false.
		if (found) {
			if (codeDataType.toLowerCase().trim().equals("long")) {
				if (codeValue.equals("")) {
					defaultValue = Long.valueOf(0);
				} else {
					defaultValue = Long.parseLong(codeValue);
				}
			} else if (codeDataType.toLowerCase().trim().equals("int")) {
				if (codeValue.equals("")) {
					defaultValue = Integer.valueOf(0);
				} else {
					defaultValue = Integer.parseInt(codeValue);
				}
			} else if (codeDataType.toLowerCase().trim().equals("date")) {
				if (codeValue.equals("")) {
					defaultValue = null;
				} else {
					defaultValue = new Date(Long.parseLong(codeValue));
				}
			} else if (codeDataType.toLowerCase().trim().equals("boolean")) {
				if (codeValue.equals("")) {
					defaultValue = false;
				} else {
					defaultValue = Boolean.parseBoolean(codeValue);
				}
			} else {
				defaultValue = codeValue;
			}

		}

		// With no matching row the caller's default comes back unchanged.
		return defaultValue;

	}

	public long setHighScores(int GameID, int GameLevel, int ExtraParam, String GameDate, String Score) {

		ContentValues cv = new ContentValues();
		cv.put("GameID", GameID);
		cv.put("GameLevel", GameLevel);
		cv.put("GameDate", GameDate);
		cv.put("Score", Score);
		cv.put("ExtraParam", ExtraParam);

		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return db.insert("tblHighScores", "", cv);
	}

	public Cursor getHighScores(int GameID, int GameLevel, int ExtraParam) {

		// Multiplying by -1 makes the ascending sort put the highest numeric score first; the
		// caller owns the returned cursor and must close it.
		Cursor curHighscores = db.rawQuery("SELECT * FROM tblHighScores WHERE GameID = " + String.valueOf(GameID) + " and GameLevel = " + String.valueOf(GameLevel)
				+ " and ExtraParam = " + String.valueOf(ExtraParam) + " ORDER BY Score*(-1)", null);

		return curHighscores;
	}

	public Cursor getHighScoreByGameID(int GameID, int GameLevel, int ExtraParam) {

		// Runs the same query as getHighScores.
		Cursor curHighscores = db.rawQuery("SELECT * FROM tblHighScores WHERE GameID = " + String.valueOf(GameID) + " and GameLevel = " + String.valueOf(GameLevel)
				+ " and ExtraParam = " + String.valueOf(ExtraParam) + " ORDER BY Score*(-1)", null);

		return curHighscores;
	}

	/**
	 * Creates both tables on first open at version 1; onUpgrade is empty, so the schema never
	 * changes after that.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE IF  NOT EXISTS tblSettings(id INTEGER PRIMARY KEY, codeName TEXT, codeValue TEXT, codeDataType TEXT)");
			db.execSQL("CREATE TABLE IF  NOT EXISTS tblHighscores(id INTEGER PRIMARY KEY, GameID INTEGER, GameLevel INTEGER, GameDate TEXT, Score INTEGER, ExtraParam INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
