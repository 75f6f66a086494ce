// Small working replacement for the weather web API the app calls (current weather and UV index), which
// can't be reached here. It serves on 127.0.0.1 and answers each request from its own coordinates by a
// simple rule; a request without the API key is refused as the real API does.
package com.talmenia.stubs.weather;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class WeatherStandIn extends Dispatcher {
  /** The system property that ApplicationModule reads for the weather base URL. */
  public static final String URL_PROPERTY = "talmenia.weather.url";

  private final MockWebServer server = new MockWebServer();

  /** Starts serving on 127.0.0.1 and points the app at it. */
  public static WeatherStandIn start() throws IOException {
    WeatherStandIn standIn = new WeatherStandIn();
    standIn.server.setDispatcher(standIn);
    standIn.server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    System.setProperty(URL_PROPERTY, standIn.server.url("/data/2.5/").toString());
    return standIn;
  }

  public int requestCount() {
    return server.getRequestCount();
  }

  public void stop() throws IOException {
    System.clearProperty(URL_PROPERTY);
    server.shutdown();
  }

  /** Temperature in °C: warm at the equator, colder towards the poles. */
  public static double temperature(double lat) {
    return Math.round((28 - Math.abs(lat) * 0.4) * 10) / 10.0;
  }

  /** Wind in m/s, from the longitude. */
  public static double windSpeed(double lon) {
    return 2 + Math.abs(lon) % 8;
  }

  public static double uvIndex(double lat) {
    return Math.max(0, 11 - Math.abs(lat) / 8);
  }

  /** Clear sky near the tropics, clouds at mid latitudes, snow near the poles. */
  public static String icon(double lat) {
    double abs = Math.abs(lat);
    return abs < 30 ? "01d" : abs < 45 ? "02d" : abs < 60 ? "04d" : "13d";
  }

  @Override
  public MockResponse dispatch(RecordedRequest request) {
    HttpUrl url = request.getRequestUrl();
    if (url.queryParameter("appid") == null || url.queryParameter("appid").isEmpty()) {
      return json(401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
    }
    double lat;
    double lon;
    try {
      lat = Double.parseDouble(url.queryParameter("lat"));
      lon = Double.parseDouble(url.queryParameter("lon"));
    } catch (RuntimeException e) {
      return json(400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
    }
    String path = url.encodedPath();
    if (path.endsWith("/weather")) {
      double temp = temperature(lat);
      return json(200, String.format(Locale.US,
          "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"id\":800,\"main\":\"Sky\",\"description\":\"sky\",\"icon\":\"%s\"}],"
              + "\"base\":\"stations\",\"main\":{\"temp\":%s,\"feels_like\":%s,\"temp_min\":%s,\"temp_max\":%s,\"pressure\":1013,"
              + "\"humidity\":60,\"sea_level\":1013,\"grnd_level\":1000},\"visibility\":10000,"
              + "\"wind\":{\"speed\":%s,\"deg\":180,\"gust\":%s},\"dt\":%d,\"timezone\":0,\"id\":1,\"name\":\"%s,%s\",\"cod\":200}",
          lon, lat, icon(lat), temp, temp, temp - 2, temp + 2, windSpeed(lon), windSpeed(lon) + 3,
          System.currentTimeMillis() / 1000, lat, lon));
    }
    if (path.endsWith("/uvi")) {
      long now = System.currentTimeMillis() / 1000;
      return json(200, String.format(Locale.US,
          "{\"lat\":%s,\"lon\":%s,\"date_iso\":\"now\",\"date\":%d,\"value\":%s}", lat, lon, now, uvIndex(lat)));
    }
    return json(404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
  }

  private static MockResponse json(int code, String body) {
    return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
  }
}
