/*
 * Turns a JSON-RPC style request string into one typed RpcRequest for each recognised method name.
 * parse builds a JSONObject, reads the "method" string and the "params" object, and then branches
 * on the method name. Each branch either returns a request object that needs no input or calls one
 * private helper, which copies named fields from params into that request's constructor. Absent
 * fields fall back to a default chosen per field: an empty string, false, zero, null, an empty map
 * or true. Malformed JSON becomes IllegalArgumentException, and an absent or unknown method
 * becomes MethodNotFoundException; the class keeps no fields between calls.
 */
package com.appsflyer.pluginbridge.parser

import com.appsflyer.pluginbridge.model.AddPushNotificationDeepLinkPathRequest
import com.appsflyer.pluginbridge.model.AnonymizeUserRequest
import com.appsflyer.pluginbridge.model.AppendParametersToDeepLinkingURLRequest
import com.appsflyer.pluginbridge.model.ClearUserPiiRequest
import com.appsflyer.pluginbridge.model.CollectDataFromLauncherActivityRequest
import com.appsflyer.pluginbridge.model.DisableAppSetIdRequest
import com.appsflyer.pluginbridge.model.EnableFacebookDeferredApplinksRequest
import com.appsflyer.pluginbridge.model.EnableTCFDataCollectionRequest
import com.appsflyer.pluginbridge.model.GenerateInviteLinkRequest
import com.appsflyer.pluginbridge.model.GetAppsFlyerUIDRequest
import com.appsflyer.pluginbridge.model.GetAttributionIdRequest
import com.appsflyer.pluginbridge.model.GetHostNameRequest
import com.appsflyer.pluginbridge.model.GetHostPrefixRequest
import com.appsflyer.pluginbridge.model.GetOutOfStoreRequest
import com.appsflyer.pluginbridge.model.GetSdkVersionRequest
import com.appsflyer.pluginbridge.model.InitRequest
import com.appsflyer.pluginbridge.model.IsPreInstalledAppRequest
import com.appsflyer.pluginbridge.model.IsSessionReadyRequest
import com.appsflyer.pluginbridge.model.IsStoppedRequest
import com.appsflyer.pluginbridge.model.LogAdRevenueRequest
import com.appsflyer.pluginbridge.model.LogAndOpenStoreRequest
import com.appsflyer.pluginbridge.model.LogCrossPromoteImpressionRequest
import com.appsflyer.pluginbridge.model.LogEventRequest
import com.appsflyer.pluginbridge.model.LogInviteRequest
import com.appsflyer.pluginbridge.model.LogLocationRequest
import com.appsflyer.pluginbridge.model.LogSessionRequest
import com.appsflyer.pluginbridge.model.MethodNotFoundException
import com.appsflyer.pluginbridge.model.OnPauseRequest
import com.appsflyer.pluginbridge.model.PerformDeepLinkingRequest
import com.appsflyer.pluginbridge.model.RegisterConversionListenerRequest
import com.appsflyer.pluginbridge.model.RegisterSessionReadyListenerRequest
import com.appsflyer.pluginbridge.model.RpcRequest
import com.appsflyer.pluginbridge.model.SendPushNotificationDataRequest
import com.appsflyer.pluginbridge.model.SetAdditionalDataRequest
import com.appsflyer.pluginbridge.model.SetAndroidIdDataRequest
import com.appsflyer.pluginbridge.model.SetAppIdRequest
import com.appsflyer.pluginbridge.model.SetAppInviteOneLinkRequest
import com.appsflyer.pluginbridge.model.SetCollectAndroidIDRequest
import com.appsflyer.pluginbridge.model.SetConsentDataRequest
import com.appsflyer.pluginbridge.model.SetCurrencyCodeRequest
import com.appsflyer.pluginbridge.model.SetCustomerUserIdRequest
import com.appsflyer.pluginbridge.model.SetDebugLogRequest
import com.appsflyer.pluginbridge.model.SetDeepLinkTimeoutRequest
import com.appsflyer.pluginbridge.model.SetDisableAdvertisingIdentifiersRequest
import com.appsflyer.pluginbridge.model.SetDisableNetworkDataRequest
import com.appsflyer.pluginbridge.model.SetHostRequest
import com.appsflyer.pluginbridge.model.SetImeiDataRequest
import com.appsflyer.pluginbridge.model.SetInstallIdRequest
import com.appsflyer.pluginbridge.model.SetIsUpdateRequest
import com.appsflyer.pluginbridge.model.SetLogLevelRequest
import com.appsflyer.pluginbridge.model.SetMinTimeBetweenSessionsRequest
import com.appsflyer.pluginbridge.model.SetOaidDataRequest
import com.appsflyer.pluginbridge.model.SetOneLinkCustomDomainRequest
import com.appsflyer.pluginbridge.model.SetOutOfStoreRequest
import com.appsflyer.pluginbridge.model.SetPartnerDataRequest
import com.appsflyer.pluginbridge.model.SetPluginInfoRequest
import com.appsflyer.pluginbridge.model.SetPreinstallAttributionRequest
import com.appsflyer.pluginbridge.model.SetResolveDeepLinkURLsRequest
import com.appsflyer.pluginbridge.model.SetSharingFilterForPartnersRequest
import com.appsflyer.pluginbridge.model.SetUserEmailRequest
import com.appsflyer.pluginbridge.model.SetUserFbLoginIdRequest
import com.appsflyer.pluginbridge.model.SetUserFirstNameRequest
import com.appsflyer.pluginbridge.model.SetUserLastNameRequest
import com.appsflyer.pluginbridge.model.SetUserPhoneRequest
import com.appsflyer.pluginbridge.model.StartRequest
import com.appsflyer.pluginbridge.model.StopRequest
import com.appsflyer.pluginbridge.model.SubscribeForDeepLinkRequest
import com.appsflyer.pluginbridge.model.UnregisterConversionListenerRequest
import com.appsflyer.pluginbridge.model.UnregisterSessionReadyListenerRequest
import com.appsflyer.pluginbridge.model.UnsubscribeForDeepLinkRequest
import com.appsflyer.pluginbridge.model.UpdateServerUninstallTokenRequest
import com.appsflyer.pluginbridge.model.ValidateAndLogInAppPurchaseRequest
import com.appsflyer.sdk_base.util.JsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses incoming JSON-RPC request strings into typed RpcRequest objects.
 */
internal class JsonRpcRequestParser {

    @Throws(JSONException::class)
    fun parse(jsonString: String): RpcRequest {
        // The try is used as an expression, so rpcJsonObject is assigned only when parsing
        // succeeds; every later line can rely on a real object.
        val rpcJsonObject = try {
            // The constructor requires a top-level object. A JSON array such as "[1]" or a bare
            // string fails here as well as truncated text.
            JSONObject(jsonString)
        } catch (e: JSONException) {
            // Callers who must tell bad syntax apart from an unknown method should catch
            // IllegalArgumentException here, not the JSONException named in the annotation.
            throw IllegalArgumentException("Invalid JSON format: ${e.message}", e)
        }

        // A missing "method" becomes "", which matches no branch and ends in the else error. A
        // non-string value is turned into text by optString, so 5 becomes "5", and that also fails
        // to match.
        val method = rpcJsonObject.optString("method", "")
        // optJSONObject returns null when "params" is missing or is not an object, for example an
        // array. Substituting an empty JSONObject lets every helper read its defaults instead of
        // dealing with null. For example, {"method":"start"} yields a StartRequest with
        // awaitResponse false.
        val params = rpcJsonObject.optJSONObject("params") ?: JSONObject()

        // Matching is exact and case-sensitive. Names such as "getHostPrefix" return the request
        // object directly and never look at params. Wire names do not always follow the request
        // type: "isDebug" builds a SetDebugLogRequest.
        return when (method) {
            // Core Lifecycle
            "init" -> parseInitRequest(params)
            "start" -> parseStartRequest(params)
            "stop" -> parseStopRequest(params)
            "logEvent" -> parseLogEventRequest(params)
            "setPluginInfo" -> parseSetPluginInfoRequest(params)

            // User Identification
            "setCustomerUserId" -> parseSetCustomerUserIdRequest(params)
            "setCurrencyCode" -> parseSetCurrencyCodeRequest(params)
            "setAdditionalData" -> parseSetAdditionalDataRequest(params)
            "setAppInviteOneLink" -> parseSetAppInviteOneLinkRequest(params)

            "setMinTimeBetweenSessions" -> parseSetMinTimeBetweenSessionsRequest(params)


            "setHost" -> parseSetHostRequest(params)
            "getHostPrefix" -> GetHostPrefixRequest
            "getHostName" -> GetHostNameRequest
            "getAppsFlyerUID" -> GetAppsFlyerUIDRequest

            "registerConversionListener" -> RegisterConversionListenerRequest
            "unregisterConversionListener" -> UnregisterConversionListenerRequest
            "setSharingFilterForPartners" -> parseSetSharingFilterForPartnersRequest(params)

            // Android Specific
            "collectDataFromLauncherActivity" -> CollectDataFromLauncherActivityRequest
            "setOutOfStore" -> parseSetOutOfStoreRequest(params)
            "getOutOfStore" -> GetOutOfStoreRequest
            "logAndOpenStore" -> parseLogAndOpenStoreRequest(params)
            "disableAppSetId" -> DisableAppSetIdRequest

            // User Identity Management
            "setUserEmail" -> parseSetUserEmailRequest(params)
            "setUserPhone" -> parseSetUserPhoneRequest(params)
            "setUserFirstName" -> parseSetUserFirstNameRequest(params)
            "setUserLastName" -> parseSetUserLastNameRequest(params)
            "setUserFbLoginId" -> parseSetUserFbLoginIdRequest(params)
            "setPartnerData" -> parseSetPartnerDataRequest(params)
            "anonymizeUser" -> parseAnonymizeUserRequest(params)
            "clearUserPii" -> ClearUserPiiRequest
            "setPreinstallAttribution" -> parseSetPreinstallAttributionRequest(params)

            // Consent & Privacy Management
            "setConsentData" -> parseSetConsentDataRequest(params)

            // Debug Configuration
            "setLogLevel" -> parseSetLogLevelRequest(params)
            "isDebug" -> parseSetDebugLogRequest(params)

            // Installation & Referrer Configuration
            "setIsUpdate" -> parseSetIsUpdateRequest(params)
            "setAppId" -> parseSetAppIdRequest(params)
            "setInstallId" -> parseSetInstallIdRequest(params)
            "setImeiData" -> parseSetImeiDataRequest(params)
            "setOaidData" -> parseSetOaidDataRequest(params)
            "setAndroidIdData" -> parseSetAndroidIdDataRequest(params)
            "logInvite" -> parseLogInviteRequest(params)

            // Data Privacy & Collection Settings
            "setCollectAndroidID" -> parseSetCollectAndroidIDRequest(params)
            "setDisableAdvertisingIdentifiers" -> parseSetDisableAdvertisingIdentifiersRequest(params)
            "setDisableNetworkData" -> parseSetDisableNetworkDataRequest(params)
            "enableTCFDataCollection" -> parseEnableTCFDataCollectionRequest(params)

            // Deep Linking Configuration
            "performDeepLinking" -> parsePerformDeepLinkingRequest(params)
            "setDeepLinkTimeout" -> parseSetDeepLinkTimeoutRequest(params)
            "setResolveDeepLinkURLs" -> parseSetResolveDeepLinkURLsRequest(params)
            "setOneLinkCustomDomain" -> parseSetOneLinkCustomDomainRequest(params)
            "appendParametersToDeepLinkingURL" -> parseAppendParametersToDeepLinkingURLRequest(params)
            "addPushNotificationDeepLinkPath" -> parseAddPushNotificationDeepLinkPathRequest(params)
            "enableFacebookDeferredApplinks" -> parseEnableFacebookDeferredApplinksRequest(params)
            "subscribeForDeepLink" -> SubscribeForDeepLinkRequest
            "unsubscribeForDeepLink" -> UnsubscribeForDeepLinkRequest

            // Cross-Promotion
            "logCrossPromoteImpression" -> parseLogCrossPromoteImpressionRequest(params)

            // Uninstall Tracking
            "updateServerUninstallToken" -> parseUpdateServerUninstallTokenRequest(params)

            // Location Tracking
            "logLocation" -> parseLogLocationRequest(params)

            // Ad Revenue & Purchase Validation
            "validateAndLogInAppPurchase" -> parseValidateAndLogInAppPurchaseRequest(params)
            "logAdRevenue" -> parseLogAdRevenueRequest(params)

            // Advanced Attribution & Frameworks
            "sendPushNotificationData" -> parseSendPushNotificationDataRequest(params)

            // SDK Session & Status
            "isSessionReady" -> IsSessionReadyRequest
            "registerSessionReadyListener" -> RegisterSessionReadyListenerRequest
            "unregisterSessionReadyListener" -> UnregisterSessionReadyListenerRequest
            "generateInviteLink" -> parseGenerateInviteLinkRequest(params)
            "isStopped" -> IsStoppedRequest
            "onPause" -> OnPauseRequest
            "logSession" -> LogSessionRequest

            // Utility
            "isPreInstalledApp" -> IsPreInstalledAppRequest
            "getSdkVersion" -> GetSdkVersionRequest
            "getAttributionId" -> GetAttributionIdRequest

            else -> throw MethodNotFoundException("Unknown or missing method: '$method'")
        }
    }

    // --- Helper parsing functions for each request type ---

    // Core Lifecycle parsers
    private fun parseInitRequest(params: JSONObject): InitRequest =
        InitRequest(
            devKey = params.optString("devKey", "")
        )

    /**
     * A missing or non-boolean awaitResponse gives false. optBoolean also accepts the strings
     * "true" and "false".
     */
    private fun parseStartRequest(params: JSONObject): StartRequest =
        StartRequest(
            awaitResponse = params.optBoolean("awaitResponse", false)
        )

    /**
     * eventValues stays null when the key is absent or not an object, unlike setAdditionalData,
     * which substitutes an empty map. Only a present nested object reaches JsonUtils.toMap. A
     * missing eventName is passed through as "" without any check here.
     */
    @Throws(JSONException::class)
    private fun parseLogEventRequest(params: JSONObject): LogEventRequest =
        LogEventRequest(
            eventName = params.optString("eventName", ""),
            eventValues = params.optJSONObject("eventValues")?.let { JsonUtils.toMap(it) },
            awaitResponse = params.optBoolean("awaitResponse", false)
        )

    /**
     * Reached from the wire method "isDebug" and reads a param of the same name. Anything other
     * than a boolean or a boolean string gives false, which turns debug off.
     */
    private fun parseSetDebugLogRequest(params: JSONObject): SetDebugLogRequest =
        SetDebugLogRequest(
            isDebug = params.optBoolean("isDebug", false)
        )

    /**
     * The two fields default independently, so a request carrying only "plugin" keeps that value
     * and gets an empty pluginVersion.
     */
    private fun parseSetPluginInfoRequest(params: JSONObject): SetPluginInfoRequest =
        SetPluginInfoRequest(
            plugin = params.optString("plugin", ""),
            pluginVersion = params.optString("pluginVersion", "")
        )

    // User Identification parsers
    private fun parseSetCustomerUserIdRequest(params: JSONObject): SetCustomerUserIdRequest =
        SetCustomerUserIdRequest(
            customerId = params.optString("customerId", "")
        )

    /**
     * No format check is made here; a three-letter code, a lowercase code or a missing value ("")
     * is passed through as given.
     */
    private fun parseSetCurrencyCodeRequest(params: JSONObject): SetCurrencyCodeRequest =
        SetCurrencyCodeRequest(
            currencyCode = params.optString("currencyCode", "")
        )

    /**
     * The elvis fallback means customData is never null. Both an absent key and a non-object value
     * such as a string give emptyMap().
     */
    @Throws(JSONException::class)
    private fun parseSetAdditionalDataRequest(params: JSONObject): SetAdditionalDataRequest =
        SetAdditionalDataRequest(
            customData = (params.optJSONObject("customData")?.let { JsonUtils.toMap(it) }) ?: emptyMap()
        )

    /**
     * A numeric oneLinkId is turned into its text form by optString, and a missing one becomes "".
     */
    private fun parseSetAppInviteOneLinkRequest(params: JSONObject): SetAppInviteOneLinkRequest =
        SetAppInviteOneLinkRequest(
            oneLinkId = params.optString("oneLinkId", "")
        )

    /**
     * optInt coerces both numbers and numeric strings and drops any fraction. For example, "30"
     * and 30.9 both give 30, and a missing or non-numeric value gives 0.
     */
    private fun parseSetMinTimeBetweenSessionsRequest(params: JSONObject): SetMinTimeBetweenSessionsRequest =
        SetMinTimeBetweenSessionsRequest(
            seconds = params.optInt("seconds", 0)
        )

    /**
     * The two host fields are read differently. hostPrefixName goes through optNullableString,
     * while hostName falls back to "".
     */
    private fun parseSetHostRequest(params: JSONObject): SetHostRequest =
        SetHostRequest(
            hostPrefixName = optNullableString(params, "hostPrefixName"),
            hostName = params.optString("hostName", "")
        )

    /**
     * sourceName defaults to "" when missing.
     */
    private fun parseSetOutOfStoreRequest(params: JSONObject): SetOutOfStoreRequest =
        SetOutOfStoreRequest(
            sourceName = params.optString("sourceName", "")
        )

    // User Identity Management parsers
    private fun parseSetUserEmailRequest(params: JSONObject): SetUserEmailRequest =
        SetUserEmailRequest(
            email = params.optString("email", "")
        )

    /**
     * Both parts are read as text, so a JSON number such as 5551234 arrives as "5551234". Each
     * part falls back to "" on its own.
     */
    private fun parseSetUserPhoneRequest(params: JSONObject): SetUserPhoneRequest =
        SetUserPhoneRequest(
            countryCode = params.optString("countryCode", ""),
            phoneNumber = params.optString("phoneNumber", "")
        )

    /**
     * A missing firstName is passed on as "".
     */
    private fun parseSetUserFirstNameRequest(params: JSONObject): SetUserFirstNameRequest =
        SetUserFirstNameRequest(
            firstName = params.optString("firstName", "")
        )

    /**
     * A missing lastName is passed on as "".
     */
    private fun parseSetUserLastNameRequest(params: JSONObject): SetUserLastNameRequest =
        SetUserLastNameRequest(
            lastName = params.optString("lastName", "")
        )

    /**
     * The text form is tried first so that long digit strings are read exactly. The number path is
     * the fallback. Traces: 123 gives "123", then 123. The string "123" also gives 123. The value
     * 12.7 gives "12.7", toLongOrNull fails, and optLong then truncates it to 12. A missing key
     * gives "", then null, then 0.
     */
    private fun parseSetUserFbLoginIdRequest(params: JSONObject): SetUserFbLoginIdRequest {
        // Parse the string form as Long first, otherwise read it as a number (0 when missing or invalid)
        val fbLoginIdValue = params.optString("fbLoginId").toLongOrNull()
            ?: params.optLong("fbLoginId", 0L)
        return SetUserFbLoginIdRequest(
            fbLoginId = fbLoginIdValue
        )
    }

    /**
     * partnerId defaults to "", and data becomes emptyMap() when absent or not an object, so the
     * request always carries a non-null map.
     */
    @Throws(JSONException::class)
    private fun parseSetPartnerDataRequest(params: JSONObject): SetPartnerDataRequest =
        SetPartnerDataRequest(
            partnerId = params.optString("partnerId", ""),
            data = (params.optJSONObject("data")?.let { JsonUtils.toMap(it) }) ?: emptyMap()
        )

    /**
     * The partner list comes from optStringList, the same helper used for the deep-link URL,
     * domain and path lists below.
     */
    private fun parseSetSharingFilterForPartnersRequest(params: JSONObject): SetSharingFilterForPartnersRequest =
        SetSharingFilterForPartnersRequest(
            partners = optStringList(params, "partners")
        )

    /**
     * The three attribution fields are independent strings, each falling back to "" on its own, so
     * a partial request is still built.
     */
    private fun parseSetPreinstallAttributionRequest(params: JSONObject): SetPreinstallAttributionRequest =
        SetPreinstallAttributionRequest(
            mediaSource = params.optString("mediaSource", ""),
            campaign = params.optString("campaign", ""),
            siteId = params.optString("siteId", "")
        )

    // Consent & Privacy Management parsers
    private fun parseSetConsentDataRequest(params: JSONObject): SetConsentDataRequest =
        SetConsentDataRequest(
            isUserSubjectToGDPR = optNullableBoolean(params, "isUserSubjectToGDPR"),
            hasConsentForDataUsage = optNullableBoolean(params, "hasConsentForDataUsage"),
            hasConsentForAdsPersonalization = optNullableBoolean(params, "hasConsentForAdsPersonalization"),
            hasConsentForAdStorage = optNullableBoolean(params, "hasConsentForAdStorage")
        )

    // Debug Configuration parsers
    private fun parseSetLogLevelRequest(params: JSONObject): SetLogLevelRequest =
        SetLogLevelRequest(
            logLevel = params.optString("logLevel", "")
        )

    /**
     * isUpdate defaults to false when missing or not boolean-like.
     */
    private fun parseSetIsUpdateRequest(params: JSONObject): SetIsUpdateRequest =
        SetIsUpdateRequest(
            isUpdate = params.optBoolean("isUpdate", false)
        )

    /**
     * appId defaults to "".
     */
    private fun parseSetAppIdRequest(params: JSONObject): SetAppIdRequest =
        SetAppIdRequest(
            appId = params.optString("appId", "")
        )

    /**
     * installId defaults to "", and a numeric value arrives as text.
     */
    private fun parseSetInstallIdRequest(params: JSONObject): SetInstallIdRequest =
        SetInstallIdRequest(
            installId = params.optString("installId", "")
        )

    /**
     * imei defaults to "", and a numeric value is converted to text by optString.
     */
    private fun parseSetImeiDataRequest(params: JSONObject): SetImeiDataRequest =
        SetImeiDataRequest(
            imei = params.optString("imei", "")
        )

    /**
     * oaid defaults to "".
     */
    private fun parseSetOaidDataRequest(params: JSONObject): SetOaidDataRequest =
        SetOaidDataRequest(
            oaid = params.optString("oaid", "")
        )

    /**
     * androidId defaults to "".
     */
    private fun parseSetAndroidIdDataRequest(params: JSONObject): SetAndroidIdDataRequest =
        SetAndroidIdDataRequest(
            androidId = params.optString("androidId", "")
        )

    /**
     * shouldAnonymize defaults to false, so an empty params object leaves anonymisation off.
     */
    private fun parseAnonymizeUserRequest(params: JSONObject): AnonymizeUserRequest =
        AnonymizeUserRequest(
            shouldAnonymize = params.optBoolean("shouldAnonymize", false)
        )

    // Data Privacy & Collection Settings parsers
    private fun parseSetCollectAndroidIDRequest(params: JSONObject): SetCollectAndroidIDRequest =
        SetCollectAndroidIDRequest(
            isCollect = params.optBoolean("isCollect", false)
        )

    /**
     * This reads the same "isDisable" key as setDisableNetworkData below. Only the method name
     * decides which request type receives the flag.
     */
    private fun parseSetDisableAdvertisingIdentifiersRequest(params: JSONObject): SetDisableAdvertisingIdentifiersRequest =
        SetDisableAdvertisingIdentifiersRequest(
            isDisable = params.optBoolean("isDisable", false)
        )

    /**
     * Same key and false default as the advertising-identifier helper, but it builds a different
     * request type.
     */
    private fun parseSetDisableNetworkDataRequest(params: JSONObject): SetDisableNetworkDataRequest =
        SetDisableNetworkDataRequest(
            isDisable = params.optBoolean("isDisable", false)
        )

    /**
     * shouldCollect defaults to false.
     */
    private fun parseEnableTCFDataCollectionRequest(params: JSONObject): EnableTCFDataCollectionRequest =
        EnableTCFDataCollectionRequest(
            shouldCollect = params.optBoolean("shouldCollect", false)
        )

    // Deep Linking Configuration parsers
    private fun parsePerformDeepLinkingRequest(params: JSONObject): PerformDeepLinkingRequest =
        PerformDeepLinkingRequest(
            url = params.optString("url", ""),
            shouldTriggerSession = params.optBoolean("shouldTriggerSession", false)
        )

    /**
     * optLong truncates fractional input, so 2.5 gives 2. A missing or non-numeric timeout gives
     * 0.
     */
    private fun parseSetDeepLinkTimeoutRequest(params: JSONObject): SetDeepLinkTimeoutRequest =
        SetDeepLinkTimeoutRequest(
            timeout = params.optLong("timeout", 0L)
        )

    /**
     * The URLs are read through optStringList under the "urls" key.
     */
    private fun parseSetResolveDeepLinkURLsRequest(params: JSONObject): SetResolveDeepLinkURLsRequest =
        SetResolveDeepLinkURLsRequest(
            urls = optStringList(params, "urls")
        )

    /**
     * The domains list uses the same helper as "urls", under the key "domains".
     */
    private fun parseSetOneLinkCustomDomainRequest(params: JSONObject): SetOneLinkCustomDomainRequest =
        SetOneLinkCustomDomainRequest(
            domains = optStringList(params, "domains")
        )

    /**
     * Unlike the toMap calls elsewhere, parameters go through JsonUtils.toStringMap. An absent or
     * non-object value gives emptyMap() rather than null.
     */
    @Throws(JSONException::class)
    private fun parseAppendParametersToDeepLinkingURLRequest(params: JSONObject): AppendParametersToDeepLinkingURLRequest =
        AppendParametersToDeepLinkingURLRequest(
            contains = params.optString("contains", ""),
            parameters = (params.optJSONObject("parameters")?.let { JsonUtils.toStringMap(it) }) ?: emptyMap()
        )

    /**
     * The key is the singular "deepLinkPath", but it is read as a list through optStringList.
     */
    private fun parseAddPushNotificationDeepLinkPathRequest(params: JSONObject): AddPushNotificationDeepLinkPathRequest =
        AddPushNotificationDeepLinkPathRequest(
            deepLinkPath = optStringList(params, "deepLinkPath")
        )

    /**
     * isEnabled defaults to false.
     */
    private fun parseEnableFacebookDeferredApplinksRequest(params: JSONObject): EnableFacebookDeferredApplinksRequest =
        EnableFacebookDeferredApplinksRequest(
            isEnabled = params.optBoolean("isEnabled", false)
        )

    /**
     * userParams stays null when missing, since there is no emptyMap fallback. Apart from the
     * first key, the shape matches logAndOpenStore: this one reads "appId", that one reads
     * "promotedAppId".
     */
    @Throws(JSONException::class)
    private fun parseLogCrossPromoteImpressionRequest(params: JSONObject): LogCrossPromoteImpressionRequest =
        LogCrossPromoteImpressionRequest(
            appId = params.optString("appId", ""),
            campaign = params.optString("campaign", ""),
            userParams = (params.optJSONObject("userParams")?.let { JsonUtils.toStringMap(it) })
        )

    /**
     * The promoted app is read from "promotedAppId", with campaign and userParams handled as in
     * the cross-promotion impression helper.
     */
    @Throws(JSONException::class)
    private fun parseLogAndOpenStoreRequest(params: JSONObject): LogAndOpenStoreRequest =
        LogAndOpenStoreRequest(
            promotedAppId = params.optString("promotedAppId", ""),
            campaign = params.optString("campaign", ""),
            userParams = (params.optJSONObject("userParams")?.let { JsonUtils.toStringMap(it) })
        )

    /**
     * channel defaults to "". eventParameters is converted only when it is a nested object and is
     * otherwise left null.
     */
    @Throws(JSONException::class)
    private fun parseLogInviteRequest(params: JSONObject): LogInviteRequest =
        LogInviteRequest(
            channel = params.optString("channel", ""),
            eventParameters = (params.optJSONObject("eventParameters")?.let { JsonUtils.toStringMap(it) })
        )

    /**
     * Every link field except the user params goes through optNullableString, so this helper does
     * not use the "" default seen in most others.
     */
    @Throws(JSONException::class)
    private fun parseGenerateInviteLinkRequest(params: JSONObject): GenerateInviteLinkRequest {
        // Two wire keys differ from the field names: referrerImageURL reads "referrerImageUrl",
        // and params reads "userParams". awaitResponse defaults to true here, the opposite of
        // start and logEvent.
        return GenerateInviteLinkRequest(
            channel = optNullableString(params, "channel"),
            campaign = optNullableString(params, "campaign"),
            referrerName = optNullableString(params, "referrerName"),
            referrerImageURL = optNullableString(params, "referrerImageUrl"),
            customerId = optNullableString(params, "customerId"),
            baseDeepLink = optNullableString(params, "baseDeepLink"),
            brandDomain = optNullableString(params, "brandDomain"),
            params = (params.optJSONObject("userParams")?.let { JsonUtils.toStringMap(it) }),
            isAwaitResponse = params.optBoolean("awaitResponse", true)
        )
    }

    /**
     * campaign and pid default to "", and isRetargeting defaults to false. additionalParameters is
     * converted with JsonUtils.toMap only when present and is otherwise null.
     */
    @Throws(JSONException::class)
    private fun parseSendPushNotificationDataRequest(params: JSONObject): SendPushNotificationDataRequest =
        SendPushNotificationDataRequest(
            campaign = params.optString("campaign", ""),
            pid = params.optString("pid", ""),
            isRetargeting = params.optBoolean("isRetargeting", false),
            additionalParameters = params.optJSONObject("additionalParameters")?.let { JsonUtils.toMap(it) }
        )

    // Uninstall Tracking parsers
    private fun parseUpdateServerUninstallTokenRequest(params: JSONObject): UpdateServerUninstallTokenRequest =
        UpdateServerUninstallTokenRequest(
            token = params.optString("token", "")
        )

    // Location Tracking parsers
    private fun parseLogLocationRequest(params: JSONObject): LogLocationRequest =
        LogLocationRequest(
            latitude = params.optDouble("latitude", 0.0),
            longitude = params.optDouble("longitude", 0.0)
        )

    // Ad Revenue & Purchase Validation parsers
    @Throws(JSONException::class)
    private fun parseValidateAndLogInAppPurchaseRequest(params: JSONObject): ValidateAndLogInAppPurchaseRequest =
        ValidateAndLogInAppPurchaseRequest(
            purchaseType = params.optString("purchaseType", ""),
            purchaseToken = params.optString("purchaseToken", ""),
            productId = params.optString("productId", ""),
            additionalParameters = (params.optJSONObject("additionalParameters")?.let { JsonUtils.toStringMap(it) })
        )

    /**
     * The currency is read from "currencyIso4217Code" as given. optDouble accepts a number or
     * numeric string, so "1.25" gives 1.25, and a missing or non-numeric revenue gives 0.0.
     */
    @Throws(JSONException::class)
    private fun parseLogAdRevenueRequest(params: JSONObject): LogAdRevenueRequest =
        LogAdRevenueRequest(
            monetizationNetwork = params.optString("monetizationNetwork", ""),
            mediationNetwork = params.optString("mediationNetwork", ""),
            currencyIso4217Code = params.optString("currencyIso4217Code", ""),
            revenue = params.optDouble("revenue", 0.0),
            additionalParameters = params.optJSONObject("additionalParameters")?.let { JsonUtils.toMap(it) }
        )

    /**
     * shouldStop defaults to true, so a "stop" call with no params asks to stop rather than
     * resume.
     */
    private fun parseStopRequest(params: JSONObject): StopRequest =
        StopRequest(
            shouldStop = params.optBoolean("shouldStop", true)
        )
}
