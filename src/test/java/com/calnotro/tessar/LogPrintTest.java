/*
 * Checks that the global Tessar.enableLog switch silences LogPrint.Debug_Print, and that a long
 * message reaches the Android log, as Robolectric's ShadowLog records it, in 3072-character lines
 * that join back into the whole text.
 */
package com.calnotro.tessar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnotro.tessar.log.LogPrint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogPrintTest {

    @Test
    public void enableLogFalseStopsDebugLines() {
        Tessar.enableLog(false);
        try {
            LogPrint.Debug_Print("LogPrintTest", "hidden");
            assertTrue(ShadowLog.getLogsForTag("LogPrintTest").isEmpty());
        } finally {
            // The switch is global, so it is turned back on even if the assertion fails; otherwise
            // later tests in the same run would lose their log lines.
            Tessar.enableLog(true);
        }
    }

    @Test
    public void longLinesPrintInThreeKilobytePieces() {
        StringBuilder message = new StringBuilder();
        // 7000 characters cycling a to z split as 3072 + 3072 + 856, so three lines are expected,
        // and a dropped or reordered piece would change the joined text.
        for (int i = 0; i < 7000; i++) {
            message.append((char) ('a' + i % 26));
        }
        LogPrint.Debug_Print("LogPrintTest", message.toString());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("LogPrintTest");
        assertEquals(3, lines.size());
        assertEquals(3072, lines.get(0).msg.length());
        assertEquals(3072, lines.get(1).msg.length());
        assertEquals(message.toString(), lines.get(0).msg + lines.get(1).msg + lines.get(2).msg);
    }
}
