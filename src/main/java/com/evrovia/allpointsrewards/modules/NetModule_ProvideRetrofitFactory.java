/*
 * Gives Retrofit to the dependency graph. On each get() it first pulls a converter and a call
 * adapter from the two providers it was built with, then passes them to NetModule.provideRetrofit.
 * The create method and the constructor take the same three arguments in the same order.
 */
package com.evrovia.allpointsrewards.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit from the module on every get(), with the converter and call adapter from
 * their providers.
 */
public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  public NetModule_ProvideRetrofitFactory(
      NetModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    // These asserts run only with assertions enabled. Otherwise a null argument shows up only when
    // get() runs.
    assert module != null;
    this.module = module;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    assert rxJavaCallAdapterFactoryProvider != null;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are called again on every get(). Whether they hand back the same objects each
    // time depends on how they were built. A null Retrofit from the module throws a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRetrofit(gsonConverterFactoryProvider.get(), rxJavaCallAdapterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static factory just calls the constructor, so it keeps the constructor's rules on its
   * arguments.
   */
  public static Factory<Retrofit> create(
      NetModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    return new NetModule_ProvideRetrofitFactory(
        module, gsonConverterFactoryProvider, rxJavaCallAdapterFactoryProvider);
  }
}
