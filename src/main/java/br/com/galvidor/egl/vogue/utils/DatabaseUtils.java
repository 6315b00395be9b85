/*
 * Stores entity versions as JSON rows keyed by href and version, and a focus name per parent and
 * element, in one SQLite database reached through a helper. Writes replace the row with the same
 * key, reads return one string or null, and getOtherVersionDynamicContent turns stored rows back
 * into entities through the factory. The schema is at version 1; an upgrade drops both tables and
 * recreates them, losing what was stored.
 */
package br.com.galvidor.egl.vogue.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The app's SQLite store: one row per entity version (its JSON state) and the stored focus of
 * each collection element's scroll position.
 */
@Singleton
public class DatabaseUtils {
    /**
     * The composite key lets one href hold many versions; writing the same href and version twice
     * keeps a single row.
     */
    private static final String CREATE_ENTITY = "CREATE TABLE entity (href TEXT NOT NULL, version INTEGER NOT NULL, "
            + "json TEXT NOT NULL, PRIMARY KEY (href, version))";
    private static final String CREATE_SCROLL = "CREATE TABLE scroll_position (parent TEXT NOT NULL, element TEXT NOT NULL, "
            + "focus TEXT, PRIMARY KEY (parent, element))";

    private final SQLiteOpenHelper _helper;
    /** A provider, as the entity factory itself uses this store. */
    private final Provider<EntityFactory> _entityFactory;

    @Inject
    public DatabaseUtils(Context context, Provider<EntityFactory> entityFactory) {
        _entityFactory = entityFactory;
        // The database file is opened, and onCreate run for a new file, only on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        _helper = new SQLiteOpenHelper(context, "entities.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_ENTITY);
                db.execSQL(CREATE_SCROLL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS entity");
                db.execSQL("DROP TABLE IF EXISTS scroll_position");
                onCreate(db);
            }
        };
    }

    public void writeEntity(String href, int version, String json) {
        ContentValues values = new ContentValues();
        values.put("href", href);
        values.put("version", version);
        values.put("json", json);
        // CONFLICT_REPLACE deletes the existing row of that href and version before inserting, so
        // rewriting a version overwrites its JSON.
        _helper.getWritableDatabase().insertWithOnConflict("entity", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored JSON of the entity version, the newest one when version < 0, or null.
     */
    public String readEntity(String href, int version) {
        // For example readEntity(h, -1) matches every version of h and, sorted version DESC with
        // limit 1, returns the highest; readEntity(h, 3) returns version 3 or null.
        String where = version < 0 ? "href = ?" : "href = ? AND version = ?";
        String[] args = version < 0 ? new String[] { href } : new String[] { href, String.valueOf(version) };
        try (Cursor cursor = _helper.getReadableDatabase().query("entity", new String[] { "json" }, where, args,
                null, null, "version DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The stored versions of the content other than its own, newest first.
     */
    public List<DynamicContent> getOtherVersionDynamicContent(DynamicContent dynamicContent) throws JSONException {
        List<DynamicContent> result = new ArrayList<>();
        // The content's own version is left out by the != condition; a row whose JSON fails to
        // parse throws JSONException and no list is returned.
        try (Cursor cursor = _helper.getReadableDatabase().query("entity", new String[] { "json" }, "href = ? AND version != ?",
                new String[] { dynamicContent.getHref(), String.valueOf(dynamicContent.getVersion()) }, null, null, "version DESC")) {
            while (cursor.moveToNext()) {
                Entity<?> entity = _entityFactory.get().createEntity(new JSONObject(cursor.getString(0)));
                // Rows the factory turns into another entity type are skipped without notice.
                if (entity instanceof DynamicContent) {
                    result.add((DynamicContent) entity);
                }
            }
        }
        return result;
    }

    /**
     * Stores the focused entity name of an element's scroll position (null clears it).
     */
    public void writeScrollPosition(String parentHref, String elementHref, String focusEntityName) {
        ContentValues values = new ContentValues();
        values.put("parent", parentHref);
        values.put("element", elementHref);
        // A null String is stored as SQL NULL, and the row is kept and replaced like any other.
        values.put("focus", focusEntityName);
        _helper.getWritableDatabase().insertWithOnConflict("scroll_position", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null both when no row exists for the pair and when its focus was stored as null.
     */
    public String readScrollPosition(String parentHref, String elementHref) {
        try (Cursor cursor = _helper.getReadableDatabase().query("scroll_position", new String[] { "focus" },
                "parent = ? AND element = ?", new String[] { parentHref, elementHref }, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
