/*
 * Round-trips the two SafeParcel types through Parcels under Robolectric. The first test writes
 * both objects into one parcel and checks that each reader stops exactly at its own end. The
 * second hand-writes a record with an extra field id, out-of-order fields and trailing data.
 * Because the pair has no getters, a read pair is checked by writing it again and comparing the
 * marshalled bytes.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    /**
     * Writes the object into a fresh parcel and returns its raw bytes, so two objects can be
     * compared byte for byte.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void bothReadBackWhatTheyWrite() {
        Parcel parcel = Parcel.obtain();
        new ParcelableNameCount("bolts", 12).writeToParcel(parcel, 0);
        // The pair starts here, so after the first read the position must land on this value,
        // proving the reader took exactly its own bytes.
        int pairStart = parcel.dataPosition();
        new ParcelableStringPair("grade", "S355").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        ParcelableNameCount nameCount = ParcelableNameCount.CREATOR.createFromParcel(parcel);
        assertEquals("bolts", nameCount.getName());
        assertEquals(12, nameCount.getCount());
        assertEquals(pairStart, parcel.dataPosition());

        // The pair has no getters: read back and written again, it gives the same bytes.
        ParcelableStringPair pair = ParcelableStringPair.CREATOR.createFromParcel(parcel);
        // The pair's read reaches the very end of the data.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertArrayEquals(bytes(new ParcelableStringPair("grade", "S355")), bytes(pair));
    }

    @Test
    public void unknownFieldsAreSkippedAndANullIsLeftOut() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 7, "added later", false);
        // Id 2 comes before id 1, so the reader must not rely on field order.
        SafeParcelWriter.writeInt(parcel, 2, 5);
        SafeParcelWriter.writeString(parcel, 1, "nuts", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // This int sits outside the object, and reading it afterwards shows createFromParcel
        // stopped at the object's end.
        parcel.writeInt(4242);
        parcel.setDataPosition(0);

        ParcelableNameCount read = ParcelableNameCount.CREATOR.createFromParcel(parcel);
        assertEquals("nuts", read.getName());
        assertEquals(5, read.getCount());
        assertEquals(4242, parcel.readInt());

        ParcelableStringPair noValue = new ParcelableStringPair("key", null);
        Parcel pairParcel = Parcel.obtain();
        noValue.writeToParcel(pairParcel, 0);
        pairParcel.setDataPosition(0);
        ParcelableStringPair readBack = ParcelableStringPair.CREATOR.createFromParcel(pairParcel);
        assertArrayEquals(bytes(noValue), bytes(readBack));
    }
}
