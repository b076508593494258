package com.galtedor.colorcapture.database.copier;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to copy database from the assets folder to the applications data
 * directory on handset.
 * 
 * Will copy a database if it doesn't already exist
 * 
 * The empty database is first created by calling getReadableDatabase(),
 * then overwritten with the copy from the assets; call createDatabase to do
 * this.
 */
public final class DatabaseCopier extends SQLiteOpenHelper {
	private String _databaseName;
	private String _databaseSourcePath;
	private String _databaseDestinationPath;
	private final Context _context;

	private static final String TAG = DatabaseCopier.class.getName();

	public DatabaseCopier(Context context, String name) {
		// Version 1 with empty onCreate and onUpgrade means this helper never builds or migrates a
		// schema; the copied asset file supplies it.
		super(context, name, null, 1);
		this._databaseName = name;
		this._databaseSourcePath = "databases/" + this._databaseName;
		this._databaseDestinationPath = context.getApplicationInfo().dataDir
				+ "/databases/" + this._databaseName;
		Log.v(TAG, this._databaseDestinationPath);

		this._context = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with our own
	 * database.
	 * */
	public void createDatabase() throws Error {
		// An existing file is never replaced, so a newer asset database does not reach an install
		// that already has one.
		if (this.databaseExists())
			Log.i(TAG, String.format("Database %s already exists", this._databaseName));
		else {
			Log.i(TAG, String.format("Database %s doesn't exist - copying", this._databaseName));

			// Opening the helper makes the framework create the databases directory and an empty
			// file at the destination path, which the FileOutputStream below writes over.
			this.getReadableDatabase();

			try {
				this.copyDatabaseFromAssets();

			} catch (IOException e) {
				// Any copy failure surfaces as an unchecked Error whose message carries only the
				// database name.
				throw new Error(String.format("Error copying %s database",
						this._databaseName));
			}

			if (this.databaseExists())
				Log.i(TAG, String.format("Database %s has been created", this._databaseName));
			else
				Log.e(TAG, String.format("Database %s hasn't been created", this._databaseName));

			// Releases the connection opened above, so later opens read the copied file.
			this.close();
		}
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDatabaseFromAssets() throws IOException {
		InputStream myInput = null;
		FileOutputStream myOutput = null;

		try {
			myInput = this._context.getAssets().open(this._databaseSourcePath);
			myOutput = new FileOutputStream(this._databaseDestinationPath);

			// transfer bytest from the inputfile to the outputfile
			byte[] buffer = new byte[5 * 1024];
			int length;
			// read returns -1 at end of stream; data moves in chunks of up to 5 * 1024 = 5120
			// bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} finally {
			if (myInput != null)
				myInput.close();

			if (myOutput != null)
				myOutput.close();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false otherwise
	 */
	private boolean databaseExists() {
		boolean ret = false;

		try {
			// Existence is tested by opening the file read-write; any SQLiteException, such as for
			// a missing file, counts as absent.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(
					this._databaseDestinationPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			if (db != null) {
				ret = true;
				db.close();
			}
		} catch (SQLiteException e) {
			ret = false;
		}

		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// do nothing - database already exist
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing - database already exist
	}

}
