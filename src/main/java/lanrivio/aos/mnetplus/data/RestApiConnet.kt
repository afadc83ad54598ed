/*
 * Retrofit service for three endpoints, and each method returns a Call that does nothing until it
 * is executed or enqueued. Paths starting with a slash resolve against the host root and drop any
 * base-URL path, while api/v1/appLog resolves relative to it.
 */
package lanrivio.aos.mnetplus.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

interface RestApiConnet {

    /* 로그인 사용자 키 설정 */
    @PUT("/user-sso?module=setUserKey")
    fun setUserKey(@Header("Authorization") token : String,
                   @Header("Content-Type") content_Type : String,
                   @Body setUser: SetUser) : retrofit2.Call<UserDTO>


    /* Wifi 연결 관련 전송 데이터 */
    @POST("api/v1/appLog")
    fun setPostBody(@Body setNetworkInfo: SetNetworkInfoDTO) : retrofit2.Call<NetworkInfo>

    /* 라이브 일정 조회 */
    @GET("/posts-pri?module=liveSchedule")
    fun getBroadcastDTO(@Header("Authorization") token : String,
                        @Header("Content-Type") content_Type : String) : retrofit2.Call<BroadcastDTO>

}
