/*
 * Dagger members injector for RewardItemFragment: each injectMembers call assigns a Retrofit
 * instance from the held provider to the fragment's retrofit field.
 */
package com.evrovia.allpointsrewards.view.rewardDetail;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RewardItemFragment_MembersInjector
		implements MembersInjector<RewardItemFragment> {
	private final Provider<Retrofit> retrofitProvider;

	public RewardItemFragment_MembersInjector(Provider<Retrofit> retrofitProvider) {
		assert retrofitProvider != null;
		this.retrofitProvider = retrofitProvider;
	}

	public static MembersInjector<RewardItemFragment> create(Provider<Retrofit> retrofitProvider) {
		return new RewardItemFragment_MembersInjector(retrofitProvider);
	}

	@Override
	public void injectMembers(RewardItemFragment instance) {
		// Null fragments are rejected with an exception before the provider is used.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.retrofit = retrofitProvider.get();
	}
}
