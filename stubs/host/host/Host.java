/*
 * Host stand-in for the device the app runs on, where the Robolectric host differs: libraries
 * that choose their Android behaviour by the VM's name (Retrofit delivers its callbacks on the
 * main thread there) see Android's; the network entries carry the type names the app reads; the
 * MediaStore stand-in answers for authority "media"; BitmapFactory decodes no bitmap from data
 * that is no image (such as a video, which Glide then hands to its video decoder). Called by the
 * start runner and the tests before the first screen starts.
 */
package host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import host.media.MediaStoreStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public final class Host {
    private Host() {
    }

    public static void start(boolean online) {
        System.setProperty("java.vm.name", "Dalvik");
        network(online);
        MediaStoreStandIn.install();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** A named WIFI and MOBILE network: WIFI connected when online, both down when offline. */
    public static void network(boolean online) {
        ShadowConnectivityManager shadow = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        shadow.clearAllNetworks();
        NetworkInfo wifi = add(shadow, ConnectivityManager.TYPE_WIFI, "WIFI", online);
        add(shadow, ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        shadow.setActiveNetworkInfo(online ? wifi : null);
    }

    private static NetworkInfo add(ShadowConnectivityManager shadow, int type, String name, boolean up) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, up, up);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadow.addNetwork(ShadowNetwork.newInstance(type + 1), info);
        shadow.setNetworkInfo(type, info);
        return info;
    }
}
