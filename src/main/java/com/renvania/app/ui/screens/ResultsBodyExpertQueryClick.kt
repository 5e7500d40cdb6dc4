package com.renvania.app.ui.screens

import com.renvania.app.data.ExpertQuery

/** Click action that passes the expert query's id to [onListing]. */
internal fun resultsBodyExpertQueryClick(onListing: (Int) -> Unit, query: ExpertQuery): () -> Unit =
  { onListing(query.id) }
