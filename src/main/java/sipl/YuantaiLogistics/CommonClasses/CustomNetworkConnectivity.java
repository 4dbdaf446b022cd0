package sipl.YuantaiLogistics.CommonClasses;

import android.content.Context;

import sipl.YuantaiLogistics.helper.ConnectionDetector;

/**
 * Whether the device has a connected network, for the calls that go to the server.
 */
public class CustomNetworkConnectivity {

    private static final CustomNetworkConnectivity instance = new CustomNetworkConnectivity();

    private CustomNetworkConnectivity() {
    }

    public static CustomNetworkConnectivity getInstance() {
        return instance;
    }

    /**
     * Each call asks a new ConnectionDetector and nothing is cached, so check right before each
     * request.
     */
    public boolean checkInternetConnection(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
