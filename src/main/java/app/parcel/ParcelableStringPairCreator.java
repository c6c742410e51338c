/*
 * Rebuilds a ParcelableStringPair from a SafeParcel-formatted Parcel. It reads field headers up to
 * the object's recorded end, so key and value may come in either order, and an unrecognised id
 * costs only a skip. Either string stays null when its field never appears.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what ParcelableStringPair.writeToParcel writes: the header, then key under field id 1
 * and value under id 2. A field with any other id is skipped.
 */
public final class ParcelableStringPairCreator implements Parcelable.Creator<ParcelableStringPair> {

    @Override
    public ParcelableStringPair createFromParcel(Parcel parcel) {
        String key = null;
        String value = null;
        // end bounds the loop below, so a second object written after this one in the same parcel
        // is not consumed.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    key = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws when reading overshot end, as a field whose size runs past the object's bounds
        // would cause.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableStringPair(key, value);
    }

    @Override
    public ParcelableStringPair[] newArray(int size) {
        return new ParcelableStringPair[size];
    }
}
