/*
 * Packs two int counts and a list of strings into a Parcel and rebuilds them, so one result object
 * can pass between processes through Binder. writeToParcel and the Parcel constructor must stay in
 * step: both handle freedNum, then freedMem, then freedApp, and changing the order in one breaks
 * the other.
 */
package com.galdador.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FreeableResult implements Parcelable {

	public int freedNum;
	public int freedMem;
	public List<String> freedApp;

	public static final Parcelable.Creator<FreeableResult> CREATOR = new Parcelable.Creator<FreeableResult>() {
        public FreeableResult createFromParcel(Parcel in) {
            return new FreeableResult(in);
        }

        public FreeableResult[] newArray(int size) {
            return new FreeableResult[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
		out.writeInt(freedNum);
		out.writeInt(freedMem);
		out.writeList(freedApp);
	}

	public FreeableResult(int _Num, int _Mem, List<String> _App) {
		freedNum = _Num;
		freedMem = _Mem;
		freedApp = _App;		
	}

	public FreeableResult(Parcel in) {
		freedNum = in.readInt();
		freedMem = in.readInt();
		freedApp = in.readArrayList(java.util.List.class.getClassLoader());
	}
}
