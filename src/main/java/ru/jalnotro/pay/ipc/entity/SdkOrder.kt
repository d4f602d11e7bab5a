/*
 * Parcels the order's three strings and then its two ints, in declaration order. CREATOR reads
 * them back in exactly that order, so the two methods must change together.
 */
package ru.jalnotro.pay.ipc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Order handed to the store app, either as this parcelable or as plain intent extras.
 */
data class SdkOrder(
    val appId: String,
    val sdkOrderId: String,
    val productId: String,
    val productType: Int,
    val sdkVersionCode: Int,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must mirror createFromParcel: appId, sdkOrderId and productId, then
     * productType and sdkVersionCode.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(sdkOrderId)
        dest.writeString(productId)
        dest.writeInt(productType)
        dest.writeInt(sdkVersionCode)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the platform looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SdkOrder> {
            // readString is nullable in the platform API, so orEmpty turns any null into an empty
            // string for the non-null properties.
            override fun createFromParcel(source: Parcel): SdkOrder = SdkOrder(
                appId = source.readString().orEmpty(),
                sdkOrderId = source.readString().orEmpty(),
                productId = source.readString().orEmpty(),
                productType = source.readInt(),
                sdkVersionCode = source.readInt(),
            )

            override fun newArray(size: Int): Array<SdkOrder?> = arrayOfNulls(size)
        }
    }
}
