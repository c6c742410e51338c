package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableNameCount extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ParcelableNameCount> CREATOR = new ParcelableNameCountCreator();
    private final int count;
    private final String name;

    public ParcelableNameCount(String name, int count){
        this.name = name;
        this.count = count;
    }

    public final int getCount(){
        return count;
    }

    public final String getName(){
        return name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags){
        // Name goes under field id 1 and count under id 2. Changing an id changes the parcel
        // layout. finishObjectHeader closes the block opened here.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, name, false);
        SafeParcelWriter.writeInt(parcel, 2, count);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
