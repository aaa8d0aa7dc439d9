package com.renriria.link.base;

import com.igexin.sdk.PushService;

/**
 * The app's push service: the push SDK runs its channel in this service (declared in the
 * manifest, passed to PushManager.initialize).
 */
public class DemoPushService extends PushService {
}
