/*
 * Carries the server, ad and behaviour settings of the config as mutable Kotlin properties. Every
 * property is nullable and starts as null, so a key missing from the JSON leaves its property null
 * instead of 0 or false. Code that reads a property must therefore supply its own default.
 */
package com.tellavex.romantic.ringtone.data.model.other

/**
 * The "commonInfo" object of the config JSON (Gson, field names as served). Stored by
 * AppPreferencesHelper.saveCommonInfo; a null value removes its preference key.
 */
class CommonInfo {
    var server: String? = null
    var storage: String? = null
    var serverNtf: String? = null
    var serverNtfV2: String? = null
    /**
     * The counts are boxed Int? rather than Int, so "not sent" stays apart from a real 0.
     */
    var awaitSend: Int? = null
    var maxListen: Int? = null
    var adCount: Int? = null
    var nativeAdCount: Int? = null
    var typeAds: String? = null
    var supportNative: Boolean? = null
    var activeServer: Boolean? = null
    var supportInter: Boolean? = null
    var supportApplovin: Boolean? = null
    var supportAdaptiveBanner: Boolean? = null
    var interUnitId: String? = null
    /**
     * This is the one Long among the numbers, so storing or parsing it needs a Long value, not an
     * Int.
     */
    var waitingShowInter: Long? = null
    var supportIronsrc: Boolean? = null
    var storageInterval: Int? = null
    var isLogPlay: Boolean? = null
    var isPlayHandler: Boolean? = null
    var keepScreenOn: Boolean? = null
    var supportOpenWeb: Boolean? = null
    var scenarioNotify: String? = null
    var isCoordinator: Boolean? = null
    var lastUpdate: String? = null
    var latestVersion: Int? = null
    var packageName: String? = null
    var haServers: String? = null
    var rewardCount: Int? = null
    var supportAppOpenAds: Boolean? = null
    var inviteRateCount: Int? = null
}
