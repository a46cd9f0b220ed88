/*
 * Checks the rules the table content providers share, through the content resolver. Each provider
 * answers an all-rows query. The photo provider numbers rows from 1 and serves, updates and
 * deletes a single row through its id URI. It rejects an insert on an id URI, an unknown path and
 * an unknown column with IllegalArgumentException. The second test shows that a selection on an id
 * URI cannot reach rows other than that id.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.aldevan.asset.AssetContentProvider;
import com.aldevan.location.LocationContentProvider;
import com.aldevan.market.MarketContentProvider;
import com.aldevan.market.item.MarketItemContentProvider;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionContentProvider;
import com.aldevan.mission.photo.PhotoContentProvider;
import com.aldevan.user.UserContentProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContentProviderRulesTest extends GameTest {

    @Test
    public void providersServeAllRowsOneIdAndRefuseUnknownUris() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri uri : new Uri[] {UserContentProvider.CONTENT_URI, AssetContentProvider.CONTENT_URI, LocationContentProvider.CONTENT_URI,
                MarketContentProvider.CONTENT_URI, MarketItemContentProvider.CONTENT_URI, PhotoContentProvider.CONTENT_URI}) {
            // A null cursor fails the assertion with the URI as its message.
            assertNotNull(uri.toString(), resolver.query(uri, null, null, null, null));
        }

        Uri first = resolver.insert(PhotoContentProvider.CONTENT_URI, photo("/a.jpg"));
        resolver.insert(PhotoContentProvider.CONTENT_URI, photo("/b.jpg"));
        // Each test starts with empty databases, so the first insert gets id 1. CONTENT_URI
        // already ends with a slash, so the id follows it directly.
        assertEquals(PhotoContentProvider.CONTENT_URI + "1", first.toString());
        assertEquals(2, count(resolver.query(PhotoContentProvider.CONTENT_URI, null, null, null, null)));

        Uri one = Uri.parse(PhotoContentProvider.CONTENT_URI + "2");
        Cursor row = resolver.query(one, PhotoContentProvider.getAvailableProjection(), null, null, null);
        row.moveToFirst();
        assertEquals("/b.jpg", row.getString(row.getColumnIndex("filename")));

        ContentValues uploaded = new ContentValues();
        uploaded.put("is_uploaded", 1);
        // With no selection the update changes the one row behind the id URI.
        assertEquals(1, resolver.update(one, uploaded, null, null));
        // The extra selection is combined with the id, and row 2 has task 11, so nothing matches
        // and the count is 0.
        assertEquals(0, resolver.update(one, uploaded, "task_id=?", new String[] {"9"}));
        assertEquals(1, resolver.delete(one, null, null));
        // Only the row inserted first is left.
        assertEquals(1, count(resolver.query(PhotoContentProvider.CONTENT_URI, null, null, null, null)));

        try {
            resolver.insert(one, photo("/c.jpg"));
            fail("insert takes only the all-rows URI");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.query(Uri.parse("content://com.aldevan.mission.photo/albums/"), null, null, null, null);
            fail("unknown path");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The column is not in the photo provider's available projection, so the query is
            // refused.
            resolver.query(PhotoContentProvider.CONTENT_URI, new String[] {"secret"}, null, null, null);
            fail("unknown column");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aSelectionOnAnIdUriStaysWithinThatRow() {
        for (int id = 1; id <= 2; id++) {
            Mission mission = new Mission();
            mission.setId(id);
            mission.setName("m" + id);
            mission.setDescription("d");
            mission.setPosition("(48.14,17.12)");
            mission.setStatus(Mission.STATUS_LISTED);
            mission.persist();
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Appending 1 to CONTENT_URI_SOURCE gives the URI of mission 1 alone.
        Uri first = Uri.parse(MissionContentProvider.CONTENT_URI_SOURCE + 1);
        ContentValues solved = new ContentValues();
        solved.put("status", Mission.STATUS_SOLVED);
        // The update and the delete each count one row, because each is confined to mission 1
        // whatever its selection says.
        assertEquals(1, resolver.update(first, solved, "status=? or status=?", new String[] {"1", "4"}));
        assertEquals(1, resolver.delete(first, "status=? or status=?", new String[] {"3", "4"}));
        Cursor left = resolver.query(MissionContentProvider.CONTENT_URI, null, null, null, null);
        left.moveToFirst();
        assertEquals(1, left.getCount());
        // The remaining row is mission 2, still listed, which shows neither call touched it.
        assertEquals(Mission.STATUS_LISTED, left.getInt(left.getColumnIndex("status")));
    }

    private static ContentValues photo(String path) {
        ContentValues values = new ContentValues();
        values.put("filename", path);
        values.put("task_id", 11);
        values.put("latitude", 48.14);
        values.put("longitude", 17.12);
        return values;
    }

    private static int count(Cursor cursor) {
        return cursor.getCount();
    }
}
