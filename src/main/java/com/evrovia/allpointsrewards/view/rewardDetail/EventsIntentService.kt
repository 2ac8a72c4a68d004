/*
 * Reports a tapped in-app notification to the server from a background worker. Callers use
 * sendEvent, which starts the service with a fixed action and the notification id. onHandleIntent
 * then checks both, adds the stored login id and the app's retailer string, and posts the event
 * through the Retrofit EventsService built at construction.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.forward.R
import retrofit2.Retrofit

class EventsIntentService : IntentService("sendEvents") {

    private lateinit var retrofit : Retrofit
    private val eventsService : EventsService

    init {
        // This runs in the constructor, so the application's mInstance must already be set when
        // Android creates the service.
        retrofit = AllPointRewardsApplication.mInstance.networkComponent.retrofit()
        eventsService = retrofit.create(EventsService::class.java)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null || intent.action != EVENT_SEND) return
        val id = intent.getLongExtra(IN_APP_NOTIFICATION_ID, -1)
        // A value of -1 means the extra was missing, and then nothing is sent.
        if(id != -1L){
            val loginId: String = PreferencesManager.getLoginIdInfoFromPrefrences(this)
            val inappNotificationid = intent.getLongExtra(IN_APP_NOTIFICATION_ID, -1)
            val retailer = getString(R.string.app_retailer_value)
            eventsService.postEvents(loginId,retailer,EventsPostBody(InAppNotificationId = inappNotificationid.toDouble(), Login_Id = loginId.toDouble())).toBlocking()
                .subscribe({},{})
        }
    }

    companion object {
        var EVENT_SEND = "com.evrovia.forward.core.event.SEND"
            private set
        var IN_APP_NOTIFICATION_ID = "inAppNotificationId"
            private set

        fun sendEvent(context: Context, inAppNotificationId: Long)
        {
            val intent: Intent = Intent(context, EventsIntentService::class.java).putExtra(IN_APP_NOTIFICATION_ID, inAppNotificationId)
            intent.action = EVENT_SEND
            context.startService(intent)
        }
    }

}
