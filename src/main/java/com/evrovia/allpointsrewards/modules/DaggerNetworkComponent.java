/*
 * Wires the network object graph with Dagger. A Builder takes a NetModule, and initialize then
 * builds cached providers for a Gson converter, an RxJava call adapter and a Retrofit instance,
 * followed by one members injector for each screen type. Every injector shares the one Retrofit
 * provider. Each inject method passes its target to the matching injector, and retrofit() exposes
 * the same instance directly. Because each provider is wrapped in DoubleCheck, each object is
 * created at most once per component and then reused.
 */
package com.evrovia.allpointsrewards.modules;

import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity_MembersInjector;
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity;
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity_MembersInjector;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity_MembersInjector;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity_MembersInjector;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardItemFragment;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardItemFragment_MembersInjector;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerNetworkComponent implements NetworkComponent {
  /**
   * Each provider field is set once in initialize and never reassigned. DoubleCheck builds the
   * value on the first get() and returns that same object on every later call.
   */
  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  private Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Each injector holds the shared Retrofit provider rather than a Retrofit object, so nothing is
   * built until the first injection, and every screen then receives the same instance.
   */
  private MembersInjector<RewardDetailActivity> rewardDetailActivityMembersInjector;

  private MembersInjector<ClaimActivity> claimActivityMembersInjector;

  private MembersInjector<LegalInfoActivity> legalInfoActivityMembersInjector;

  private MembersInjector<RewardItemFragment> rewardItemFragmentMembersInjector;

  private MembersInjector<RegistrationActivity> registrationActivityMembersInjector;

  private MembersInjector<RewardsTagActivity> rewardsTagActivityMembersInjector;

  private DaggerNetworkComponent(Builder builder) {
    // The assert runs only when assertions are enabled. The real guard is build(), the sole caller
    // of this private constructor, which refuses to proceed without a NetModule.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Order matters here. Both factory providers must exist before the Retrofit provider is
    // created because they are passed into its factory, and the injectors below need the Retrofit
    // provider in turn.
    this.provideGsonConverterFactoryProvider =
        DoubleCheck.provider(NetModule_ProvideGsonConverterFactoryFactory.create(builder.netModule));

    this.rxJavaCallAdapterFactoryProvider =
        DoubleCheck.provider(NetModule_RxJavaCallAdapterFactoryFactory.create(builder.netModule));

    // Receives the two providers themselves, not their values, so nothing is created at this
    // point. Creation waits until something calls get() on the outer DoubleCheck.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitFactory.create(
                builder.netModule,
                provideGsonConverterFactoryProvider,
                rxJavaCallAdapterFactoryProvider));

    this.rewardDetailActivityMembersInjector =
        RewardDetailActivity_MembersInjector.create(provideRetrofitProvider);

    this.claimActivityMembersInjector = ClaimActivity_MembersInjector.create(provideRetrofitProvider);

    this.legalInfoActivityMembersInjector =
        LegalInfoActivity_MembersInjector.create(provideRetrofitProvider);

    this.rewardItemFragmentMembersInjector =
        RewardItemFragment_MembersInjector.create(provideRetrofitProvider);

    this.registrationActivityMembersInjector =
        RegistrationActivity_MembersInjector.create(provideRetrofitProvider);

    this.rewardsTagActivityMembersInjector =
        RewardsTagActivity_MembersInjector.create(provideRetrofitProvider);
  }

  /**
   * A target can only be injected through a built component, since the Builder is the only way to
   * obtain one.
   */
  @Override
  public void inject(RewardDetailActivity activity) {
    rewardDetailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ClaimActivity claimActivity) {
    claimActivityMembersInjector.injectMembers(claimActivity);
  }

  @Override
  public void inject(LegalInfoActivity legalInfoActivity) {
    legalInfoActivityMembersInjector.injectMembers(legalInfoActivity);
  }

  @Override
  public void inject(RewardItemFragment rewardItemFragment) {
    rewardItemFragmentMembersInjector.injectMembers(rewardItemFragment);
  }

  @Override
  public void inject(RegistrationActivity registrationActivity) {
    registrationActivityMembersInjector.injectMembers(registrationActivity);
  }

  @Override
  public void inject(RewardsTagActivity rewardsTagActivity) {
    rewardsTagActivityMembersInjector.injectMembers(rewardsTagActivity);
  }

  /**
   * Returns the same cached Retrofit that the injectors supply, so a direct caller and an injected
   * screen share one instance.
   */
  @Override
  public Retrofit retrofit() {
    return provideRetrofitProvider.get();
  }

  /**
   * The only route to a component, because the component's constructor is private.
   */
  public static final class Builder {
    private NetModule netModule;

    private Builder() {}

    /**
     * Fails fast with an IllegalStateException naming NetModule when netModule() was never called,
     * since every provider is built from that module.
     */
    public NetworkComponent build() {
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetworkComponent(this);
    }

    public Builder netModule(NetModule netModule) {
      // Preconditions.checkNotNull rejects null at set time by throwing NullPointerException.
      // Calling this method again replaces the earlier module.
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
