/*
 * Injects a Retrofit instance into a ClaimActivity. create wraps a Provider<Retrofit> in this
 * injector, and each injectMembers call asks that provider for a value and assigns it to the
 * activity's retrofit field.
 */
package com.evrovia.allpointsrewards.view.claimScreen;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ClaimActivity_MembersInjector implements MembersInjector<ClaimActivity> {
  private final Provider<Retrofit> retrofitProvider;

  public ClaimActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<ClaimActivity> create(Provider<Retrofit> retrofitProvider) {
    return new ClaimActivity_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(ClaimActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.retrofit = retrofitProvider.get();
  }
}
