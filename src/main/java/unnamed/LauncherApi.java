/*
 * Declares the POST endpoints returning launcher info for the release and beta channels.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.POST;

public interface LauncherApi {

    @POST("release")
    Call<LauncherInfo> releaseCall();
    @POST("beta")
    Call<LauncherInfo> betaCall();
}
