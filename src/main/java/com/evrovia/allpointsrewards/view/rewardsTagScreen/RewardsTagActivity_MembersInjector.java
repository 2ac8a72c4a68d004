/*
 * Dagger members injector for RewardsTagActivity: create wraps a Retrofit Provider, and
 * injectMembers assigns provider.get() to the activity's retrofit field on each call. A null
 * activity is rejected with NullPointerException.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RewardsTagActivity_MembersInjector implements MembersInjector<RewardsTagActivity> {
  private final Provider<Retrofit> retrofitProvider;

  public RewardsTagActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<RewardsTagActivity> create(Provider<Retrofit> retrofitProvider) {
    return new RewardsTagActivity_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(RewardsTagActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so it must stay visible to this class in the same package.
    instance.retrofit = retrofitProvider.get();
  }
}
