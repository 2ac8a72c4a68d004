/*
 * Dagger members injector for RewardDetailActivity: it keeps a Retrofit provider and, on each
 * injectMembers call, sets the activity's retrofit field from it.
 */
package com.evrovia.allpointsrewards.view.rewardDetail;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RewardDetailActivity_MembersInjector
		implements MembersInjector<RewardDetailActivity> {
	private final Provider<Retrofit> retrofitProvider;

	public RewardDetailActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
		// The assert only runs when assertions are on, so a null provider may otherwise fail
		// later, at injectMembers.
		assert retrofitProvider != null;
		this.retrofitProvider = retrofitProvider;
	}

	public static MembersInjector<RewardDetailActivity> create(Provider<Retrofit> retrofitProvider) {
		return new RewardDetailActivity_MembersInjector(retrofitProvider);
	}

	@Override
	public void injectMembers(RewardDetailActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.retrofit = retrofitProvider.get();
	}
}
