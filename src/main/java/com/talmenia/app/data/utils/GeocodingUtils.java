package com.talmenia.app.data.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

public class GeocodingUtils {

    /**
     * Any Geocoder error becomes an empty list, so callers cannot tell a failure from "no
     * results". The call blocks on the subscribing thread.
     */
    public static Single<List<Address>> reverseGeocode(Context context, double latitude, double longitude, int maxResults) {
        //fetch addresses for the gps coordinates
        return Single.<List<Address>>create(emitter -> emitter.onSuccess(new Geocoder(context).getFromLocation(latitude, longitude, maxResults)))
                .onErrorResumeNext(throwable -> Single.just(Collections.emptyList()));
    }

    /**
     * Fetch the address from the location query
     *
     * @return The result of our call to the api
     */
    public static Single<List<Address>> geocode(Context context, String queryLocation, int maxResults) {
        // Same fallback as reverseGeocode: errors yield an empty list, and no scheduler is applied here.
        return Single.<List<Address>>create(emitter -> emitter.onSuccess(new Geocoder(context).getFromLocationName(queryLocation, maxResults)))
                .onErrorResumeNext(throwable -> Single.just(Collections.emptyList()));
    }
}
