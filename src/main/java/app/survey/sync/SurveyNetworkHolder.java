/*
 * Holds one shared NetworkManager for survey syncing, created when the first getInstance call
 * builds the holder.
 */
package app.survey.sync;

import com.instabug.library.network.NetworkManager;

public class SurveyNetworkHolder {
    public NetworkManager networkManager;
    public static SurveyNetworkHolder instance;

    public SurveyNetworkHolder(){
        networkManager = new NetworkManager();
    }

    public static SurveyNetworkHolder getInstance(){
        // Later calls return the same holder and so the same NetworkManager.
        if (instance == null)
            instance = new SurveyNetworkHolder();

        return instance;
    }

}
