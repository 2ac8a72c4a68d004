/*
 * Dagger component that builds Retrofit from NetModule and injects it into five screens and the
 * reward item fragment. A NetModule instance must be handed to its builder, because that module
 * takes the base URL as a constructor argument.
 */
package com.evrovia.allpointsrewards.modules

import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.evrovia.allpointsrewards.view.rewardDetail.RewardItemFragment
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity
import dagger.Component
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
@Component(modules = arrayOf(NetModule::class))
interface NetworkComponent {

    /**
     * Gives the Retrofit instance to code that holds the component but is not one of the inject
     * targets.
     */
    fun retrofit(): Retrofit

    fun inject(activity : RegistrationActivity)
    fun inject(activity : RewardDetailActivity)
    fun inject(activity : RewardsTagActivity)
    fun inject(activity : LegalInfoActivity)
    fun inject(activity : ClaimActivity)
    fun inject(fragment: RewardItemFragment)

}
