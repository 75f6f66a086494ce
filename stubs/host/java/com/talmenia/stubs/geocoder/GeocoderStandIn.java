// Plain stand-in for the platform geocoder's backend, which Robolectric doesn't have: a Robolectric shadow
// of android.location.Geocoder that answers from a small table of places, by name and by coordinates.
package com.talmenia.stubs.geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn {
  private static final Object[][] PLACES = {
      {"Paris", "France", 48.8566, 2.3522},
      {"Lyon", "France", 45.7640, 4.8357},
      {"Marseille", "France", 43.2965, 5.3698},
      {"Montpellier", "France", 43.6108, 3.8767},
      {"Bordeaux", "France", 44.8378, -0.5792},
      {"Madrid", "Spain", 40.4168, -3.7038},
      {"Lisbon", "Portugal", 38.7223, -9.1393},
      {"Rome", "Italy", 41.9028, 12.4964},
      {"Berlin", "Germany", 52.5200, 13.4050},
      {"Amsterdam", "Netherlands", 52.3676, 4.9041},
  };

  /**
   * Always true here, while on a device isPresent is false when no geocoding backend is installed.
   */
  @Implementation
  protected static boolean isPresent() {
    return true;
  }

  @Implementation
  protected List<Address> getFromLocationName(String locationName, int maxResults) {
    List<Address> result = new ArrayList<>();
    String query = locationName.trim().toLowerCase(Locale.ROOT);
    for (Object[] place : PLACES) {
      if (result.size() < maxResults && ((String) place[0]).toLowerCase(Locale.ROOT).startsWith(query)) {
        result.add(address(place));
      }
    }
    return result;
  }

  /**
   * Unlike Geocoder, which throws for out-of-range coordinates, this takes any values and returns
   * the nearest table places however far.
   */
  @Implementation
  protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
    List<Address> result = new ArrayList<>();
    for (Object[] place : PLACES) {
      result.add(address(place));
    }
    result.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
    return result.subList(0, Math.min(maxResults, result.size()));
  }

  private static Address address(Object[] place) {
    Address address = new Address(Locale.getDefault());
    address.setLocality((String) place[0]);
    address.setCountryName((String) place[1]);
    address.setAddressLine(0, place[0] + ", " + place[1]);
    address.setLatitude((Double) place[2]);
    address.setLongitude((Double) place[3]);
    return address;
  }
}
