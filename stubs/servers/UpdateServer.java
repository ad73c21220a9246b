// Stand-in for the app's update server, https://update.example (util/AppUpdate.kt). It offers the version it is
// started with: /ootd/update.json describes it ({"version", "versionName", "apkUrl", "notes"}) and /ootd/<file>.apk
// serves its package. The package is a stand-in file of APK_SIZE bytes (no installable APK can be built here),
// enough for the download and its progress.
// By hand (as root, after a build): java -cp app/target/test-classes UpdateServer <versionCode> <versionName> [notes]
import com.sun.net.httpserver.HttpsServer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class UpdateServer {
    public static final int APK_SIZE = 300_000;

    private UpdateServer() {}

    public static HttpsServer start(int versionCode, String versionName, String notes) throws Exception {
        String apkPath = "/ootd/ootd-" + versionName + ".apk";
        String description = "{\"version\":" + versionCode + ",\"versionName\":\"" + escape(versionName)
                + "\",\"apkUrl\":\"https://update.example" + apkPath + "\",\"notes\":\"" + escape(notes) + "\"}";
        byte[] name = ("ootd " + versionName + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[APK_SIZE];
        for (int i = 0; i < apk.length; i++) apk[i] = name[i % name.length];
        return StandIn.start("update.example", Map.of(
                "/ootd/update.json", ex -> StandIn.json(ex, description),
                "/ootd/", ex -> {
                    if (ex.getRequestURI().getPath().equals(apkPath)) {
                        StandIn.send(ex, 200, "application/vnd.android.package-archive", apk);
                    } else {
                        StandIn.send(ex, 404, "text/plain", new byte[0]);
                    }
                }));
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "");
        System.out.println("update.example: offering " + args[1] + " (" + args[0] + ")");
    }
}
