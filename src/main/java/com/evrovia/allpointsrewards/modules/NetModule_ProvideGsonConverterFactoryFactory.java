/*
 * Gives the Gson converter factory to the dependency graph by asking NetModule for a new one on
 * each get() and rejecting a null result.
 */
package com.evrovia.allpointsrewards.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the module on every get(). Caching comes only from the DoubleCheck wrapper in the
 * component.
 */
public final class NetModule_ProvideGsonConverterFactoryFactory
    implements Factory<GsonConverterFactory> {
  private final NetModule module;

  public NetModule_ProvideGsonConverterFactoryFactory(NetModule module) {
    // Java assertions run only when they are enabled, so this check is normally skipped and a null
    // module is caught only at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(NetModule module) {
    return new NetModule_ProvideGsonConverterFactoryFactory(module);
  }
}
