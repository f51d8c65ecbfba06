/*
 * Keeps a local SQLite database with one kids table of student records. The table is created on
 * first open and dropped and recreated by onUpgrade, so a version change discards stored rows.
 * Kids names the table and its columns. The write methods each open the writable database and
 * match rows by studentId, not by the autoincrement id, with the status integer passed alongside
 * the KidModel.
 */
package com.privanex.rakshakids.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.util.AppConstants;

public class DBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "rakshakids.db";

    /**
     * Lists the tables this helper creates, here only kids.
     */
    public static final String[] TABLES = { Kids.TABLE_NAME };

    /**
     * Lets callers choose another file name or version; the version passed decides when onUpgrade
     * runs.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createKidsTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(AppConstants.TAG, "!inside onUpgrade, old version: " + oldVersion + ", new version: " + newVersion);
        // Upgrading reuses onCreate, which drops kids first, so every version change wipes all
        // rows instead of migrating them.
        onCreate(db);
    }

    /**
     * Also inherits _ID and _COUNT from BaseColumns, but the table's key column is id, not _id.
     */
    public static final class Kids implements BaseColumns {
        public static final String TABLE_NAME = "kids";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_STUDENT_ID = "studentId";
        public static final String COLUMN_ADMISSION_NO = "admissionNo";
        public static final String COLUMN_STUDENT_NAME = "studentName";
        public static final String COLUMN_STUDENT_PHOTO = "photo";
        public static final String COLUMN_STUDENT_CLASS = "studentClass";
        public static final String COLUMN_SCHOOL = "schoolName";
        public static final String COLUMN_IMPLEMENTATION_TYPE = "implementationType";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_STATUS = "status";

    }

    /**
     * DROP TABLE IF EXISTS lets this run both on a fresh database and on upgrade. Any SQL error is
     * printed and not rethrown, so opening still succeeds even if the table was not created.
     */
    private void createKidsTable(SQLiteDatabase db) {
        Log.d(AppConstants.TAG, "!dropping and creating Kids table!");
        try {
            db.execSQL(" DROP TABLE IF EXISTS " + Kids.TABLE_NAME);
            // No write method sets timestamp, so SQLite fills it with CURRENT_TIMESTAMP (UTC) on
            // insert, and updates leave it unchanged.
            db.execSQL(" CREATE TABLE " + Kids.TABLE_NAME + " ( " +
                    Kids.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    Kids.COLUMN_STUDENT_ID + " INTEGER , " +
                    Kids.COLUMN_ADMISSION_NO + " TEXT , " +
                    Kids.COLUMN_STUDENT_NAME + " TEXT , " +
                    Kids.COLUMN_STUDENT_PHOTO + " TEXT , " +
                    Kids.COLUMN_STUDENT_CLASS + " TEXT , " +
                    Kids.COLUMN_SCHOOL + " TEXT , " +
                    Kids.COLUMN_IMPLEMENTATION_TYPE + " TEXT , " +
                    Kids.COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP ," +
                    Kids.COLUMN_STATUS + " INTEGER " +
                    "  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public long insertKid(KidModel kidModel, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(Kids.COLUMN_STUDENT_ID, kidModel.getStudentId());
        cv.put(Kids.COLUMN_ADMISSION_NO, kidModel.getAdmissionNo());
        cv.put(Kids.COLUMN_STUDENT_NAME, kidModel.getName());
        cv.put(Kids.COLUMN_STUDENT_PHOTO, kidModel.getPhoto());
        cv.put(Kids.COLUMN_STUDENT_CLASS, kidModel.getStudentClass());
        cv.put(Kids.COLUMN_SCHOOL, kidModel.getStudentSchool());
        cv.put(Kids.COLUMN_IMPLEMENTATION_TYPE, kidModel.getImplementationType());
        cv.put(Kids.COLUMN_STATUS, status);

        // Returns the new row id, or -1 if SQLite rejects the insert. There is no duplicate check
        // on studentId, so inserting the same kid twice creates two rows.
        long id = db.insert(Kids.TABLE_NAME, null, cv);
        return id;
    }

    public int updateKid(KidModel kidModel, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(Kids.COLUMN_STUDENT_ID, kidModel.getStudentId());
        cv.put(Kids.COLUMN_ADMISSION_NO, kidModel.getAdmissionNo());
        cv.put(Kids.COLUMN_STUDENT_NAME, kidModel.getName());
        cv.put(Kids.COLUMN_STUDENT_PHOTO, kidModel.getPhoto());
        cv.put(Kids.COLUMN_STUDENT_CLASS, kidModel.getStudentClass());
        cv.put(Kids.COLUMN_SCHOOL, kidModel.getStudentSchool());
        cv.put(Kids.COLUMN_IMPLEMENTATION_TYPE, kidModel.getImplementationType());
        cv.put(Kids.COLUMN_STATUS, status);

        String whereClause = "studentId=?";
        String[] whereArgs = {String.valueOf(kidModel.getStudentId())};

        // Rewrites every row with this studentId and returns how many changed; 0 means no row has
        // that studentId and nothing was written.
        int i = db.update(Kids.TABLE_NAME, cv, whereClause, whereArgs);
        return i;
    }

    public int deleteKid(String kidId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // kidId is bound as text, but the column's INTEGER affinity converts "12" so it matches
        // studentId 12. Returns the number of rows removed.
        int i = db.delete(Kids.TABLE_NAME, Kids.COLUMN_STUDENT_ID + "=?", new String[]{String.valueOf(kidId)});
        return i;
    }

    public int deleteKids() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing null as the where clause removes every row in kids.
        int i = db.delete(Kids.TABLE_NAME, null, null);
        return i;
    }


}
