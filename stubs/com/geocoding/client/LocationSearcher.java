/*
 * STAND-IN for an online geocoding service, which can't be had here. It looks names up in the
 * small gazetteer beside it (gazetteer.csv: city, state, latitude, longitude). A "lat,lng" text,
 * when reverse lookups are on, gives the nearest gazetteer place. Results are Addresses.
 */
package com.geocoding.client;

import android.location.Address;
import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationSearcher {
    private static final Pattern COORDINATES =
            Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final Locale locale;
    private boolean reverseLookup = false;
    private List<Address> places;

    public LocationSearcher(Locale locale) {
        this.locale = locale;
    }

    /**
     * Lets a "lat,lng" text be looked up as the place nearest those coordinates.
     */
    public void setReverseLookup(boolean reverseLookup) {
        this.reverseLookup = reverseLookup;
    }

    /**
     * Places whose "City, ST" or city alone matches the text, ignoring case, at most maxResults.
     */
    public List<Address> search(String text, int maxResults) throws IOException {
        // The gazetteer is read on the first search and kept.
        if (places == null) {
            places = readGazetteer();
        }
        List<Address> found = new ArrayList<Address>();
        Matcher coordinates = COORDINATES.matcher(text);
        if (coordinates.matches()) {
            if (reverseLookup && !places.isEmpty()) {
                found.add(nearest(places, Double.parseDouble(coordinates.group(1)),
                        Double.parseDouble(coordinates.group(2))));
            }
            return found;
        }
        String wanted = text.trim();
        for (Address place : places) {
            if (found.size() < maxResults && (place.getAddressLine(0).equalsIgnoreCase(wanted)
                    || place.getLocality().equalsIgnoreCase(wanted))) {
                found.add(place);
            }
        }
        return found;
    }

    private static Address nearest(List<Address> places, double lat, double lng) {
        Address nearest = null;
        float nearestMeters = Float.MAX_VALUE;
        float[] meters = new float[1];
        for (Address place : places) {
            Location.distanceBetween(lat, lng, place.getLatitude(), place.getLongitude(), meters);
            if (meters[0] < nearestMeters) {
                nearestMeters = meters[0];
                nearest = place;
            }
        }
        return nearest;
    }

    private List<Address> readGazetteer() throws IOException {
        InputStream in = LocationSearcher.class.getResourceAsStream("gazetteer.csv");
        if (in == null) {
            throw new IOException("gazetteer.csv missing");
        }
        List<Address> places = new ArrayList<Address>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split(",");
                if (fields.length != 4 || line.startsWith("#")) {
                    continue;
                }
                Address place = new Address(locale);
                place.setLocality(fields[0]);
                place.setAdminArea(fields[1]);
                place.setCountryCode("US");
                place.setAddressLine(0, fields[0] + ", " + fields[1]);
                place.setLatitude(Double.parseDouble(fields[2]));
                place.setLongitude(Double.parseDouble(fields[3]));
                places.add(place);
            }
        } finally {
            reader.close();
        }
        return places;
    }
}
