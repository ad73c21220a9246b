// Stand-in for Open-Meteo's forecast endpoint (https://api.open-meteo.com/v1/forecast) that util/Weather.kt
// calls. The answer is computed from the latitude, longitude and date asked, with a plain climate model: the
// yearly mean falls with latitude, the seasons swing wider farther from the equator (opposite in the south), the
// day warms towards mid-afternoon local solar time, and the weather code is drawn from the place and day (snow only
// below freezing-ish days). It answers the variables asked in current= and daily= for forecast_days days
// (temperature_2m, weather_code; temperature_2m_max, temperature_2m_min, weather_code), like Open-Meteo's JSON.
// By hand (root, port 443): java -cp app/target/test-classes WeatherServer
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer {
    private WeatherServer() {}

    public static HttpServer start() throws Exception {
        return StandIn.start("api.open-meteo.com", Map.of("/v1/forecast", WeatherServer::handle));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("api.open-meteo.com stand-in running");
    }

    /** The place's clock offset for timezone=auto: its longitude in whole hours. */
    public static ZoneOffset offset(double lon) {
        return ZoneOffset.ofHours((int) Math.round(lon / 15));
    }

    /** Mean temperature of [day] at [lat]. */
    public static double dayMean(double lat, LocalDate day) {
        double yearly = 28 - 0.42 * Math.abs(lat);
        double swing = 0.36 * Math.abs(lat);
        // Warmest around 20 July in the north, 20 January in the south.
        double phase = 2 * Math.PI * (day.getDayOfYear() - 201) / 365.25;
        return yearly + Math.signum(lat) * swing * Math.cos(phase);
    }

    public static double dayMax(double lat, LocalDate day) {
        return round1(dayMean(lat, day) + 4.5);
    }

    public static double dayMin(double lat, LocalDate day) {
        return round1(dayMean(lat, day) - 4.5);
    }

    /** Temperature at local time [t]: warmest at 15:00, coldest at 03:00. */
    public static double temperature(double lat, LocalDateTime t) {
        double hour = t.getHour() + t.getMinute() / 60.0;
        return round1(dayMean(lat, t.toLocalDate()) + 4.5 * Math.cos(2 * Math.PI * (hour - 15) / 24));
    }

    /** WMO weather code of the place and day. */
    public static int weatherCode(double lat, double lon, LocalDate day) {
        long h = Math.round(lat * 100) * 31 + Math.round(lon * 100) * 17 + day.toEpochDay() * 7919;
        int[] codes = {0, 1, 2, 3, 0, 2, 45, 61, 63, 80, 95, 3};
        int code = codes[(int) Math.floorMod(h, codes.length)];
        if (dayMean(lat, day) < 2 && (code == 61 || code == 63 || code == 80)) code = code == 80 ? 85 : code + 10;
        return code;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StandIn.query(ex);
        double lat, lon;
        int days;
        try {
            lat = Double.parseDouble(q.get("latitude"));
            lon = Double.parseDouble(q.get("longitude"));
            days = Integer.parseInt(q.getOrDefault("forecast_days", "7"));
        } catch (RuntimeException e) {
            error(ex, "Parameter latitude, longitude and forecast_days must be numbers");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || days < 1 || days > 16) {
            error(ex, "Latitude, longitude or forecast_days out of range");
            return;
        }
        ZoneOffset zone = "auto".equals(q.get("timezone")) ? offset(lon) : ZoneOffset.UTC;
        LocalDateTime now = LocalDateTime.ofInstant(Instant.now(), zone);
        // Open-Meteo's current values are for the last 15-minute step.
        now = now.withMinute(now.getMinute() / 15 * 15).withSecond(0).withNano(0);
        LocalDate today = now.toLocalDate();
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT,
            "{\"latitude\":%.2f,\"longitude\":%.2f,\"utc_offset_seconds\":%d,\"timezone\":\"GMT\",\"elevation\":0.0",
            lat, lon, zone.getTotalSeconds()));
        if (q.containsKey("current")) {
            List<String> fields = new ArrayList<>();
            for (String v : q.get("current").split(",")) {
                switch (v) {
                    case "temperature_2m" -> fields.add("\"temperature_2m\":" + temperature(lat, now));
                    case "weather_code" -> fields.add("\"weather_code\":" + weatherCode(lat, lon, today));
                    default -> { error(ex, "Cannot initialize WeatherVariable from invalid String value " + v); return; }
                }
            }
            out.append(",\"current\":{\"time\":\"").append(now).append("\",\"interval\":900");
            for (String f : fields) out.append(',').append(f);
            out.append('}');
        }
        if (q.containsKey("daily")) {
            StringBuilder time = new StringBuilder();
            List<String> fields = new ArrayList<>();
            for (String v : q.get("daily").split(",")) {
                StringBuilder arr = new StringBuilder();
                for (int i = 0; i < days; i++) {
                    LocalDate d = today.plusDays(i);
                    if (i > 0) arr.append(',');
                    switch (v) {
                        case "temperature_2m_max" -> arr.append(dayMax(lat, d));
                        case "temperature_2m_min" -> arr.append(dayMin(lat, d));
                        case "weather_code" -> arr.append(weatherCode(lat, lon, d));
                        default -> { error(ex, "Cannot initialize WeatherVariable from invalid String value " + v); return; }
                    }
                }
                fields.add("\"" + v + "\":[" + arr + "]");
            }
            for (int i = 0; i < days; i++) time.append(i > 0 ? "," : "").append('"').append(today.plusDays(i)).append('"');
            out.append(",\"daily\":{\"time\":[").append(time).append(']');
            for (String f : fields) out.append(',').append(f);
            out.append('}');
        }
        StandIn.json(ex, out.append('}').toString());
    }

    private static void error(HttpExchange ex, String reason) throws IOException {
        StandIn.send(ex, 400, "application/json",
            ("{\"error\":true,\"reason\":\"" + reason + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
