/*
 * Runs DBController on a real SQLite file under Robolectric; each test inserts through
 * insertInbox, reads Inbox_Tbl back with rows and, when a OneStopService listens on port 80,
 * checks which ids it still holds.
 */
package com.plugin.gcm;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Set;

import onestop.OneStopService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Joins the columns with | and ends each row with a newline; integer columns come back as
     * their decimal text, so a stored row reads like 1|Exam|Room 4|...|0|42|1.
     */
    static String rows(DBController db) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM Inbox_Tbl", null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
        c.close();
        return s.toString();
    }

    SQLiteDatabase oldDatabase(int version, String table) {
        // The tests expect DBController to open this same file and find the table and version set
        // here.
        SQLiteDatabase db = app.openOrCreateDatabase("0000000000000001.db", 0, null);
        db.execSQL(table);
        db.setVersion(version);
        return db;
    }

    @Test
    public void storesNotificationsAndDeletesThemOnTheServer() throws Exception {
        // The sixth insertInbox argument is deleted on the server after its row is stored, so of
        // 42, 43 and 44 only 44 should remain after two inserts.
        OneStopService server = new OneStopService(80, 42, 43, 44);
        try {
            DBController db = new DBController(app);
            assertFalse(db.isDbExists);
            db.insertInbox(app, "Exam", "Room 4", "2026-12-01 09:00", 0, 42, 1);
            db.insertInbox(app, "Fees", "Due Friday", "2026-12-02 10:30", 1, 43, 2);
            assertEquals("1|Exam|Room 4|2026-12-01 09:00|0|42|1\n2|Fees|Due Friday|2026-12-02 10:30|1|43|2\n", rows(db));
            assertEquals(Set.of(44), server.ids);
            assertTrue(new DBController(app).isDbExists);
        } finally {
            server.stop();
        }
    }

    @Test
    public void keepsTheNotificationWhenTheServerIsDown() {
        // With nothing listening on port 80 the delete call fails, yet the row must still be
        // stored.
        DBController db = new DBController(app);
        db.insertInbox(app, "Exam", "Room 4", "2026-12-01 09:00", 0, 42, 1);
        assertEquals("1|Exam|Room 4|2026-12-01 09:00|0|42|1\n", rows(db));
    }

    @Test
    public void leavesTheServerCopyWhenTheInsertFails() throws Exception {
        // This version 2 table lacks the seventh column, so the insert fails and 42 must stay on
        // the server.
        oldDatabase(2, "CREATE TABLE Inbox_Tbl ( Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Message TEXT,ReceivedDate DATETIME,IsRead INTEGER,PtmcId INTEGER)").close();
        OneStopService server = new OneStopService(80, 42);
        try {
            DBController db = new DBController(app);
            db.insertInbox(app, "Exam", "Room 4", "2026-12-01 09:00", 0, 42, 1);
            assertEquals("", rows(db));
            assertEquals(Set.of(42), server.ids);
        } finally {
            server.stop();
        }
    }

    @Test
    public void upgradeRecreatesTheInbox() {
        // One old row is planted; the empty dump afterwards shows that the upgrade recreates the
        // table without it.
        SQLiteDatabase old = oldDatabase(1, "CREATE TABLE Inbox_Tbl ( Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT)");
        old.execSQL("INSERT INTO Inbox_Tbl (Title) VALUES ('Exam')");
        old.close();
        assertEquals("", rows(new DBController(app)));
    }
}
