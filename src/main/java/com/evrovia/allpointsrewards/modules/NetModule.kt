/*
 * Supplies Dagger with a Retrofit instance for the base URL passed to the module's constructor. It
 * uses Gson to convert request and response bodies and RxJava to return calls as observables.
 */
package com.evrovia.allpointsrewards.modules

import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule (private val baseUrl: String) {

    @Provides
    fun provideGsonConverterFactory(): GsonConverterFactory = GsonConverterFactory.create()

    @Provides
    fun rxJavaCallAdapterFactory(): RxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create()

    /**
     * Dagger fills both parameters from the two provider methods above.
     */
    @Provides
    fun provideRetrofit(gsonConverterFactory: GsonConverterFactory, rxJavaCallAdapterFactory: RxJavaCallAdapterFactory): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(rxJavaCallAdapterFactory)
            .build()
}
