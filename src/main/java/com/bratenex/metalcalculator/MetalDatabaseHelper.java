/*
 * Keeps an SQLite database "mainDB.db" with three tables: saved favorite calculations, project
 * names, and metals with densities. Projects group favorites by name, so deleting a project also
 * deletes the favorites stored under it. The metal table is filled with default names and
 * densities the first time getMetalNames finds it empty. Each method opens the database through
 * the helper and runs its own query or statement.
 */
package com.bratenex.metalcalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MetalDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only to load the default metal names from resources.
     */
    Context context;

    public MetalDatabaseHelper(Context context) {
        // Schema version 1; a higher version number passed here would run onUpgrade.
        super(context, "mainDB.db", null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Amounts are DOUBLE columns, while length and date are TEXT. metric is an integer that
        // getFavorites filters on.
        db.execSQL("Create Table favorite(id INTEGER primary key autoincrement," +
                "project TEXT," +
                "icon TEXT," +
                "name TEXT," +
                "metal TEXT, " +
                "length TEXT," +
                "qty DOUBLE," +
                "weight DOUBLE," +
                "price DOUBLE, " +
                "metric INTEGER," +
                "specs TEXT," +
                "paint Double," +
                "date TEXT, " +
                "note TEXT )");
        // No key or unique constraint, so the same name can be stored twice and is then listed
        // twice.
        db.execSQL("Create Table project(name TEXT)");
        // name is not unique; lookups, updates and deletes by name act on every matching row.
        db.execSQL("Create Table metal (id INTEGER primary key autoincrement,name TEXT, density DOUBLE)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all three tables, so every stored row is lost before onCreate rebuilds
        // the schema.
        db.execSQL("Drop Table If Exists favorite");
        db.execSQL("Drop Table If Exists project");
        db.execSQL("Drop Table If Exists metal");
        onCreate(db);
    }

    int getColumnIndex(Cursor cursor, String columnName) {

        // A null cursor gives index 0; a column the cursor lacks makes getColumnIndexOrThrow
        // throw.
        return cursor != null ? cursor.getColumnIndexOrThrow(columnName) : 0;
    }
    //*************CRUD Project****************************************

    public void insertProject(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        db.insert("project", null, cv);
    }

    public ArrayList<String> getProjectNames() {
        ArrayList<String> projectNames = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("Select * From project", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            projectNames.add(cursor.getString(getColumnIndex(cursor, "name")));

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return projectNames;
    }

    public void deleteProject(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Favorites whose project column matches are removed as well.
        db.execSQL("Delete From project Where name=?", new String[]{name});
        db.execSQL("Delete From favorite Where project=?", new String[]{name});

        db.close();

    }

    /**
     * Only existing rows change: a name with no row leaves the table as it was and inserts
     * nothing. The density is bound as text and stored as a number through the column's REAL
     * affinity.
     */
    void updateMetalDensity(String name, double density) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * From metal Where name=?", new String[]{name});

        if (cursor.getCount() > 0) {
            db.execSQL("Update metal Set density=? where name=?", new String[]{Double.toString(density), name});
        }
        cursor.close();
        db.close();
    }

    //********************CRUD Metal Density********************************
    //fill the metal table with default values if it is empty
    ArrayList<String> getMetalNames() {
        ArrayList<String> metalNames = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("Select * From metal", null);
        cursor.moveToFirst();
        // On an empty table the defaults are inserted and returned. metal_array entries pair with
        // defaultDensities by index, so the array must not hold more than 19 entries.
        if (cursor.getCount() == 0) {
            String[] defaultNames = context.getResources().getStringArray(R.array.metal_array);
            double[] defaultDensities = {7.85, 8.1, 8.1, 7.86, 2.75, 2.68, 2.71, 8.00, 8.50, 8.96, 7.20, 8.55, 21.45, 1.22, 4.52, 7.14, 6.37, 19.32, 10.49};
            // Each default is inserted and returned in the same pass, so the first call already
            // returns the full list.
            for (int i = 0; i != defaultNames.length; i++) {
                insertMetal(defaultNames[i], defaultDensities[i]);
                metalNames.add(defaultNames[i]);
            }
        } else
            while (!cursor.isAfterLast()) {
                metalNames.add(cursor.getString(getColumnIndex(cursor, "name")));
                cursor.moveToNext();
            }

        cursor.close();
        db.close();
        return metalNames;
    }

    public double getMetalDensity(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from metal where name=?", new String[]{name});
        cursor.moveToFirst();

        // 0.0 is returned when no metal has this name. With duplicate names, the loop keeps the
        // density of the last row read.
        double density = 0.0;
        while (!cursor.isAfterLast()) {

            density = cursor.getDouble(getColumnIndex(cursor, "density"));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return density;
    }

    /**
     * No duplicate check, so inserting an existing name adds a second row.
     */
    public void insertMetal(String name, double density) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("density", density);
        db.insert("metal", null, cv);
        db.close();
    }

    void deleteMetal(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this name.
        db.execSQL(" Delete From metal Where name=?", new String[]{name});
    }

    //*****************CRUD Favorite****************************************************
    public ArrayList<FavoriteItem> getFavorites(String projectName, int metric) {
        ArrayList<FavoriteItem> favorites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // metric is bound as a string, for example 1 becomes "1". SQLite's INTEGER affinity on the
        // column lets it match stored integers.
        Cursor cursor = db.rawQuery("select * from favorite where project = ? and metric = ?", new String[]{projectName, Integer.toString(metric)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Arguments must follow FavoriteItem's constructor order: note and specs come before
            // the three numbers, then date and metric. The paint column is not read here.
            favorites.add(new FavoriteItem(cursor.getInt(getColumnIndex(cursor, "id")),
                    cursor.getString(getColumnIndex(cursor, "project")),
                    cursor.getString(getColumnIndex(cursor, "icon")),
                    cursor.getString(getColumnIndex(cursor, "name")),
                    cursor.getString(getColumnIndex(cursor, "metal")),
                    cursor.getString(getColumnIndex(cursor, "length")),
                    cursor.getString(getColumnIndex(cursor, "note")),
                    cursor.getString(getColumnIndex(cursor, "specs")),
                    cursor.getDouble(getColumnIndex(cursor, "qty")),
                    cursor.getDouble(getColumnIndex(cursor, "weight")),
                    cursor.getDouble(getColumnIndex(cursor, "price")),
                    cursor.getString(getColumnIndex(cursor, "date")),
                    cursor.getInt(getColumnIndex(cursor, "metric"))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return favorites;
    }

    public void insertFavorite(String projectName,
                               String iconName,
                               String name,
                               String metal,
                               String length,
                               double qty,
                               double weight,
                               double price,
                               double paint,
                               int metric) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Year-month-day, two spaces, then 24-hour time. The English locale keeps the digits ASCII
        // whatever the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.ENGLISH).format(new Date());
        cv.put("project", projectName);
        cv.put("icon", iconName);
        cv.put("name", name);
        cv.put("metal", metal);
        cv.put("length", length);
        cv.put("qty", qty);
        cv.put("price", price);
        cv.put("weight", weight);
        cv.put("metric", metric);
        // New favorites start with empty specs and note.
        cv.put("specs", "");
        cv.put("note", "");
        cv.put("paint", paint);
        cv.put("date", date);

        db.insert("favorite", null, cv);
        cv.clear();
        db.close();
    }

    public void deleteFavoritesByProject(String project) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only favorites are removed; the project row stays in the project table.
        db.execSQL("Delete From favorite Where project = ?", new String[]{project});
    }

    public void deleteFavorite(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From  favorite Where id=?", new String[]{Integer.toString(id)});
    }
}
