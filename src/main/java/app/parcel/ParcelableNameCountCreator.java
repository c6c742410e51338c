/*
 * Rebuilds a ParcelableNameCount from a SafeParcel-formatted Parcel. It walks the field headers up
 * to the object's recorded end, so name and count may arrive in either order, and a repeated id
 * keeps its last value. A missing name stays null and a missing count stays 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what ParcelableNameCount.writeToParcel writes: the header, then name under field id 1
 * and count under id 2. A field with any other id is skipped.
 */
public final class ParcelableNameCountCreator implements Parcelable.Creator<ParcelableNameCount> {

    @Override
    public ParcelableNameCount createFromParcel(Parcel parcel) {
        String name = null;
        int count = 0;
        // Returns the absolute position where this object's data ends, so anything written after
        // it in the same parcel is left for the next reader.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails if the loop ended beyond end, which can only happen when a field's declared size
        // overran the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableNameCount(name, count);
    }

    @Override
    public ParcelableNameCount[] newArray(int size) {
        return new ParcelableNameCount[size];
    }
}
