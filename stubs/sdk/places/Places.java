package places;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in world for the map search stand-ins (AMap services com.amap.api.services, Baidu search
 * com.baidu.mapapi.search) and the backend stand-in's place endpoints: the places they hold, read
 * from the data file places.json beside this class (GCJ-02 coordinates), searched by name, city,
 * type and distance; and the conversions between WGS-84 (the device), GCJ-02 (AMap) and BD-09
 * (Baidu) that the vendors' services apply.
 */
public final class Places {

    static final String FILE = "stubs/sdk/places/places.json";

    private static List<Place> all;

    private Places() {
    }

    /** One place: where it is (GCJ-02) and how its vendor's services name it. */
    public static final class Place {
        public String id;
        public String name;
        public String address;
        public String type;
        public String province;
        public String city;
        public String district;
        public String adcode;
        public String citycode;
        public double lat;
        public double lng;
    }

    /** Every place held. */
    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<Place>();
            for (JsonElement e : read().getAsJsonArray("places")) {
                JsonObject o = e.getAsJsonObject();
                Place p = new Place();
                p.id = o.get("id").getAsString();
                p.name = o.get("name").getAsString();
                p.address = o.get("address").getAsString();
                p.type = o.get("type").getAsString();
                p.province = o.get("province").getAsString();
                p.city = o.get("city").getAsString();
                p.district = o.get("district").getAsString();
                p.adcode = o.get("adcode").getAsString();
                p.citycode = o.get("citycode").getAsString();
                p.lat = o.get("lat").getAsDouble();
                p.lng = o.get("lng").getAsDouble();
                list.add(p);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /**
     * The places whose name or address holds the keyword (any, when empty), whose type holds the
     * type (any, when empty), in the city (a name with or without 市, a city code or an adcode; any,
     * when empty) and, when a centre is given, within radius metres of it (radius 0: any distance),
     * nearest first; without a centre, those whose name holds the keyword come first.
     */
    public static List<Place> search(String keyword, String type, String city, final double[] center, int radius) {
        final String key = keyword == null ? "" : keyword.trim();
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            if (!key.isEmpty() && !p.name.contains(key) && !p.address.contains(key)) {
                continue;
            }
            if (type != null && !type.trim().isEmpty() && !p.type.contains(type.trim())) {
                continue;
            }
            if (!inCity(p, city)) {
                continue;
            }
            if (center != null && radius > 0 && distance(center[0], center[1], p.lat, p.lng) > radius) {
                continue;
            }
            found.add(p);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                if (center != null) {
                    return Double.compare(distance(center[0], center[1], a.lat, a.lng),
                            distance(center[0], center[1], b.lat, b.lng));
                }
                return (b.name.contains(key) ? 1 : 0) - (a.name.contains(key) ? 1 : 0);
            }
        });
        return found;
    }

    /** The place nearest a point (GCJ-02), or null when none is held. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }

    /** Whether the place lies in the city named (empty or null: any city). */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        String bare = p.city.endsWith("市") ? p.city.substring(0, p.city.length() - 1) : p.city;
        return c.equals(p.city) || c.equals(bare) || c.equals(p.citycode) || c.equals(p.adcode)
                || c.equals(p.province);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** GCJ-02 to BD-09: {lat, lng}. */
    public static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** BD-09 to GCJ-02: {lat, lng}. */
    public static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** WGS-84 to GCJ-02 (points inside China; others unchanged): {lat, lng}. */
    public static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** Reads the file: from the working directory (the project's), else from the class path. */
    private static JsonObject read() {
        try {
            File file = new File(FILE);
            if (file.isFile()) {
                return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
            InputStream in = Places.class.getResourceAsStream("places.json");
            if (in == null) {
                throw new IllegalStateException("places.json not found (working directory: "
                        + new File("").getAbsolutePath() + ")");
            }
            try {
                return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
