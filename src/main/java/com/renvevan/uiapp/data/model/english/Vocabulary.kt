package com.renvevan.uiapp.data.model.english

import android.os.Parcel
import android.os.Parcelable

data class Vocabulary(
    var QuestionID:Int, //※問題ID
    var ImageID:Int,
    val SubtopicID:Int, //次トピックID
    var TopicID:Int, //トピックID
    val LevelID:Int, //LevelID
    var German:String, //ドイツ語
    val English:String, ///英語
    var ImageName:String, //画像名
    val Topic_SubTopic:String, //トピック + 次トピック名前
    var Level:String //レベルネーム
):Parcelable{
    companion object CREATOR : Parcelable.Creator<Vocabulary> {
        override fun createFromParcel(parcel: Parcel): Vocabulary {
            // Reads must match writeToParcel's order: five ints, then five strings. Swapping
            // either side puts values into the wrong fields.
            return Vocabulary(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Vocabulary?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
    //送るときに実行
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(QuestionID)
        parcel.writeInt(ImageID)
        parcel.writeInt(SubtopicID)
        parcel.writeInt(TopicID)
        parcel.writeInt(LevelID)
        // These strings are non-null, so the !! reads in createFromParcel hold for parcels written
        // here.
        parcel.writeString(German)
        parcel.writeString(English)
        parcel.writeString(ImageName)
        parcel.writeString(Topic_SubTopic)
        parcel.writeString(Level)
    }



}
