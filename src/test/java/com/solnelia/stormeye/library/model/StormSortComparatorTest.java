/*
 * Sorts three storms seen from the origin with each SortType and reads back the order of their
 * names. It also checks the distance tie-break and how SortType names are read back from strings.
 */
package com.solnelia.stormeye.library.model;

import static org.junit.Assert.assertEquals;

import com.solnelia.reuse.b.Place;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StormSortComparatorTest {

    private static Storm storm(String id, double lat, double lng, double speed, double bearing,
                               long severe, int hail) {
        Storm storm = new Storm(id, lat, lng, speed, bearing);
        storm.setSevereHailProbability(severe);
        storm.setHailProbability(hail);
        return storm;
    }

    private static String order(SortType type) {
        // From the origin, A is 0.5 degrees north and moving north away, B is 1 degree north and
        // moving south at 10, and C is 1.5 degrees east and moving west at 60. That gives ETA
        // order C, B, A, speed order C, A, B, and hail order by severe probability B(50), C(40),
        // A(0).
        List<Storm> storms = Arrays.asList(
                storm("A", 0.5, 0.0, 20, 0, 0, 20),
                storm("B", 1.0, 0.0, 10, 180, 50, 90),
                storm("C", 0.0, 1.5, 60, 270, 40, 90));
        storms.sort(new StormSortComparator(new Place(0.0, 0.0), type));
        return storms.stream().map(Storm::getName).collect(Collectors.joining());
    }

    @Test
    public void eachSortTypeHasItsOwnOrder() {
        assertEquals("CBA", order(SortType.ETA));
        assertEquals("ABC", order(SortType.DISTANCE));
        assertEquals("CAB", order(SortType.SPEED));
        assertEquals("BCA", order(SortType.HAIL));
    }

    @Test
    public void tiesGoToTheNearerStorm() {
        // Equal hail values leave the decision to distance, so the nearer storm sorts first even
        // though it is listed second.
        List<Storm> storms = Arrays.asList(storm("far", 2.0, 0.0, 10, 0, 0, 50),
                storm("near", 1.0, 0.0, 10, 0, 0, 50));
        storms.sort(new StormSortComparator(new Place(0.0, 0.0), SortType.HAIL));
        assertEquals("near", storms.get(0).getName());
    }

    @Test
    public void savedNamesReadBackAndOthersFallBackToEta() {
        assertEquals(SortType.SPEED, SortType.fromString(SortType.SPEED.toString()));
        // An unrecognised name and null both fall back to ETA.
        assertEquals(SortType.ETA, SortType.fromString("Bearing"));
        assertEquals(SortType.ETA, SortType.fromString(null));
    }
}
