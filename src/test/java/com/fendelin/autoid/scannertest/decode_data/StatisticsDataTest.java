/*
 * Checks StatisticsData: the first result is only a baseline, and later results add to the count
 * and the total scan time. The averages stay 0 when nothing has been timed.
 * ContinuousModeViewProperty stamps each result with the current time and uses the gap from the
 * previous result as its scan time.
 */
package com.fendelin.autoid.scannertest.decode_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendelin.autoid.scannertest.component.property.ContinuousModeViewProperty;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;

import org.junit.Test;

public class StatisticsDataTest {

    /**
     * Builds stored data around an empty result, with the stored time, a flag for whether the scan
     * time counts, and the scan time in ms.
     */
    private static StoredDecodeData read(long storedTime, boolean validTime, long scanTime) {
        return new StoredDecodeData(new DecodeResultProperty(), storedTime, validTime, scanTime);
    }

    @Test
    public void firstResultIsTheBaselineAndAveragesNeverDivideByZero() {
        StatisticsData data = new StatisticsData();
        assertFalse(data.isValid());
        assertEquals(0, data.getAverageTime(), 0);
        assertEquals(0, data.getAverageFps(), 0);

        // The first result makes the data valid but counts nothing. The second counts 1 with a
        // scan time of 0, and the fps stays 0 rather than dividing by a zero total.
        data.addResult(read(1000, false, 0));
        assertTrue(data.isValid());
        assertEquals(0, data.getTotalCount());
        data.addResult(read(1200, true, 0));
        assertEquals(1, data.getTotalCount());
        assertEquals(0, data.getAverageFps(), 0);
        // 0 + 250 + 750 ms over 3 counted reads gives an average of 333.3 ms and an fps of 3 *
        // 1000 / 1000 = 3.0.
        data.addResult(read(1450, true, 250));
        data.addResult(read(1700, true, 750));
        assertEquals(3, data.getTotalCount());
        assertEquals(1000, data.getTotalScanTime());
        assertEquals(1000 / 3.0, data.getAverageTime(), 1e-9);
        assertEquals(3.0, data.getAverageFps(), 1e-9);

        // A copy made with the copy constructor keeps its count of 3 after the original is reset.
        StatisticsData snapshot = new StatisticsData(data);
        data.reset();
        assertFalse(data.isValid());
        assertEquals(0, data.getTotalCount());
        assertEquals(3, snapshot.getTotalCount());
    }

    @Test
    public void propertyTimesEachResultFromThePreviousOne() throws InterruptedException {
        ContinuousModeViewProperty property = new ContinuousModeViewProperty();
        // Before any result, the recent data has no valid scan time and a stored time of 0.
        assertFalse(property.getRecentData().hasValidScanTime);
        assertEquals(0, property.getRecentData().storedTimeMS);

        property.addResult(new DecodeResultProperty());
        StoredDecodeData first = property.getRecentData();
        assertFalse(first.hasValidScanTime);
        // The statistics object returned here is not changed by later results: it still counts 0
        // after the second add.
        StatisticsData baseline = property.getStatisticsData();
        assertTrue(baseline.isValid());
        assertEquals(0, baseline.getTotalCount());

        // The 20 ms sleep makes the second scan time, the gap between the two stored times, at
        // least 20 ms.
        Thread.sleep(20);
        property.addResult(new DecodeResultProperty());
        StoredDecodeData second = property.getRecentData();
        assertTrue(second.hasValidScanTime);
        assertTrue(second.scanTimeMs >= 20);
        assertEquals(second.storedTimeMS - first.storedTimeMS, second.scanTimeMs);
        assertEquals(1, property.getStatisticsData().getTotalCount());
        assertEquals(second.scanTimeMs, property.getStatisticsData().getTotalScanTime());
        assertEquals(0, baseline.getTotalCount());

        // reset clears both the statistics and the recent data.
        property.reset();
        assertFalse(property.getStatisticsData().isValid());
        assertFalse(property.getRecentData().hasValidScanTime);
    }
}
