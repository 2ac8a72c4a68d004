/*
 * Dagger members injector for LegalInfoActivity: it keeps a Retrofit provider and, on each
 * injectMembers call, writes a fresh provider result into the activity's retrofit field.
 */
package com.evrovia.allpointsrewards.view.legalInfoActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LegalInfoActivity_MembersInjector
		implements MembersInjector<LegalInfoActivity> {
	private final Provider<Retrofit> retrofitProvider;

	public LegalInfoActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
		assert retrofitProvider != null;
		this.retrofitProvider = retrofitProvider;
	}

	public static MembersInjector<LegalInfoActivity> create(Provider<Retrofit> retrofitProvider) {
		return new LegalInfoActivity_MembersInjector(retrofitProvider);
	}

	@Override
	public void injectMembers(LegalInfoActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// A null instance throws before the provider is asked, so the provider is never called for
		// nothing.
		instance.retrofit = retrofitProvider.get();
	}
}
