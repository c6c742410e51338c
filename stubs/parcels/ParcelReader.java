/*
 * Stand-in for the outside parcels library, which can't be had here: the reading side of
 * ParcelWriter's block, used by the CREATORs of app.parcel.
 */
package parcels;

import android.os.Parcel;

public final class ParcelReader {

    private ParcelReader() {
    }

    /**
     * Reads the header (its marker, then the block's size) and returns the position where the block ends.
     */
    public static int readHeader(Parcel parcel) {
        parcel.readInt();
        int size = parcel.readInt();
        return parcel.dataPosition() + size;
    }

    /**
     * Reads the id of the next field; one of the read or skip calls below must follow.
     */
    public static int readFieldId(Parcel parcel) {
        return parcel.readInt();
    }

    public static String readString(Parcel parcel) {
        parcel.readInt();
        return parcel.readString();
    }

    public static int readInt(Parcel parcel) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static void skipField(Parcel parcel) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }
}
