package com.renvevan.uiapp.data.model.english

class DataImage {
    var Type : String=""
    var ImageName = ""

    /**
     * This is the only constructor, so both values are always required.
     */
    constructor(Type: String, ImageName: String) {
        this.Type = Type
        this.ImageName = ImageName
    }
}
