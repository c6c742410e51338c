package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

/**
 * Reads back what ParcelableNameCount.writeToParcel writes: the header, then name under field id 1
 * and count under id 2. A field with any other id is skipped.
 */
public final class ParcelableNameCountCreator implements Parcelable.Creator<ParcelableNameCount> {

    @Override
    public ParcelableNameCount createFromParcel(Parcel parcel) {
        String name = null;
        int count = 0;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    name = ParcelReader.readString(parcel);
                    break;
                case 2:
                    count = ParcelReader.readInt(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new ParcelableNameCount(name, count);
    }

    @Override
    public ParcelableNameCount[] newArray(int size) {
        return new ParcelableNameCount[size];
    }
}
