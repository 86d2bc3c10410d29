package wizz.taxi.wizzcustomer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SMS Retriever hash of this app: the first 11 base64 characters of SHA-256 over
 * "packageName signature", one per signing certificate. The backend appends it to the code SMS.
 */
public class AppSignatureHelper {

    private final Context context;

    public AppSignatureHelper(Context context) {
        this.context = context;
    }

    /**
     * One hash per signing certificate; a single "" when none can be read, so the first entry
     * always exists.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        String packageName = context.getPackageName();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    appCodes.add(hash(packageName, signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (appCodes.isEmpty()) {
            appCodes.add("");
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
        return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
