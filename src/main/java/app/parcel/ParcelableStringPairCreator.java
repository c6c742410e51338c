package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

/**
 * Reads back what ParcelableStringPair.writeToParcel writes: the header, then key under field id 1
 * and value under id 2. A field with any other id is skipped.
 */
public final class ParcelableStringPairCreator implements Parcelable.Creator<ParcelableStringPair> {

    @Override
    public ParcelableStringPair createFromParcel(Parcel parcel) {
        String key = null;
        String value = null;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    key = ParcelReader.readString(parcel);
                    break;
                case 2:
                    value = ParcelReader.readString(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new ParcelableStringPair(key, value);
    }

    @Override
    public ParcelableStringPair[] newArray(int size) {
        return new ParcelableStringPair[size];
    }
}
