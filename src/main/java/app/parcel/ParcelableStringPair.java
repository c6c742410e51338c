package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStringPair extends parcels.ParcelableBase {

    public static final Parcelable.Creator<ParcelableStringPair> CREATOR = new ParcelableStringPairCreator();
    private final String key;
    private final String value;

    public ParcelableStringPair(String key, String value){
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags){
        // Key goes under field id 1 and value under id 2. The header opened here must be finished
        // after the last field is written.
        int header = parcels.ParcelWriter.beginHeader(parcel);
        parcels.ParcelWriter.writeString(parcel, 1, key, false);
        parcels.ParcelWriter.writeString(parcel, 2, value, false);
        parcels.ParcelWriter.finishHeader(parcel, header);
    }
}
