/*
 * Carries one vocabulary question (IDs, German and English words, image name and labels) and makes
 * it Parcelable so Android can pass it in a Parcel. writeToParcel writes five ints and then five
 * strings in declaration order, and CREATOR.createFromParcel reads them back in exactly that
 * order, so both lists must be changed together.
 */
package com.renvevan.uiapp.data.model.english

import android.os.Parcel
import android.os.Parcelable

data class Vocabulary(
    var questionID:Int, //※問題ID
    var imageID:Int,
    val subtopicID:Int, //次トピックID
    var topicID:Int, //トピックID
    val levelID:Int, //LevelID
    var german:String, //ドイツ語
    val english:String, ///英語
    var imageName:String, //画像名
    val topic_SubTopic:String, //トピック + 次トピック名前
    var level:String //レベルネーム
):Parcelable{
    companion object CREATOR : Parcelable.Creator<Vocabulary> {
        override fun createFromParcel(parcel: Parcel): Vocabulary {
            // Each readString result is forced non-null with !!, so a parcel holding a null or
            // missing string throws here.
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
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
    //送るときに実行
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(questionID)
        parcel.writeInt(imageID)
        parcel.writeInt(subtopicID)
        parcel.writeInt(topicID)
        parcel.writeInt(levelID)
        parcel.writeString(german)
        parcel.writeString(english)
        parcel.writeString(imageName)
        parcel.writeString(topic_SubTopic)
        parcel.writeString(level)
    }



}
