/*
 * Stand-in for the outside parcels library, which can't be had here: the Parcelable base class of
 * app.parcel's classes. They write themselves with ParcelWriter and read back with ParcelReader.
 */
package parcels;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
