/*
 * Lists the bottom-bar tabs in display order, pairing each route with its icon and label;
 * BottomBar marks a tab active by exact route match.
 */
package com.renvania.app

import androidx.annotation.DrawableRes

// Bottom-navigation destinations, one per route.
enum class Tab(val route: String, @DrawableRes val icon: Int, val label: String) {
    Home("home", R.drawable.hl_nav_home, "Home"),
    Community("teams", R.drawable.hl_nav_team, "Community"),
    Link("link", R.drawable.hl_nav_link, "Link"),
    Category("categories", R.drawable.hl_nav_categories, "Category"),
    Browse("search", R.drawable.hl_nav_browse, "Browse"),
}
