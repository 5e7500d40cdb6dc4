/*
 * Holds the fields of a new-listing form as mutable flows that the UI writes, then turns them into
 * one NewListing request. submit checks the required fields for the given kind, builds a title,
 * posts the listing and reports back through three flows: sending while the request runs,
 * createdId on success and error on failure. saleMode, countryId and regionId are plain properties
 * that the caller sets directly. loadProductTypes fills productTypes once.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewListing
import com.renvania.app.data.ProductType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Form state for posting a listing. */
class ListingFormViewModel : ViewModel() {
    val title = MutableStateFlow("")
    val type = MutableStateFlow("")
    val subtype = MutableStateFlow("")
    val productTypes = MutableStateFlow<List<ProductType>>(emptyList())
    val quantity = MutableStateFlow("")
    val unit = MutableStateFlow("")
    val price = MutableStateFlow("")
    val priceUnit = MutableStateFlow("")
    var saleMode: String? = null
    val description = MutableStateFlow("")
    val photos = MutableStateFlow<List<String>>(emptyList())
    val amenities = MutableStateFlow<Set<String>>(emptySet())
    var countryId: Int? = null
    var regionId: Int? = null

    val sending = MutableStateFlow(false)
    val createdId = MutableStateFlow<Int?>(null) // set once the listing is created
    val error = MutableStateFlow<String?>(null)

    fun loadProductTypes() {
        // A non-empty list is kept once loaded; a failed fetch is swallowed by runCatching and
        // leaves the list empty, so the next call tries again.
        if (productTypes.value.isNotEmpty()) return
        viewModelScope.launch {
            runCatching { productTypes.value = Api.service.productTypes() }
        }
    }

    fun toggleAmenity(a: String) {
        amenities.value = if (a in amenities.value) amenities.value - a else amenities.value + a
    }

    fun submit(kind: String) {
        // Ignores repeat calls while a post is in flight, so one form cannot send two create
        // requests at once.
        if (sending.value) return
        val isSale = kind == "market"
        // A market listing needs only one of title, subtype or type to be filled in; every other
        // kind needs type.
        if (isSale && title.value.isBlank() && subtype.value.isBlank() && type.value.isBlank()) {
            error.value = "Choose a product / type of find"; return
        }
        if (!isSale && type.value.isBlank()) {
            error.value = "Type is required"; return
        }
        sending.value = true
        error.value = null
        viewModelScope.launch {
            try {
                // market: the entered title, else the product (subtype, falling back to type)
                // otherwise: 'quantity unit type', skipping blank parts
                val t = if (isSale) {
                    // Example: a blank title, a blank subtype and a type of " Pear " give "Pear",
                    // because the trim runs after the fallback.
                    title.value.trim().ifBlank { subtype.value.ifBlank { type.value }.trim() }
                } else {
                    val q = quantity.value.takeIf { it.isNotBlank() }
                    // Example: quantity "3", unit "kg" and type "apples" give "3 kg apples"; with
                    // a blank quantity the title is just "apples".
                    listOfNotNull(q?.let { "$it ${unit.value}" }, type.value)
                        .filter { it.isNotBlank() }.joinToString(" ")
                }
                val created = Api.service.createListing(
                    NewListing(
                        kind = kind,
                        title = t,
                        type = type.value.trim(),
                        subtype = subtype.value.trim().ifBlank { null },
                        saleMode = saleMode,
                        area = quantity.value.trim(),
                        areaUnit = unit.value.trim(),
                        price = price.value.trim(),
                        priceUnit = priceUnit.value.trim(),
                        countryId = countryId,
                        regionId = regionId,
                        photos = photos.value,
                        amenities = amenities.value.toList(),
                        description = description.value.trim(),
                    )
                )
                createdId.value = created.id
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't publish"
            } finally {
                // Runs after success and failure alike, so the form can be submitted again after
                // an error.
                sending.value = false
            }
        }
    }
}
