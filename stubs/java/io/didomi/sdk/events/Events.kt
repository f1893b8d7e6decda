// Stand-in for Didomi's events (see ../Didomi.kt and DidomiEventListener.kt), as the consent SDK is not
// served: one class per listener method, carrying the id the event is about where there is one.
package io.didomi.sdk.events

class ConsentChangedEvent
class ErrorEvent(val errorMessage: String)
class HideNoticeEvent
class NoticeClickAgreeEvent
class NoticeClickDisagreeEvent
class NoticeClickMoreInfoEvent
class NoticeClickPrivacyPolicyEvent
class NoticeClickViewVendorsEvent
class PreferencesClickAgreeToAllEvent
class PreferencesClickAgreeToAllPurposesEvent
class PreferencesClickAgreeToAllVendorsEvent
class PreferencesClickCategoryAgreeEvent(val categoryId: String)
class PreferencesClickCategoryDisagreeEvent(val categoryId: String)
class PreferencesClickDisagreeToAllEvent
class PreferencesClickDisagreeToAllPurposesEvent
class PreferencesClickDisagreeToAllVendorsEvent
class PreferencesClickPurposeAgreeEvent(val purposeId: String)
class PreferencesClickPurposeDisagreeEvent(val purposeId: String)
class PreferencesClickResetAllPurposesEvent
class PreferencesClickSaveChoicesEvent
class PreferencesClickVendorAgreeEvent(val vendorId: String)
class PreferencesClickVendorDisagreeEvent(val vendorId: String)
class PreferencesClickVendorSaveChoicesEvent
class PreferencesClickViewPurposesEvent
class PreferencesClickViewVendorsEvent
class ReadyEvent
class ShowNoticeEvent
class SyncDoneEvent
