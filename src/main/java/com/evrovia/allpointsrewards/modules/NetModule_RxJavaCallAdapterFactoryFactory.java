/*
 * Adapts NetModule's rxJavaCallAdapterFactory method to Dagger's Factory interface, so
 * DaggerNetworkComponent can wrap it in a caching DoubleCheck provider and ask for the adapter
 * only when Retrofit needs it.
 */
package com.evrovia.allpointsrewards.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class NetModule_RxJavaCallAdapterFactoryFactory
    implements Factory<RxJavaCallAdapterFactory> {
  private final NetModule module;

  public NetModule_RxJavaCallAdapterFactoryFactory(NetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RxJavaCallAdapterFactory get() {
    // Every get() calls the module method again with no caching of its own. A null result throws
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.rxJavaCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxJavaCallAdapterFactory> create(NetModule module) {
    return new NetModule_RxJavaCallAdapterFactoryFactory(module);
  }
}
