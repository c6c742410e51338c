/*
 * Stand-in for the outside parcels library, which can't be had here. Writes a block into a Parcel:
 * a header (a marker and the block's size), then each field as its id, its size and its value, so
 * that ParcelReader can skip a field it doesn't know.
 */
package parcels;

import android.os.Parcel;

public final class ParcelWriter {

    private static final int HEADER = 0x50434C42;

    private ParcelWriter() {
    }

    /**
     * Returns the position that finishHeader needs to close the block.
     */
    public static int beginHeader(Parcel parcel) {
        return open(parcel, HEADER);
    }

    public static void finishHeader(Parcel parcel, int header) {
        close(parcel, header);
    }

    /**
     * A null value is written only when writeNull is set; otherwise the field is left out.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) return;
        int field = open(parcel, id);
        parcel.writeString(value);
        close(parcel, field);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int field = open(parcel, id);
        parcel.writeInt(value);
        close(parcel, field);
    }

    /**
     * Writes the tag and a size to be filled in by close; returns where the sized part starts.
     */
    private static int open(Parcel parcel, int tag) {
        parcel.writeInt(tag);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void close(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
