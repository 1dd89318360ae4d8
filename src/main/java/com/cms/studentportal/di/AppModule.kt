/*
 * Provides the app-wide singletons: a lenient Json, an OkHttpClient that attaches the saved bearer
 * token, and two Retrofit instances over that client, one per API. The qualifiers below tell the
 * two Retrofit instances apart. Each API interface is created from its own Retrofit.
 */
package com.cms.studentportal.di

import com.cms.studentportal.BuildConfig
import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.data.api.ApplicantApi
import com.cms.studentportal.data.api.StudentApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Marks the Retrofit aimed at the student API, since both Retrofit bindings share one type.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class StudentRetrofit

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicantRetrofit

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * ignoreUnknownKeys lets a response carry fields the models don't declare without failing to
     * decode.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    /** Adds the saved bearer token, if any, to every request. */
    @Provides
    @Singleton
    fun provideOkHttp(tokenStore: TokenStore): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = runBlocking { tokenStore.tokenFlow.first() }
            // The token is read on each request, blocking that thread until the store yields its
            // current value, so a login or logout applies from the next call.
            val request = chain.request().newBuilder()
            if (!token.isNullOrBlank()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }
        .build()

    /** Uses the saved base URL, else the build's student API URL. */
    @Provides
    @Singleton
    @StudentRetrofit
    fun provideStudentRetrofit(client: OkHttpClient, json: Json, tokenStore: TokenStore): Retrofit {
        // Read once, when this singleton is first built; a base URL saved later is not seen by
        // this instance, and a null or blank value falls back to API_BASE_URL.
        val baseUrl = runBlocking { tokenStore.baseUrlFlow.first() }
        return Retrofit.Builder()
            .baseUrl(baseUrl?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    /**
     * The applicant API always uses the build's URL; no stored value is consulted.
     */
    @Provides
    @Singleton
    @ApplicantRetrofit
    fun provideApplicantRetrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.APPLICANT_API_BASE_URL)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideStudentApi(@StudentRetrofit retrofit: Retrofit): StudentApi = retrofit.create(StudentApi::class.java)

    @Provides
    @Singleton
    fun provideApplicantApi(@ApplicantRetrofit retrofit: Retrofit): ApplicantApi = retrofit.create(ApplicantApi::class.java)
}
