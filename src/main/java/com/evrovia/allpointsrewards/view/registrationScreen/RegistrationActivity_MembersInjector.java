package com.evrovia.allpointsrewards.view.registrationScreen;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Sets the Retrofit field on an existing RegistrationActivity. A null instance throws before the
 * provider is asked, and every call fetches a value from the provider again.
 */
public final class RegistrationActivity_MembersInjector
		implements MembersInjector<RegistrationActivity> {
	private final Provider<Retrofit> retrofitProvider;

	public RegistrationActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
		assert retrofitProvider != null;
		this.retrofitProvider = retrofitProvider;
	}

	public static MembersInjector<RegistrationActivity> create(Provider<Retrofit> retrofitProvider) {
		return new RegistrationActivity_MembersInjector(retrofitProvider);
	}

	@Override
	public void injectMembers(RegistrationActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.retrofit = retrofitProvider.get();
	}
}
