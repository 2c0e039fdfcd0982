/*
 * Checks TblTaxiHandlerReport against Robolectric's SQLite. After open(), three trips one hour
 * apart are inserted. They are read back in insertion order with every field intact, then summed
 * over time ranges. The same rows then drive the lookup of the latest unsent row and a lookup by
 * an id that has no row. The trip helper fills every column, setting MesageID to 1000 plus the
 * index so each stored field is distinct.
 */
package com.jaldedex.whereismycar.TaxiMetrTblReport;

import static org.junit.Assert.assertEquals;

import com.jaldedex.whereismycar.WifiClass.TaximeterDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TblTaxiHandlerReportTest {
    /**
     * Fixed epoch-millisecond base; the trips start at it and at one and two hours after it.
     */
    private static final long DAY = 1710900000000L;

    private static TaximeterDataType trip(int index, long start, long dis, long time, long price, String phone) {
        TaximeterDataType t = new TaximeterDataType();
        t.PasengerTaxmetterNumberIndex = index;
        t.MesageID = 1000 + index;
        t.StartTimeDate = start;
        t.TotalDis = dis;
        t.TotalTime = time;
        t.TotalPrice = price;
        t.PaymentType = 1;
        t.Description = "سفر " + index;
        t.PasengerPhoneNumber = phone;
        return t;
    }

    @Test
    public void tripsAreStoredReadBackAndSummedOverAHalfOpenRange() {
        TblTaxiHandlerReport report = new TblTaxiHandlerReport(RuntimeEnvironment.getApplication());
        report.open();
        report.insertToTblTaxiReport(trip(1, DAY, 1200, 600, 50000, "09121111111"));
        report.insertToTblTaxiReport(trip(2, DAY + 3600000, 3400, 900, 80000, "09122222222"));
        report.insertToTblTaxiReport(trip(3, DAY + 7200000, 500, 300, 20000, "09123333333"));

        List<TaximeterDataType> all = report.getAllData();
        assertEquals(3, all.size());
        TaximeterDataType second = all.get(1);
        assertEquals(2, second.PasengerTaxmetterNumberIndex);
        assertEquals(1002, second.MesageID);
        assertEquals(3400, second.TotalDis);
        assertEquals(900, second.TotalTime);
        assertEquals(80000, second.TotalPrice);
        assertEquals(DAY + 3600000, second.StartTimeDate);
        assertEquals(1, second.PaymentType);
        assertEquals("سفر 2", second.Description);
        assertEquals("09122222222", second.PasengerPhoneNumber);

        // the end of the range is left out, so the third trip is not counted
        TaximeterDataType sum = report.taximetterSummary(DAY, DAY + 7200000);
        // Only trips 1 and 2 fall in the range: 1200 + 3400 = 4600, 600 + 900 = 1500, and 50000 +
        // 80000 = 130000.
        assertEquals(4600, sum.TotalDis);
        assertEquals(1500, sum.TotalTime);
        assertEquals(130000, sum.TotalPrice);
        // A range ending at DAY leaves out the first trip, which starts exactly at DAY, so the sum
        // is 0.
        assertEquals(0, report.taximetterSummary(DAY - 7200000, DAY).TotalPrice);

        // With the third trip marked as sent, the lookup returns the second trip's row, not the
        // first, although both are still unsent.
        report.updateColumnServerSendStatus(all.get(2).AndroidDeviceDatabaseIndex, (byte) 1);
        assertEquals(all.get(1).AndroidDeviceDatabaseIndex, report.GetIsNotSendToServerID());
        // An id with no row yields a record whose index is 0 rather than null.
        assertEquals(0, report.GetTaximeterDataByID(99).AndroidDeviceDatabaseIndex);
    }
}
