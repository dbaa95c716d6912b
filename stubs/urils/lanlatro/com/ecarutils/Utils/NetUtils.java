// Stand-in for the maker's ecarutils library (not served by any registry): init(bus, context) listens
// for connectivity changes and posts whether a network is connected (Boolean) on the bus under the
// tag "netconnect", which ParkingFragment shows as its no-network banner.
package urils.lanlatro.com.ecarutils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class NetUtils {
    private static final String TAG_NET_CONNECT = "netconnect";

    @SuppressWarnings("deprecation")
    public static void init(final RxBus bus, Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                bus.post(isConnected(ctx), TAG_NET_CONNECT);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
