/*
 * Tests the IM SQLite layer under Robolectric. Every table registered with YYIMDBHandler must
 * answer a query on a new database, and an upload row inserted through FileHttpDBTable must read
 * back through YYFileHttpEntity. Opening a database marked with an older version must run the
 * upgrade that adds the combine-message table. setUp clears the cached BaseSqLiteOpenHelper
 * instance, so each test opens the helper anew and does not reuse one from an earlier test.
 */
package com.galnovex.sns.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.entity.YYFileHttpEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM database: created from nothing, rows in a table, and an upgrade step. */
@RunWith(RobolectricTestRunner.class)
public class IMDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        YYIMChat.getInstance().init(context);
        // Without this reset getInstance could return a helper opened before the upgrade test set
        // the older version on the file.
        BaseSqLiteOpenHelper.instance = null;
    }

    @Test
    public void freshDatabaseHasEveryRegisteredTable() {
        Uri[] uris = {BannedBlackListDBTable.CONTENT_URI, BannedWhiteListDBTable.CONTENT_URI,
                CalendarDBTable.CONTENT_URI, ChatExtraDBTable.CONTENT_URI, ChatGroupDBTable.CONTENT_URI,
                ChatGroupExtraDBTable.CONTENT_URI, ChatGroupMemberDBTable.CONTENT_URI,
                ChatGroupTagDBTable.CONTENT_URI, CloudFileDBTable.CONTENT_URI, CombineMessageDBTable.CONTENT_URI,
                FileDBTable.CONTENT_URI, FileHttpDBTable.CONTENT_URI, MessageAppExtraDBTable.CONTENT_URI,
                MessageDBTable.CONTENT_URI, MucMessageReadStateDBTable.CONTENT_URI,
                NetMeetingRecordDBTable.CONTENT_URI, OrgStructDBTable.CONTENT_URI, PubAccountDBTable.CONTENT_URI,
                PubAccountMenuDBTable.CONTENT_URI, PubAccountTagDBTable.CONTENT_URI,
                RecentMessageDBTable.CONTENT_URI, RosterDBTable.CONTENT_URI, RosterInviteDBTable.CONTENT_URI,
                RosterTagDBTable.CONTENT_URI, TodoCenterDBTable.CONTENT_URI, UserDBTable.CONTENT_URI,
                UserTagDBTable.CONTENT_URI};
        // A null cursor fails with the URI as its message, which names the table that is missing.
        for (Uri uri : uris) {
            Cursor cursor = YYIMDBHandler.getInstance().query(uri, null, null, null, null);
            assertNotNull(uri.toString(), cursor);
            cursor.close();
        }
    }

    @Test
    public void uploadStateGoesInAndComesBack() {
        ContentValues values = new ContentValues();
        // The keys are the table's column names: ID holds the uuid, then STATE and MD5.
        values.put("ID", "up-1");
        values.put("STATE", 2);
        values.put("MD5", "abc");
        // The row is written through a new table object and read through the handler's query, so
        // both paths must use the same table.
        new FileHttpDBTable().insert(FileHttpDBTable.CONTENT_URI, values);

        Cursor cursor = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI,
                FileHttpDBTable.ALL_COLUMNS, "ID=?", new String[]{"up-1"}, null);
        assertTrue(cursor.moveToNext());
        // YYFileHttpEntity reads its fields from the cursor's current row, so it is built before
        // the cursor is closed.
        YYFileHttpEntity entity = new YYFileHttpEntity(cursor);
        cursor.close();
        assertEquals("up-1", entity.getUuid());
        assertEquals(2, entity.getState());
        assertEquals("abc", entity.getMd5());
    }

    @Test
    public void upgradeFrom170613CreatesCombineMessageTable() {
        // A plain database with the helper's file name is stamped with the older version, so the
        // helper that opens it next runs the upgrade from that version.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("yonyouim.db"), null);
        old.setVersion(BaseSqLiteOpenHelper.DATABASE_VERSION_170613);
        old.close();

        // getWritableDatabase runs the upgrade, and sqlite_master must then list exactly one table
        // with that name.
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{BaseSqLiteOpenHelper.TABLE_NAME_COMBINE_MESSAGE});
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
