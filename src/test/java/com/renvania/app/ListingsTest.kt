/*
 * Tests posting, searching, filtering, favouriting and viewing Market and Space listings, both
 * through the UI and by driving the listing ViewModels directly. Listings are seeded over the API
 * with newListing under another user's token. A unique keyword in each title keeps a test's search
 * results limited to its own rows. ViewModel tests put that token into Session before building the
 * ViewModel, and forgetToken clears it after every test. Results are checked in the composed texts
 * or by reading the search and listing endpoints back.
 */
package com.renvania.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvania.app.data.Session
import com.renvania.app.ui.AddListingViewModel
import com.renvania.app.ui.ListingDetailViewModel
import com.renvania.app.ui.ListingFormViewModel
import com.renvania.app.ui.FilteredSearchViewModel
import com.renvania.app.ui.SurfaceSearchViewModel
import com.renvania.app.ui.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test

class ListingsTest : AppTest() {
    private fun obj(s: String) = JsonParser.parseString(s).asJsonObject
    /**
     * The body is built by string templating, so [more] must start with a comma followed by
     * further JSON fields. Values go in unescaped, so callers pass quote-free text. The new
     * listing's id is read from the reply.
     */
    private fun newListing(token: String, kind: String, title: String, type: String, more: String = "") =
        obj(call("POST", "api/listings", """{"kind":"$kind","title":"$title","type":"$type"$more}""", token))["id"].asInt
    /**
     * The query is appended as it is, which lets callers add further parameters after the keyword,
     * such as &type=Agricultural.
     */
    private fun search(q: String, token: String) = obj(call("GET", "api/search?q=$q", token = token))
    /**
     * Collects the title of every object in one result group of a search reply, such as market or
     * space.
     */
    private fun titles(r: JsonObject, group: String) = r[group].asJsonArray.map { it.asJsonObject["title"].asString }

    /** Scrolls the main vertical list until [text] is composed. */
    private fun scrollTo(text: String) {
        // This gives up after 40 steps of 600 pixels. Unlike the other scrollTo helpers, it fails
        // with the texts on screen so the message shows what was reached.
        repeat(40) {
            if (texts().any { text in it }) return
            // The tallest vertical scroll container is taken as the main list, so a small inner
            // list does not absorb the scroll.
            val list = nodes().filter { SemanticsActions.ScrollBy in it.config && it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
                .maxByOrNull { it.size.height } ?: error("nothing to scroll; texts=${texts()}")
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 600f)
            idle()
        }
        error("'$text' not found; texts=${texts()}")
    }

    /**
     * Gives the index of an exact text in composition order, or -1 when it is absent; the tests
     * use it to check on-screen order.
     */
    private fun pos(text: String) = texts().indexOf(text)

    /** The ViewModel tests sign in by setting the token directly: leave no token behind. */
    @After
    fun forgetToken() = Session.clear()

    @Test
    fun postMarketAndSpaceListings() {
        signUp(); waitFor("Home")
        val kw = unique("Crop")
        click("Add"); click("Add product in Market"); waitFor("Sell in Market")
        type("Title", "$kw maize")
        // Choosing the Grains category reveals its Maize subtype.
        waitFor("Grains"); click("Grains"); click("Maize")
        type("Price", "2500")
        waitFor("Kenya"); click("Kenya"); waitFor("Nakuru"); click("Nakuru")
        click("Publish"); waitFor("Home")
        click("Add"); click("Add property in Space"); waitFor("List in Space")
        // The Space form gets no title here. The search below expects the title to be composed
        // from area, unit and type, giving "5 acres Agricultural".
        click("Agricultural"); type("Area", "5"); type("Unit", "acres"); type("Description", kw)
        assertTrue("Grains" !in texts()) // the Market's product types are not the Space's
        click("Publish"); waitFor("Home")
        val r = search(kw, Session.token!!)
        // single() also proves that exactly one market listing matched the unique keyword.
        val m = r["market"].asJsonArray.single().asJsonObject
        assertEquals(listOf("$kw maize", "Grains", "Maize", "2500", "Nakuru, Kenya"),
            listOf("title", "type", "subtype", "price", "location").map { m[it].asString })
        // Adding the type parameter narrows the space group to the listing of that type.
        assertEquals(listOf("5 acres Agricultural"), titles(search("$kw&type=Agricultural", Session.token!!), "space"))
    }

    @Test
    fun marketSearchFiltersSortsAndOpensDetailWithStarAndSellerChat() {
        val seller = unique("Seller"); val tok = otherUser(seller).second; val kw = unique("mk")
        newListing(tok, "market", "Apple $kw", "Vegetables")
        newListing(tok, "market", "Zebu $kw", "Livestock")
        signUp()
        click("Category"); waitFor("Market"); click("Market")
        scrollTo("See all"); click("See all"); waitFor("Search Market")
        type("Search Market", kw); click("Search")
        // The default order puts Zebu before Apple. Because the range starts at 0, a missing Zebu
        // (-1) fails the check, and a missing Apple empties the range, so both titles must be
        // shown.
        waitUntil { pos("Zebu $kw") in 0 until pos("Apple $kw") }
        click("A-Z")
        // After A-Z is chosen, the chip gains a check mark and the order flips.
        waitUntil { "A-Z ✓" in texts() && pos("Apple $kw") in 0 until pos("Zebu $kw") }
        click("Vegetables")
        // The type chip narrows the results to the Vegetables listing.
        waitUntil { "Zebu $kw" !in texts() && "Apple $kw" in texts() }
        click("Apple $kw"); waitFor("Seller: $seller")
        click("Favourite")
        // The favourites reply is checked as raw text containing the title.
        waitUntil { "Apple $kw" in call("GET", "api/favourites", token = Session.token) }
        click("Message seller"); waitFor("Local time")
        assertTrue(seller in texts())
    }

    @Test
    fun spaceSearchFiltersByTypeAndOpensAListing() {
        val tok = otherUser().second; val kw = unique("sp")
        // The extra description field is what the detail screen must show at the end.
        newListing(tok, "space", "Farm $kw", "Agricultural", ""","description":"Loam by the river"""")
        newListing(tok, "space", "Shop $kw", "Commercial")
        signUp()
        click("Category"); waitFor("Space"); click("Space")
        scrollTo("See all"); click("See all"); waitFor("Search Space")
        type("Search Space", kw); click("Search")
        waitUntil { "Farm $kw" in texts() && "Shop $kw" in texts() }
        click("Agricultural")
        waitUntil { "Shop $kw" !in texts() && "Farm $kw" in texts() }
        click("Farm $kw"); waitFor("Loam by the river")
    }

    @Test
    fun favouritesScreenShowsTheFavouritedListing() {
        val tok = otherUser().second; val t = unique("Fav")
        val id = newListing(tok, "market", t, "Grains", ""","description":"Dry maize"""")
        signUp()
        click("Favourites"); waitFor("No favourites yet.")
        click("Back"); waitFor("Add")
        call("POST", "api/favourites", """{"listingId":$id}""", Session.token)
        click("Favourites"); waitFor(t)
        click(t); waitFor("Dry maize")
        // Reads the on/off state of the node that shows "Favourite".
        fun starOn() = node { "Favourite" in it.texts() }.config[SemanticsProperties.ToggleableState] == ToggleableState.On
        waitUntil { starOn() } // already a favourite
        click("Favourite")
        // Clicking the star again turns it off and removes the listing from the backend's
        // favourites.
        waitUntil { !starOn() && t !in call("GET", "api/favourites", token = Session.token) }
    }

    @Test
    fun mapListsListingsWithTheirPlaceAndOpensOne() {
        val tok = otherUser().second; val t = unique("Plot")
        newListing(tok, "space", t, "Agricultural", ""","regionId":1,"countryId":1,"description":"Near the lake"""")
        signUp()
        click("Browse"); click("Map"); waitFor("Filter by place or title")
        type("Filter by place or title", t)
        waitUntil { t in texts() && "Nakuru, Kenya" in texts() && texts().count { it == "Space" } == 2 } // chip + caption
        // The kind filter set to Market hides the space listing, leaving the empty message.
        click("Market"); waitFor("No listings to show.")
        click("All"); waitFor("Nakuru, Kenya")
        click("Nakuru, Kenya"); waitFor("Near the lake") // the card (the filter field also holds its title)
    }

    @Test
    fun browseSearchWithLandFiltersOpensAResult() {
        val tok = otherUser().second; val kw = unique("Land")
        newListing(tok, "space", "Farm $kw", "Agricultural", ""","saleMode":"Buy"""")
        newListing(tok, "space", "House $kw", "Residential", ""","saleMode":"Buy"""")
        newListing(tok, "space", "Lot $kw", "Agricultural", ""","saleMode":"Rent","description":"Fenced acre"""")
        signUp()
        click("Browse"); waitFor("Search people, posts, market, space and hub.")
        type("Search people, posts, listings", kw); click("Search")
        waitUntil { listOf("Farm", "House", "Lot").all { "$it $kw" in texts() } }
        click("Land filters"); click("Agricultural"); click("Apply land filters") // "Looking to" is Buy
        waitUntil { "Farm $kw" in texts() && "House $kw" !in texts() && "Lot $kw" !in texts() }
        // Type is reset to Any and the mode set to Rent, so only the rented lot remains.
        click("Land filters"); click("Any"); click("Rent"); click("Apply land filters")
        waitUntil { "Lot $kw" in texts() && "Farm $kw" !in texts() && "House $kw" !in texts() }
        click("Lot $kw"); waitFor("Fenced acre")
    }

    @Test
    fun listingFormValidatesAndComposesTheTitle() {
        Session.set(otherUser().second)
        // Builds a fresh form, applies [set] and submits at once; the next lines read error
        // straight away, so validation fails before any request is sent.
        fun form(kind: String, set: ListingFormViewModel.() -> Unit) = ListingFormViewModel().apply { set(); submit(kind) }
        assertEquals("Choose a product / type of find", form("market") { price.value = "5" }.error.value)
        assertEquals("Type is required", form("space") { title.value = "Plot" }.error.value)
        // Waits for the new id, then fetches the stored listing so the test checks what the
        // backend kept.
        fun created(kind: String, set: ListingFormViewModel.() -> Unit): JsonObject {
            val vm = form(kind, set)
            waitUntil { vm.createdId.value != null }
            return obj(call("GET", "api/listings/${vm.createdId.value}", token = Session.token))
        }
        fun title(kind: String, set: ListingFormViewModel.() -> Unit) = created(kind, set)["title"].asString
        // The title is trimmed before it is sent.
        assertEquals("Ox cart", title("market") { title.value = " Ox cart "; type.value = "Tools" })
        // A blank title falls back to the subtype.
        assertEquals("Wool", title("market") { title.value = " "; subtype.value = "Wool"; type.value = "Fiber" })
        val fiber = created("market") { type.value = " Fiber " }
        // With only a type, the title is the trimmed type and no subtype is stored: the field is
        // either absent or JSON null.
        assertEquals("Fiber", fiber["title"].asString); assertNull(fiber["subtype"]?.takeUnless { it.isJsonNull })
        // A Space title is composed as quantity, unit and type, here "3 kg apples".
        assertEquals("3 kg apples", title("space") { quantity.value = "3"; unit.value = "kg"; type.value = "apples" })
        // A blank quantity leaves just the type as title. Toggling Water twice removes it, so
        // Fencing alone is stored.
        val plot = created("space") { quantity.value = " "; type.value = "Orchard"; toggleAmenity("Water"); toggleAmenity("Fencing"); toggleAmenity("Water") }
        assertEquals("Orchard", plot["title"].asString)
        assertEquals("[\"Fencing\"]", plot["amenities"].toString())
    }

    @Test
    fun addListingFormSendsTheLocation() {
        Session.set(otherUser().second)
        // The location is trimmed before it is sent.
        val vm = AddListingViewModel().apply { title.value = "Hay bales"; location.value = " Eldoret "; submit("market") }
        waitUntil { vm.createdId.value != null }
        assertEquals("Eldoret", obj(call("GET", "api/listings/${vm.createdId.value}", token = Session.token))["location"].asString)
    }

    @Test
    fun filteredSearchFiltersMergeNarrowAndAnyClears() {
        val tok = otherUser().second; Session.set(tok); val kw = unique("sv")
        newListing(tok, "space", "A $kw", "Agricultural", ""","price":"2"""")
        newListing(tok, "space", "B $kw", "Residential", ""","price":"3"""")
        val vm = FilteredSearchViewModel()
        // With no query or filters, run() starts no search and state stays null.
        vm.run(); assertNull(vm.state.value)
        fun space(): List<String> {
            waitUntil { vm.state.value is UiState.Success<*> }
            return (vm.state.value as UiState.Success).data.space.map { it.title }
        }
        // The query is trimmed, and applyFilters merges the given entries into the filters already
        // set.
        vm.setQuery("  $kw "); vm.applyFilters(mapOf("type" to "Agricultural"))
        assertEquals(listOf("A $kw"), space())
        // A null value removes the type filter, so both listings come back.
        vm.applyFilters(mapOf("type" to null))
        assertEquals(listOf("B $kw", "A $kw"), space())
        vm.applyFilters(mapOf("budgetMin" to 2.7))
        assertEquals(listOf("B $kw", "A $kw"), space())
        // Adding the same location twice keeps one entry, and adding a location empties the query.
        vm.addLocation("Nakuru"); vm.addLocation("Nakuru")
        assertEquals(listOf("Nakuru"), vm.locations.value); assertEquals("", vm.query.value)
        // A map holding only a null entry still triggers a search on a fresh ViewModel.
        val onlyNull = FilteredSearchViewModel(); onlyNull.applyFilters(mapOf("sort" to null))
        waitUntil { vm.state.value is UiState.Success<*> && onlyNull.state.value is UiState.Success<*> }
    }

    @Test
    fun surfaceSearchKindTypeAndSort() {
        val tok = otherUser().second; Session.set(tok); val kw = unique("ss")
        newListing(tok, "space", "Alpha $kw", "Residential")
        newListing(tok, "space", "Zulu $kw", "Agricultural")
        newListing(tok, "market", "Stall $kw", "Agricultural")
        val vm = SurfaceSearchViewModel()
        fun shown(): List<String> {
            waitUntil { vm.state.value is UiState.Success<*> }
            return (vm.state.value as UiState.Success).data.map { it.title }
        }
        // The query is trimmed, and the type "Any" applies no type filter; the default order puts
        // Zulu first.
        vm.init("space", "  $kw ", "Any")
        assertEquals(listOf("Zulu $kw", "Alpha $kw"), shown())
        // toggleSort switches to alphabetical order.
        vm.toggleSort(); assertEquals(listOf("Alpha $kw", "Zulu $kw"), shown())
        vm.setType("Agricultural"); assertEquals(listOf("Zulu $kw"), shown())
        // A blank type clears the type filter, so both space listings return.
        vm.setType(" "); assertEquals(2, shown().size)
        // Product types are loaded only for the market kind.
        assertTrue(vm.productTypes.value.isEmpty())
        val market = SurfaceSearchViewModel(); market.init("market", kw, null)
        waitUntil { market.productTypes.value.isNotEmpty() && market.state.value is UiState.Success<*> }
        // The market search returns only the market listing, although a space listing shares its
        // type, so the kind filter holds.
        assertEquals(listOf("Stall $kw"), (market.state.value as UiState.Success).data.map { it.title })
    }

    @Test
    fun unknownListingShowsNotFound() {
        Session.set(otherUser().second)
        // An id expected to be unused makes the load end in Error with a fixed message.
        val vm = ListingDetailViewModel(); vm.load(999_999)
        waitUntil { vm.state.value is UiState.Error }
        assertEquals("Listing not found.", (vm.state.value as UiState.Error).message)
    }
}
