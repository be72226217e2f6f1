package church.project.weeklybible.dataprovider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

/**
 * Static helpers over one shared SQLite database handle for the whole app; every method uses the
 * same connection.
 */
public class SQLITEREADER {
	public static String PATH_INTERNAL = "/data/data/church.project.weeklybible/files/";
	private static final String PATH_EXTERNAL = Environment
			.getExternalStorageDirectory().toString();
	private static final String DB_NAME = "DB.db";
	private static final String FOLDER = "/WEEKLY_BIBLE/data/";
	private static SQLiteDatabase database;

	// open existing database
	public static void openDatabase() {
		// Reopens the handle when it was closed, and opens it on first use, so callers can call
		// this freely before each query.
		if (database != null) {
			if (!database.isOpen()) {
				database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME,
						null, SQLiteDatabase.OPEN_READWRITE);
			}
		} else {
			database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);
		}

	}

	// close database
	public static void closeDatabase() {
		// Throws NullPointerException if the database was never opened.
		database.close();
	}

	// execute SQL command
	public static void executeSQL(String query) {
		// Uses the current handle without opening it, so openDatabase must have run first; the
		// same holds for insert, update and delete.
		database.execSQL(query);
	}

	// Insert a record to a table
	public static boolean insertObject(String table, ContentValues values) {
		long rId = database.insert(table, null, values);
		// SQLite insert returns -1 on failure, otherwise the new row id.
		return rId != -1;
	}

	// Update a record in specific table
	public static boolean updateObjectInWhere(String table, String inWhere,
			ContentValues values) {
		int affect = database.update(table, values, inWhere, null);
		// Reports false when no row matched the where text as well as on failure.
		return affect > 0;
	}

	// delete a value in specific table with where
	public static boolean deleteObjectInWhere(String table, String inWhere) {
		int affect = database.delete(table, inWhere, null);
		return affect > 0;
	}

	// query to list all record in specific table in where
	@SuppressLint("NewApi")
	public static Cursor getAllObjectToCursor(String setTablesQuery,
			String[] cols, String inWhere) {
		openDatabase();
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(setTablesQuery);

		// A null or empty where adds no condition, so every row of the tables is returned.
		if (inWhere != null && !inWhere.equals("") && !inWhere.isEmpty()) {
			sqb.appendWhere(inWhere);
		}
		String query = sqb.buildQuery(cols, null, null, null, null, null);
		Cursor cursor = database.rawQuery(query, null);
		return cursor;
	}
	
	// query verses joined with chapter and book of a version, paged by limit and offset
		public static Cursor getAllObjectToCursorByRawQuery(String setTablesQuery,
				String[] cols, String inWhere, int limit, int offset, int versionId) {
			openDatabase();
			String selectCols = "*";
			if(cols != null && cols.length > 0){
				selectCols = "";
				for(int i = 0; i< cols.length;i++){
					selectCols += cols[i];
					if(i<cols.length-1){
						selectCols += ", ";
					}
				}
			}
			// The where text is joined with AND unconditionally, so inWhere must be non-empty or
			// the SQL is malformed.
			String sql = "SELECT " + selectCols + " FROM " + setTablesQuery + " JOIN Chapter ON Verse.ChapterId = " +
					"Chapter._id JOIN Book ON Book._id = Chapter.BookId WHERE Book.VersionId = " +
					versionId +" AND " + inWhere + " LIMIT " + limit + " OFFSET " + offset*limit;
			Log.d("android", "query : " + sql);
			Cursor cursor = database.rawQuery(sql, null);
			return cursor;
		}
		
		// query to list all record in specific table in where
		public static Cursor getAllObjectToCursorByQuery(String setTablesQuery,
				String[] cols, String inWhere) {
			openDatabase();
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(setTablesQuery);

			if (inWhere != null && !inWhere.equals("") && !inWhere.isEmpty()) {
				sqb.appendWhere(inWhere);
			}
			Cursor cursor = sqb.query(database, cols, null, null, null, null,
					null);
			return cursor;
		}

	// query to list all record in specific table in where order by
	public static Cursor getAllObjectToCursor(String setTablesQuery,
			String[] cols, String inWhere, String orderBy) {
		openDatabase();
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(setTablesQuery);

		if (inWhere != null && !inWhere.equals("") && !inWhere.isEmpty()) {
			sqb.appendWhere(inWhere);
		}
		Log.d("android", orderBy);
		Cursor cursor = sqb.query(database, cols, null, null, null, null,
				orderBy);
		return cursor;
	}

	// query to list all record in specific table in where order by limit
	public static Cursor getAllObjectToCursor(String setTablesQuery,
			String[] cols, String inWhere, String orderBy, String limit) {
		openDatabase();
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(setTablesQuery);

		if (inWhere != null && !inWhere.equals("") && !inWhere.isEmpty()) {
			sqb.appendWhere(inWhere);
		}
		Cursor cursor = sqb.query(database, cols, null, null, null, null,
				orderBy, limit);
		return cursor;
	}
}
