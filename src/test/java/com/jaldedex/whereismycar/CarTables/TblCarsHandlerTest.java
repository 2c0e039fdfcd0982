/*
 * Saves cars built from MarkerInfo into the SQLite car table under Robolectric's application
 * context, then reads them back one at a time by CarID string and as a whole list. A second insert
 * with an existing CarID is refused and the first row is kept, and clearTable empties the table so
 * that CarID can be inserted again.
 */
package com.jaldedex.whereismycar.CarTables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TblCarsHandlerTest {

    /**
     * Fills each field the lookup below is checked to return. Lon and Angle are the same for every
     * car.
     */
    private static GlobalVariables.MarkerInfo car(long id, String name, double lat, String phone, String type) {
        GlobalVariables.MarkerInfo m = new GlobalVariables.MarkerInfo();
        m.ID = id;
        m.Name = name;
        m.Lat = lat;
        m.Lon = 51.4;
        m.Angle = 90;
        m.Status = "1";
        m.Description = "ماشین " + id;
        m.gpsPhoneNumber = phone;
        m.GPSPINCode = "1234";
        m.GPSType = type;
        return m;
    }

    @Test
    public void carsStoredFromMarkersAreFoundByIdAndListed() {
        TblCarsHandler cars = new TblCarsHandler(RuntimeEnvironment.getApplication());
        cars.insertToTblCars(car(101, "پژو", 35.7, "09120000001", "RIMO"));
        cars.insertToTblCars(car(102, "پراید", 35.8, "09120000002", "CAS"));
        // the same CarID again is refused and the first row stays
        cars.insertToTblCars(car(101, "تکراری", 36.0, "09120000003", "CAS"));

        // The lookup takes the CarID as a string and returns a MarkerInfo.
        GlobalVariables.MarkerInfo m = cars.getCarsMarkerFromDataBase("102");
        assertEquals(102, m.ID);
        assertEquals("پراید", m.Name);
        assertEquals(35.8, m.Lat, 1e-5);
        assertEquals(90, m.Angle, 1e-5);
        assertEquals("1", m.Status);
        assertEquals("ماشین 102", m.Description);
        assertEquals("09120000002", m.gpsPhoneNumber);
        assertEquals("1234", m.GPSPINCode);
        assertEquals("CAS", m.GPSType);
        assertEquals("پژو", cars.getCarsMarkerFromDataBase("101").Name);
        // An unknown CarID gives an object whose Name is null, not a null reference.
        assertNull(cars.getCarsMarkerFromDataBase("999").Name);
        // Two rows, because the duplicate 101 was not added.
        assertEquals(2, cars.getAllCarsMarker().size());

        cars.clearTable();
        // Once the table is cleared, the CarID refused earlier is accepted.
        cars.insertToTblCars(car(101, "تکراری", 36.0, "09120000003", "CAS"));
        assertEquals("تکراری", cars.getCarsMarkerFromDataBase("101").Name);
        assertEquals(1, cars.getAllCarsMarker().size());
    }
}
