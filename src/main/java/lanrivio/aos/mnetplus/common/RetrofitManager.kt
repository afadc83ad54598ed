/*
 * Holds two shared Retrofit instances in a companion object. retrofit targets the app.api.url
 * address and uses Retrofit's default client. networkInfo targets the app.log.url address through
 * a client that logs full bodies.
 */
package lanrivio.aos.mnetplus.common

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitManager {
    companion object {
        /**
         * networkInfo is built eagerly during companion initialization, so this lazy client is
         * created as soon as RetrofitManager is first touched.
         */
        private val okHttpClient: OkHttpClient by lazy {
            val builder = OkHttpClient.Builder()
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

            builder.addInterceptor(interceptor).build()
        }

        /**
         * Companion properties initialize top to bottom, so these URL values must stay above the
         * init block and networkInfo, which read them.
         */
        private val BASE_URL_INFO: String  = System.getProperty("app.log.url", "https://service-four.example/")
        private val BASE_URL_LOGIN: String  = System.getProperty("app.api.url", "https://service-one.example/")

        // 1. 레트로핏 클라이언트 선언
        val retrofit: Retrofit

        // 2. 레트로핏 클라이언트 설정
        init {
            // No client is set here, so Retrofit creates a default OkHttpClient without the
            // logging interceptor.
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL_LOGIN)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        val networkInfo: Retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL_INFO)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

    }

}
