/*
 * Tests RemoteLogger against the logs table. log writes one row, and sendLogsToServer posts the
 * stored rows to a local ApiServer: the rows are removed once they are accepted and stay when the
 * token is refused. storedRows reads the table by plain SQL, so the checks see the actual rows
 * rather than what a DAO returns.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import apistub.ApiServer;
import cm.pabam.sdk.adwa.mdm.Enrolled;
import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {

    private static String storedRows() {
        StringBuilder rows = new StringBuilder();
        // Ordering by id gives the rows in insertion order, one per line, with the columns joined
        // by |.
        try (Cursor cursor = MainApp.getDataBase().query("SELECT type, level, message, to_sync, send_status FROM logs ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append('|').append(cursor.getString(1)).append('|').append(cursor.getString(2))
                        .append('|').append(cursor.getInt(3)).append('|').append(cursor.getString(4)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void logStoresItsRow() {
        Phone.boot();
        RemoteLogger.log(Phone.app(), "WARNING", "disk almost full");
        // The row gets the package name as its type, to_sync 0 and send_status pending.
        assertEquals("cm.pabam.sdk.adwa.mdm|WARNING|disk almost full|0|pending\n", storedRows());
    }

    private static ApiServer enrolledWith(String token) throws Exception {
        // The server is set up to expect T0KEN, so enrolling with any other token makes it refuse
        // the uploads.
        ApiServer api = new ApiServer(0, "T0KEN", "acme", "tcp://127.0.0.1", 1, "dev", "secret");
        Enrolled.as("http://127.0.0.1:" + api.port(), token, 1);
        // Twelve rows are marked with to_sync 1, ahead of a single sendLogsToServer call.
        for (int i = 0; i < 12; i++) {
            MainApp.insertLogItem("APPLICATION", "INFO", "event " + i, 1, MainApp.getCurrentFormattedDate());
        }
        RemoteLogger.sendLogsToServer(Phone.app());
        return api;
    }

    @Test
    public void pendingRowsAreUploadedThenRemoved() throws Exception {
        ApiServer api = enrolledWith("T0KEN");
        assertTrue(Phone.runUntil(() -> storedRows().isEmpty(), 20));
        // The twelve rows arrive in two uploads: the first holds event 0 and the second holds
        // event 11.
        assertEquals(2, api.logUploads.size());
        assertTrue(api.logUploads.get(0).contains("\"message\":\"event 0\""));
        assertTrue(api.logUploads.get(1).contains("\"message\":\"event 11\""));
        api.stop();
    }

    @Test
    public void rowsStayPendingWhenTheServerRefuses() throws Exception {
        ApiServer api = enrolledWith("wrong");
        assertTrue(Phone.runUntil(() -> api.refusals.get() > 0, 20));
        // Extra time after the first refusal, so that a late deletion would still show up below.
        Phone.run(0.5);
        // getLogToPublish returns 10 of the rows while all 12 stay stored, so a refusal deletes
        // nothing.
        assertEquals(10, MainApp.getDataBase().logItemDao().getLogToPublish().size());
        // split drops the trailing empty string, so 12 lines count as 12 rows.
        assertEquals(12, storedRows().split("\n").length);
        api.stop();
    }
}
