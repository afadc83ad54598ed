/*
 * Builds a Retrofit instance for the API base URL, which comes from the app.api.url system
 * property with a fallback address. Each call to getApiClient builds a new Retrofit and a new
 * OkHttp client that logs full request and response bodies.
 */
package lanrivio.aos.mnetplus.common

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {
    /**
     * Read once, when the object is first used; setting the property later does not change it.
     */
    private val BASE_URL      = System.getProperty("app.api.url", "https://service-one.example/")

    fun getApiClient() : Retrofit{
        val builder = OkHttpClient.Builder()

        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        // 인증 토큰은 로그에 남기지 않는다.
        interceptor.redactHeader("Authorization")
        builder.addInterceptor(interceptor)

        // Converters are tried in the order added, so String and primitive types go through the
        // scalars converter and all other types go to Gson.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(provideOkHttpClient(AppInterceptor()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(builder.build())
            .build()
    }

    /**
     * Wraps the given interceptor in its own client, which has no logging.
     */
    private fun provideOkHttpClient(interceptor: AppInterceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)

        return builder.build()
    }

    /**
     * addHeader appends rather than replaces, so an Authorization header already on the request is
     * kept alongside this one.
     */
    class AppInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
                .newBuilder()
                .addHeader("Authorization", "Authorization")
                .build()
            return chain.proceed(request)
        }
    }
}
