/*
 * Exercises DatabaseManager on a Robolectric application context: adding, listing, looking up ids,
 * and deleting by id or by name.
 */
package com.welranix.oneweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * JUnit makes a new test instance for each test, so each test opens its own manager, which
     * tearDown closes.
     */
    private final DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void storesEachNameOnceAndListsThemDescending() {
        db.addUserLocations(new UserLocation("Boston, MA"));
        db.addUserLocations(new UserLocation("Miami, FL"));
        db.addUserLocations(new UserLocation("Boston, MA"));
        db.addUserLocations(new UserLocation("Denver, CO"));

        // Adding Boston twice still lists it once. The order is reverse alphabetical, not
        // insertion order: Boston, Miami and Denver go in, and Miami, Denver, Boston come out.
        assertEquals(Arrays.asList("Miami, FL", "Denver, CO", "Boston, MA"), db.getAllLocationsForManager());
        assertEquals(db.getAllLocationsForManager(), db.getAllLocations());
    }

    @Test
    public void findsIdsByNameAndDeletesByIdOrName() {
        db.addUserLocations(new UserLocation("Boston, MA"));
        db.addUserLocations(new UserLocation("Miami, FL"));
        db.addUserLocations(new UserLocation("Denver, CO"));

        int miami = db.getIdFromName("Miami, FL");
        assertNotEquals(db.getIdFromName("Boston, MA"), miami);
        // An unknown name yields 999 rather than an error.
        assertEquals(999, db.getIdFromName("Nowhere"));

        db.deleteByID(miami);
        db.deleteByName("Boston, MA");
        assertEquals(Arrays.asList("Denver, CO"), db.getAllLocations());
    }
}
