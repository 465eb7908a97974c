/*
 * Pairs a type string with an image name, both set by the constructor.
 */
package com.renvevan.uiapp.data.model.english

class DataImage {
    var type : String=""
    var imageName = ""

    constructor(Type: String, ImageName: String) {
        this.type = Type
        this.imageName = ImageName
    }
}
