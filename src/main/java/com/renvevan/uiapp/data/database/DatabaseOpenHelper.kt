/*
 * Opens the tuvung.sqlite database through SQLiteAssetHelper at version 11. checkExists creates
 * the parent directories of dbPath, then streams an asset into that file through copyStream, which
 * closes both streams when it is done.
 */
package com.renvevan.uiapp.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DatabaseOpenHelper(
    var context: Context
) : SQLiteAssetHelper(context, "tuvung.sqlite", null, 11) {

    var TAG = "DatabaseOpenHelper"
    private lateinit var dbPath: String
    var assetPath = "/data/data/com.obnelor.learnvocabulary/databases/"

    /**
     * The body is empty, so a version change runs no migration here.
     */
    override fun onUpgrade(
        db: SQLiteDatabase?,
        oldVersion: Int,
        newVersion: Int
    ) {

    }

    @Throws(IOException::class)
    private fun checkExists() {
        Log.i(TAG, "checkExists()")
        val dbFile = File(dbPath)
        Log.i(TAG, "creating database..")
        dbFile.getParentFile().mkdirs()
        val input = context.assets.open(assetPath)
        copyStream(input, FileOutputStream(dbFile))
        Log.i(TAG, "$assetPath has been copied to ${dbFile.absolutePath}")
    }

    @Throws(IOException::class)
    private fun copyStream(
        input: InputStream,
        output: OutputStream
    ) {
        val buffer = ByteArray(1024)
        var bytesRead = input.read(buffer)
        // Writes only bytesRead bytes, since a read can fill less than the 1024-byte buffer; -1
        // marks the end of the stream.
        while (bytesRead != -1) {
            output.write(buffer, 0, bytesRead)
            bytesRead = input.read(buffer)
        }
        input.close()
        output.close()
    }
}
