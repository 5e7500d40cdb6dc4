/*
 * Pairs an id string with a path string, each given a default when omitted.
 */
package com.renvania.app.data

data class UploadResult(val id: String = "", val path: String = "")
